/*
 * Wraps a remote IBinder under a given interface descriptor, passes both unchanged to the zza base
 * class, and adds no behavior of its own.
 */
package app.binder;

import android.os.IBinder;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.common.zza;

public final class CallbackStub extends zza implements CallbackInterface {

    public CallbackStub(IBinder iBinder, @NonNull String interfaceDescriptor) {
        super(iBinder, interfaceDescriptor);
    }

}
