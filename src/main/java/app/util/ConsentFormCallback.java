package app.util;

import callbacks.SelectorCallback;

import com.google.android.gms.internal.consent_sdk.zza;

import consent.FormDismissedListener;

import kr.teltevex.luxmeter.SmartLux;

public final class ConsentFormCallback implements FormDismissedListener {
    public final ConsentInfoListener consentInfoUpdateListener;

    public ConsentFormCallback(ConsentInfoListener consentInfoUpdateListener) {
        this.consentInfoUpdateListener = consentInfoUpdateListener;
    }

    /**
     * Loads the form again through a fresh ConsentInfoListener. That listener shows the form only
     * while consent is still required.
     */
    public final void requestConsentInfo() {
        ConsentInfoListener listener = new ConsentInfoListener(consentInfoUpdateListener.wrapper);
        SelectorCallback failureCallback = new SelectorCallback(3);
        zza.zza((SmartLux) consentInfoUpdateListener.wrapper.owner).zzc().zzb(listener, failureCallback);
    }
}
