/*
 * Click handler for the rate prompt's buttons, whose action depends on the constructor used. The
 * (activity, editor) form opens the app's store page, and the (editor, activity) form finishes the
 * activity. Both clear the smartcomment preference, which BackPressCallback2 checks before
 * offering the prompt again.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kr.teltevex.luxmeter.SmartLux;

public final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final SmartLux activity;
    public final SharedPreferences.Editor editor;

    public final int mode;

    public RateDialogClickListener(SmartLux smartLux, SharedPreferences.Editor editor) {
        mode = 0;
        this.activity = smartLux;
        this.editor = editor;
    }

    public RateDialogClickListener(SharedPreferences.Editor editor, SmartLux smartLux) {
        mode = 1;
        this.editor = editor;
        this.activity = smartLux;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                String packageName = activity.getPackageName();
                try {
                    // The market link needs an app that handles it. When none does, the https
                    // store page is tried, and if that also fails the error is only printed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException ignored) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // smartcomment is cleared even when neither link could be opened.
                editor.putBoolean("smartcomment", false);
                editor.apply();
                break;
            default:
                editor.putBoolean("smartcomment", false);
                editor.apply();
                activity.finish();
                break;
        }
    }
}
