// Stand-in for the consent SDK's loaded form (stubs/): a plain dialog with two answers; either
// answer stores the status as obtained and tells the dismissed listener.
package consent;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.internal.consent_sdk.zzj;

public final class ConsentFormHandle {

    public final zzj consentInformation;

    public ConsentFormHandle(zzj consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, FormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May this app use data to personalise ads?")
                .setPositiveButton("Consent", (dialog, which) -> answered(listener, true))
                .setNegativeButton("Do not consent", (dialog, which) -> answered(listener, false))
                .setCancelable(false)
                .show();
    }

    void answered(FormDismissedListener listener, boolean consented) {
        consentInformation.prefs.edit().putBoolean("consented", consented).apply();
        consentInformation.setConsentStatus(zzj.OBTAINED);
        listener.requestConsentInfo();
    }
}
