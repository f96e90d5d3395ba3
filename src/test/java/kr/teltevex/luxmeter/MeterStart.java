/*
 * Runs the whole app under Robolectric on a fixed 411 by 891 dp xxhdpi screen with native
 * graphics, so drawing yields real pixels. A shadow light sensor is registered first. Intro runs
 * until it starts the meter, SmartLux is built from that outgoing intent, and sensor events are
 * then pushed through the shadow SensorManager.
 */
package kr.teltevex.luxmeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: launches Intro as the launcher does, lets the splash run out, opens SmartLux from the
 * intent Intro sent, feeds the light sensor the readings given in -Dreadings (200 ms each), prints
 * what the meter shows and writes target/meter.png. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor has to exist before SmartLux is set up; MeterTest shows that a meter started
        // without one toasts and vibrates instead.
        shadowOf(sensors).addSensor(light);

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Four seconds covers the splash delay of roughly 2.2 s shown in IntroTest, so
        // getNextStartedActivity returns the meter's intent rather than null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SmartLux meter = Robolectric.buildActivity(SmartLux.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View screen = meter.getWindow().getDecorView();
        // The size is read from the decor view after setup, once layout has given it a width and
        // height; createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // the first frame, as a phone draws it on start
        // Each comma-separated item is trimmed and parsed as a float, and a non-number makes
        // parseFloat throw and ends the run. Without the property the readings are 120, 450 and
        // 300. Each event is followed by 200 ms of idling, so the meter handles it before the next
        // one arrives.
        for (String reading : System.getProperty("readings", "120,450,300").split(",")) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(light).setValues(new float[]{Float.parseFloat(reading.trim())}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        LuxView view = meter.luxView;
        // lightUnit 0 is printed as lux and any other value as foot-candles.
        System.out.println("reading " + view.sensorValue + ", max " + view.maxText + ", avg " + view.avgText
                + ", min " + view.minText + " " + (view.lightUnit == 0 ? "lx" : "fc"));

        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if no target
        // directory exists there.
        File png = new File("target/meter.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
