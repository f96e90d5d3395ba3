// Stand-in for the measurement SDK's logger owner (stubs/).
package measurement;

public interface LoggerHost {
    AppLogger logger();
}
