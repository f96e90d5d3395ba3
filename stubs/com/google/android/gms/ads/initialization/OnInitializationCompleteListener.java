// Stand-in for the ads SDK's initialisation listener (stubs/).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /**
     * Takes no status, unlike the SDK's listener, which receives an InitializationStatus.
     */
    void onInitializationComplete();
}
