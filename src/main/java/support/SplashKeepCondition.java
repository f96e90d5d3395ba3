/*
 * Keep-on-screen condition for the AndroidX splash screen; it answers false for every mode, so the
 * system splash is never held.
 */
package support;

import androidx.core.splashscreen.SplashScreen;

public final class SplashKeepCondition implements SplashScreen.KeepOnScreenCondition {

    /**
     * 6 is the intro's condition: the system splash goes at once, so the animated intro layout
     * shows.
     */
    public final int mode;

    public SplashKeepCondition(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return false;
    }
}
