// Stand-in for the measurement host's flags (stubs/): named flags that a caller can set.
package measurement;

import java.util.HashSet;
import java.util.Set;

public final class MeasurementFlags {

    public static final String triggerRetry = "trigger_retry";

    public final Set<String> enabled = new HashSet<>();

    public boolean isEnabled(String appId, String flag) {
        return enabled.contains(flag);
    }
}
