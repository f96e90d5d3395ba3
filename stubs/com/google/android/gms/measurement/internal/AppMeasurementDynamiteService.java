// Stand-in for the measurement SDK's service (stubs/): it holds the measurement host.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

public final class AppMeasurementDynamiteService {

    public MeasurementHost a;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.a = host;
    }
}
