// Stand-in for the ads SDK's AdSize (stubs/): the usual banner heights, in dp, turned into pixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Full width; 32, 50 or 90 dp high as the screen is up to 400 dp, up to 720 dp or taller. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -1);

    public final int widthDp, heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The standard banner (50 dp), full banner (60 dp at 468 dp) or leaderboard (90 dp at 728 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Height comes only from the width in three steps, unlike the SDK, which also weighs the
        // screen.
        return new AdSize(widthDp, widthDp >= 728 ? 90 : widthDp >= 468 ? 60 : 50);
    }

    public int getHeightInPixels(Context context) {
        int dp = heightDp;
        if (dp < 0) {
            int screenDp = context.getResources().getConfiguration().screenHeightDp;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
