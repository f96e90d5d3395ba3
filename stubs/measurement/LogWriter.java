// Stand-in for the measurement SDK's log writer (stubs/): writes to android.util.Log at its level,
// the writer's name first, then the message and its arguments.
package measurement;

import android.util.Log;

public final class LogWriter {

    public static final String TAG = "Measurement";

    public final int priority;
    public final String name;

    public LogWriter(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    public void log(String message, Object... args) {
        StringBuilder text = new StringBuilder("[").append(name).append("] ").append(message);
        for (int i = 0; i < args.length; i++)
            text.append(i == 0 ? ": " : ", ").append(args[i]);
        Log.println(priority, TAG, text.toString());
    }

    public void logValue(String message, Object value) {
        log(message, value);
    }

    public void logPair(String message, Object first, Object second) {
        log(message, first, second);
    }

    public void logTriple(String message, Object first, Object second, Object third) {
        log(message, first, second, third);
    }
}
