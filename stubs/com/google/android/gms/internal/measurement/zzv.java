// Stand-in for the measurement SDK's log sink (stubs/): a level, a message and 0 to 3 arguments.
package com.google.android.gms.internal.measurement;

import java.util.List;

public interface zzv {
    void zza(zzs level, String message, List arguments, boolean connected, boolean internet);
}
