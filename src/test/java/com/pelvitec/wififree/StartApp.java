/*
 * Seeds the phone, launches MainActivity, inserts two networks near the fix and reloads, then
 * prints the header, the location line and every list row's SSID, password and distance.
 */
package com.pelvitec.wififree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.wififree.servers.connects.ServerConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: two networks that other users shared, then MainActivity on a phone that has a fix and
 * Wi-Fi; prints what the screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone.setUp(true);
        MainActivity app = Phone.launch().get();
        // Inserted after launch, so the list loaded at startup lacks them; the btReload click and
        // settle make the app fetch again. Bakery's password is empty.
        ServerConnector.insertWifis(app, "Library", "aa:bb:cc:dd:ee:10", "books2024", "6", "21.0301", "105.8490", "Library street", "Lan");
        ServerConnector.insertWifis(app, "Bakery", "aa:bb:cc:dd:ee:11", "", "5", "21.0255", "105.8600", "Bread street", "Minh");
        app.findViewById(R.id.btReload).performClick();
        Phone.settle();
        System.out.println("Header: " + text(app, R.id.tvWifiHeaderSSID) + " | " + text(app, R.id.tvWifiHeaderInfo) + " | [" + text(app, R.id.tvWifiHeader) + "]");
        System.out.println("Location: " + text(app, R.id.tvMyLocation));
        ListView list = (ListView) app.findViewById(R.id.lvRight);
        // getView with no recycled view builds each row from the adapter, whether or not the
        // ListView has laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            System.out.println("Wi-Fi: " + text(row, R.id.tvWifiSSID) + " | " + text(row, R.id.tvWifiPassword) + " | " + text(row, R.id.tvWifiDistance));
        }
    }

    private static String text(Object parent, int id) {
        // Takes a View or a MainActivity; anything else throws ClassCastException.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
