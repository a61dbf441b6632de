/*
 * Launches MainActivity under Robolectric against WifiService and checks the main screen end to
 * end: the position and its address, the connected network header, nearby shared networks as list
 * rows and map markers, the right drawer on empty or failed loads, picking a new position by long
 * press, and the header buttons and back key. Networks are added with Phone.share before a launch,
 * a reload or a connectivity broadcast.
 */
package com.pelvitec.wififree;

import static com.pelvitec.wififree.Phone.click;
import static com.pelvitec.wififree.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.WifiService;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The text the address lookup gives for the starting position; the long-press test expects the
     * same form with its new latitude.
     */
    private static final String ADDRESS = "Street at 21.0285, 105.8542";

    @Before
    public void setUp() throws Exception {
        Phone.setUp(true);
    }

    @Test
    public void startShowsPositionHeaderAndMap() {
        ActivityController<MainActivity> controller = Phone.launch();
        MainActivity activity = controller.get();
        assertEquals(ADDRESS, text(activity, R.id.tvMyLocation));
        assertEquals("CafeNet", text(activity, R.id.tvWifiHeaderSSID));
        List<View> markers = Phone.markers(activity);
        // The last marker added is the position itself, its snippet the address.
        assertEquals(ADDRESS, ((Marker) markers.get(markers.size() - 1).getTag()).getSnippet());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, Phone.map(activity).getMapType());
        // With default settings the ad view stays gone and the window is not full screen.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Destroying the activity must unregister every location listener.
        controller.destroy();
        assertTrue(shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void startWithoutPermissionOrLocationService() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Phone.launch().get();
        // Without permission the activity asks for it with request code 11 and leaves the position
        // empty.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", text(activity, R.id.tvMyLocation));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With permission but both GPS and network providers off, a fresh launch reports that it
        // cannot detect the position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("Cannot detect your position", text(Phone.launch().get(), R.id.tvMyLocation));
    }

    @Test
    public void connectivityChangeChecksTheNetwork() {
        MainActivity activity = Phone.launch().get();
        // At launch the connected network reads Connected, and the header offers Share while that
        // network is not yet among the shared ones.
        assertEquals("Connected", text(activity, R.id.tvWifiHeaderInfo));
        assertEquals("Share", text(activity, R.id.tvWifiHeader));

        // Sharing the connected network's BSSID and then broadcasting a connectivity change makes
        // the screen reload: the header turns to Update and the list holds the new entry.
        Phone.share("CafeNet", Phone.BSSID, "pw", 0.001);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Phone.settle();
        assertEquals("Update", text(activity, R.id.tvWifiHeader));
        assertEquals(1, ((ListView) activity.findViewById(R.id.lvRight)).getCount());

        // With Wi-Fi off the header asks the user to connect, yet CafeNet is still drawn exactly
        // once on the map.
        Phone.setWifi(false);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Phone.settle();
        assertEquals("Not connected", text(activity, R.id.tvWifiHeaderSSID));
        assertEquals("Connect to a Wi-Fi network to share it", text(activity, R.id.tvWifiHeaderInfo));
        int cafeNet = 0;
        for (View marker : Phone.markers(activity)) {
            cafeNet += "CafeNet".contentEquals(marker.getContentDescription()) ? 1 : 0;
        }
        assertEquals(1, cafeNet);
        // Tapping the header while disconnected opens the system Wi-Fi settings.
        click(activity.findViewById(R.id.tvWifiHeader));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.wifi.WifiSettings", settings.getComponent().getClassName());
    }

    @Test
    public void listShowsNearbyNetworksWithMarkers() {
        Phone.share("Library", "aa:bb:cc:dd:ee:10", "books", 0.02);
        Phone.share("Bakery", "aa:bb:cc:dd:ee:11", "", 0.005);
        Phone.share("Far away", "aa:bb:cc:dd:ee:12", "x", 0.5);
        MainActivity activity = Phone.launch().get();
        ListView list = (ListView) activity.findViewById(R.id.lvRight);
        // Far away is left out of the list, and rows run nearest first, so the Bakery, shared
        // second, is row 0.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bakery", text(row, R.id.tvWifiSSID));
        // An empty password reads as No password.
        assertEquals("No password", text(row, R.id.tvWifiPassword));
        // Distances under a kilometre show whole metres; longer ones show kilometres with one
        // decimal.
        assertEquals("556 m", text(row, R.id.tvWifiDistance));
        assertEquals("2.2 km", text(list.getAdapter().getView(1, null, list), R.id.tvWifiDistance));
        int red = 0;
        for (View marker : Phone.markers(activity)) {
            red += "Bakery".contentEquals(marker.getContentDescription()) || "Library".contentEquals(marker.getContentDescription()) ? 1 : 0;
        }
        // Each listed network gets one marker, found by its content description.
        assertEquals(2, red);
        // With results present the right drawer stays closed.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void emptyListAndUnreachableServiceOpenTheRightDrawer() throws Exception {
        MainActivity activity = Phone.launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // With no shared networks the right drawer opens at launch, showing the empty-list text.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("No result found", text(activity, R.id.tvEmptyListRight));

        // Stopping the service makes the reload fail with the reload panel shown and the server
        // toast; the finally restarts it whatever the asserts do.
        WifiService.stop();
        try {
            click(activity.findViewById(R.id.btReload));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlReLoad).getVisibility());
            assertEquals("Cannot connect to the server", ShadowToast.getTextOfLatestToast());
        } finally {
            WifiService.start();
        }
        Phone.share("Library", "aa:bb:cc:dd:ee:10", "books", 0.02);
        // Once the service is back, a reload lists the new network and hides the reload panel.
        click(activity.findViewById(R.id.btReload));
        assertEquals(1, ((ListView) activity.findViewById(R.id.lvRight)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlReLoad).getVisibility());

        // With Wi-Fi off a reload gives the no-internet toast instead.
        Phone.setWifi(false);
        click(activity.findViewById(R.id.btReload));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressPicksThePosition() {
        Phone.share("Library", "aa:bb:cc:dd:ee:10", "books", 0.02);
        MainActivity activity = Phone.launch().get();
        View mapView = Phone.mapFragment(activity).getView();
        // Long-pressing 100 pixels above the map's centre picks a point north of the start, so the
        // camera moves there, the address text carries its latitude to four decimals, and
        // distances are measured from it.
        mapView.performLongClick(mapView.getWidth() / 2f, mapView.getHeight() / 2f - 100);
        Phone.settle();
        double lat = Phone.map(activity).getCameraPosition().target.latitude;
        assertTrue(lat > Phone.LAT);
        assertEquals(String.format("Street at %.4f, 105.8542", lat), text(activity, R.id.tvMyLocation));
        ListView list = (ListView) activity.findViewById(R.id.lvRight);
        // Library's distance from the new point is no longer the 2.2 km it is from the start.
        assertFalse("2.2 km".equals(text(list.getAdapter().getView(0, null, list), R.id.tvWifiDistance)));
    }

    @Test
    public void buttonsAndBack() {
        MainActivity activity = Phone.launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        GoogleMap map = Phone.map(activity);
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        // Tapping the position text brings the camera back to the start from 0, 0.
        click(activity.findViewById(R.id.tvMyLocation));
        assertEquals(Phone.LAT, map.getCameraPosition().target.latitude, 1e-9);

        click(activity.findViewById(R.id.ibChangePosition));
        assertEquals("Change position", Phone.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.pelvitec.sdk.R.id.tvActionSheetTitle));

        activity.findViewById(R.id.rlLocation).setVisibility(View.VISIBLE);
        click(activity.findViewById(R.id.ibClose));
        assertEquals(View.GONE, activity.findViewById(R.id.rlLocation).getVisibility());

        click(activity.findViewById(R.id.ibHeaderLeft));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Back first closes the open left drawer; the right one, open since launch because the
        // list is empty, stays open until a second back.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.settle();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        click(activity.findViewById(R.id.ibHeaderRight));
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        drawer.closeDrawers();
        Phone.settle();
        // Only with both drawers closed does back finish the activity.
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
