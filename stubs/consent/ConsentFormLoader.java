// Stand-in for the consent SDK's form loader (stubs/): a form loads when there is a network.
package consent;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.consent_sdk.zzj;

public final class ConsentFormLoader {

    public final zzj consentInformation;

    public ConsentFormLoader(zzj consentInformation) {
        this.consentInformation = consentInformation;
    }

    /** Loads the form. */
    public void zzb(FormLoadSuccessListener success, ConsentFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdView.hasNetwork(consentInformation.context))
                success.onConsentFormLoadSuccess(new ConsentFormHandle(consentInformation));
            else
                failure.onConsentFailure("No network");
        });
    }
}
