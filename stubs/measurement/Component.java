// Stand-in for the measurement SDK's event listener component (stubs/).
package measurement;

import android.os.Bundle;

public interface Component {
    void onEvent(String origin, String name, Bundle params);
}
