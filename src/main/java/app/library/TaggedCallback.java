/*
 * One class whose payload's meaning is chosen by an integer type tag: a consent EnumMap for 3, a
 * ConsentStatus for 4, an AppMeasurementReceiver for 5, a Service for 8, a CountDownLatch for 10,
 * a String for 2, and a HashSet for other tags given to the int constructor. Each method casts the
 * payload to the class it expects, so a caller may use only the methods that match how the
 * instance was built; any other call throws ClassCastException. The session methods share state
 * through the SessionController payload: checkAppForeground and onAppBackgrounded mark a session
 * pending, and startSession consumes that flag, records the session id and logs the start events.
 * The consent parser and the type-3 toString read and write the same string layout.
 */
package app.library;

import android.app.ActivityManager;
import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzql;
import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.internal.measurement.zzv;
import com.google.android.gms.measurement.AppMeasurementReceiver;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import measurement.AppLogger;
import measurement.Component;
import measurement.ConsentStatus;
import measurement.ConsentStatusParser;
import measurement.ConsentType;
import measurement.ConsentValue;
import measurement.EventHandler;
import measurement.Flags;
import measurement.LogWriter;
import measurement.LoggerHost;
import measurement.LoggerSource;
import measurement.MeasurementApp;
import measurement.SessionController;
import measurement.SessionPrefs;

import tasks.Callback;
import tasks.FailureCallback;
import tasks.SuccessCallback;

public final class TaggedCallback implements zzv, Component, SuccessCallback, FailureCallback, Callback {

    /**
     * The concrete class is fixed by the constructor that was used. Nothing checks it later, so
     * the casts in the methods rely on the caller.
     */
    public final Object payload;
    public final int type;

    public static volatile TaggedCallback instance;



    /**
     * Accepts any payload with any tag; the caller must keep the two consistent, because no check
     * is made.
     */
    public TaggedCallback(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }



    public TaggedCallback(EnumMap<ConsentType, ConsentValue> initialConsent) {
        // Delegates to the type-3 branch to get an empty EnumMap, then copies the given entries
        // into it.
        this(3);
        ((EnumMap<ConsentType, ConsentValue>) this.payload).putAll(initialConsent);
    }



    public TaggedCallback(int type) {
        this.type = type;
        switch (type) {
            case 3:
                payload = new EnumMap<>(ConsentType.class);
                break;
            case 10:
                payload = new CountDownLatch(1);
                break;
            // Every tag other than 3 and 10 gets an empty HashSet, which getSnapshot expects.
            default:
                payload = new HashSet<>();
                break;
        }
    }



    public TaggedCallback(AppMeasurementReceiver appMeasurementReceiver) {
        this.type = 5;
        // A null receiver fails here, at construction, instead of at a later cast.
        Preconditions.checkNotNull(appMeasurementReceiver);
        this.payload = appMeasurementReceiver;
    }



    public TaggedCallback(Service service) {
        this.type = 8;
        Preconditions.checkNotNull(service);
        this.payload = service;
    }



    // Parses a consent string: '1' followed by one value code per consent type
    public static TaggedCallback fromConsentString(String s) {
        EnumMap<ConsentType, ConsentValue> map = new EnumMap<>(ConsentType.class);
        // The length must exceed the number of consent types so that positions 1 to n exist. For
        // example, with two types, "1xy" maps x to the first type and y to the second. A string
        // without the leading '1', or one that is too short, gives an empty map, and any
        // characters beyond n are ignored.
        if (s.length() > ConsentType.values().length && s.charAt(0) == '1') {
            ConsentType[] types = ConsentType.values();
            // Starts at 1 to skip the leading '1' marker.
            int index = 1;
            for (ConsentType type : types) {
                char code = s.charAt(index);
                // A code that matches no ConsentValue falls back to UNSET.
                ConsentValue value = ConsentValue.UNSET;
                for (ConsentValue candidate : ConsentValue.values()) {
                    if (candidate.code == code) {
                        value = candidate;
                        break;
                    }
                }
                map.put(type, value);
                index++;
            }
            return new TaggedCallback(map);
        }
        return new TaggedCallback(3);
    }



