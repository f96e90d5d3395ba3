/*
 * Runs the main light-meter screen. On first launch it looks up Build.MODEL in a fixed table to
 * get a device width and a calibration percentage, decides whether the screen should run in
 * landscape, and saves these choices in the default shared preferences. It then requests the
 * chosen orientation. When the current configuration does not match that choice, the recreating
 * flag stops onCreate before the layout is inflated and makes onStart, onStop, onResume and the
 * tail of onDestroy return at once. Otherwise onCreate builds the ad, bottom bar, drawer, dialogs,
 * consent request and sound pool. onStart reloads settings into the static fields and registers
 * the light sensor and a delayed polling task, onStop undoes both, and onResume passes the
 * calibration mode to the LuxMeter.
 */
package kr.teltevex.luxmeter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.material.navigation.NavigationView;

import callbacks.FailureCallback;
import app.util.ActivityClickListener;
import app.util.AdStatusListener;
import app.util.AppUtils;
import app.util.BackPressCallback2;
import app.util.ConsentInfoListener;
import app.util.DelayedTask;
import app.util.DialogClickListener;
import app.util.DialogClickListener2;
import app.util.EventForwarder;
import app.util.LuxMeter;
import app.util.NavDrawerToggle;
import app.util.SoundManager;
import app.util.SoundTask;

import java.util.List;

import consent.ConsentParams;

/**
 * The public static settings below are written by onCreate and onStart, so they hold the values of
 * whichever instance last ran those methods.
 */
