// Stand-in for the measurement SDK's log level (stubs/), in the order its callers read by ordinal.
package com.google.android.gms.internal.measurement;

public enum zzs {
    DEBUG, ERROR, INFO, VERBOSE, WARN
}