    public static TaggedCallback fromStatusString(String s) {
        // Only a one-character string is decoded. Null, empty and longer strings all give
        // UNINITIALIZED.
        ConsentStatus status = !TextUtils.isEmpty(s) && s.length() <= 1
                ? ConsentStatusParser.fromCode(s.charAt(0))
                : ConsentStatus.UNINITIALIZED;
        return new TaggedCallback(status, 4);
    }



    @Override
    public final void zza(zzs level, String message, List arguments, boolean connected, boolean internet) {
        LogWriter log;
        LoggerHost logger = (LoggerSource) this.payload;
        // Ordinal 0 picks debug, 3 verbose, and 1 and 4 an error or warning family; every other
        // ordinal, 2 included, logs as info. Within a family, connected selects the service
        // variant first, then a false internet flag selects the local variant, otherwise the plain
        // one.
        switch (level.ordinal()) {
            case 0:
                log = logger.logger().debug;
                break;
            case 1:
                if (connected) {
                    log = logger.logger().serviceError;
                } else if (!internet) {
                    log = logger.logger().localError;
                } else {
                    log = logger.logger().error;
                }
                break;
            case 3:
                log = logger.logger().verbose;
                break;
            case 4:
                if (connected) {
                    log = logger.logger().serviceWarning;
                } else if (!internet) {
                    log = logger.logger().localWarning;
                } else {
                    log = logger.logger().warning;
                }
                break;
            default:
                log = logger.logger().info;
                break;
        }
        // Only up to three arguments are forwarded. A list of length 0 or longer than 3 logs just
        // the message.
        int size = arguments.size();
        if (size != 1) {
            if (size != 2) {
                if (size == 3) {
                    log.log(message, arguments.get(0), arguments.get(1), arguments.get(2));
                } else {
                    log.log(message);
                }
            } else {
                log.log(message, arguments.get(0), arguments.get(1));
            }
        } else {
            log.log(message, arguments.get(0));
        }
    }



    @Override
    public final void onEvent(String origin, String name, Bundle bundle) {
        // Only an empty or null origin is accepted; it is logged as an "_err" event from origin
        // "auto" at the current clock time. Any other origin throws IllegalStateException.
        if (TextUtils.isEmpty(origin)) {
            EventHandler eventHandler = (EventHandler) this.payload;
            long now = eventHandler.app.clock.currentTimeMillis();
            eventHandler.logEventInternal("auto", "_err", bundle, true, true, now);
        } else {
            EventHandler eventHandler = (EventHandler) this.payload;
            eventHandler.app.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
    }



    @Override
    public final void countDown() {
        ((CountDownLatch) this.payload).countDown();
    }



    public final Set getSnapshot() {
        // The lock is held only while the view is created. The returned set is a read-only view,
        // so later additions to the payload show through it.
        synchronized (this.payload) {
            return Collections.unmodifiableSet((HashSet<Object>) this.payload);
        }
    }



    /**
     * A session starts only while the app is in the foreground. In any other state it stays
     * pending for a later start.
     */
    public final void checkAppForeground() {
        // Acts only when the session has expired at the current time. It marks the session pending
        // before checking the foreground state, so a background call leaves the flag set for a
        // later startSession.
        SessionController controller = (SessionController) this.payload;
        controller.checkThread();
        SessionPrefs prefs = controller.prefs();
        MeasurementApp app = controller.app;
        if (prefs.isSessionExpired(app.clock.currentTimeMillis())) {
            controller.prefs().sessionPending.set(true);
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // Fills processInfo with this process's state, whose importance is then compared with
            // the foreground level.
            ActivityManager.getMyMemoryState(processInfo);
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                controller.logger().verbose.log("Detected application was in foreground");
                startSession(app.clock.currentTimeMillis());
            }
        }
    }



    /**
     * lastActiveTime is always updated to timeMillis. A session starts whenever one is pending,
     * including one left pending earlier.
     */
    public final void onAppBackgrounded(long timeMillis, boolean z) {
        SessionController controller = (SessionController) this.payload;
        controller.checkThread();
        // Both thread and initialization checks run before any prefs are touched.
        controller.checkInitialized();
        if (controller.prefs().isSessionExpired(timeMillis)) {
            controller.prefs().sessionPending.set(true);
            if (zzql.zza()) {
                MeasurementApp app = controller.app;
                // The session helper is refreshed only when both zzql.zza() and the session flag
                // are true.
                if (app.config.isFlagEnabled(null, Flags.sessionFlag)) {
                    app.sessionHelper().refresh();
                }
            }
        }
        // This write comes after the expiry check, so the check above sees the value stored
        // earlier.
        controller.prefs().lastActiveTime.set(timeMillis);
        if (controller.prefs().sessionPending.get()) {
            startSession(timeMillis);
        }
    }