public class SmartLux extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set during the first-launch lookup for models that are not tablet-prefixed and are either
     * wider than 150 or unlisted with an extra-large screen. After that it is restored from
     * "issensor30". It also feeds the forced-landscape rule.
     */
    public static boolean isSensor30 = false;
    /**
     * A value of 0 means the model table has not run yet, and -1 marks a model that is not in the
     * table. Any other value is the table width. It is saved as text under "devicewidth".
     */
    public static float deviceWidth = 0;
    /**
     * These defaults equal the defaults onStart uses for "aspect_lux" and "duration_lux", so the
     * values stay the same when those keys are unset.
     */
    public static int aspectRatio = 4, duration = 150;
    /**
     * effectMeter decides whether the orientation toggle plays a sound. Both flags are reloaded in
     * onStart with true as the fallback.
     */
    public static boolean lightIcons = true, effectMeter = true;
    /**
     * calibration 1 turns on scaling in onResume, with factor as the percentage. The first-launch
     * lookup may set both values. onStart reloads them from preferences, falling back to 0 and
     * 100.
     */
    public static int calibration = 0, factor = 100;

    /**
     * A single editor is kept for the activity's lifetime. Each batch of writes in this class ends
     * with apply(), so the saves run asynchronously.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public NavigationView navigationView;
    /**
     * Inflated view that receives the sound player, the chosen light unit and the running state
     * toggled by onStart and onStop.
     */
    public LuxView luxView;
    /**
     * Its sensorManager is non-null only while the listener is registered. onStart tests it for
     * null to decide whether to register again, and onStop clears it.
     */
    public LuxMeter luxSensor;
    /**
     * Main-looper handler used here only for pollRunnable, so onStop can remove exactly that task.
     * Other one-shot tasks go through fresh Handler instances.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Built with the field initialisers, before onCreate runs. Its soundPool is assigned near the
     * end of onCreate.
     */
    public final SoundManager soundPlayer = new SoundManager(this);
    /**
     * The "smartcount" value after this launch's increment. The consent request depends on it.
     */
    public int launchCount = 0;
    /**
     * landscape is the orientation this instance asked for. recreating is true when the requested
     * orientation differs from the current configuration, or when the first-launch table forces
     * landscape.
     */
    public boolean landscape = false, recreating = false;
    /**
     * Last light unit handed to luxView. It starts at 0, so a stored unit of "0" does not trigger
     * a refresh on the first onStart.
     */
    public int lightUnit = 0;
    /**
     * Posted 200 ms after each onStart and removed in onStop, so at most one pending post comes
     * from this activity's own calls.
     */
    public final DelayedTask pollRunnable = new DelayedTask(SmartLux.this, 0);
    public boolean pending = false;
    /**
     * Stays null until onCreate builds the ad and again after onDestroy. The null checks in
     * onPause, onResume and onDestroy cover instances that stopped early.
     */
    public AdView adView = null;

    /**
     * Sizes the bottom bar to the banner height and, when offline or when resize is true, draws a
     * fallback image behind it. onCreate calls it with false, so there the image appears only when
     * no network is available.
     */
    public final void updateBottomBar(boolean resize) {
        // The banner height is used directly as the layout height, and the bar is pinned to the
        // parent's bottom edge.
        int adHeight = AppUtils.getBannerHeight(SmartLux.this, landscape);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout bottomBar = findViewById(R.id.st_bottom);
        if (bottomBar != null) {
            bottomBar.setLayoutParams(relParams);
        }
        // When online and resize is false, the bar gets only its new size and keeps whatever
        // background it already had.
        if (!AppUtils.isNetworkAvailable(SmartLux.this) || resize) {
            // The pixel height is converted to dp to pick an image, and the integer cast
            // truncates. For example, 150 px at density 3.0 gives 50 dp and st_land50_w, while 149
            // px gives 49 dp and st_land32_w.
            int heightDp = (int) (adHeight / getResources().getDisplayMetrics().density);
            if (landscape) {
                bottomBar.setBackgroundResource((heightDp < 50) ? R.drawable.st_land32_w : R.drawable.st_land50_w);
            } else {
                // In portrait the choice depends on the screen size class instead of the height:
                // large or extra-large screens get st_port50_w, and small or normal screens get
                // st_port60_w.
                bottomBar.setBackgroundResource(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? R.drawable.st_port50_w : R.drawable.st_port60_w);
            }
            // The image becomes clickable only when the network is available and resize was
            // requested. ActivityClickListener with code 2 handles the tap.
            if (AppUtils.isNetworkAvailable(SmartLux.this) && resize) {
                bottomBar.setOnClickListener(new ActivityClickListener(SmartLux.this, 2));
            }
        }
    }

    /**
     * On Android 10 and later, a portrait instance that is not recreating shows the status bar
     * again when the window insets or the display report a cutout. This way content does not sit
     * under the cutout with the bar hidden.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            android.view.Display display = getWindowManager().getDefaultDisplay();
            DisplayCutout cutout = display.getCutout();
            // getRootWindowInsets can be null before the view is laid out. In that case nothing
            // changes, even if the display itself reports a cutout.
            if (insets != null && (insets.getDisplayCutout() != null || cutout != null) && !landscape && !recreating) {
                // Android 12 and later use the insets controller. Earlier versions fall back to
                // clearing the full-screen window flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    WindowInsetsController controller = getWindow().getInsetsController();
                    if (controller != null) {
                        controller.show(WindowInsets.Type.statusBars());
                    }
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * The order matters. The orientation is decided and requested before anything is inflated, the
     * first-launch table may override it, and the launch count is saved before the early return,
     * so an instance that stops early still counts the launch.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are opened first because both the orientation decision and the device table
        // read and write them before any view exists.
        prefs = PreferenceManager.getDefaultSharedPreferences(SmartLux.this);
        editor = prefs.edit();

        String model = Build.MODEL;

        // The saved choice comes from the options-menu toggle or from the first-launch table.
        landscape = prefs.getBoolean("islandscape", false);
        // In multi-window mode the saved choice is replaced by the window's shape. A window wider
        // than it is tall counts as landscape, and this value is not written back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            landscape = getResources().getDisplayMetrics().heightPixels < getResources().getDisplayMetrics().widthPixels;
        }
        // Configuration.orientation is 1 for portrait, 2 for landscape and 0 when undefined, so an
        // odd value means the screen is currently portrait.
        Configuration config = getResources().getConfiguration();
        if (landscape) {
            // Landscape is wanted but the screen is portrait, so this instance is marked as
            // recreating and skips the rest of setup.
            if ((config.orientation % 2) == 1) {
                recreating = true;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landscape = true;
        } else {
            // Portrait is wanted but the current value is even, meaning landscape or undefined, so
            // this instance is also marked as recreating.
            if ((config.orientation % 2) == 0) {
                recreating = true;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The table runs only when the stored width is 0, which is the first launch or after the
        // key is cleared. An unlisted model stores -1, so the lookup is not repeated on later
        // launches.
        deviceWidth = Float.parseFloat(prefs.getString("devicewidth", "0"));
        isSensor30 = prefs.getBoolean("issensor30", false);
        if (deviceWidth == 0) {
            // Known device width and lux calibration factor by model; -1 when not listed
            float width;
            // Entries that set only a width keep this 110 default and so turn calibration on.
            // Entries that set -1 leave calibration off.
            int factorPercent = 110;
            switch (model) {
                case "SM-X900", "SM-X906" -> width = 314.5f;
                case "SM-X800", "SM-X806", "SM-T970", "SM-T976B", "SM-T975", "SM-T733", "SM-T730", "SM-T736B" -> width = 266.0f;
                case "SM-T870", "SM-T875", "SM-T876B", "SM-X700", "SM-X706" -> width = 237.0f;
                case "F-04H" -> {
                    width = 226.0f;
                    factorPercent = -1;
                }
                case "SM-T720", "SM-T725", "SM-T860", "SM-T865", "SM-T837T",
                     "SM-T590", "SM-T595", "SM-T595N", "SM-X200", "SM-X205" -> width = 226.0f;
                case "SM-T500", "SM-T505", "SM-P610", "SM-P615", "SM-P613", "SM-P619" -> {
                    width = 225.3f;
                    factorPercent = 125;
                }
                case "Nexus 10" -> {
                    width = 216.8f;
                    factorPercent = 70;
                }
                case "SM-T510", "SM-T515", "SM-T515N", "SM-T580", "SM-T585", "SM-P585", "SM-P585N0" -> width = 217.5f;
                case "LM-T600" -> {
                    width = 217.5f;
                    factorPercent = -1;
                }
                case "SM-T820", "SM-T825", "SM-T825N0" -> {
                    width = 196.5f;
                    factorPercent = -1;
                }
                case "SM-T220", "SM-T225" -> {
                    width = 189.0f;
                    factorPercent = -1;
                }
                case "SM-T307U" -> {
                    width = 180.8f;
                    factorPercent = 100;
                }
                case "SM-P200", "SM-P205" -> {
                    width = 172.2f;
                    factorPercent = 100;
                }
                case "SM-T395", "SM-T380", "SM-T290", "SM-T295",
                     "SM-T375S", "SM-T377T", "SAMSUNG-SM-T377A" -> {
                    width = 172.0f;
                    factorPercent = -1;
                }
                case "SM-G988N", "SM-G988B", "SM-G988U", "SM-G988U1", "SM-G988W" -> {
                    width = 144.0f;
                    factorPercent = 100;
                }
                case "SM-N986N", "SM-N986B", "SM-N986U", "SM-N986U1", "SM-N985F", "SM-N986W" -> {
                    width = 144.6f;
                    factorPercent = 115;
                }
                case "motorola razr plus 2023" -> {
                    width = 147.0f;
                    factorPercent = -1;
                }
                case "SM-G998N", "SM-G998B", "SM-G998U", "SM-G998U1", "SM-G998W" -> {
                    width = 143.9f;
                    factorPercent = 125;
                }
                case "SM-S916N", "SM-S916U", "SM-S918N", "SM-S918B", "SM-S918U", "SM-S911U", "SM-S918W",
                     "SM-S908N", "SM-S908W", "SM-S908U", "SM-S908U1", "SM-S908E", "SM-S908B" -> {
                    width = 142.5f;
                    factorPercent = 105;
                }
                case "SM-N976N", "SM-N976U", "SC-01M", "SM-N976B", "SM-N975F", "SM-N975U",
                     "SM-N975U1", "SM-N975W", "SM-N975C", "SM-N9750" -> {
                    width = 140.5f;
                    factorPercent = 105;
                }
                case "Pixel 9 Pro XL" -> {
                    width = 147.7f;
                    factorPercent = -1;
                }
                case "LM-G900N", "LM-Q730", "motorola edge 5G UW (2021)" -> {
                    width = 144.5f;
                    factorPercent = -1;
                }
                case "SM-G986N", "SM-G986B", "SM-G986U", "SM-G986U1", "SM-G986W", "SM-G985F", "SM-G985B" -> {
                    width = 141.0f;
                    factorPercent = 100;
                }
                case "Pixel 7 Pro" -> {
                    width = 140.0f;
                    factorPercent = -1;
                }
                case "SM-G977N", "SM-G977B", "SM-G977U" -> {
                    width = 137.3f;
                    factorPercent = 100;
                }
                case "SM-F700N", "SM-F707N" -> {
                    width = 135.3f;
                    factorPercent = 100;
                }
                case "SM-F711N", "SM-F711B" -> width = 143.1f;
                case "moto g(100)" -> {
                    width = 142.0f;
                    factorPercent = -1;
                }
                case "SM-G996N", "SM-G996B", "SM-G996U1", "SM-G996W" -> {
                    width = 140.4f;
                    factorPercent = 125;
                }
                case "SM-N981N", "SM-N981B", "SM-N980F", "SM-N770F" -> {
                    width = 139.9f;
                    factorPercent = 125;
                }
                case "SM-A705FN", "SM-A705MN", "SM-A715F", "SM-A725F", "SM-A736B",
                     "SM-M515F", "SM-M625F", "SM-A805F", "SM-A908N", "SM-A055F" -> {
                    width = 139.4f;
                    factorPercent = 125;
                }
                case "moto g power (2021)", "moto g82 5G" -> {
                    width = 138.0f;
                    factorPercent = -1;
                }
                case "Redmi Note 9S", "Redmi Note 9 Pro", "Redmi Note 9 Pro Max" -> {
                    width = 139.3f;
                    factorPercent = 80;
                }
                case "Redmi Note 8 Pro" -> {
                    width = 135.0f;
                    factorPercent = 80;
                }
                case "SM-A135F", "SM-A235F", "SM-A145F" -> {
                    width = 138.0f;
                    factorPercent = 125;
                }
                case "SM-S906N", "SM-S906U", "SM-S906B", "SM-S906W", "SM-A356E" -> {
                    width = 136.9f;
                    factorPercent = 125;
                }
                case "SM-G781N", "SM-G781B", "SM-G781V", "SM-G781W", "SM-G780F", "SM-G780G", "SM-G7810" -> {
                    width = 134.6f;
                    factorPercent = 140;
                }
                case "SM-A515F", "SM-A515W", "SM-A516U", "SM-M317F", "SM-A525F", "SM-A526U", "SM-A526W",
                     "SM-A526B", "SM-A528B", "SM-A528N", "SM-A536E", "SM-S536DL", "SM-A536B" -> {
                    width = 135.4f;
                    factorPercent = 130;
                }
                case "SM-A155F" -> {
                    width = 135.0f;
                    factorPercent = -1;
                }
                case "LM-K410", "LM-K510" -> {
                    width = 136.0f;
                    factorPercent = -1;
                }
                case "SM-A326B", "SM-A326U", "SM-A325F", "SM-A325M", "SM-A217N", "SM-A217F", "SM-A217M",
                     "SM-A215U", "SM-A215U1", "SM-A136B", "SM-A125F", "SM-A125U", "SM-A125M", "SM-A127F",
                     "SM-A022F", "SM-A025U1", "SM-A025G", "SM-A025F", "SM-A025M", "SM-A032F", "SM-A035M",
                     "SM-A037F", "SM-A037M", "SM-A045F", "SM-A047F", "SM-A042F", "SM-F127G", "SM-M127G", "SM-M127F" -> {
                    width = 136.0f;
                    factorPercent = 100;
                }
                case "moto g(30)", "moto e32(s)", "moto g pure", "moto g 5G (2022)",
                     "moto g play (XT2093DL)", "moto e(7) plus" -> {
                    width = 135.5f;
                    factorPercent = -1;
                }
                case "SM-A207F", "SM-A207M", "LYA-L29", "LM-V500N", "LM-V500V", "LM-V409V", "LM-V405" -> {
                    width = 135.0f;
                    factorPercent = -1;
                }
                case "SM-G975N", "SM-G975F", "SM-G975U", "SC-04L", "SM-G975W" -> {
                    width = 132.8f;
                    factorPercent = 100;
                }
                case "SM-N960N", "SM-N960F", "SM-N9600", "SM-N960U", "SM-N960U1", "SM-N960W" -> {
                    width = 137.3f;
                    factorPercent = 95;
                }
                case "SM-A315N", "SM-A315F", "SM-A315G", "SM-A336M", "SM-A336B", "SM-G990U" -> width = 135.1f;
                case "SM-A505F", "SM-A505FM", "SM-A505FN", "SM-A505G", "SM-A505GT", "SM-A505U", "SM-S506DL",
                     "SM-A507FN", "SM-A546U", "SM-A546E", "SM-S711U",
                     "SM-A305N", "SM-A305F", "SM-A305G", "SM-A305GT", "SM-A305YN", "SM-M215F", "SM-M305F",
                     "SM-M307F", "SM-M315F", "SM-M107F", "SM-M115F", "SM-M115M", "SM-A115F", "SM-A115M",
                     "SM-A307G", "SM-A307GN", "SM-A307GT", "SM-A307FN", "SC-02M",
                     "SM-A205F", "SM-A205G", "SM-A205U", "SM-A205U1", "SM-A205W", "SM-A205YN", "SM-S205DL" -> {
                    width = 132.7f;
                    factorPercent = 115;
                }
                case "SM-A225F", "SM-A225M" -> {
                    width = 133.5f;
                    factorPercent = 115;
                }
                case "moto z4", "motorola one zoom", "moto g power", "moto g power (XT2041DL)", "moto g stylus" -> {
                    width = 138.0f;
                    factorPercent = -1;
                }
                case "Pixel 4 XL" -> {
                    width = 136.5f;
                    factorPercent = -1;
                }
                case "Pixel 3 XL" -> {
                    width = 127.0f;
                    factorPercent = -1;
                }
                case "motorola one action" -> {
                    width = 132.5f;
                    factorPercent = -1;
                }
                case "SM-N950N", "SM-N950F", "SC-01K", "SM-N950U", "SM-N950U1", "SM-N950W", "SM-N9500" -> {
                    width = 136.0f;
                    factorPercent = 100;
                }
                case "Redmi Note 7", "Redmi Note 7S", "Redmi Note 8", "Redmi Note 8T" -> {
                    width = 130.0f;
                    factorPercent = 80;
                }
                case "SM-N971N", "SM-N970F", "SM-N970U1", "SM-N970W" -> {
                    width = 132.0f;
                    factorPercent = 100;
                }
                case "SM-M205F", "SM-M205FN", "SM-M205G", "SM-G715FN" -> {
                    width = 137.0f;
                    factorPercent = -1;
                }
                case "SM-A920F", "SM-G885S" -> {
                    width = 136.0f;
                    factorPercent = -1;
                }
                case "ONEPLUS A6003", "ONEPLUS A6000" -> {
                    width = 132.0f;
                    factorPercent = -1;
                }
                case "LM-X625N" -> {
                    width = 128.5f;
                    factorPercent = -1;
                }
                case "Redmi 8", "Redmi 8A", "Redmi 8A Dual" -> {
                    width = 129.0f;
                    factorPercent = 100;
                }
                case "SM-G981N", "SM-G980F", "SM-G981B", "SM-G981U1" -> {
                    width = 130.5f;
                    factorPercent = 100;
                }
                case "SM-G965N", "SC-03K", "SM-G965F", "SM-G965U", "SM-G965U1", "SM-G965W", "SM-G9650" -> {
                    width = 133.8f;
                    factorPercent = 100;
                }
                case "SM-G955N", "SC-03J", "SM-G955F", "SM-G955U", "SM-G955U1", "SM-G955W", "SM-G9550" -> {
                    width = 132.5f;
                    factorPercent = 100;
                }
                case "SM-G991N", "SM-G991B", "SM-G991U", "SM-G991U1", "SM-G991W" -> {
                    width = 131.0f;
                    factorPercent = 125;
                }
                case "SM-S921U" -> {
                    width = 128.5f;
                    factorPercent = -1;
                }
                case "Pixel 8" -> {
                    width = 131.0f;
                    factorPercent = -1;
                }
                case "Pixel 4a (5G)", "Pixel 4a" -> {
                    width = 128.5f;
                    factorPercent = -1;
                }
                case "LM-G810" -> {
                    width = 128.0f;
                    factorPercent = -1;
                }
                case "LM-Q720", "LGL722DL" -> {
                    width = 132.5f;
                    factorPercent = -1;
                }
                case "moto g(7) plus", "moto g(7) power", "moto e",
                     "SM-A105FN", "SM-A105G", "SM-A105M", "SM-A107F", "SM-A107M",
                     "SM-M105G", "SM-M105F", "SM-M017F" -> {
                    width = 128.0f;
                    factorPercent = -1;
                }
                case "POCOPHONE F1" -> {
                    width = 126.9f;
                    factorPercent = -1;
                }
                case "SM-G973N", "SM-G973C", "SM-G973F", "SM-G973U", "SM-G973U1", "SM-G973W" -> {
                    width = 125.5f;
                    factorPercent = 100;
                }
                case "SM-A415F", "SCV48" -> {
                    width = 127.0f;
                    factorPercent = 125;
                }
                case "SM-S901U", "SM-S901B", "SM-S901W" -> {
                    width = 128.5f;
                    factorPercent = 125;
                }
                case "LM-G710N" -> {
                    width = 132.5f;
                    factorPercent = -1;
                }
                case "LM-G821V", "LM-G820N", "LM-Q925L" -> {
                    width = 126.0f;
                    factorPercent = -1;
                }
                case "Pixel 6a" -> {
                    width = 127.0f;
                    factorPercent = -1;
                }
                case "moto e(6) plus" -> {
                    width = 125.5f;
                    factorPercent = -1;
                }
                case "706SH", "SH-03K" -> {
                    width = 123.2f;
                    factorPercent = -1;
                }
                case "LM-V350N", "Pixel 2 XL", "SO-01L" -> {
                    width = 130.0f;
                    factorPercent = -1;
                }
                case "LGM-V300L", "LGM-V300K", "LGM-V300S", "LG-H930", "VS996", "LG-H932" -> {
                    width = 128.0f;
                    factorPercent = 80;
                }
                case "Pixel 5" -> {
                    width = 124.0f;
                    factorPercent = -1;
                }
                case "SM-A730F", "SM-A750F", "SM-A750FN", "SM-A750G", "SM-A750GN", "SM-A750N",
                     "SM-A605FN", "SM-A605G", "SM-A605GN" -> {
                    width = 130.1f;
                    factorPercent = 100;
                }
                case "moto z3", "Pixel 3a XL" -> {
                    width = 136.8f;
                    factorPercent = -1;
                }
                case "SM-J810Y", "SM-J810F", "SM-J810G", "SM-J610F", "SM-J610FN", "SM-J610G",
                     "SM-J410F", "SM-J410G", "SM-J415F", "SM-J415G", "SM-J415N" -> {
                    width = 124.0f;
                    factorPercent = -1;
                }
                case "moto e5 plus" -> {
                    width = 128.5f;
                    factorPercent = -1;
                }
                case "SM-A405FN" -> {
                    width = 121.2f;
                    factorPercent = 100;
                }
                case "moto g(6) plus", "motorola one" -> {
                    width = 119.0f;
                    factorPercent = -1;
                }
                case "RNE-L21" -> {
                    width = 127.5f;
                    factorPercent = -1;
                }
                case "SO-04K" -> {
                    width = 120.5f;
                    factorPercent = -1;
                }
                case "ANE-LX1", "ANE-LX2J", "ANE-LX3" -> {
                    width = 119.5f;
                    factorPercent = 75;
                }
                case "SM-G970N", "SM-G970F", "SM-G970U", "SM-G970U1", "SM-G970X" -> {
                    width = 116.9f;
                    factorPercent = 100;
                }
                case "SM-G960N", "SC-02K", "SM-G960F", "SM-G960U", "SM-G960U1", "SM-G960W", "SM-G9600",
                     "SM-G950N", "SC-02J", "SCV36", "SM-G950F", "SM-G950U", "SM-G950U1", "SM-G950W",
                     "SM-G892A", "SM-G892U" -> {
                    width = 123.2f;
                    factorPercent = 100;
                }
                case "SM-A102U", "SM-A202F" -> {
                    width = 120.0f;
                    factorPercent = -1;
                }
                case "SM-N930S", "SM-N930F", "SM-N935S", "SM-N935L" -> {
                    width = 125.5f;
                    factorPercent = 100;
                }
                case "SM-G928S", "SM-G928F", "SAMSUNG-SM-G928A", "SM-G928P", "SM-G928V", "SM-G928C",
                     "SM-G928G", "SM-G928T", "SM-G9280", "SM-G9287" -> {
                    width = 125.4f;
                    factorPercent = 105;
                }
                case "LGM-G600S", "LGM-G600L", "LG-H870", "LG-H870DS", "LG-H871" -> {
                    width = 120.2f;
                    factorPercent = 90;
                }
                case "LG-F800S", "LG-F800K", "LG-F800L", "VS995", "LG-LS997", "LG-H990" -> {
                    width = 117.5f;
                    factorPercent = -1;
                }
                case "LM-X420" -> {
                    width = 121.5f;
                    factorPercent = -1;
                }
                case "moto e5", "moto g(6)", "moto g(6) (XT1925DL)", "moto g(6) play", "moto g(7) play",
                     "SO-03K", "H8216" -> {
                    width = 118.0f;
                    factorPercent = -1;
                }
                case "SM-A810S", "SM-A720F", "SM-C7000", "SM-G615F" -> {
                    width = 117.0f;
                    factorPercent = 80;
                }
                case "SM-A015F", "SM-A015G", "SM-A015M", "SM-A015T1", "SM-S111DL", "LM-K300" -> {
                    width = 116.0f;
                    factorPercent = -1;
                }
                case "LGL84VL", "LG-TP450", "LGMP450", "LG-M430", "LG-K535", "LG-K550", "LGMS550",
                     "LG-K520", "LG-LS777" -> {
                    width = 117.0f;
                    factorPercent = -1;
                }
                case "Pixel 3a" -> {
                    width = 120.0f;
                    factorPercent = -1;
                }
                case "SM-A530N", "SM-A530F", "SM-A600N", "SM-A600F", "SM-A600FN", "SM-A600G",
                     "SM-J600FN", "SM-J600F", "SM-J600G" -> {
                    width = 119.3f;
                    factorPercent = 80;
                }
                case "SM-G935S", "SM-G935K", "SM-G935L", "SC-02H", "SAMSUNG-SM-G935A", "SM-G935F",
                     "SM-G935P", "SM-G935T", "SM-G935U", "SM-G935V", "SM-G935W8", "SM-G9350" -> {
                    width = 121.5f;
                    factorPercent = 105;
                }
                case "LG-M700", "LG-M703", "LGM-X600S", "LGM-X600K", "L-03K", "LM-Q610(FGN)", "SHV43", "SH-01L" -> {
                    width = 117.0f;
                    factorPercent = -1;
                }
                case "Pixel XL" -> {
                    width = 113.0f;
                    factorPercent = -1;
                }
                case "Pixel 3" -> {
                    width = 117.0f;
                    factorPercent = -1;
                }
                case "XT1650" -> {
                    width = 120.0f;
                    factorPercent = 75;
                }
                case "SM-A530W" -> {
                    width = 113.0f;
                    factorPercent = -1;
                }
                case "SM-G610S", "SM-G610K", "SM-G610L", "SM-G610F", "SM-G610M", "SM-G6100", "SM-G611F", "SM-G611MT" -> {
                    width = 121.3f;
                    factorPercent = -1;
                }
                case "Moto G (4)", "Moto G (4) Plus", "Moto G (5S) Plus" -> {
                    width = 112.0f;
                    factorPercent = 75;
                }
                case "SO-04J", "HTC Desire 830 dual sim", "F-01J" -> {
                    width = 112.0f;
                    factorPercent = -1;
                }
                case "SM-J701F", "SM-J701M", "SM-J710K", "SM-J710F", "SM-J710FN", "SM-J710GN", "SM-J710MN",
                     "SM-J720F",
                     "SM-S727VL", "SM-J727S", "SM-J727T", "SM-J727T1", "SAMSUNG-SM-J727A", "SM-J727U", "SM-J727V", "SM-J737P",
                     "SM-J737T", "SM-J737T1", "SM-J737U", "SM-J737V", "SM-J737R4", "SM-S767VL",
                     "SM-J400F", "SM-J400M", "SM-J730F", "SM-J730G", "SM-J730GM", "SM-J730K",
                     "SM-C710F", "SM-C7108" -> {
                    width = 121.6f;
                    factorPercent = -1;
                }
                case "LG-K240", "LG-M320", "LG-M320G", "LG-M327", "LG-SP320", "LM-X510K", "LM-X510L",
                     "Moto E (4) Plus" -> {
                    width = 113.0f;
                    factorPercent = -1;
                }
                case "ASUS_X00ID" -> {
                    width = 121.0f;
                    factorPercent = -1;
                }
                case "605SH" -> {
                    width = 110.0f;
                    factorPercent = -1;
                }
                case "LG-F700S", "LG-F700K", "LG-F700L", "LG-H820", "LG-H831", "LG-H840", "LG-H850", "LG-H860",
                     "VS987", "LGLS992", "LGUS992" -> {
                    width = 109.2f;
                    factorPercent = 100;
                }
                case "SH-03J", "SH-04H" -> {
                    width = 109.2f;
                    factorPercent = -1;
                }
                case "SM-G525F" -> {
                    width = 112.0f;
                    factorPercent = -1;
                }
                case "LG-M250", "LGMP260", "LG-TP260", "LM-X320", "LM-X410.FGN", "LM-X410L",
                     "LGM-X401S", "LG-F750K", "LGLS755", "LG-K210", "LG-K220" -> {
                    width = 109.2f;
                    factorPercent = -1;
                }
                case "SM-A520S", "SM-A520K", "SM-A520L", "SM-A520F", "SM-A520W", "SM-A520X", "SM-C5000", "SM-C5010" -> {
                    width = 115.2f;
                    factorPercent = 100;
                }
                case "Nexus 5X" -> {
                    width = 107.7f;
                    factorPercent = -1;
                }
                case "SO-01J", "SOV34", "F8332", "SO-03J", "SOV35", "SO-01K", "H3113", "H4113" -> {
                    width = 107.5f;
                    factorPercent = -1;
                }
                case "Moto G (5) Plus", "Moto G (5S)", "moto x4" -> {
                    width = 114.0f;
                    factorPercent = 85;
                }
                case "moto e5 play", "moto e5 cruise" -> {
                    width = 106.4f;
                    factorPercent = 85;
                }
                case "701SH" -> {
                    width = 111.5f;
                    factorPercent = -1;
                }
                case "SM-J510S", "SM-J510L", "SM-J510F", "SM-J510FN", "SM-J510FQ", "SM-J510GN", "SM-J510MN", "SM-J5108",
                     "SM-J530L", "SM-J530F", "SM-J530FM", "SM-J530G", "SM-J530S", "SM-J530Y" -> {
                    width = 115.0f;
                    factorPercent = -1;
                }
                case "SM-G930S", "SM-G930K", "SM-G930L", "SAMSUNG-SM-G930A", "SM-G930F", "SM-G930R4", "SM-G930T",
                     "SM-G930T1", "SM-G930U", "SM-G930V", "SM-G930VL", "SM-G930P", "SM-G930W8", "SM-G9300",
                     "SAMSUNG-SM-G891A" -> width = 112.7f;
                case "SM-G920S", "SM-G920K", "SM-G920L", "SM-G920", "SC-05G", "SAMSUNG-SM-G920A", "SM-G920F",
                     "SM-G920I", "SM-G920R4", "SM-G920T", "SM-G920T1", "SM-G920V", "SM-G920P", "SM-G920W8",
                     "SM-G9200", "SM-G9208", "SAMSUNG-SM-G890A", "SM-S907VL", "SM-G925S", "SM-G925K", "SCV31",
                     "SAMSUNG-SM-G925A", "SM-G925F", "SM-G925I", "SM-G925P", "SM-G925T", "SM-G925W8", "SM-G9250" -> {
                    width = 112.7f;
                    factorPercent = 105;
                }
                case "SM-G900S", "SM-G900K", "SM-G900L", "SC-04F", "SCL23", "SM-G900", "SAMSUNG-SM-G900A",
                     "SM-G900F", "SM-G900FD", "SM-G900FQ", "SM-G900H", "SM-G900I", "SM-G900M", "SM-G900MD",
                     "SM-G900P", "SM-G900R4", "SM-G900R6", "SM-G900V", "SM-G900T", "SM-G900T1", "SM-G900T3",
                     "SM-G900W8", "SM-G900X", "SM-G9008V", "SM-G9009W", "SC-02G", "SAMSUNG-SM-G870A",
                     "SM-G870W", "SM-G870F", "SM-G860P", "SM-G901F", "SM-G903F", "SM-G903M", "SM-S903VL",
                     "SM-G903W", "SM-G9006V" -> {
                    width = 112.9f;
                    factorPercent = 60;
                }
                case "Nexus 5" -> {
                    width = 102.4f;
                    factorPercent = 130;
                }
                case "Pixel", "Pixel 2" -> {
                    width = 102.4f;
                    factorPercent = -1;
                }
                case "Moto G (5)" -> {
                    width = 110.5f;
                    factorPercent = -1;
                }
                case "SM-J210F",
                     "SAMSUNG-SM-J327A", "SM-J327P", "SM-J327T", "SM-J327T1", "SM-J327V", "SM-J327VPP", "SM-J327W",
                     "SAMSUNG-SM-J321AZ", "SM-G390F", "SM-S320VL", "SM-S337TL", "SM-S367VL",
                     "SM-J330N", "SM-J330G", "SM-J330F", "SM-J330FN", "SM-J337T", "SM-J337U", "SM-S327VL" -> {
                    width = 110.7f;
                    factorPercent = -1;
                }
                case "SM-G5510", "SM-G5528", "SM-G5520", "SM-G570F", "SM-G570M" -> {
                    width = 110.1f;
                    factorPercent = -1;
                }
                case "LG-K200", "LGK200F", "LG-K350", "LG-F740L", "LG-K500", "LG-K373", "LGUS215",
                     "LG-SP200", "LG-M200", "LG-M210", "LGMS210",
                     "LM-X210(G)", "LM-X210APM", "LM-X220PM" -> {
                    width = 102.6f;
                    factorPercent = -1;
                }
                case "MotoG3", "MotoG3-TE", "Moto G Play", "XT1700", "XT1706", "Moto E (4)" -> {
                    width = 103.2f;
                    factorPercent = 85;
                }
                case "ALE-L21", "ALE-L23" -> {
                    width = 103.1f;
                    factorPercent = 75;
                }
                case "SM-J250F", "SM-J250G", "SM-J260F", "SM-J260G", "SM-J260A", "SM-J260M", "SM-J260MU",
                     "SM-J260T1", "SM-G532F", "SM-G532G", "SM-G532M", "SM-G532MT" -> {
                    width = 110.1f;
                    factorPercent = -1;
                }
                case "SM-A260F", "SM-A260G" -> {
                    width = 103.1f;
                    factorPercent = -1;
                }
                case "SM-A320FL", "SM-A320F", "SM-A320Y", "SC-04J" -> {
                    width = 105.0f;
                    factorPercent = 75;
                }
                case "SO-02J", "SO-02K" -> {
                    width = 94.6f;
                    factorPercent = -1;
                }
                // Unlisted models get -1 for both values. The width then stays negative, and the
                // landscape rule can still force landscape through isSensor30.
                default -> {
                    width = -1.0f;
                    factorPercent = -1;
                }
            }
            // The static width is overwritten even with -1, so later code and the saved string
            // both see the table's result.
            deviceWidth = width;

            // Tablets are recognised only by these model prefixes or the two exact names. Any
            // other tablet is treated like a phone here.
            boolean isTablet = model.startsWith("SM-T") || model.startsWith("SM-P") ||
                    model.startsWith("SM-X") || model.equals("ASUS_P00I") || model.equals("Nexus 9");
            // For example, a 266.0 entry with a tablet prefix gives false. A 216.8 entry without
            // such a prefix gives true. An unlisted model with an extra-large screen gives true,
            // while a 144.0 entry gives false.
            isSensor30 = !isTablet && (deviceWidth > 150 || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE && deviceWidth <= 0));

            // Only a positive percentage above 40 enables calibration and is saved. A table value
            // of -1 leaves calibration at its current static value and is not stored, and onStart
            // then reads "factor_lux", which falls back to 100 when unset.
            factor = factorPercent;
            if (factor > 40) {
                calibration = 1;
                editor.putInt("calibration_lux", calibration);
                editor.putInt("factor_lux", factor);
            }
            // Landscape is forced for widths above 170, or for isSensor30 devices that are wider
            // than 150 or unlisted. For example, 226.0 or 172.2 forces landscape, while 144.0 does
            // not. Because recreating is set, this instance stops before inflating the layout.
            if (deviceWidth > 170 || (isSensor30 && (deviceWidth > 150 || deviceWidth < 0))) {
                landscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                recreating = true;
            }

            // The width is written as text because it is read back with getString and parsed, so
            // -1.0f becomes "-1.0". The three writes share the single apply() call.
            editor.putString("devicewidth", "" + deviceWidth);
            editor.putBoolean("issensor30", isSensor30);
            editor.putBoolean("islandscape", landscape);
            editor.apply();
        }

        // The count is increased only for a fresh creation. State restored after a configuration
        // change arrives as a non-null bundle, so that recreation is not counted again.
        launchCount = prefs.getInt("smartcount", 0);
        if (savedInstanceState == null) {
            editor.putInt("smartcount", ++launchCount);
            editor.apply();
        }
        // Everything below needs the inflated layout, which a recreating instance never creates.
        // The lifecycle methods repeat this check for the same reason.
        if (recreating) return;

        setContentView(R.layout.drawer_luxmeter);

        luxView = findViewById(R.id.luxview_view);
        // The view shares the activity's sound player instead of creating its own.
        luxView.soundPlayer = soundPlayer;

        // The application context is used so the meter does not hold on to this activity.
        luxSensor = new LuxMeter(SmartLux.this.getApplicationContext());

        // In landscape the layout already declares the ad view. In portrait an adaptive banner is
        // created in code and added to the container. Any exception is only printed, so setup
        // continues without an ad.
        try {
            if (landscape) {
                adView = findViewById(R.id.adview);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                LinearLayout layout = findViewById(R.id.ad_container);
                adView = new AdView(this);
                adView.setAdUnitId(this.getString(R.string.banner_adaptive_id));
                layout.addView(adView);
                adView.setAdSize(AppUtils.getAdSize(SmartLux.this));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            // Reached only when the ad view was found or built. A failure above skips attaching
            // the status listener.
            adView.setAdListener(new AdStatusListener(SmartLux.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With resize false, the fallback image is drawn here only when the network is
        // unavailable.
        updateBottomBar(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // NavDrawerToggle receives the activity twice, as listener owner and as context. syncState
        // aligns the toolbar icon with the drawer's current open state.
        ActionBarDrawerToggle toggle = new NavDrawerToggle(this, SmartLux.this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.drawer_view);
        navigationView.setNavigationItemSelectedListener(SmartLux.this);

        // The drawer header shows the version label followed by the package's versionName. A
        // lookup failure only prints the exception.
        View navigationHeader = navigationView.getHeaderView(0);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView txtVersion = navigationHeader.findViewById(R.id.drawer_text);
            if (txtVersion != null && packageInfo != null)
                txtVersion.setText(this.getString(R.string.navigation_version).concat(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // In night mode the navigation bar is made black.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // 24 × 60 × 60 gives 86,400 as an int, and multiplying by 1000L switches to long, so 365
        // days comes to 31,536,000,000 ms without int overflow.
        long limit = 24 * 60 * 60 * 1000L * 365L; // 365 days
        // Once the current time passes the release date plus 365 days, every onCreate shows this
        // notice. The screen keeps running behind it, and both buttons pass code 2 to their
        // listeners.
        if (System.currentTimeMillis() > AppUtils.releaseDate.getTimeInMillis() + limit) {
            new AlertDialog.Builder(SmartLux.this).setTitle("Notification").setIcon(R.mipmap.icon).setMessage(R.string.expire_error)
                    .setPositiveButton(R.string.ok, new DialogClickListener2(SmartLux.this, 2))
                    .setNegativeButton(R.string.rate_later, new DialogClickListener(2)).show();
        }

        // The promotion dialog appears only on a fresh creation, and only when a launch intent
        // exists for the package named here, that is, when that package is installed and
        // launchable.
        Intent intent = getPackageManager().getLaunchIntentForPackage("kr.aboy.meter");
        if (savedInstanceState == null && intent != null) {
            ScrollView scroll = new ScrollView(SmartLux.this);
            LinearLayout linear = new LinearLayout(SmartLux.this);
            scroll.addView(linear);
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setPadding(20, 10, 20, 10);

            // The content is built in code: a scroll view wrapping a vertical layout with a
            // spacer, an image, another spacer and centred text.
            final AlertDialog.Builder alert = new AlertDialog.Builder(SmartLux.this, R.style.MyDialog_LIGHT);
            alert.setCancelable(true);
            alert.setView(scroll);

            // Each spacer is a single newline at text size 5, which gives a small vertical gap.
            TextView blank1 = new TextView(SmartLux.this); blank1.setTextSize(5); blank1.setText("\n"); linear.addView(blank1);

            ImageView proImage = new ImageView(SmartLux.this);
            proImage.setImageResource(R.drawable.go_pro_luxmeter);
            linear.addView(proImage);

            TextView blank2 = new TextView(SmartLux.this); blank2.setTextSize(5); blank2.setText("\n"); linear.addView(blank2);

            TextView notice = new TextView(SmartLux.this);
            notice.setTextAppearance(SmartLux.this, android.R.style.TextAppearance_Medium_Inverse);
            notice.setText(getString(R.string.remove_thisfree));
            notice.setGravity(Gravity.CENTER);
            notice.setTextColor(0xFF424242);
            linear.addView(notice);

            // The positive button uses DialogClickListener2 with code 0, and the neutral button
            // closes through DialogClickListener with code 0.
            alert.setPositiveButton(getString(R.string.menu_getpro) + " \u2192", new DialogClickListener2(SmartLux.this, 0));
            alert.setNeutralButton(R.string.close, new DialogClickListener(0));
            alert.create().show();
        }

        // Consent information is requested only from the second counted launch onward. For
        // example, a first launch with count 1 skips this, and the next fresh launch with count 2
        // sends the request through the forwarder's delegate.
        if (launchCount >= 2) {
            EventForwarder ump = new EventForwarder(SmartLux.this);
            ConsentParams params = new ConsentParams();
            ConsentInfoListener infoListener = new ConsentInfoListener(ump);
            FailureCallback failureListener = new FailureCallback(2);
            ((zzj) ump.delegate).requestConsentInfoUpdate(SmartLux.this, params, infoListener, failureListener);
        }

        // Back presses go through this callback, which is tied to this activity's lifecycle.
        BackPressCallback2 callback = new BackPressCallback2(SmartLux.this, this);
        getOnBackPressedDispatcher().addCallback(SmartLux.this, callback);
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //Control the music volume.

        // Effects are built as game-usage sonification sounds, which play on the music stream
        // chosen above.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // The pool is stored in the sound manager, and SoundTask with code 0 runs 100 ms later on
        // the main looper.
        if ((soundPlayer.soundPool = new SoundPool.Builder().setAudioAttributes(attributes).build()) != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new SoundTask(soundPlayer, 0), 100);
        }
    }

    /**
     * Applies saved settings each time the screen becomes visible, then starts sensing. If the
     * session is older than an hour, it hands off to the intro screen.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // A recreating instance has no layout or meter, so it must not touch luxView or luxSensor.
        if (recreating) return;

        // The duration is stored as a string preference and parsed, while the aspect value is
        // stored as an int.
        duration = Integer.parseInt(prefs.getString("duration_lux", "150"));
        aspectRatio = prefs.getInt("aspect_lux", 4);
        effectMeter = prefs.getBoolean("iseffectmeter", true);
        calibration = prefs.getInt("calibration_lux", 0);
        factor = prefs.getInt("factor_lux", 100);
        lightIcons = prefs.getBoolean("islighticons", true);
        // The unit is also stored as a string. The view is refreshed only when the parsed unit
        // differs from the one last applied.
        String unit = prefs.getString("lightunit", "0");
        if (lightUnit != Integer.parseInt(unit)) {
            lightUnit = Integer.parseInt(unit);
            luxView.lightUnit = lightUnit;
            luxView.refreshDelayed(false);
        }
        // Paired with setRunning(true) in onStop, so the view's running flag is false while the
        // activity is started.
        luxView.setRunning(false);

        // The meter is pointed at the current view before any readings arrive.
        luxSensor.view = luxView;
        // Registration happens only when no manager is held, so a second onStart without an onStop
        // does not register twice.
        if (luxSensor.sensorManager == null) {
            Context context = luxSensor.context;
            // The manager is stored on the meter before the sensor list is read. Only the first
            // light sensor in the list is used, at the normal delay.
            List<Sensor> sensorList = (luxSensor.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_LIGHT);
            if (sensorList.size() > 0) {
                Sensor sensor = sensorList.get(0);
                if (sensor != null) {
                    luxSensor.sensorManager.registerListener(luxSensor.sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            } else {
                // With no light sensor the user sees a toast and a 150 ms vibration. The
                // RuntimeException catch covers vibration calls the system refuses.
                Toast.makeText(context, "No light sensor !!", Toast.LENGTH_LONG).show();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The manager is cleared again so the next onStart repeats the check instead of
                // skipping it.
                luxSensor.sensorManager = null;
            }
        }
        // The polling task starts 200 ms after each start and is removed in onStop.
        handler.postDelayed(pollRunnable, 200);

        // One hour is 3,600,000 ms. Because the stored start time falls back to 0, a missing
        // "app_start_time" always sends the user to the intro screen.
        long limit = 1000L * 60 * 60; // 1 hours
        // When the session is stale, the intro screen opens and this activity finishes with a
        // cross-fade. The code below still runs in this call.
        if (System.currentTimeMillis() > prefs.getLong("app_start_time", 0) + limit) {
            startActivity(new Intent(SmartLux.this.getApplicationContext(), Intro.class));
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // When the intro reports that an ad was shown, DelayedTask with code 1 runs 500 ms later.
        if (Intro.adShown) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(SmartLux.this, 1), 500);
        }
    }

    /**
     * Reverses onStart: the polling task is removed, the sensor listener is unregistered, and the
     * view's running flag is flipped.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (recreating) return;

        handler.removeCallbacks(pollRunnable);
        // Clearing the manager after unregistering is what lets the next onStart register again.
        SensorManager sensorManager = luxSensor.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(luxSensor.sensorListener);
            luxSensor.sensorManager = null;
        }
        luxView.setRunning(true);
    }

    @Override
    public final void onPause() {
        // The ad is paused before the base call. The null check covers recreating instances, which
        // never build an ad.
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Resumes the ad and pushes the current calibration settings to the meter. This picks up
     * values reloaded in onStart, for example after returning from the calibration or settings
     * screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (recreating) return;

        if (adView != null) adView.resume();
        // The mode is always copied, but the percentage is copied only when the mode is 1. For
        // example, calibration 1 with factor 125 sets mode 1 and scalePercent 125, while
        // calibration 0 sets mode 0 and leaves scalePercent unchanged.
        if ((luxSensor.mode = calibration) == 1) {
            luxSensor.scalePercent = factor;
        }
    }

    /**
     * The ad is destroyed and cleared before the recreating check, so this runs in every instance
     * that built one.
     */
    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
        if (recreating) return;

        // SoundTask with code 1 runs 100 ms after a full instance is destroyed.
        if (soundPlayer != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new SoundTask(soundPlayer, 1), 100);
        }
    }

    /**
     * Each drawer item either starts another activity or opens an external link. Any exception
     * while starting is only printed, and the drawer is closed and true returned in every case.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        try {
            final Intent intent;
            switch (item.getItemId()) {
                case R.id.drawer_calibrate:
                    startActivity(new Intent(SmartLux.this.getApplicationContext(), DialogLuxmeter.class));
                    break;
                case R.id.drawer_moreapps:
                    AppUtils.openMarket(SmartLux.this);
                    break;
                case R.id.drawer_getpro:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_pro_ver))));
                    break;
                case R.id.drawer_blog:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.my_homepage_luxmeter))));
                    break;
                case R.id.drawer_youtube:
                    AppUtils.openYoutubeVideo(SmartLux.this, getString(R.string.my_youtube_luxmeter));
                    break;
                // The feedback mail is addressed to the app's contact string, with a subject made
                // of the version, the model and the network country.
                case R.id.drawer_feedback:
                    intent = new Intent(Intent.ACTION_SEND);
                    String networkCountry = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SmartLux.this.getString(R.string.my_email)});
                    // The separator depends on the compass check and whether a country is known.
                    // With a compass and country "us", the subject ends ", us". Without a compass
                    // and with no country, it ends ".".
                    intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_luxmeter_ver) + "] " + Build.MODEL +
                            (AppUtils.hasCompassSensor(SmartLux.this) ? (networkCountry.length() > 0 ? ", " + networkCountry : " ") : (networkCountry.length() > 0 ? ". " + networkCountry : ".")));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(intent);
                    break;
                case R.id.drawer_settings:
                    startActivity(new Intent(SmartLux.this, PrefActivity.class));
                    break;
                // Sharing goes through a chooser. The text contains the share message and the
                // store link built from this package name.
                case R.id.drawer_share:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, SmartLux.this.getString(R.string.share_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, SmartLux.this.getString(R.string.share_msg) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
                    startActivity(Intent.createChooser(intent, getString(R.string.menu_sharevia)));
                    break;
                default:
                    break;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the switch even when starting an activity failed, so the drawer never
        // stays open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // A single item with id Menu.FIRST toggles the orientation. onPrepareOptionsMenu updates
        // its title.
        menu.add(0, Menu.FIRST, Menu.NONE, R.string.menu_landscape)
                .setIcon(R.drawable.drawer_mode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toggle plays sound 1 only when effects are enabled. It flips and saves the
            // choice before requesting the new orientation, so the next onCreate reads the updated
            // "islandscape".
            case Menu.FIRST:
                if (effectMeter && soundPlayer != null) soundPlayer.playSound(1);
                landscape = !landscape;
                editor.putBoolean("islandscape", landscape);
                editor.apply();
                // When this differs from the current configuration, onCreate of the next instance
                // compares the saved choice with the configuration again.
                setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The title names the mode the item would switch to. In landscape it shows the portrait
        // label, and in portrait the landscape label.
        menu.getItem(0).setTitle(landscape ? R.string.menu_portrait : R.string.menu_landscape);
        return true;
    }
}
