/*
 * Reacts to banner ad events on the SmartLux screen. A failed load makes the activity update its
 * bottom bar, and an opened ad schedules ad teardown and records that an ad was shown.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kr.teltevex.luxmeter.Intro;
import kr.teltevex.luxmeter.SmartLux;

public final class AdStatusListener extends AdListener {
    public final SmartLux activity;

    public AdStatusListener(SmartLux smartLux) {
        this.activity = smartLux;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.updateBottomBar(true);
    }

    @Override
    public final void onAdOpened() {
        // DelayedTask mode 1 takes its default branch, which destroys the ad view and recomputes
        // the LuxView bar height, half a second after the open event.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(activity, 1), 500L);
        Intro.adShown = true;
    }
}
