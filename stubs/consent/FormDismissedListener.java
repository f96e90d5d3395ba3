// Stand-in for the consent SDK's form dismissed listener (stubs/).
package consent;

public interface FormDismissedListener {
    void requestConsentInfo();
}
