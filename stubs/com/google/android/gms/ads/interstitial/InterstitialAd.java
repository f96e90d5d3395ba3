// Stand-in for the ads SDK's InterstitialAd (stubs/): loads when there is a network; show reports
// the ad shown and then dismissed, or a failure when the activity is finishing or it was shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {

    public final String adUnitId;
    public FullScreenContentCallback callback;
    public boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        boolean online = AdView.hasNetwork(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            else loadCallback.onAdFailedToLoad(new LoadAdError("No network"));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Nothing is shown without a callback, unlike the SDK.
        if (callback == null) return;
        if (shown || activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new LoadAdError("Ad can not be shown"));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        // Dismissal follows at once, unlike the SDK, where it waits until the user closes the ad.
        callback.onAdDismissedFullScreenContent();
    }
}
