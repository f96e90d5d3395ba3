/*
 * Keeps a list preference's summary in step with its new value, with index choosing the list: 0
 * for the light unit list, any other value for the duration list. Returning true lets the
 * preference store the new value as usual.
 */
package app.util;

import android.preference.Preference;

import kr.teltevex.luxmeter.PrefActivity;

public final class PrefChangeListener implements Preference.OnPreferenceChangeListener {

    public final int index;
    public final PrefActivity activity;

    public PrefChangeListener(PrefActivity prefActivity, int index) {
        this.index = index;
        this.activity = prefActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (index) {
            case 0:
                // The new value is parsed as the entry position itself, so a value that is not a
                // number throws NumberFormatException.
                activity.lightUnitPref.setValueIndex(Integer.parseInt(newValue.toString()));
                activity.lightUnitPref.setSummary(activity.lightUnitPref.getEntry());
                break;
            default:
                int position;
                // Durations map to positions by a fixed table, so 1500 gives position 2. Any
                // unlisted value selects position 0, the same as 150.
                switch (Integer.parseInt(newValue.toString())) {
                    case 150:
                        position = 0;
                        break;
                    case 600:
                        position = 1;
                        break;
                    case 1500:
                        position = 2;
                        break;
                    case 3000:
                        position = 3;
                        break;
                    case 9000:
                        position = 4;
                        break;
                    case 18000:
                        position = 5;
                        break;
                    case 36000:
                        position = 6;
                        break;
                    case 72000:
                        position = 7;
                        break;
                    default:
                        position = 0;
                        break;
                }
                // The table must follow the order of the duration entries, since getEntry reads
                // the label at the position just set.
                activity.durationPref.setValueIndex(position);
                activity.durationPref.setSummary(activity.durationPref.getEntry());
                break;
        }
        return true;
    }
}
