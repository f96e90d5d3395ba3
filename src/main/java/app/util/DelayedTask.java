/*
 * Runnable with two behaviours picked by mode. Mode 0 reads one averaged light sample and reposts
 * the activity's poll runnable every 200 ms. Any other mode tears down the banner ad and gives the
 * LuxView a new bar height before redrawing.
 */
package app.util;

import kr.teltevex.luxmeter.LuxView;
import kr.teltevex.luxmeter.SmartLux;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final SmartLux activity;

    // mode:
    // 0: polls the light sensor and reschedules itself
    // otherwise: removes the banner ad and recomputes the view's bar height
    public DelayedTask(SmartLux smartLux, int mode) {
        this.mode = mode;
        this.activity = smartLux;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    activity.luxSensor.updateLux();
                    // The loop continues only through this repost. If updateLux throws, the catch
                    // skips it and no further poll is scheduled from here.
                    activity.handler.postDelayed(activity.pollRunnable, 200L);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                try {
                    if (activity.adView != null) {
                        activity.adView.removeAllViews();
                        activity.adView.destroy();
                        // Clearing the field makes later checks, such as those in NavDrawerToggle,
                        // treat the ad as gone.
                        activity.adView = null;
                    }
                } catch (IndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                }
                LuxView view = activity.luxView;
                if (view != null) {
                    // The bar height becomes one third of the banner height for the view's current
                    // orientation; postInvalidate may be called from any thread.
                    view.barHeight = AppUtils.getBannerHeight(view.context, view.landscape) / 3;
                    view.needsLayout = true;
                    view.postInvalidate();
                }
                break;
        }
    }
}
