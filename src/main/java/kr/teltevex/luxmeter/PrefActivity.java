/*
 * Presents the settings screen built from settings_lux on the platform PreferenceActivity.
 * onCreate picks a dark theme in night mode before the base onCreate, loads the preferences and
 * fills the summaries of the light-unit and duration lists. It keeps the terms-of-use entry only
 * when the resolved country code is "kr". onPostCreate climbs from the preference list to its
 * container and inserts a tinted CustomToolbar and a thin divider above the list. onResume
 * attaches the change listeners, and onAttachedToWindow shows the status bar in portrait on
 * devices with a display cutout.
 */
package kr.teltevex.luxmeter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import app.util.ActivityClickListener;
import app.util.AppUtils;
import app.util.PrefChangeListener;
import app.util.TermsClickListener;

import java.util.GregorianCalendar;
import java.util.Locale;

public class PrefActivity extends PreferenceActivity {

	public ListPreference durationPref, lightUnitPref;

	/**
	 * From API Q onward, when either source reports a display cutout and the screen is in
	 * portrait, the status bar is shown. On S and later this uses the insets controller; earlier
	 * versions clear the fullscreen flag. The suppression covers getDefaultDisplay.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

			WindowInsets rootWindowInsets = this.getWindow().getDecorView().getRootWindowInsets();
			DisplayCutout cutout = this.getWindowManager().getDefaultDisplay().getCutout();

			if (rootWindowInsets != null && (rootWindowInsets.getDisplayCutout() != null || cutout != null)) {

				// An odd orientation value means portrait (1); landscape (2) and undefined (0)
				// leave the window unchanged.
				if (this.getResources().getConfiguration().orientation % 2 == 1) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						WindowInsetsController controller = this.getWindow().getInsetsController();
						if (controller != null) {
							controller.show(WindowInsets.Type.statusBars());
						}
					} else {
						this.getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
					}

				}
			}
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		final int uiModeFlags = this.getResources().getConfiguration().uiMode;

		// The theme is set before the base onCreate builds the content view.
		if ((uiModeFlags & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
			this.setTheme(R.style.PrefTheme_GREY);

			Window window = this.getWindow();
			// An opaque dark grey status bar matches the toolbar tint set in onPostCreate.
			window.setStatusBarColor(0xFF313131);
		}

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_lux);

		lightUnitPref = (ListPreference) findPreference("lightunit");
		lightUnitPref.setSummary(lightUnitPref.getEntry());

		durationPref = (ListPreference) findPreference("duration_lux");
		// The stored value "150" gets a fixed descriptive summary instead of its list entry label.
		if (durationPref.getValue().equals("150"))
			durationPref.setSummary(this.getString(R.string.pref_duration_summary));
		else
			durationPref.setSummary(durationPref.getEntry());

		final PreferenceCategory pref_advanced = (PreferenceCategory) findPreference("advanced");
		final PreferenceScreen pref_terms = (PreferenceScreen) findPreference("termsofuse");

		GregorianCalendar releaseDate = AppUtils.releaseDate;

		final TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode, countryDetect;
		countryCode = manager.getNetworkCountryIso();
		countryDetect = Locale.getDefault().toString();

		// When the network reports no country, the default locale is used instead. "es_US" maps to
		// "mx" and "zh_HK" to "tw". Any other locale gives the last two characters lowercased, so
		// "ko_KR" becomes "kr", while a locale with no country such as "en" gives "en".
		if (countryCode == null || countryCode.length() <= 0) {
			if (countryDetect != null) {
				if (countryDetect.equals("es_US"))
					countryCode = "mx";
				else if (countryDetect.equals("zh_HK"))
					countryCode = "tw";
				else {
					countryCode = countryDetect.toLowerCase();
					countryCode = countryCode.substring(countryCode.length() - 2, countryCode.length());
				}
			} else {
				countryCode = "us";
			}
		}

		// The terms-of-use screen is enabled only for "kr"; for any other code it is removed from
		// the advanced category.
		if (countryCode.equals("kr")) {

			pref_terms.setEnabled(true);
			pref_terms.setOnPreferenceClickListener(new TermsClickListener(this));

		} else {
			if (pref_advanced != null && pref_terms != null)
				pref_advanced.removePreference(pref_terms);
		}

	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The container is found three levels above the preference list and must be a LinearLayout
		// for this cast.
		ViewGroup root = (LinearLayout) this.findViewById(android.R.id.list).getParent().getParent().getParent();

		CustomToolbar toolbar = (CustomToolbar) LayoutInflater.from(this)
				.inflate(R.layout.settings_toolbar, root, false);
		// tintColor is set before the toolbar is laid out, because onLayout re-tints from this
		// field on every pass.
		toolbar.tintColor = 0xFF313131;
		CustomToolbar.applyTint(toolbar, toolbar.tintColor);
		root.addView(toolbar, 0);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// An empty layout with only bottom padding draws a half-transparent grey line about 1 dp
		// high. For example, a density of 2.75 gives (int) 3.25 = 3 px. Index 1 places the line
		// just below the toolbar at index 0.
		layout.setBackgroundColor(0x806B6B6B);
		layout.setPadding(0, 0, 0, (int) (this.getResources().getDisplayMetrics().density + 0.5f));

		root.addView(layout, 1);

		toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 1));

	}

	@Override
	public final void onResume() {
		super.onResume();
		// New listener instances are attached on each resume; index 0 goes with the light unit and
		// index 1 with the duration.
		lightUnitPref.setOnPreferenceChangeListener(new PrefChangeListener(this, 0));
		durationPref.setOnPreferenceChangeListener(new PrefChangeListener(this, 1));
	}

}
