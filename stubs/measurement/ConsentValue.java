// Stand-in for the measurement SDK's consent sources (stubs/), each with its one-character code in
// the consent settings string.
package measurement;

public enum ConsentValue {
    UNSET('-'), API('1'), TCF('2'), MANIFEST('3'), INITIALIZATION('4');

    public final char code;

    ConsentValue(char code) {
        this.code = code;
    }
}
