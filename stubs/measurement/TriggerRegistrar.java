// Stand-in for the measurement SDK's trigger registration (stubs/): failed triggers wait in a queue
// until a retry registers them.
package measurement;

import com.google.android.gms.measurement.internal.zzmy;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public final class TriggerRegistrar {

    public final MeasurementHost host;
    public final Thread workerThread = Thread.currentThread();
    public final Queue<zzmy> pending = new ArrayDeque<>();
    public final List<zzmy> registered = new ArrayList<>();
    public boolean registering;
    public int retryDelaySeconds = 1;
    public RetryRunner retryTask;

    public TriggerRegistrar(MeasurementHost host) {
        this.host = host;
    }

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != workerThread) throw new IllegalStateException("Not on worker thread");
    }

    /** Without retries, the waiting triggers are dropped. */
    public void handleTriggerFailure() {
        pending.clear();
    }

    public MeasurementLog logger() {
        return host.log;
    }

    public Queue<zzmy> pendingTriggers() {
        return pending;
    }

    public void registerPendingTriggers() {
        registering = true;
        while (!pending.isEmpty()) registered.add(pending.poll());
        registering = false;
    }
}
