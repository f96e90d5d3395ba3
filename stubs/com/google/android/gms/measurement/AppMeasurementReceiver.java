// Stand-in for the measurement SDK's receiver (stubs/): only its type is handed around here.
package com.google.android.gms.measurement;

public final class AppMeasurementReceiver {
}
