package com.mirefen.radio;

import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirefen.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Starts the app in Robolectric against the stand-in server (started apart, see README) and
 * prints what its first screen shows. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws IOException {
        RadioHost host = new RadioHost(null);
        if (!host.launch()) {
            System.out.println("No server list: is the stand-in server running?");
            return;
        }
        RadioActivity activity = host.activity;
        System.out.println("Station: " + ((TextView) activity.findViewById(R.id.radio_title)).getText());
        System.out.println("Channel: " + ((TextView) activity.findViewById(R.id.quality_btn)).getText());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            System.out.println("Tab: " + item.getTitle() + (item.isVisible() ? "" : " (hidden)"));
        }
    }
}
