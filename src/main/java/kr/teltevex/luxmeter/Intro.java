/*
 * Shows a splash screen with intro animations, then after a delay runs launchTask on a main-thread
 * handler. launchMain starts SmartLux and finishes this activity. The screen orientation comes
 * from the saved "islandscape" preference, or from the window shape in multi-window mode. When the
 * current orientation differs from the requested one, every lifecycle method here returns early.
 * onStart posts the launch, onPause removes it, and onResume reposts it after a pause. onStart
 * also initialises mobile ads and sets their volume from a preference. When "smartcount" is at
 * least 3 and a network is available, it also loads an interstitial and lengthens the delay.
 */
package kr.teltevex.luxmeter;

import support.SplashKeepCondition;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.util.AdInitListener;
import app.util.AppUtils;
import app.util.BackPressCallback;
import app.util.DelayedLaunchTask;
import app.util.InterstitialLoadCallback;
import app.util.InterstitialLoadHolder;

public class Intro extends AppCompatActivity {

	public long startTime;
	public boolean paused, backPressed, pendingLaunch;
	/**
	 * splashDelay is the wait in milliseconds before launchTask runs. It starts at 2200 and rises
	 * to 3600 when an interstitial load is attempted.
	 */
	public int splashDelay = 2200, fallbackDelay = 6300;
	public boolean landscape = false, orientationMismatch = false;

	public SharedPreferences prefs;

	/**
	 * adShown is static, so it outlives this instance; onCreate resets it to false on each normal
	 * start.
	 */
	public static boolean adShown;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final DelayedLaunchTask launchTask = new DelayedLaunchTask(this, 1);
	public final Class<?> mainActivityClass = SmartLux.class;
	public InterstitialAd interstitialAd = null;

	/**
	 * finish runs even when starting the main activity fails, so the splash screen never stays
	 * open on its own.
	 */
	public static void launchMain(Intro intro) {

		try {
			intro.startActivity(new Intent(intro.getApplicationContext(), intro.mainActivityClass));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		intro.finish();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		// Under the androidx splash-screen library, the splash screen must be installed before the
		// base onCreate.
		SplashScreen.installSplashScreen(this)
				.setKeepOnScreenCondition(new SplashKeepCondition(6));

		super.onCreate(savedInstanceState);

		this.startTime = System.currentTimeMillis();

		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.landscape = this.prefs.getBoolean("islandscape", false);

		// In multi-window mode the window's shape overrides the saved preference: the screen
		// counts as landscape when it is wider than it is tall.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			if (this.isInMultiWindowMode())
				this.landscape = this.getResources().getDisplayMetrics().heightPixels < this.getResources().getDisplayMetrics().widthPixels;

		Configuration config = this.getResources().getConfiguration();

		if (this.landscape) {

			// Configuration.ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so an odd
			// value here means the device is in portrait while landscape was requested.
			if (config != null)
				if (config.orientation % 2 == 1)
					this.orientationMismatch = true;

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.landscape = true;

		} else {

			// An even value means landscape is current while portrait is wanted.
			// ORIENTATION_UNDEFINED is 0, which is even, so it also counts as a mismatch in this
			// branch.
			if (config != null)
				if (config.orientation % 2 == 0)
					this.orientationMismatch = true;

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// On a mismatch the layout, animations, ads and launch are all skipped for this instance.
		if (this.orientationMismatch) return;

		this.setContentView(R.layout.intro);

		try {

			final ImageView img1 = this.findViewById(R.id.intro_icon);
			final ImageView img2 = this.findViewById(R.id.intro_smarttools);

			if (img1 != null) {
				final Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.intro_updown);
				if (anim1 != null) {
					anim1.setRepeatCount(0);
					img1.startAnimation(anim1);
				}
			}

			if (img2 != null) {
				final Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.intro_fadein);
				if (anim2 != null) {
					anim2.setRepeatCount(0);
					img2.startAnimation(anim2);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		this.paused = false;
		this.backPressed = false;
		this.pendingLaunch = false;
		Intro.adShown = false;

		// In night mode the navigation bar is set to black to match the dark splash screen.
		final int uiModeFlags = this.getResources().getConfiguration().uiMode;

		if ((uiModeFlags & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
			getWindow().setNavigationBarColor(Color.BLACK);

		final BackPressCallback backPressCallback = new BackPressCallback(this);
		getOnBackPressedDispatcher().addCallback(this, backPressCallback);

	}

	@Override
	public final void onPause() {

		super.onPause();

		if (this.orientationMismatch) return;

		// A pending launch is cancelled while paused. onResume posts it again with the full delay,
		// so only one launch is ever queued.
		if (this.handler != null && this.launchTask != null)
			this.handler.removeCallbacks(this.launchTask);

		this.paused = true;
	}

	@Override
	public final void onResume() {

		super.onResume();

		if (this.orientationMismatch) return;

		// A pause without a stop skips onStart, so the launch that onPause removed is posted here.
		if (this.paused) {
			// If the activity was also stopped, onStart has already posted the task. Removing it
			// first keeps a single queued launch.
			this.handler.removeCallbacks(this.launchTask);
			this.handler.postDelayed(this.launchTask, this.splashDelay);
			this.paused = false;
		}
	}

	@Override
	public final void onStart() {

		super.onStart();

		if (this.orientationMismatch) return;

		// If ad initialisation fails, runCount is forced to 1 so the interstitial branch below is
		// skipped.
		int runCount = this.prefs.getInt("smartcount", 0);
		final boolean isEffect = this.prefs.getBoolean("iseffectmeter", true);

		try {
			MobileAds.initialize(this, new AdInitListener());

			// When the effect preference is on, ads play at a low volume; otherwise they are
			// muted.
			if (isEffect)
				MobileAds.setAppVolume(0.17f);
			else
				MobileAds.setAppVolume(0.0f);

		} catch (final Exception | NoClassDefFoundError | ExceptionInInitializerError e) {
			e.printStackTrace();
			runCount = 1;
		}

		if (runCount >= 3 && AppUtils.isNetworkAvailable(this)) {

			try {

				final InterstitialLoadHolder holder = new InterstitialLoadHolder(this);
				InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialLoadCallback(this, holder));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The longer delay applies whenever a load is attempted, even if the load throws.
			this.splashDelay = 3600;
		}

		if (this.handler != null && this.launchTask != null)
			this.handler.postDelayed(this.launchTask, this.splashDelay);

		SharedPreferences.Editor editor = this.prefs.edit();
		// Records the time of every start, including restarts after a stop.
		editor.putLong("app_start_time", System.currentTimeMillis());
		editor.apply();
	}

}
