// Stand-in for the measurement SDK's consent status codes (stubs/): '0' denied, '1' granted.
package measurement;

public final class ConsentStatusParser {

    public static ConsentStatus fromCode(char code) {
        if (code == '0') return ConsentStatus.DENIED;
        if (code == '1') return ConsentStatus.GRANTED;
        return ConsentStatus.UNINITIALIZED;
    }
}
