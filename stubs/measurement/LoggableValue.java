// Stand-in for the measurement SDK's loggable value (stubs/): a value written as it is.
package measurement;

public final class LoggableValue {

    public final String value;

    public LoggableValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