    /**
     * Maps -30 to TCF, -20 and 0 to API, -10 to MANIFEST and 30 to INITIALIZATION; any other code,
     * for example 10, stores UNSET.
     */
    public final void setConsentFromCode(ConsentType type, int code) {
        ConsentValue value = ConsentValue.UNSET;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    value = ConsentValue.MANIFEST;
                } else if (code != 0) {
                    if (code == 30) {
                        value = ConsentValue.INITIALIZATION;
                    }
                } else {
                    value = ConsentValue.API;
                }
            } else {
                value = ConsentValue.API;
            }
        } else {
            value = ConsentValue.TCF;
        }
        ((EnumMap<ConsentType, ConsentValue>) this.payload).put(type, value);
    }



    public final void setConsent(ConsentType type, ConsentValue consent) {
        ((EnumMap<ConsentType, ConsentValue>) this.payload).put(type, consent);
    }



    /**
     * Does nothing while the app is disabled. The session id is timeMillis in whole seconds, for
     * example 123456789 ms gives 123456. "_ssr" is logged only when a referrer is stored.
     */
    public final void startSession(long timeMillis) {
        SessionController controller = (SessionController) this.payload;
        controller.checkThread();
        if (!controller.app.isEnabled()) {
            return;
        }
        // Set before any events are logged, so the stored active time matches the session start
        // time.
        controller.prefs().lastActiveTime.set(timeMillis);
        long elapsedRealtime = controller.app.clock.elapsedRealtime();
        // The log line reports elapsedRealtime, while the session id comes from the wall-clock
        // timeMillis.
        controller.logger().verbose.log("Session started, time", Long.valueOf(elapsedRealtime));
        long sessionId = timeMillis / 1000;
        // The "_sid" user property is set before the id is stored and the pending flag is cleared,
        // and the "_s" event then carries the same id.
        controller.events().setUserProperty(timeMillis, Long.valueOf(sessionId), "auto", "_sid");
        controller.prefs().sessionId.set(sessionId);
        controller.prefs().sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        controller.events().logEvent("auto", "_s", bundle, timeMillis);
        String referrer = controller.prefs().referrer.get();
        if (!TextUtils.isEmpty(referrer)) {
            Bundle referrerBundle = new Bundle();
            referrerBundle.putString("_ffr", referrer);
            controller.events().logEvent("auto", "_ssr", referrerBundle, timeMillis);
        }
    }



    public final AppLogger getLogger() {
        // Requires a type-8 Service payload. The instance is fetched with null for both extra
        // arguments, and the logger is checked as initialized before it is returned.
        MeasurementApp app = MeasurementApp.getInstance((Service) this.payload, null, null);
        AppLogger log = app.logger;
        MeasurementApp.ensureInitialized(log);
        return log;
    }



    /**
     * Success and failure both count down the same latch, so a waiter wakes on either outcome.
     */
    @Override
    public final void onFailure(@NonNull Exception exc) {
        ((CountDownLatch) this.payload).countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.payload).countDown();
    }



    @NonNull
    @Override
    public final String toString() {
        String s;
        switch (type) {
            case 2:
                s = "<" + ((String) this.payload) + ">";
                break;
            case 3:
                // Writes the same layout that fromConsentString reads: '1', then one code per
                // consent type in enum order, with a missing entry written as UNSET's code.
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType type : ConsentType.values()) {
                    ConsentValue c = ((EnumMap<ConsentType, ConsentValue>) this.payload).get(type);
                    if (c == null) {
                        c = ConsentValue.UNSET;
                    }
                    sb.append(c.code);
                }
                s = sb.toString();
                break;
            default:
                // Types other than 2 and 3 fall back to Object's form, the class name and hash.
                s = super.toString();
                break;
        }
        return s;
    }



}
