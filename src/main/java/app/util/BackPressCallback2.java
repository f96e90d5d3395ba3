/*
 * Handles the back button on the SmartLux screen in priority order. An open navigation drawer is
 * closed first; on qualifying launches a rate prompt is shown instead; otherwise the activity
 * finishes. The pending flag set with the prompt makes the next back press in the session skip
 * straight to finishing.
 */
package app.util;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class BackPressCallback2 extends OnBackPressedCallback {

    public final SmartLux rateActivity;
    public final SmartLux activity;

    public BackPressCallback2(SmartLux smartLux, SmartLux smartLux2) {
        super(true);
        this.rateActivity = smartLux;
        this.activity = smartLux2;
    }

    @Override
    public final void handleOnBackPressed() {
        DrawerLayout drawerLayout = rateActivity.findViewById(R.id.drawer_layout);
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The prompt needs four things: the smartcomment preference still true (true when absent),
        // no prompt yet this session, a network connection, and a launch count of 5, 8, 11 or 14.
        // For 8, (8 - 5) % 3 is 0 and 8 is within 15; 17 also gives 0 but fails the upper bound.
        if (rateActivity.prefs.getBoolean("smartcomment", true) && !rateActivity.pending && AppUtils.isNetworkAvailable(activity) && rateActivity.launchCount >= 5 && (rateActivity.launchCount - 5) % 3 == 0 && rateActivity.launchCount <= 15) {
            rateActivity.setTheme(R.style.MyTheme_LIGHT);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.rate_title);
            builder.setIcon(R.drawable.ic_star);
            builder.setMessage(activity.getString(R.string.rate_msg));
            builder.setCancelable(true);
            // The two RateDialogClickListener constructors differ only by argument order.
            // (activity, editor) opens the store page and (editor, activity) finishes the
            // activity; both clear smartcomment, which stops later prompts.
            builder.setPositiveButton(R.string.ok, new RateDialogClickListener(activity, editor));
            builder.setNegativeButton(R.string.rate_nothanks, new RateDialogClickListener(editor, activity));
            builder.setNeutralButton(R.string.rate_later, new DialogChoiceListener(activity, 1));
            builder.show();
            rateActivity.setTheme(R.style.MyTheme_BROWN_d);
            // Set after show() returns, so it is already true while the dialog is on screen.
            rateActivity.pending = true;
            return;
        }
        rateActivity.finish();
    }
}
