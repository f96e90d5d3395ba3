// Stand-in for the consent SDK's service entry point (stubs/): one consent service per app.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import consent.ConsentFormLoader;

public final class zza {

    private static zza instance;

    public final zzj consentInformation;
    public final ConsentFormLoader formLoader;

    zza(Context context) {
        consentInformation = new zzj(context);
        formLoader = new ConsentFormLoader(consentInformation);
    }

    public static synchronized zza zza(Context context) {
        if (instance == null || instance.consentInformation.context != context.getApplicationContext())
            instance = new zza(context);
        return instance;
    }

    /** The consent information. */
    public zzj zzb() {
        return consentInformation;
    }

    /** The form loader. */
    public ConsentFormLoader zzc() {
        return formLoader;
    }
}
