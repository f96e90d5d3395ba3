// Stand-in for the measurement SDK's logger source (stubs/): what a log sink logs through.
package measurement;

public interface LoggerSource extends LoggerHost {
}
