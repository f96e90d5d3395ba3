// Stand-in for the measurement SDK's delayed retry (stubs/): posts the retry on the main looper.
package measurement;

import android.os.Handler;
import android.os.Looper;

public final class RetryRunner implements Runnable {

    public final TriggerRegistrar registrar;
    public final MeasurementHost host;
    /** 0: trigger registration. */
    public final int mode;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RetryRunner(TriggerRegistrar registrar, MeasurementHost host, int mode) {
        this.registrar = registrar;
        this.host = host;
        this.mode = mode;
    }

    public void schedule(long delayMillis) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        registrar.registerPendingTriggers();
    }
}
