/*
 * Tests the screens and prompts around SmartLux: the drawer items and the intents they start, the
 * calibration dialog and how its factor changes readings, the settings screen, the rating, expiry,
 * promotion and consent dialogs, and the banner's online and offline states. The helpers here act
 * as a user would. select opens the drawer, fires a menu item, draws frames until the close
 * animation ends and returns the started intent. press clicks a dialog button and idles, and
 * dialogSaying finds a shown dialog by its message. Dialog legibility is checked with the
 * relative-luminance contrast ratio.
 */
package kr.teltevex.luxmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.material.slider.Slider;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;

public class ScreensTest extends AppTest {

    /** Draws frames so that the drawer's animations run. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms allow about 640 ms for the drawer's animation; the 10 by 10 bitmap
        // only gives draw a target.
        for (int i = 0; i < 40; i++) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /**
     * The drawer opens without animation so the item can be chosen at once. Every caller then also
     * checks that choosing an item closed the drawer. The returned value is null when no activity
     * was started.
     */
    Intent select(SmartLux meter, int item) {
        DrawerLayout drawer = meter.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        meter.navigationView.getMenu().performIdentifierAction(item, 0);
        settle(meter);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(meter).getNextStartedActivity();
    }

    /**
     * The 10 ms idle lets work that follows the click run before the caller checks the result.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(10);
    }

    /** Both answer buttons' labels have a contrast of at least 4.5 against the dialog. */
    static void assertButtonsReadable(AlertDialog dialog) {
        TypedValue background = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Adding 0.05 to each luminance and dividing the larger by the smaller gives the contrast
        // ratio; white against black, for example, is 1.05 / 0.05 = 21, and 4.5 is the lower
        // bound.
        double back = Color.luminance(background.data) + 0.05;
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            double text = Color.luminance(dialog.getButton(button).getCurrentTextColor()) + 0.05;
            assertTrue(Math.max(text, back) / Math.min(text, back) >= 4.5);
        }
    }

    /**
     * String.valueOf turns a null message into "null" instead of throwing. The method returns null
     * when no shown AlertDialog carries the message.
     */
    static AlertDialog dialogSaying(String message) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPagesAndCloseTheDrawer() {
        SmartLux meter = startMeter().get();
        assertEquals(DialogLuxmeter.class.getName(), select(meter, R.id.drawer_calibrate).getComponent().getClassName());
        assertEquals(PrefActivity.class.getName(), select(meter, R.id.drawer_settings).getComponent().getClassName());
        assertEquals("market://search?q=pub:\"Example Studio\"", select(meter, R.id.drawer_moreapps).getDataString());
        assertEquals(meter.getString(R.string.app_pro_ver), select(meter, R.id.drawer_getpro).getDataString());
        assertEquals(meter.getString(R.string.my_homepage_luxmeter), select(meter, R.id.drawer_blog).getDataString());
        assertEquals(meter.getString(R.string.web_server1) + "youtube/luxmeter.html", select(meter, R.id.drawer_youtube).getDataString());

        Intent feedback = select(meter, R.id.drawer_feedback);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals(meter.getString(R.string.my_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[" + meter.getString(R.string.app_luxmeter_ver) + "] " + Build.MODEL + ".", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // Once the network country is set, the feedback subject gains a space and that country
        // code after the model.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        assertEquals("[" + meter.getString(R.string.app_luxmeter_ver) + "] " + Build.MODEL + ". kr",
                select(meter, R.id.drawer_feedback).getStringExtra(Intent.EXTRA_SUBJECT));

        // The share item starts an intent that carries another one in EXTRA_INTENT, and that inner
        // intent's text holds the app's store details link.
        Intent share = select(meter, R.id.drawer_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=kr.teltevex.luxmeter"));
    }

    @Test
    public void videoFallsBackToTheInAppDialogWhenNoAppOpensThePage() {
        SmartLux meter = startMeter().get();
        // With activity checking on, an intent that no activity resolves is not recorded as
        // started. select therefore returns null, and the meter shows its own video dialog
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(select(meter, R.id.drawer_youtube));
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing());
        press(video, AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.isShowing());
    }

    @Test
    public void drawerInLandscapeHidesTheBannerAndStoresTheTime() {
        prefs.edit().putBoolean("islandscape", true).putString("devicewidth", "-1.0").apply();
        RuntimeEnvironment.setQualifiers("+land");
        SmartLux meter = startMeter().get();
        // app_start_time is overwritten after start, so opening the drawer is seen replacing it
        // with a later time. The banner hides while the drawer is open and shows again once it has
        // closed and frames have settled.
        prefs.edit().putLong("app_start_time", 5).apply();
        DrawerLayout drawer = meter.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.INVISIBLE, meter.adView.getVisibility());
        assertTrue(prefs.getLong("app_start_time", 0) > 5);
        drawer.closeDrawer(GravityCompat.START);
        settle(meter);
        assertEquals(View.VISIBLE, meter.adView.getVisibility());
    }

    @Test
    public void calibrationDialogSavesOnOkAndTheMeterAppliesTheFactor() {
        addLightSensor();
        prefs.edit().putInt("factor_lux", 312).apply();
        ActivityController<SmartLux> meter = startMeter();
        Intent intent = select(meter.get(), R.id.drawer_calibrate);
        DialogLuxmeter dialog = Robolectric.buildActivity(DialogLuxmeter.class, intent).setup().get();
        Slider slider = dialog.findViewById(R.id.slider_factor);
        // A stored factor of 312 appears as 300 on the slider; later, a factor of 137 gives
        // factorValue 135.
        assertEquals(300F, slider.getValue(), 0F);
        slider.setValue(150F);
        dialog.onStopTrackingTouch(slider);
        // The label wraps the slider value in parentheses with the fullwidth percent sign U+FF05.
        assertEquals("(150\uff05)", ((TextView) dialog.findViewById(R.id.slider_text)).getText().toString());
        dialog.findViewById(R.id.radio_factor).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1, prefs.getInt("calibration_lux", 0));
        assertEquals(150, prefs.getInt("factor_lux", 0));

        meter.pause().stop().start().resume();
        LuxView view = meter.get().luxView;
        frame(view);
        for (int i = 0; i < 3; i++) read(200);
        // With calibration on and factor 150, a reading of 200 lx is shown as 300 (200 × 150 /
        // 100), while the Sensor label keeps the raw 200 lx.
        assertEquals(300, view.sensorValue);
        assertTrue(frame(view).texts.contains("Sensor : 200 lx"));

        // Cancel changes nothing; "none" then OK keeps the stored factor.
        prefs.edit().putInt("factor_lux", 137).apply();
        SmartLux.factor = 137;
        dialog = Robolectric.buildActivity(DialogLuxmeter.class, intent).setup().get();
        assertEquals(135, dialog.factorValue);
        dialog.findViewById(R.id.radio_no).performClick();
        dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals(1, prefs.getInt("calibration_lux", 0));
        dialog = Robolectric.buildActivity(DialogLuxmeter.class, intent).setup().get();
        dialog.findViewById(R.id.radio_no).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(0, prefs.getInt("calibration_lux", 1));
        assertEquals(137, prefs.getInt("factor_lux", 0));
    }

    @Test
    public void settingsShowSummariesTermsOnlyInKoreaAndCloseFromTheToolbar() {
        SmartLux meter = startMeter().get();
        Intent intent = select(meter, R.id.drawer_settings);
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
        // The unit summary names the chosen unit. With no network country and a non-Korean locale
        // there is no terms item.
        assertEquals("lx", settings.lightUnitPref.getSummary().toString());
        assertEquals(settings.getString(R.string.pref_duration_summary), settings.durationPref.getSummary().toString());
        assertNull(settings.findPreference("termsofuse"));

        // Calling the change listener directly updates the summary to fc and stores "1".
        // Unchecking iseffectmeter shows up later as SmartLux.effectMeter being false in a new
        // meter.
        settings.lightUnitPref.getOnPreferenceChangeListener().onPreferenceChange(settings.lightUnitPref, "1");
        assertEquals("fc", settings.lightUnitPref.getSummary().toString());
        assertEquals("1", prefs.getString("lightunit", null));
        ((CheckBoxPreference) settings.findPreference("iseffectmeter")).setChecked(false);

        // The settings list sits three parents below a LinearLayout whose first child is the
        // toolbar. Clicking every ImageButton in that toolbar finishes the activity.
        ViewGroup root = (LinearLayout) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        ViewGroup toolbar = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(settings.isFinishing());

        ActivityController<SmartLux> again = startMeter();
        assertFalse(SmartLux.effectMeter);
        assertEquals(1, again.get().luxView.lightUnit);

        // Without a network country the locale decides.
        Locale.setDefault(Locale.KOREA);
        // A Korean default locale alone brings the terms item back. With a US locale, a network
        // country of kr does the same, and clicking the item opens the terms page.
        assertNotNull(Robolectric.buildActivity(PrefActivity.class, intent).setup().get().findPreference("termsofuse"));
        Locale.setDefault(Locale.US);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        settings = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
        settings.findPreference("termsofuse").getOnPreferenceClickListener().onPreferenceClick(settings.findPreference("termsofuse"));
        assertEquals(settings.getString(R.string.my_homepage_terms), shadowOf(settings).getNextStartedActivity().getDataString());

        // Night mode gives the settings window the grey theme's dark background.
        RuntimeEnvironment.setQualifiers("+night");
        settings = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
        assertEquals(0xFF121212, ((ColorDrawable) settings.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void durationChoicesMapToTheirListPositions() {
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
        // The eight values are in list order, and each change must set the summary to the entry at
        // the same position. The unlisted "123" leaves "150", the first value, stored.
        String[] values = {"150", "600", "1500", "3000", "9000", "18000", "36000", "72000"};
        CharSequence[] entries = settings.durationPref.getEntries();
        for (int i = 0; i < values.length; i++) {
            settings.durationPref.getOnPreferenceChangeListener().onPreferenceChange(settings.durationPref, values[i]);
            assertEquals(entries[i], settings.durationPref.getSummary());
            assertEquals(values[i], settings.durationPref.getValue());
        }
        settings.durationPref.getOnPreferenceChangeListener().onPreferenceChange(settings.durationPref, "123");
        assertEquals("150", settings.durationPref.getValue());
    }

    SmartLux launchAt(int count) {
        // All preferences are cleared and smartcount is set to count - 1 before the meter starts,
        // so each call begins from a known counter and no earlier answers.
        prefs.edit().clear().putInt("smartcount", count - 1).apply();
        return startMeter().get();
    }

    @Test
    public void backRaisesTheRatingPromptOnlyAtItsCounts() {
        String title = app.getString(R.string.rate_title);
        // Back raises the prompt at counts 5, 8, 11 and 14 and keeps the meter open. At 6 and 17
        // it finishes at once, and with smartcomment false even count 5 finishes.
        for (int count : new int[]{5, 8, 11, 14}) {
            SmartLux meter = launchAt(count);
            meter.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertFalse(meter.isFinishing());
        }
        for (int count : new int[]{6, 17}) {
            SmartLux meter = launchAt(count);
            meter.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(meter.isFinishing());
        }
        SmartLux meter = launchAt(5);
        prefs.edit().putBoolean("smartcomment", false).apply();
        meter.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(meter.isFinishing());
    }

    @Test
    public void ratingPromptButtons() {
        SmartLux meter = launchAt(5);
        DrawerLayout drawer = meter.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer; the prompt comes with the next back.
        meter.getOnBackPressedDispatcher().onBackPressed();
        settle(meter);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        meter.getOnBackPressedDispatcher().onBackPressed();
        // Positive opens the store page and clears smartcomment, after which back finishes.
        // Negative finishes and also clears it. Neutral finishes but keeps it, so the prompt can
        // come back.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.teltevex.luxmeter", shadowOf(meter).getNextStartedActivity().getDataString());
        assertFalse(prefs.getBoolean("smartcomment", true));
        meter.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(meter.isFinishing());

        meter = launchAt(5);
        meter.getOnBackPressedDispatcher().onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(meter.isFinishing());
        assertFalse(prefs.getBoolean("smartcomment", true));

        meter = launchAt(5);
        meter.getOnBackPressedDispatcher().onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(meter.isFinishing());
        assertTrue(prefs.getBoolean("smartcomment", true));
    }

    @Test
    public void expiryNoticeShowsOnEveryStart() {
        String expired = app.getString(R.string.expire_error);
        SmartLux meter = startMeter().get();
        // The expiry notice is found by its message, since it can share a start with other
        // dialogs. Positive opens the store page, and after ShadowDialog.reset the next start
        // shows it again with readable buttons, where negative dismisses it.
        press(dialogSaying(expired), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.teltevex.luxmeter", shadowOf(meter).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        startMeter();
        AlertDialog notice = dialogSaying(expired);
        assertButtonsReadable(notice);
        press(notice, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(notice.isShowing());
    }

    @Test
    public void proPromotionWhenTheMeterAppIsInstalled() {
        startMeter();
        // Without the other app only one dialog appears at start. Registering a launcher activity
        // for it makes launch 1 show a promotion: positive opens the pro page and neutral
        // dismisses it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ComponentName pro = new ComponentName("kr.aboy.meter", "kr.aboy.meter.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pro);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pro, launcher);
        SmartLux meter = launchAt(1);
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        press(promotion, AlertDialog.BUTTON_POSITIVE);
        assertEquals(meter.getString(R.string.app_pro_ver), shadowOf(meter).getNextStartedActivity().getDataString());
        press(promotion, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(promotion.isShowing());
    }

    @Test
    public void consentFormFromTheSecondLaunchUntilAnswered() {
        // At launch 1 the consent status stays 0 and no form is needed. At launch 2 the form shows
        // with status 2, and OK moves it to 3 without opening another dialog. Launch 3 still adds
        // one shown dialog.
        launchAt(1);
        assertEquals(0, zza.zza(app).zzb().getConsentStatus());

        SmartLux meter = launchAt(2);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Consent", shadowOf(form).getTitle().toString());
        assertButtonsReadable(form);
        assertEquals(2, zza.zza(meter).zzb().getConsentStatus());
        int shown = ShadowDialog.getShownDialogs().size();
        press(form, AlertDialog.BUTTON_POSITIVE);
        idle(10);
        assertEquals(3, zza.zza(meter).zzb().getConsentStatus());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        launchAt(3);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerLoadsOnlineAndOpeningItDropsItAfterHalfASecond() {
        SmartLux meter = startMeter().get();
        frame(meter.luxView);
        LinearLayout bottom = meter.findViewById(R.id.st_bottom);
        // Online, the banner sits in ad_container with one loaded child and the bottom bar has no
        // placeholder background. A click drops the banner between 400 and 500 ms later, sets
        // Intro.adShown, and makes luxView's bar a third of the banner height.
        assertEquals(R.id.ad_container, ((View) meter.adView.getParent()).getId());
        assertEquals(1, meter.adView.getChildCount());
        assertNull(bottom.getBackground());

        meter.adView.performClick();
        idle(400);
        assertNotNull(meter.adView);
        idle(100);
        assertNull(meter.adView);
        assertTrue(Intro.adShown);
        assertEquals(AppUtils.getBannerHeight(meter, false) / 3, meter.luxView.barHeight);
    }

    @Test
    public void bottomBarShowsThePlaceholderOfflineAndAfterAFailedLoad() {
        setOffline();
        SmartLux meter = startMeter().get();
        LinearLayout bottom = meter.findViewById(R.id.st_bottom);
        // Offline, the bottom bar shows the st_port60_w placeholder, is not clickable, and the
        // banner has no child. Online, a failed load brings the placeholder back and makes the bar
        // open the pro page when clicked.
        assertEquals(R.drawable.st_port60_w, shadowOf(bottom.getBackground()).getCreatedFromResId());
        assertFalse(bottom.isClickable());
        assertEquals(0, meter.adView.getChildCount());

        setOnline();
        meter = startMeter().get();
        bottom = meter.findViewById(R.id.st_bottom);
        meter.adView.adListener.onAdFailedToLoad(new LoadAdError("No fill"));
        assertEquals(R.drawable.st_port60_w, shadowOf(bottom.getBackground()).getCreatedFromResId());
        bottom.performClick();
        assertEquals(meter.getString(R.string.app_pro_ver), shadowOf(meter).getNextStartedActivity().getDataString());
    }
}
