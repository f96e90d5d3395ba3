/*
 * One click listener serves three screens, and the mode passed in picks the action: mode 0 records
 * the calibration choice on the DialogLuxmeter, mode 1 finishes the activity, and any other mode
 * opens the link stored in app_pro_ver.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.teltevex.luxmeter.DialogLuxmeter;
import kr.teltevex.luxmeter.R;

public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;

    // mode:
    // 0: DialogLuxmeter's radio buttons choose the calibration mode
    // 1: the settings toolbar's navigation closes the settings
    // 2: the bottom bar's placeholder opens the pro version
    public final int mode;

    public ActivityClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // The activity must be a DialogLuxmeter here or the cast throws; radio_factor sets 1
            // and every other radio sets 0.
            case 0:
                ((DialogLuxmeter) activity).calibrationMode = view.getId() == R.id.radio_factor ? 1 : 0;
                break;
            case 1:
                activity.finish();
                break;
            // Any mode other than 0 and 1 lands here; if no app can open the link, the exception
            // is printed and the click does nothing.
            default:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_pro_ver))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
