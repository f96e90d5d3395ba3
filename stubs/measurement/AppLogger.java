// Stand-in for the measurement SDK's app logger (stubs/): one writer for each level and source.
package measurement;

import android.util.Log;

public final class AppLogger {

    public final LogWriter debug = new LogWriter(Log.DEBUG, "debug");
    public final LogWriter verbose = new LogWriter(Log.VERBOSE, "verbose");
    public final LogWriter info = new LogWriter(Log.INFO, "info");
    public final LogWriter error = new LogWriter(Log.ERROR, "error");
    public final LogWriter serviceError = new LogWriter(Log.ERROR, "serviceError");
    public final LogWriter localError = new LogWriter(Log.ERROR, "localError");
    public final LogWriter warning = new LogWriter(Log.WARN, "warning");
    public final LogWriter serviceWarning = new LogWriter(Log.WARN, "serviceWarning");
    public final LogWriter localWarning = new LogWriter(Log.WARN, "localWarning");
}
