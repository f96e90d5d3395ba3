package app.binder;

import android.os.IInterface;

/**
 * The remote callback interface that CallbackStub proxies.
 */
public interface CallbackInterface extends IInterface {
}
