// Stand-in for the ads SDK's MobileAds (stubs/): initialises at once and keeps the app volume.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    public static float appVolume = 1.0f;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
