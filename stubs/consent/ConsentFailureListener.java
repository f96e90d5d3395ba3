// Stand-in for the consent SDK's failure listeners, for the info update and the form load (stubs/).
package consent;

public interface ConsentFailureListener {
    void onConsentFailure(String message);
}
