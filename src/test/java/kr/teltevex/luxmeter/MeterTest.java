/*
 * Tests SmartLux, its LuxView and the LuxMeter smoothing through helpers inherited from AppTest:
 * startMeter builds the activity, read feeds one light reading, frame draws the view onto a
 * RecordingCanvas that keeps the drawn bitmaps, their left positions and the drawn texts, and
 * touch taps at a point. The cases cover what a first run stores per model, how readings reach the
 * digits, stats, icons and chart, foot-candle conversion, button hit boxes in both orientations,
 * auto-range steps and sample grouping. Static state such as SmartLux.aspectRatio and
 * SmartLux.factor is read back directly, so a test depends on each case starting from fresh state.
 */
package kr.teltevex.luxmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.util.LuxMeter;

public class MeterTest extends AppTest {

    @Test
    public void firstRunOnAKnownModelStoresItsTableEntryOnce() {
        // A listed model's entry stores its width, the sensor flag, calibration on and a factor of
        // 125. A second start as another listed model still leaves width 131.0, so the entry is
        // written only on the first run.
        ShadowBuild.setModel("SM-G991N");
        startMeter();
        assertEquals("131.0", prefs.getString("devicewidth", null));
        assertFalse(prefs.getBoolean("issensor30", true));
        assertEquals(1, prefs.getInt("calibration_lux", 0));
        assertEquals(125, prefs.getInt("factor_lux", 0));
        assertFalse(prefs.getBoolean("islandscape", true));

        ShadowBuild.setModel("SM-X900");
        startMeter();
        assertEquals("131.0", prefs.getString("devicewidth", null));
    }

