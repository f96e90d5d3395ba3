package com.google.android.gms.ads.internal.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.VibrationEffect;

public final class a_2 {

    /**
     * A one-shot vibration of the given milliseconds at the default strength.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static VibrationEffect g(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
