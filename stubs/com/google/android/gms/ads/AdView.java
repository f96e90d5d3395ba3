// Stand-in for the ads SDK's banner AdView (stubs/): a load succeeds with a network and shows a
// plain labelled placeholder; clicking it opens the "ad". Results are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    public String adUnitId;
    public AdSize adSize = AdSize.SMART_BANNER;
    public AdListener adListener;
    public boolean paused, destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored and a successful load calls no listener, unlike the SDK, which
        // calls onAdLoaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (!hasNetwork(getContext())) {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError("No network"));
                return;
            }
            TextView banner = new TextView(getContext());
            banner.setText("Test banner");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(0xFFB3E5FC);
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.widthDp * density);
            removeAllViews();
            addView(banner, new LayoutParams(width, adSize.getHeightInPixels(getContext())));
            setOnClickListener(v -> {
                if (adListener != null) adListener.onAdOpened();
            });
        });
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void pause() {
        // Only a flag is set, unlike the SDK's pause, which also stops the banner from refreshing.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        removeAllViews();
        destroyed = true;
    }
}
