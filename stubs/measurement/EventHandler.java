// Stand-in for the measurement SDK's event logger (stubs/): keeps and logs each event and user
// property.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventHandler {

    public final MeasurementApp app;
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();

    public EventHandler(MeasurementApp app) {
        this.app = app;
    }

    public void logEvent(String origin, String name, Bundle params, long timestamp) {
        logEventInternal(origin, name, params, true, true, timestamp);
    }

    /**
     * In this stub adjustParams and sendToService are ignored, and the event is only kept in the
     * two lists and logged. The measurement SDK uses these flags to adjust the parameters and to
     * send the event on.
     */
    public void logEventInternal(String origin, String name, Bundle params, boolean adjustParams, boolean sendToService, long timestamp) {
        eventNames.add(name);
        eventParams.add(params);
        app.logger.verbose.log("Logging event", origin, name, timestamp);
    }

    public void setUserProperty(long timestamp, Object value, String origin, String name) {
        userProperties.put(name, value);
        app.logger.verbose.log("Setting user property", origin, name, value);
    }
}
