// Stand-in for the measurement SDK's app-wide component (stubs/): one per process, with its clock,
// flags, logger, session helper and an enabled switch.
package measurement;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

public final class MeasurementApp implements LoggerSource {

    private static MeasurementApp instance;

    public final Context context;
    public final Clock clock = new Clock();
    public final Flags config = new Flags();
    public final AppLogger logger = new AppLogger();
    public final SessionHelper sessionHelper = new SessionHelper();
    public boolean enabled = true;

    public MeasurementApp(Context context) {
        this.context = context;
    }

    /**
     * In this stub options and initTime are ignored, and only the application context decides
     * whether the single instance is kept or replaced. The measurement SDK reads settings from the
     * options bundle.
     */
    public static synchronized MeasurementApp getInstance(Context context, Bundle options, Long initTime) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new MeasurementApp(context.getApplicationContext());
        return instance;
    }

    public static void ensureInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    @Override
    public AppLogger logger() {
        return logger;
    }

    public SessionHelper sessionHelper() {
        return sessionHelper;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Clock {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static final class SessionHelper {
        public int refreshCount;

        public void refresh() {
            refreshCount++;
        }
    }
}
