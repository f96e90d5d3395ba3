package app.util;

import android.content.DialogInterface;

import kr.teltevex.luxmeter.SmartLux;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final SmartLux activity;

    /**
     * 1 is "later" on the rating prompt.
     */
    public final int mode;

    public DialogChoiceListener(SmartLux smartLux, int i) {
        this.activity = smartLux;
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The prompt was raised by a back press, so "later" leaves the app and keeps smartcomment,
        // so that a later launch count prompts again.
        activity.finish();
    }
}
