// Stand-in for the measurement SDK's service log (stubs/): warning and error writers.
package measurement;

import android.util.Log;

public final class MeasurementLog {

    public final LogWriter warn = new LogWriter(Log.WARN, "warn");
    public final LogWriter error = new LogWriter(Log.ERROR, "error");

    public static LoggableValue wrap(String value) {
        return new LoggableValue(value);
    }
}
