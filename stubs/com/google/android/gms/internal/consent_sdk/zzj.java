// Stand-in for the consent SDK's consent information (stubs/). The status is kept in the app's
// preferences: 0 unknown, 2 required until the user answers the form, 3 obtained.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import consent.ConsentFailureListener;
import consent.ConsentInfoSuccessListener;
import consent.ConsentParams;

public final class zzj {

    public static final int REQUIRED = 2, OBTAINED = 3;

    public final Context context;
    public final SharedPreferences prefs;
    public boolean formAvailable;

    zzj(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return prefs.getInt("consent_status", 0);
    }

    public void setConsentStatus(int status) {
        prefs.edit().putInt("consent_status", status).apply();
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    /**
     * In this stub the update fails only when there is no network; otherwise it marks consent
     * required unless already obtained, and the form as available. The consent SDK takes both from
     * its server's answer and can report consent as not required.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentParams params, ConsentInfoSuccessListener success, ConsentFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdView.hasNetwork(activity)) {
                failure.onConsentFailure("No network");
                return;
            }
            if (getConsentStatus() != OBTAINED) setConsentStatus(REQUIRED);
            formAvailable = true;
            success.onConsentInfoUpdateSuccess();
        });
    }
}
