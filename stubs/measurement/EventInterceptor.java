// Stand-in for the measurement SDK's event interceptor (stubs/).
package measurement;

import android.os.Bundle;

public interface EventInterceptor {
    void forwardEvent(String origin, String name, Bundle params, long timestamp);
}
