package com.mirefen.radio;

import android.view.Menu;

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
        // With no data file this host starts no server, so one must already answer on the default
        // port.
        RadioHost host = new RadioHost(null);
        // Gives false when no server list arrives within 20 s, which also covers a server that is
        // down.
        if (!host.launch()) {
            System.out.println("No server list: is the stand-in server running?");
            return;
        }
        System.out.println("Station: " + host.text(R.id.radio_title));
        System.out.println("Channel: " + host.text(R.id.quality_btn));
        Menu tabs = ((BottomNavigationView) host.view(R.id.nav_view)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            // Hidden tabs are still in the menu, so they are listed and marked.
            System.out.println("Tab: " + tabs.getItem(i).getTitle() + (tabs.getItem(i).isVisible() ? "" : " (hidden)"));
        }
        host.close();
    }
}
