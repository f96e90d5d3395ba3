/*
 * Preference click handler that opens the terms address from the my_homepage_terms string in
 * whatever app handles a view intent. When no app can handle it, the error is printed and the
 * click still counts as handled.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import kr.teltevex.luxmeter.PrefActivity;
import kr.teltevex.luxmeter.R;

public final class TermsClickListener implements Preference.OnPreferenceClickListener {

    public final PrefActivity activity;

    public TermsClickListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.my_homepage_terms))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
