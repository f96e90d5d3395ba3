/*
 * Checks the splash activity Intro under Robolectric. It must show its layout, request the saved
 * orientation and start SmartLux only after its delay, and back, a pause or a stop during the
 * splash each change that hand-off in their own way. Delays are measured from an uptime read
 * before setup, and idle calls subtract the current uptime, so each check lands at a fixed offset
 * from the splash's start however long setup took. The third-run case follows the interstitial
 * path into SmartLux and checks that the meter then drops its banner.
 */
package kr.teltevex.luxmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IntroTest extends AppTest {

    @Test
    public void splashShowsItsLayoutThenStartsTheMeterAfterItsDelay() {
        long start = SystemClock.uptimeMillis();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertTrue(intro.findViewById(R.id.intro_icon).isShown());
        assertTrue(intro.findViewById(R.id.intro_smarttools).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intro.getRequestedOrientation());

        // Nothing has started at 2150 ms after the start, and something has 100 ms later, so the
        // hand-off falls between 2150 and 2250 ms after the splash was built.
        idle(start + 2150 - SystemClock.uptimeMillis());
        assertNull(shadowOf(intro).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SmartLux.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void splashPausedWithoutAStopStartsTheMeterOnceResumed() {
        long start = SystemClock.uptimeMillis();
        ActivityController<Intro> splash = Robolectric.buildActivity(Intro.class).setup();
        // Pausing at 2000 ms, just before the hand-off, and idling 3000 ms shows that a paused but
        // not stopped splash holds the start back. After resume the wait is 2300 ms, longer than
        // the full delay, so the start is seen either way.
        idle(start + 2000 - SystemClock.uptimeMillis());
        splash.pause();
        idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        idle(2300);
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashEndsItWithoutTheMeter() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.getOnBackPressedDispatcher().onBackPressed();
        idle(5000);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void savedLandscapeIsRequestedFirst() {
        prefs.edit().putBoolean("islandscape", true).apply();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, intro.getRequestedOrientation());
    }

    @Test
    public void thirdRunShowsAnInterstitialBeforeTheMeterAlsoAfterAReturnAndTheMeterDropsItsBanner() {
        // A stored smartcount of 3 is what selects the interstitial path in this test.
        prefs.edit().putInt("smartcount", 3).apply();
        long start = SystemClock.uptimeMillis();
        ActivityController<Intro> splash = Robolectric.buildActivity(Intro.class).setup();
        Intro intro = splash.get();
        idle(start + 2000 - SystemClock.uptimeMillis());
        // A stop and restart during the splash must not skip the ad: 3500 ms after resume the ad
        // is loaded but nothing has started. 200 ms later it has shown and SmartLux was started,
        // and the extra 5000 ms produce no second start.
        splash.pause().stop();
        idle(1000);
        splash.restart().resume();
        idle(3500);
        assertNotNull(intro.interstitialAd);
        assertNull(shadowOf(intro).getNextStartedActivity());
        idle(200);
        assertTrue(Intro.adShown);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertNotNull(next);
        idle(5000);
        assertNull(shadowOf(intro).getNextStartedActivity());

        // The meter opened from the splash's own intent starts with a banner and has dropped it
        // within 600 ms.
        SmartLux meter = Robolectric.buildActivity(SmartLux.class, next).setup().get();
        assertNotNull(meter.adView);
        idle(600);
        assertNull(meter.adView);
    }

    @Test
    public void noInterstitialWithoutANetwork() {
        prefs.edit().putInt("smartcount", 3).apply();
        setOffline();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        idle(2300);
        assertNotNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(Intro.adShown);
    }
}
