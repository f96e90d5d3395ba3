// Stand-in for the measurement SDK's session feature switch (stubs/); a caller may turn it off.
package com.google.android.gms.internal.measurement;

public final class zzql {

    public static boolean enabled = true;

    public static boolean zza() {
        return enabled;
    }
}
