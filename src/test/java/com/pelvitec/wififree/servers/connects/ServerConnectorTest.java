/*
 * Tests ServerConnector's insert, select, check and update calls over HTTP against the stubserver
 * WifiService, started and cleared before each test. Answers are JSONObjects whose "result" is "1"
 * on success and "0" when refused or not found; with the service stopped each call returns null
 * instead of throwing.
 */
package com.pelvitec.wififree.servers.connects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WifiService;

/** ServerConnector's four calls against the wifi service. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectorTest {
    private Context c;

    @Before
    public void setUp() throws Exception {
        c = RuntimeEnvironment.getApplication();
        WifiService.start();
        WifiService.clear();
    }

    private JSONObject insert(String bssid, String password, double lat) {
        // The SSID and password hold &, = and spaces, so the round trip shows the parameters
        // survive encoding.
        return ServerConnector.insertWifis(c, "Home & Co", bssid, password, "2", Double.toString(lat), "105.85", "12 Hang Bac", "Lan");
    }

    @Test
    public void insertSelectCheckUpdate() throws Exception {
        assertEquals("1", insert("aa:01", "p=1&2", 21.03).getString("result"));
        // The same BSSID again is refused with a message, whatever the password.
        JSONObject duplicate = insert("aa:01", "x", 21.03);
        assertEquals("0", duplicate.getString("result"));
        assertEquals("This Wi-Fi network has already been shared", duplicate.getString("message"));

        // Selected from 0.03 degrees south of the network: 0.03 × 111.2 km is about 3.3 km.
        JSONObject home = ServerConnector.selectWifis(c, "21.0", "105.85", 1).getJSONArray("wifis").getJSONObject(0);
        assertEquals("Home & Co", home.getString("wifiSSID"));
        assertEquals("p=1&2", home.getString("wifiPassword"));
        assertEquals("3.3 km", home.getString("wifiDistance"));

        JSONObject check = ServerConnector.checkWifis(c, "aa:01");
        assertEquals("2", check.getString("wifiType"));
        assertEquals("12 Hang Bac", check.getString("wifiAddress"));
        // An unknown BSSID gives result "0".
        assertEquals("0", ServerConnector.checkWifis(c, "bb:99").getString("result"));

        // Update changes the stored password; updating an unknown BSSID gives "0".
        assertEquals("1", ServerConnector.updateWifis(c, "Home", "aa:01", "new", "3", "21.03", "105.85", "13 Hang Bac", "Minh").getString("result"));
        assertEquals("new", ServerConnector.checkWifis(c, "aa:01").getString("wifiPassword"));
        assertEquals("0", ServerConnector.updateWifis(c, "X", "bb:99", "", "1", "0", "0", "a", "b").getString("result"));
    }

    @Test
    public void noAnswerGivesNull() throws Exception {
        // With the service stopped every call returns null; it is restarted in finally for the
        // next test.
        WifiService.stop();
        try {
            assertNull(insert("aa:01", "p", 21.0));
            assertNull(ServerConnector.selectWifis(c, "21.0", "105.85", 1));
            assertNull(ServerConnector.checkWifis(c, "aa:01"));
            assertNull(ServerConnector.updateWifis(c, "X", "aa:01", "", "1", "0", "0", "a", "b"));
        } finally {
            WifiService.start();
        }
    }
}
