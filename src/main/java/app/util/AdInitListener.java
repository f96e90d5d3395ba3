/*
 * Completion callback passed to the mobile ads initialisation; its body is empty.
 */
package app.util;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete() {
        // Nothing waits for the ads SDK to finish initialising.
    }
}
