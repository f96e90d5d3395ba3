// Stand-in for the measurement SDK's trigger (stubs/): the trigger URI to register.
package com.google.android.gms.measurement.internal;

public final class zzmy {

    public final String uri;

    public zzmy(String uri) {
        this.uri = uri;
    }
}
