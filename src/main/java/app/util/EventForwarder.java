/*
 * Pairs an owner with a delegate whose types depend on the method called. forwardEvent treats them
 * as an AppMeasurementDynamiteService and a zzdj, onRegisterTriggerFailed as a TriggerRegistrar
 * and a zzmy, and the SmartLux constructor serves the consent classes. A method called on an
 * instance built for another purpose fails its cast.
 */
package app.util;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.measurement.zzdj;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzmy;

import kr.teltevex.luxmeter.SmartLux;

import measurement.EventInterceptor;
import measurement.LoggableValue;
import measurement.MeasurementFlags;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.RetryRunner;
import measurement.TriggerRegistrar;

public class EventForwarder implements EventInterceptor {
    public Object owner;
    public Object delegate;

    public EventForwarder(Object owner, Object delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public void forwardEvent(String origin, String name, Bundle bundle, long timestamp) {
        try {
            ((zzdj) delegate).zza(origin, name, bundle, timestamp);
        } catch (RemoteException remoteException) {
            MeasurementHost host = ((AppMeasurementDynamiteService) owner).a;
            if (host == null) {
                return;
            }
            MeasurementLog log = host.log;
            MeasurementHost.checkInitialized(log);
            log.warn.logValue("Event interceptor threw exception", remoteException);
        }
    }

    public void onRegisterTriggerFailed(Throwable throwable) {
        TriggerRegistrar registrar = (TriggerRegistrar) owner;
        // registering is reset before any branch returns, whichever path the failure takes.
        registrar.checkOnWorkerThread();
        registrar.registering = false;
        MeasurementHost host = registrar.host;
        // With the retry flag off, the failure is handled and logged as an error, and the trigger
        // is never queued.
        if (!host.config.isEnabled(null, MeasurementFlags.triggerRetry)) {
            registrar.handleTriggerFailure();
            registrar.logger().error.logValue("registerTriggerAsync failed with throwable", throwable);
            return;
        }
        registrar.pendingTriggers().add((zzmy) delegate);
        // Retries continue while the delay is at most 64 seconds. From a delay of 1, the scheduled
        // waits are 1, 2, 4, 8, 16, 32 and 64 seconds; the failure after that finds 128 and falls
        // through to the reset.
        if (registrar.retryDelaySeconds <= 64) {
            int delay = registrar.retryDelaySeconds;
            MeasurementLog log = registrar.logger();
            LoggableValue appId = MeasurementLog.wrap(host.identity().appId());
            LoggableValue delayValue = MeasurementLog.wrap(String.valueOf(registrar.retryDelaySeconds));
            LoggableValue error = MeasurementLog.wrap(throwable.toString());
            log.warn.logTriple("registerTriggerAsync failed. App ID, delay in seconds, throwable", appId, delayValue, error);
            if (registrar.retryTask == null) {
                registrar.retryTask = new RetryRunner(registrar, host, 0);
            }
            // The delay is read before the doubling below, so this attempt waits the current value
            // times 1000.
            registrar.retryTask.schedule(delay * 1000);
            // exponential back-off
            registrar.retryDelaySeconds <<= 1;
            return;
        }
        // Past the cap the delay restarts at 1. The trigger added above stays in pendingTriggers,
        // but no retry is scheduled here.
        registrar.retryDelaySeconds = 1;
        MeasurementLog log = registrar.logger();
        LoggableValue appId = MeasurementLog.wrap(host.identity().appId());
        LoggableValue error = MeasurementLog.wrap(throwable.toString());
        log.warn.logPair("registerTriggerAsync failed. May try later. App ID, throwable", appId, error);
    }

    public EventForwarder(SmartLux smartLux) {
        this.owner = smartLux;
        // The delegate is whatever zza.zza(smartLux).zzb() returns; ConsentInfoListener later
        // casts it to zzj.
        this.delegate = zza.zza(smartLux).zzb();
    }

    /**
     * Both fields stay null until assigned, and every method here casts and dereferences them.
     */
    public EventForwarder() {
    }
}
