package app.util;

import android.preference.ListPreference;
import android.preference.Preference;

import kr.teltevex.luxmeter.PrefActivity;

public final class PrefChangeListener implements Preference.OnPreferenceChangeListener {

    /**
     * 0 selects the light-unit preference. Any other value selects the duration preference.
     */
    public final int index;
    public final PrefActivity activity;

    public PrefChangeListener(PrefActivity prefActivity, int i) {
        this.index = i;
        this.activity = prefActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PrefActivity prefActivity = this.activity;
        switch (index) {
            case 0:
                // The new value is parsed as a list index. A non-numeric value throws
                // NumberFormatException.
                prefActivity.lightUnitPref.setValueIndex(Integer.parseInt(newValue.toString()));
                ListPreference listPreference = prefActivity.lightUnitPref;
                listPreference.setSummary(listPreference.getEntry());
                break;
            default:
                int i;
                // Maps a duration value to its list position, so 9000 gives 4. Unknown values fall
                // back to the first entry.
                switch (Integer.parseInt(newValue.toString())) {
                    case 150:
                        i = 0;
                        break;
                    case 600:
                        i = 1;
                        break;
                    case 1500:
                        i = 2;
                        break;
                    case 3000:
                        i = 3;
                        break;
                    case 9000:
                        i = 4;
                        break;
                    case 18000:
                        i = 5;
                        break;
                    case 36000:
                        i = 6;
                        break;
                    case 72000:
                        i = 7;
                        break;
                    default:
                        i = 0;
                        break;
                }
                prefActivity.durationPref.setValueIndex(i);
                ListPreference listPreference2 = prefActivity.durationPref;
                listPreference2.setSummary(listPreference2.getEntry());
                break;
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
