/*
 * Consent failure listener for loading the consent form; mode is kept but ignored, and each
 * failure is only logged as a warning under SmartLux.
 */
package callbacks;

import android.util.Log;

import consent.ConsentFailureListener;

public final class SelectorCallback implements ConsentFailureListener {

    /**
     * 3 is a consent form load failure.
     */
    public final int mode;

    public SelectorCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onConsentFailure(String message) {
        // The app goes on without the form.
        Log.w("SmartLux", "Consent form load failed: " + message);
    }
}
