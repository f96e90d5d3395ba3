// Stand-in for the consent SDK's form load success listener (stubs/).
package consent;

public interface FormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentFormHandle form);
}
