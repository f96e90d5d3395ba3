/*
 * Button listener for SmartLux dialogs that lead to a store page: mode 0 opens the app_pro_ver
 * link, and any other mode opens this app's own listing. Every launch failure is caught, so on a
 * device with no handler a click only prints a stack trace.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final SmartLux activity;

    /**
     * 0 is "get pro" in the promotion dialog, 2 is "OK" on the expiry notice.
     */
    public final int mode;

    public DialogClickListener2(SmartLux smartLux, int mode) {
        this.activity = smartLux;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_pro_ver))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // This app's store page: the store app first, then the web store page.
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException ignored) {
                    // If the web link also finds no app, the exception is printed and nothing
                    // opens.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
