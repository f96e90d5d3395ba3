/*
 * Consent failure listener for the consent information update; mode is stored but unused, and
 * every failure is logged as a warning under the SmartLux tag.
 */
package callbacks;

import android.util.Log;

import consent.ConsentFailureListener;

public final class FailureCallback implements ConsentFailureListener {

    /**
     * 2 is a consent information update failure.
     */
    public final int mode;

    public FailureCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onConsentFailure(String message) {
        // The app goes on without the consent information.
        Log.w("SmartLux", "Consent info update failed: " + message);
    }
}
