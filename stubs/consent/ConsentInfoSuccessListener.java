// Stand-in for the consent SDK's info update success listener (stubs/).
package consent;

public interface ConsentInfoSuccessListener {
    void onConsentInfoUpdateSuccess();
}
