/*
 * Full-screen callbacks for the splash interstitial: showing the ad sets the static adShown flag,
 * and dismissal or a failure to show clears the Intro's ad and launches SmartLux.
 */
package app.util;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import kr.teltevex.luxmeter.Intro;

public final class InterstitialLoadHolder extends FullScreenContentCallback {

    public final Intro activity;

    public InterstitialLoadHolder(Intro intro) {
        this.activity = intro;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // SmartLux reads this flag and drops its banner.
        Intro.adShown = true;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Cleared first, so the Intro no longer holds an ad that has already been used.
        activity.interstitialAd = null;
        Intro.launchMain(activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(LoadAdError error) {
        // A failure to show takes the dismissal path, so the meter still opens.
        onAdDismissedFullScreenContent();
    }
}
