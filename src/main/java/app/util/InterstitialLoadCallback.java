/*
 * Load callback for the splash interstitial: a loaded ad is stored on the Intro with the holder
 * attached for its full-screen events, and a failed load leaves the field null.
 */
package app.util;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kr.teltevex.luxmeter.Intro;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final Intro activity;
    public final InterstitialLoadHolder holder;

    public InterstitialLoadCallback(Intro intro, InterstitialLoadHolder holder) {
        this.activity = intro;
        this.holder = holder;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // The launch task shows the kept ad when the splash delay runs out.
        activity.interstitialAd = interstitialAd;
        // The holder launches SmartLux when the ad is dismissed or fails to show, so the launch
        // happens either way.
        interstitialAd.setFullScreenContentCallback(holder);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // With no ad, DelayedLaunchTask launches SmartLux directly when the delay ends.
        activity.interstitialAd = null;
    }
}
