/*
 * Button listener for the rating prompt on SmartLux; whatever the mode or the button pressed, it
 * finishes the activity.
 */
package app.util;

import android.content.DialogInterface;

import kr.teltevex.luxmeter.SmartLux;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final SmartLux activity;

    /**
     * 1 is "later" on the rating prompt.
     */
    public final int mode;

    public DialogChoiceListener(SmartLux smartLux, int mode) {
        this.activity = smartLux;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The prompt was raised by a back press, so "later" leaves the app and keeps smartcomment,
        // so that a later launch count prompts again.
        activity.finish();
    }
}
