/*
 * Shared button listener for three SmartLux dialogs; the mode and the pressed button are ignored,
 * and every click only dismisses the dialog.
 */
package app.util;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 closes the promotion dialog, 1 the video dialog and 2 the expiry notice.
     */
    public final int mode;

    public DialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
