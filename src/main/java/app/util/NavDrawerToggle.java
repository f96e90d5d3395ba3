/*
 * Drawer toggle for the SmartLux toolbar. In landscape it hides the banner ad while the drawer is
 * open and shows it again on close, and it records the time of each opening under app_start_time.
 * Its own fields come from the first constructor argument; the second goes to the base toggle.
 */
package app.util;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import kr.teltevex.luxmeter.R;
import kr.teltevex.luxmeter.SmartLux;

public final class NavDrawerToggle extends ActionBarDrawerToggle {
    public final SmartLux activity;

    public NavDrawerToggle(SmartLux smartLux, SmartLux smartLux2, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(smartLux2, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.activity = smartLux;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        if (activity.adView != null && activity.landscape) {
            activity.adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDrawerOpened(View view) {
        if (activity.adView != null && activity.landscape) {
            activity.adView.setVisibility(View.INVISIBLE);
        }
        super.onDrawerOpened(view);
        // Each opening overwrites the previous time, and apply writes it asynchronously.
        activity.editor.putLong("app_start_time", System.currentTimeMillis());
        activity.editor.apply();
    }
}
