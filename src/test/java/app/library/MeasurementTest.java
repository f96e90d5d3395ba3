/*
 * Robolectric tests for the measurement classes that need Android's Bundle, Log, ActivityManager
 * or Binder. setUp builds a MeasurementApp from the application context, a SessionController on
 * it, and a mode-6 TaggedCallback on that controller. The session tests drive the callback, then
 * read the controller's prefs and recorded events. Log output is checked through ShadowLog, and
 * retry timing by advancing the main looper with idleFor.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzmy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.binder.CallbackStub;
import app.util.EventForwarder;
import measurement.ConsentStatus;
import measurement.EventHandler;
import measurement.Flags;
import measurement.LogWriter;
import measurement.MeasurementFlags;
import measurement.MeasurementHost;
import measurement.MeasurementApp;
import measurement.MeasurementLog;
import measurement.SessionController;
import measurement.TriggerRegistrar;

/** The library pieces that Bundle, TextUtils, Log or a Binder reach: Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    Context context;
    MeasurementApp app;
    SessionController controller;
    TaggedCallback session;

    /**
     * Runs before each test, so every test gets a new controller and a new session object.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = MeasurementApp.getInstance(context, null, null);
        controller = new SessionController(app);
        session = new TaggedCallback(controller, 6);
    }

    /**
     * Returns the messages written under LogWriter.TAG at one priority, in the order they were
     * logged; tests index into this list, so earlier lines in the same test shift the positions.
     */
    static List<String> logs(int priority) {
        return ShadowLog.getLogsForTag(LogWriter.TAG).stream().filter(l -> l.type == priority)
                .map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startSessionUsesWholeSecondsAndLogsItsEvents() {
        // Pending is set first, so the assertion below shows that startSession clears it.
        controller.prefs.sessionPending.set(true);
        // The argument is in milliseconds: 123,456,789 ms becomes session id 123,456, the whole
        // seconds with the remainder dropped.
        session.startSession(123_456_789L);
        assertEquals(123_456L, (long) controller.prefs.sessionId.get());
        assertFalse(controller.prefs.sessionPending.get());
        // The same id goes into the _sid user property and into the parameters of the _s event.
        assertEquals(123_456L, controller.events.userProperties.get("_sid"));
        assertEquals(Collections.singletonList("_s"), controller.events.eventNames);
        assertEquals(123_456L, controller.events.eventParams.get(0).getLong("_sid"));

        // With a referrer stored, a session start adds an _ssr event after _s, carrying the
        // referrer as _ffr.
        controller.prefs.referrer.set("store");
        session.startSession(200_000L);
        assertEquals(Arrays.asList("_s", "_s", "_ssr"), controller.events.eventNames);
        assertEquals("store", controller.events.eventParams.get(2).getString("_ffr"));

        // A disabled app starts no session, so the event list stays at three.
        app.enabled = false;
        session.startSession(300_000L);
        assertEquals(3, controller.events.eventNames.size());
    }

    @Test
    public void backgroundingStartsASessionOnlyWhenOneIsPending() {
        // Backgrounding handles sessions only when sessionFlag is enabled in the app config.
        app.config.enabled.add(Flags.sessionFlag);
        long now = 10_000_000L;
        // The first call refreshes the session helper once, stores now as the last active time and
        // starts a session with _s.
        session.onAppBackgrounded(now, false);
        assertEquals(1, app.sessionHelper.refreshCount);
        assertEquals(now, (long) controller.prefs.lastActiveTime.get());
        assertEquals(Collections.singletonList("_s"), controller.events.eventNames);

        // One second later no session is pending, so only the last active time moves.
        session.onAppBackgrounded(now + 1000, false);
        assertEquals(1, controller.events.eventNames.size());
        assertEquals(now + 1000, (long) controller.prefs.lastActiveTime.get());
    }

    @Test
    public void foregroundCheckStartsAnExpiredSessionOnlyInTheForeground() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's ActivityManager reports exactly this process, with this app's name, pid
        // and uid, so its importance decides what checkAppForeground sees.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        process.uid = Process.myUid();
        // A cached process is not in the foreground: the check marks a session pending but logs no
        // event.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        session.checkAppForeground();
        assertTrue(controller.prefs.sessionPending.get());
        assertTrue(controller.events.eventNames.isEmpty());

        // In the foreground, the same check starts the pending session and clears the flag.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        session.checkAppForeground();
        assertEquals(Collections.singletonList("_s"), controller.events.eventNames);
        assertFalse(controller.prefs.sessionPending.get());
    }

    @Test
    public void logSinkRoutesEachLevelAndSourceToItsWriter() {
        // A mode-7 TaggedCallback on the app acts as the log sink; each zza call passes a level, a
        // message, an argument list and two flags.
        TaggedCallback sink = new TaggedCallback(app, 7);
        sink.zza(zzs.DEBUG, "d", Collections.emptyList(), false, false);
        // For ERROR and WARN the flags pick the writer, as the expected tags show: first flag true
        // gives the service variant, both false the local variant, and the second flag alone the
        // plain one.
        sink.zza(zzs.ERROR, "e1", Collections.singletonList("x"), true, true);
        sink.zza(zzs.ERROR, "e2", Arrays.asList("x", "y"), false, false);
        sink.zza(zzs.ERROR, "e3", Arrays.asList("x", "y", "z"), false, true);
        sink.zza(zzs.INFO, "i", Collections.emptyList(), false, false);
        sink.zza(zzs.VERBOSE, "v", Collections.emptyList(), false, false);
        sink.zza(zzs.WARN, "w1", Collections.emptyList(), true, false);
        sink.zza(zzs.WARN, "w2", Collections.emptyList(), false, false);
        // w3 is given four arguments, yet its expected line shows none of them.
        sink.zza(zzs.WARN, "w3", Arrays.asList(1, 2, 3, 4), false, true);
        // Arguments follow the message after a colon and are joined by commas; with no arguments
        // the colon is left out.
        assertEquals(Collections.singletonList("[debug] d"), logs(Log.DEBUG));
        assertEquals(Arrays.asList("[serviceError] e1: x", "[localError] e2: x, y", "[error] e3: x, y, z"), logs(Log.ERROR));
        assertEquals(Collections.singletonList("[info] i"), logs(Log.INFO));
        assertEquals(Collections.singletonList("[verbose] v"), logs(Log.VERBOSE));
        assertEquals(Arrays.asList("[serviceWarning] w1", "[localWarning] w2", "[warning] w3"), logs(Log.WARN));
    }

    @Test
    public void onEventLogsAnErrorEventOnlyForAnEmptyOrigin() {
        // This test uses its own EventHandler, so the events it records belong to this test alone.
        EventHandler events = new EventHandler(app);
        TaggedCallback component = new TaggedCallback(events, 9);
        // An empty origin makes onEvent record a single _err event.
        component.onEvent("", "bad", new Bundle());
        assertEquals(Collections.singletonList("_err"), events.eventNames);
        // Any other origin makes onEvent throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> component.onEvent("app", "bad", new Bundle()));
    }

    @Test
    public void latchSnapshotStatusAndLogger() {
        // Each pass takes a new mode-10 object and completes it one way (countDown, onSuccess or
        // onFailure); every way leaves the latch at zero.
        for (int way = 0; way < 3; way++) {
            TaggedCallback latch = new TaggedCallback(10);
            if (way == 0) latch.countDown();
            else if (way == 1) latch.onSuccess("done");
            else latch.onFailure(new Exception("failed"));
            assertEquals(0, ((CountDownLatch) latch.payload).getCount());
        }

        TaggedCallback set = new TaggedCallback(1);
        // getSnapshot is a live read-only view: an element added to the set afterwards shows in
        // it, and adding through the view throws.
        Set<Object> snapshot = set.getSnapshot();
        ((HashSet<Object>) set.payload).add("x");
        assertTrue(snapshot.contains("x"));
        assertThrows(UnsupportedOperationException.class, () -> snapshot.add("y"));

        // Only the exact strings 1 and 0 map to GRANTED and DENIED; 10 and null both read as
        // UNINITIALIZED, so the whole string is compared, not its first character.
        assertEquals(ConsentStatus.GRANTED, TaggedCallback.fromStatusString("1").payload);
        assertEquals(ConsentStatus.DENIED, TaggedCallback.fromStatusString("0").payload);
        assertEquals(ConsentStatus.UNINITIALIZED, TaggedCallback.fromStatusString("10").payload);
        assertEquals(ConsentStatus.UNINITIALIZED, TaggedCallback.fromStatusString(null).payload);
        // Mode 2 wraps the given id in angle brackets when printed.
        assertEquals("<id>", new TaggedCallback("id", 2).toString());

        // setupService creates HostService and so gives a real Service context; a TaggedCallback
        // built on it returns the same logger object that MeasurementApp.getInstance gives for
        // that service.
        Service service = Robolectric.setupService(HostService.class);
        assertSame(MeasurementApp.getInstance(service, null, null).logger, new TaggedCallback(service).getLogger());
    }

    /**
     * A minimal Service that only supplies a context; onBind returns null, so nothing can bind to
     * it.
     */
    public static class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void forwardEventHandsOnAndLogsARemoteFailure() {
        // A host named app-id with its own log.
        MeasurementHost host = new MeasurementHost("app-id", new MeasurementLog());
        List<String> received = new ArrayList<>();
        // The interceptor lambda is cast to zzdj; it records origin/name@time and throws
        // RemoteException for the name fail.
        EventForwarder forwarder = new EventForwarder(new AppMeasurementDynamiteService(host),
                (com.google.android.gms.internal.measurement.zzdj) (origin, name, params, time) -> {
                    if (name.equals("fail")) throw new RemoteException("gone");
                    received.add(origin + "/" + name + "@" + time);
                });
        // A normal event reaches the interceptor unchanged, with origin, name and time.
        forwarder.forwardEvent("app", "open", new Bundle(), 5L);
        assertEquals(Collections.singletonList("app/open@5"), received);
        // The RemoteException is caught inside forwardEvent and logged as a warning, and nothing
        // more is received.
        forwarder.forwardEvent("app", "fail", new Bundle(), 6L);
        assertTrue(logs(Log.WARN).get(0).startsWith("[warn] Event interceptor threw exception"));
    }

    @Test
    public void failedTriggersRetryWithDoublingDelaysThenStartAgainFromOne() {
        MeasurementHost host = new MeasurementHost("app-id", new MeasurementLog());
        // With triggerRetry on, a failed trigger registration is queued and retried later.
        host.config.enabled.add(MeasurementFlags.triggerRetry);
        TriggerRegistrar registrar = new TriggerRegistrar(host);
        EventForwarder forwarder = new EventForwarder(registrar, new zzmy("https://example.com/trigger"));
        int[] delays = {1, 2, 4, 8, 16, 32, 64};
        // In each round the delay in use is logged and then doubled: a delay of 8 logs 8 and
        // leaves 16 for the next failure.
        for (int delay : delays) {
            // Each failure is reported while a registration is running, and the handler clears the
            // flag.
            registrar.registering = true;
            forwarder.onRegisterTriggerFailed(new Exception("busy"));
            assertFalse(registrar.registering);
            assertEquals(delay * 2, registrar.retryDelaySeconds);
            assertTrue(logs(Log.WARN).get(logs(Log.WARN).size() - 1).endsWith("app-id, " + delay + ", java.lang.Exception: busy"));
        }
        // Seven failures leave seven triggers queued.
        assertEquals(7, registrar.pending.size());
        // The eighth failure is queued too, but the delay goes back to 1 instead of doubling from
        // 128 to 256.
        forwarder.onRegisterTriggerFailed(new Exception("busy"));
        assertEquals(1, registrar.retryDelaySeconds);
        assertEquals(8, registrar.pending.size());
        // The retry scheduled last (64 s) registers every queued trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        // At 63 s all eight are still queued, so no shorter retry has registered them.
        assertEquals(8, registrar.pending.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(8, registrar.registered.size());

        // With no flags enabled, a failure is neither queued nor retried, only logged as an error.
        host.config.enabled.clear();
        // retryTask is cleared first, so the null check below shows that this failure scheduled
        // nothing.
        registrar.retryTask = null;
        forwarder.onRegisterTriggerFailed(new Exception("off"));
        assertTrue(registrar.pending.isEmpty());
        assertNull(registrar.retryTask);
        assertTrue(logs(Log.ERROR).get(0).startsWith("[error] registerTriggerAsync failed with throwable"));
    }

    @Test
    public void callbackStubWrapsItsBinder() {
        Binder binder = new Binder();
        // The stub hands back the exact binder it was built with; the descriptor string is
        // CallbackInterface's full name.
        assertSame(binder, new CallbackStub(binder, "app.binder.CallbackInterface").asBinder());
    }
}
