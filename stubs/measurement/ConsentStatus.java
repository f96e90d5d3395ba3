// Stand-in for the measurement SDK's consent status (stubs/).
package measurement;

public enum ConsentStatus {
    UNINITIALIZED, DENIED, GRANTED
}
