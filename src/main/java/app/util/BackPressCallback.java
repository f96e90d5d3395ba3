/*
 * Intercepts back on the Intro splash: it flags the press, removes the queued launchTask from the
 * handler and finishes the intro.
 */
package app.util;

import androidx.activity.OnBackPressedCallback;

import kr.teltevex.luxmeter.Intro;

public final class BackPressCallback extends OnBackPressedCallback {

    public final Intro activity;

    public BackPressCallback(Intro intro) {
        // Passing true enables the callback as soon as it is built, so back is caught for the
        // whole splash.
        super(true);
        this.activity = intro;
    }

    @Override
    public final void handleOnBackPressed() {
        // Back during the splash cancels the pending launch, so the meter is not started.
        activity.backPressed = true;
        activity.handler.removeCallbacks(activity.launchTask);
        activity.finish();
    }
}
