// Stand-in for the measurement app's flags (stubs/): named flags that a caller can set.
package measurement;

import java.util.HashSet;
import java.util.Set;

public final class Flags {

    public static final String sessionFlag = "session_refresh";

    public final Set<String> enabled = new HashSet<>();

    public boolean isFlagEnabled(String appId, String flag) {
        return enabled.contains(flag);
    }
}
