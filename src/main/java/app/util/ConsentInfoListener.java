/*
 * Drives the consent flow for SmartLux through the EventForwarder it holds, casting its owner to
 * the activity and its delegate to zzj. After a consent info update succeeds and a form is
 * available, it requests the form with a fresh listener on the same wrapper. A loaded form is
 * shown only while the status is REQUIRED, with a ConsentFormCallback that can request it again.
 */
package app.util;

import callbacks.SelectorCallback;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.ConsentFormHandle;
import consent.ConsentInfoSuccessListener;
import consent.FormLoadSuccessListener;

import kr.teltevex.luxmeter.SmartLux;

public final class ConsentInfoListener implements ConsentInfoSuccessListener, FormLoadSuccessListener {

    public final EventForwarder wrapper;

    public ConsentInfoListener(EventForwarder owner) {
        this.wrapper = owner;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentFormHandle form) {
        if (((zzj) wrapper.delegate).getConsentStatus() == zzj.REQUIRED) {
            form.show((SmartLux) wrapper.owner, new ConsentFormCallback(this));
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if(((zzj) wrapper.delegate).isConsentFormAvailable()){
            ConsentInfoListener listener = new ConsentInfoListener(wrapper);
            SelectorCallback failureCallback = new SelectorCallback(3);
            zza.zza((SmartLux) wrapper.owner).zzc().zzb(listener, failureCallback);
        }
    }
}
