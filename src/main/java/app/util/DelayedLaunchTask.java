/*
 * One Runnable does two jobs, chosen by mode. On the Intro it ends the splash by showing a loaded
 * interstitial or launching SmartLux. On a LuxView it zeroes the statistics and requests a fresh
 * layout and redraw. Each constructor leaves the other target null, so the mode must match the
 * constructor used.
 */
package app.util;

import kr.teltevex.luxmeter.Intro;
import kr.teltevex.luxmeter.LuxView;

public final class DelayedLaunchTask implements Runnable {
    public final int mode;
    public final Intro intro;
    public final LuxView view;

    // mode:
    // 1: the splash delay ran out: shows a loaded interstitial, else launches SmartLux
    // 2: starts the measurement over and redraws the view
    public DelayedLaunchTask(Intro intro, int mode) {
        this.mode = mode;
        this.intro = intro;
        this.view = null;
    }

    public DelayedLaunchTask(LuxView view, int mode) {
        this.mode = mode;
        this.intro = null;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                // A back press during the splash sets backPressed, which turns a run that still
                // arrives into nothing.
                if (intro.backPressed) return;
                // onPause removes this task, so the splash is in front when it runs; a loaded ad
                // is shown and its dismissal launches SmartLux.
                if (intro.interstitialAd != null) {
                    intro.pendingLaunch = true;
                    intro.interstitialAd.show(intro);
                } else {
                    Intro.launchMain(intro);
                }
                break;
            default:
                view.maxValue = 0;
                // minValue starts high, so any reading below 999999 replaces it and becomes the
                // minimum.
                view.minValue = 999999;
                view.avgValue = 0;
                view.maxText = view.minText = view.avgText = "0.0";
                view.sampleCount = 0;
                // The layout pass clears the chart, restarts the time axis and recomputes the
                // chart's range in the current unit.
                view.needsLayout = true;
                // postInvalidate queues the redraw on the UI thread and may be called from any
                // thread.
                view.postInvalidate();
                break;
        }
    }
}