    @Test
    public void modelTableRules() {
        // A tablet opens in landscape and keeps the 110 percent of a width-only entry.
        ShadowBuild.setModel("SM-X900");
        SmartLux tablet = startMeter().get();
        // The tablet entry stores 314.5 as the width, sets landscape and gives factor 110, and the
        // meter requests landscape on this start.
        assertEquals("314.5", prefs.getString("devicewidth", null));
        assertTrue(prefs.getBoolean("islandscape", false));
        assertEquals(110, prefs.getInt("factor_lux", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tablet.getRequestedOrientation());
        assertNull(tablet.luxView);

        // A listed model without a factor, and an unlisted one, store no calibration.
        for (String model : new String[]{"Pixel 7 Pro", "Unknown Phone"}) {
            // commit is used rather than apply, so the cleared preferences are written before the
            // next start reads them.
            prefs.edit().clear().commit();
            ShadowBuild.setModel(model);
            startMeter();
            assertFalse(prefs.contains("calibration_lux"));
            assertFalse(prefs.getBoolean("islandscape", true));
        }
        // The last pass of the loop was the unlisted model, and it left -1.0 as the stored width.
        assertEquals("-1.0", prefs.getString("devicewidth", null));

        // An unlisted model on an xlarge screen is flagged and opens in landscape.
        prefs.edit().clear().commit();
        // With the xlarge qualifier, the same unlisted-model path also sets issensor30 and
        // landscape.
        RuntimeEnvironment.setQualifiers("xlarge");
        startMeter();
        assertTrue(prefs.getBoolean("issensor30", false));
        assertTrue(prefs.getBoolean("islandscape", false));
    }

    @Test
    public void readingsReachTheDigitsStatsChartIconsAndAxis() {
        addLightSensor();
        LuxView view = startMeter().get().luxView;
        frame(view);
        read(120);
        read(450);
        read(300);
        // Readings of 120, 450 and 300 show as 290 with a max of 340, which fits the three-slot
        // averaging tested below: 340 is (450+450+120)/3 and 290 is (300+450+120)/3. The stored
        // samples are those averages (120, 340, 290), and the average 250 is their mean, 750/3.
        assertEquals(290, view.sensorValue);
        assertEquals("340", view.maxText);
        assertEquals("250", view.avgText);
        assertEquals("120", view.minText);
        assertArrayEquals(new int[]{120, 340, 290}, Arrays.copyOf(view.stats.samples, 3));

        RecordingCanvas canvas = frame(view);
        // The first five bitmaps are the lux label, the digits 2, 9 and 0 of 290, and then the lx
        // badge.
        assertEquals(Arrays.asList(view.numberLuxBitmap, view.digitBitmaps[2], view.digitBitmaps[9],
                view.digitBitmaps[0], view.unitLxBitmap), canvas.bitmaps.subList(0, 5));
        // The lux icons, one per decimal place of 290, and the chart's newest point.
        Bitmap[] icons = view.luxBitmaps;
        assertEquals(Arrays.asList(icons[0], icons[0], icons[1], icons[6], icons[0]),
                canvas.bitmaps.subList(canvas.bitmaps.size() - 5, canvas.bitmaps.size()));
        // sampleIndex points at the slot holding the newest sample, so it is 2 after writes to
        // slots 0 to 2.
        assertEquals(2, view.stats.sampleIndex);
        assertTrue(canvas.texts.containsAll(Arrays.asList("0 sec", "15 sec", "30 sec", "MAX", "Sensor")));
        // The time axis also draws a wall-clock label of two digits each for hours, minutes and
        // seconds.
        assertTrue(canvas.texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d")));

        // Above 9999 the digits show tenths; past 99999 they all read 9 and every icon is brightest.
        for (int i = 0; i < 3; i++) read(12345);
        // 12345 is drawn as the digits 1, 2, 3 and 4: the tenths form keeps four digit positions
        // and drops the last one.
        canvas = frame(view);
        assertEquals(Arrays.asList(view.digitBitmaps[1], view.digitBitmaps[2], view.digitBitmaps[3],
                view.digitBitmaps[4]), canvas.bitmaps.subList(1, 5));
        for (int i = 0; i < 3; i++) read(150000);
        canvas = frame(view);
        // 150000 is past 99999, so all four digit positions show 9 and the last five bitmaps are
        // the brightest icon.
        assertEquals(Arrays.asList(view.digitBitmaps[9], view.digitBitmaps[9], view.digitBitmaps[9],
                view.digitBitmaps[9]), canvas.bitmaps.subList(1, 5));
        assertEquals(Arrays.asList(icons[6], icons[6], icons[6], icons[6], icons[6]),
                canvas.bitmaps.subList(canvas.bitmaps.size() - 5, canvas.bitmaps.size()));
    }

    @Test
    public void unitBadgeClearsTheLastDigitOnScreenInBothOrientations() {
        for (boolean landscape : new boolean[]{false, true}) {
            prefs.edit().putBoolean("islandscape", landscape).apply();
            if (landscape) RuntimeEnvironment.setQualifiers("+land");
            LuxView view = startMeter().get().luxView;
            frame(view);
            for (int value : new int[]{1500, 5000, 9999}) {
                view.sensorValue = value;
                RecordingCanvas canvas = frame(view);
                int unit = canvas.bitmaps.indexOf(view.unitLxBitmap);
                float badge = canvas.lefts.get(unit);
                // The badge's left edge must fall at or after the previous bitmap's left edge plus
                // one digit width, and its right edge within viewWidth. This is checked for 1500,
                // 5000 and 9999, first in portrait and then with the +land qualifier.
                assertTrue(badge >= canvas.lefts.get(unit - 1) + view.digitBitmaps[0].getWidth());
                assertTrue(badge + view.unitLxBitmap.getWidth() <= view.viewWidth);
            }
        }
    }

    @Test
    public void luxIconsFollowTheirSetting() {
        // With islighticons off, none of luxBitmaps appears among the drawn bitmaps.
        prefs.edit().putBoolean("islighticons", false).apply();
        LuxView view = startMeter().get().luxView;
        RecordingCanvas canvas = frame(view);
        for (Bitmap icon : view.luxBitmaps) assertFalse(canvas.bitmaps.contains(icon));
    }

    @Test
    public void footCandlesConvertEveryValueAndStartOver() {
        addLightSensor();
        prefs.edit().putString("lightunit", "1").apply();
        ActivityController<SmartLux> meter = startMeter();
        LuxView view = meter.get().luxView;
        frame(view);
        for (int i = 0; i < 3; i++) read(1000);
        assertEquals(1, view.lightUnit);
        // 1000 lx becomes 93 fc (1000 / 10.764 is about 92.9) while rawValue keeps 1000, and the
        // max text uses the converted value.
        assertEquals(93, view.sensorValue);
        assertEquals(1000, view.rawValue);
        assertEquals("93", view.maxText);
        assertTrue(frame(view).texts.contains("(fc)"));

        prefs.edit().putString("lightunit", "0").apply();
        // After switching back to lux and cycling through stop and start, the stats are reset:
        // maxText is "0.0", sampleCount is 0 and the view is marked for layout, so no value from
        // the foot-candle run remains.
        meter.pause().stop().start().resume();
        idle(10);
        assertEquals(0, view.lightUnit);
        assertEquals("0.0", view.maxText);
        assertEquals(0, view.sampleCount);
        assertTrue(view.needsLayout);
    }

    @Test
    public void portraitButtonsPauseCycleTheRangeAndReset() throws InterruptedException {
        addLightSensor();
        SmartLux meter = startMeter().get();
        LuxView v = meter.luxView;
        frame(v);
        read(500);
        ShadowSoundPool sounds = shadowOf(meter.soundPlayer.soundPool);
        float bw = v.buttonWidth, ts = v.textScale;
        // The portrait button row is found from the view's own layout fields: viewHeight minus the
        // bar, 1.4 bottom offsets, the grid, and half a button plus a textScale share. Pause sits
        // half a button in from the right edge, the range button 1.8 buttons in, and reset half a
        // button in from the left, each widened by 0.3 textScale.
        float row = v.viewHeight - v.barHeight - v.bottomOffset * 1.4F - v.gridHeight - bw * (ts * 0.2F + 0.5F);

        touch(v, v.viewWidth - bw * (ts * 0.3F + 0.5F), row);
        assertFalse(v.running);
        assertTrue(sounds.wasResourcePlayed(R.raw.tick3));
        long chartStart = v.stats.startTime;
        read(800);
        // While paused a new reading still counts as a sample, so sampleCount is 1 after one read.
        assertEquals(1, v.sampleCount);
        // After 60 ms of pause, resuming moves the chart's startTime forward by at least that gap.
        Thread.sleep(60); // the chart's time axis runs on the wall clock
        touch(v, v.viewWidth - bw * (ts * 0.3F + 0.5F), row);
        assertTrue(v.running);
        assertTrue(v.stats.startTime - chartStart >= 60);

        // Each tap moves aspectRatio on: the first tap gives 5, which is also stored as
        // aspect_lux, and two more taps come back to 0, whose auto button bitmap is then drawn.
        touch(v, v.viewWidth - bw * (ts * 0.3F + 1.8F), row);
        assertEquals(5, SmartLux.aspectRatio);
        assertEquals(5, prefs.getInt("aspect_lux", 0));
        assertTrue(sounds.wasResourcePlayed(R.raw.tick4));
        touch(v, v.viewWidth - bw * (ts * 0.3F + 1.8F), row);
        touch(v, v.viewWidth - bw * (ts * 0.3F + 1.8F), row);
        assertEquals(0, SmartLux.aspectRatio);
        assertTrue(frame(v).bitmaps.contains(v.aspectAutoButton));

        // Reset plays its sound at once but clears the stats later: maxText is still "500" right
        // after the tap and "0.0" after 600 ms.
        touch(v, bw * (ts * 0.3F + 0.5F), row);
        assertTrue(sounds.wasResourcePlayed(R.raw.reset));
        assertEquals("500", v.maxText);
        idle(600);
        assertEquals("0.0", v.maxText);
        assertEquals(0, v.sampleCount);
    }

    @Test
    public void landscapeButtonsHaveTheirOwnHitBoxes() {
        prefs.edit().putBoolean("islandscape", true).putString("devicewidth", "-1.0").apply();
        RuntimeEnvironment.setQualifiers("+land");
        SmartLux meter = startMeter().get();
        LuxView v = meter.luxView;
        frame(v);
        float bw = v.buttonWidth;
        // In landscape the row is found from centerY, numberHeight and leftPad instead of the
        // bottom bar. Pause sits one button from the right edge, range 2.3 buttons from it, and
        // reset one grid width from it.
        float row = v.centerY + v.numberHeight / 2.0F - v.gridHeight - v.leftPad / 2.0F - bw * (v.textScale * 0.2F + 0.5F);
        touch(v, v.viewWidth - bw, row);
        assertFalse(v.running);
        touch(v, v.viewWidth - bw * 2.3F, row);
        assertEquals(5, SmartLux.aspectRatio);
        // maxText is set by hand so the delayed reset can be seen without a sensor.
        v.maxText = "7";
        touch(v, v.viewWidth - v.gridWidth, row);
        idle(600);
        assertEquals("0.0", v.maxText);
    }

    @Test
    public void orientationItemFlipsAndSavesItsMode() {
        SmartLux meter = startMeter().get();
        Toolbar toolbar = meter.findViewById(R.id.toolbar);
        assertEquals("Landscape", toolbar.getMenu().getItem(0).getTitle().toString());
        // Menu.FIRST is the orientation item: clicking it stores and requests landscape and plays
        // tick4. A meter started in landscape then titles the item "Portrait".
        shadowOf(meter).clickMenuItem(Menu.FIRST);
        assertTrue(prefs.getBoolean("islandscape", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meter.getRequestedOrientation());
        assertTrue(shadowOf(meter.soundPlayer.soundPool).wasResourcePlayed(R.raw.tick4));

        RuntimeEnvironment.setQualifiers("+land");
        SmartLux rotated = startMeter().get();
        toolbar = rotated.findViewById(R.id.toolbar);
        assertEquals("Portrait", toolbar.getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void soundsLoadAtStart() {
        SmartLux meter = startMeter().get();
        // Every sound id loaded at start is non-negative, and index 2 plays R.raw.chak.
        for (int id : meter.soundPlayer.soundIds) assertTrue(id >= 0);
        meter.soundPlayer.playSound(2);
        assertTrue(shadowOf(meter.soundPlayer.soundPool).wasResourcePlayed(R.raw.chak));
    }

    @Test
    public void startMoreThanAnHourAfterTheIntroGoesBackToIt() {
        // 3,700,000 ms is about 61.7 minutes, just over an hour, so the meter starts Intro instead
        // and finishes.
        prefs.edit().putLong("app_start_time", System.currentTimeMillis() - 3_700_000L).apply();
        SmartLux meter = Robolectric.buildActivity(SmartLux.class).setup().get();
        Intent next = shadowOf(meter).getNextStartedActivity();
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        assertTrue(meter.isFinishing());
    }

    @Test
    public void noLightSensorToastsAndVibrates() {
        startMeter();
        assertEquals("No light sensor !!", ShadowToast.getTextOfLatestToast());
        // No light sensor was added here, which is what triggers the toast and the 150 ms
        // vibration.
        assertEquals(150, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void luxMeterAveragesThreeSlotsAndDropsStraightToZero() {
        LuxMeter meter = new LuxMeter(app);
        // 90 fills every slot; 120 then averages with the unfilled one; 0 skips the buffer.
        meter.lux = 90;
        meter.updateLux();
        assertEquals(90, meter.lux);
        meter.lux = 120;
        meter.updateLux();
        assertEquals(110, meter.lux);
        meter.lux = 0;
        meter.updateLux();
        assertEquals(0, meter.lux);
        meter.lux = 30;
        meter.updateLux();
        // Because the 0 never entered the buffer, 30 averages with the earlier 90 and 120: 240 / 3
        // = 80.
        assertEquals((30 + 90 + 120) / 3, meter.lux);
    }

    @Test
    public void autoRangeStepsFollowMaxAndAverage() {
        LuxView view = startMeter().get().luxView;
        // Each pair is the max and average fed in and the expected top of range: 80 stays at 100,
        // 81 and 200 give 250, 400 gives 500, 800 gives 1000, 2000 gives 2500, and 2001 jumps to
        // 10000. rangeTable[0][5] must always equal stats.rangeMax.
        int[][] steps = {{80, 100}, {81, 250}, {200, 250}, {400, 500}, {800, 1000}, {2000, 2500}, {2001, 10000}};
        for (int[] step : steps) {
            view.maxValue = step[0];
            view.avgValue = step[0];
            view.updateRange();
            assertEquals(step[1], view.stats.rangeMax);
            assertEquals(step[1], view.rangeTable[0][5]);
        }
        // In auto mode the 0..2500 row keeps its half-thousand labels.
        view.maxValue = 2000;
        view.avgValue = 2000;
        view.updateRange();
        SmartLux.aspectRatio = 0;
        assertTrue(frame(view).texts.containsAll(Arrays.asList("1.5k", "2.5k")));
        // In foot-candles the same step logic gives a top of 50 for a max and average of 30.
        view.lightUnit = 1;
        view.maxValue = 30;
        view.avgValue = 30;
        view.updateRange();
        assertEquals(50, view.stats.rangeMax);
    }

    @Test
    public void longDurationsGroupSamplesIntoTheMeanOfTheirTopThree() {
        prefs.edit().putString("duration_lux", "18000").apply();
        LuxView view = startMeter().get().luxView;
        frame(view);
        frame(view);
        // A duration of 18000 yields 3000 chart slots and groups of 6 samples (18000 / 3000).
        assertEquals(3000, view.stats.samples.length);
        assertEquals(6, view.stats.groupSize);
        int[] group = {10, 90, 20, 80, 70, 30};
        for (int value : group) view.addSample(value, value);
        assertEquals(0, view.stats.sampleIndex);
        // The group's top three values, 90, 80 and 70, average to 80, which goes into slot 0. The
        // seventh sample starts a new group without moving the index off 0.
        assertEquals(80, view.stats.samples[0]);
        view.addSample(50, 50);
        assertEquals(0, view.stats.sampleIndex);
    }
}
