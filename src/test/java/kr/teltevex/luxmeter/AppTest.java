/*
 * Base class for the app's Robolectric tests, run on a fixed 411x891 dp xxhdpi screen. Before each
 * test it resets the static Intro.adShown flag and puts the device online. Helpers then start
 * SmartLux, add a light sensor and feed it readings, advance the main looper, draw a LuxView onto
 * a recording canvas and press it. addLightSensor must run before read, which sends readings from
 * the light field.
 */
package kr.teltevex.luxmeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;

/** What the app's tests share: the meter started as the app starts it, readings, frames, touches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public abstract class AppTest {

    Context app;
    SharedPreferences prefs;
    SensorManager sensors;
    /**
     * Stays null until addLightSensor runs.
     */
    Sensor light;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // adShown is static; without this reset a shown ad would carry from one test into the
        // next, where SmartLux would drop its banner.
        Intro.adShown = false;
        // Tests start online unless they call setOffline.
        setOnline();
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void addLightSensor() {
        // A light sensor is added only on request, so each test decides whether the device has
        // one.
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
    }

    void setOnline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Sets Wi-Fi transport plus the internet capability on the active network.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    void setOffline() {
        // Clears the active network info, which is how this helper models having no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** SmartLux as Intro opens it: within the hour of the intro's start. */
    ActivityController<SmartLux> startMeter() {
        // Written before the activity is built, so SmartLux finds a fresh intro start time when it
        // is created.
        prefs.edit().putLong("app_start_time", System.currentTimeMillis()).apply();
        // setup() runs create, start, post-create and resume, and makes the activity visible.
        ActivityController<SmartLux> meter = Robolectric.buildActivity(SmartLux.class).setup();
        // Runs whatever SmartLux posted for the first 150 ms after start.
        idle(150);
        return meter;
    }

    /** Sends one reading and lets the meter's 200 ms poll take it. */
    void read(float lux) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{lux}).build());
        idle(200);
    }

    static RecordingCanvas frame(LuxView view) {
        // The size is at least 1x1, because a bitmap with width or height 0 cannot be created, as
        // happens for a view that is not laid out yet.
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1),
                Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
        // draw runs the view's whole drawing pass onto the recording canvas.
        view.draw(canvas);
        return canvas;
    }

    static void touch(LuxView view, float x, float y) {
        // Only ACTION_DOWN is sent, at time 0 with no meta state, so the view sees a press with no
        // release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** A canvas that keeps the bitmaps, where they start, and the texts drawn on it. */
    static final class RecordingCanvas extends Canvas {
        /**
         * lefts holds, at each index, the x where the bitmap at the same index of bitmaps was
         * drawn; the two lists grow together.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<Float> lefts = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        /**
         * Nothing is painted, because the override records and never calls Canvas; other
         * drawBitmap overloads are not recorded.
         */
        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
            lefts.add(left);
        }

        /**
         * Likewise only this drawText overload is recorded, so text drawn through other overloads
         * is missed.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }
}
