/*
 * Puts the Robolectric phone into a known state and drives the app on it. setUp must run before
 * launch: it resets the wifi service, grants location, plants a GPS fix at LAT/LON, sets the Wi-Fi
 * state, then posts the sticky connectivity broadcast. launch records the activity in shown, which
 * settle uses to move its drawers, so tests that recreate or restart the activity must reassign
 * shown. click and launch end in settle, so assertions see the answers of the app's background
 * requests.
 */
package com.pelvitec.wififree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelvitec.wififree.servers.connects.ServerConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.DirectionsService;
import stubserver.WifiService;

/**
 * The phone as Robolectric's shadows stand for it: location permission, a last known fix, Wi-Fi
 * connected (or not) and the CONNECTIVITY_CHANGE broadcast that a phone delivers on registration;
 * the web services are the stand-ins of stubs/.
 */
public class Phone {
    /**
     * The phone's fix: share offsets networks north of it, and PhoneGeocoder turns it into "Street
     * at 21.0285, 105.8542".
     */
    public static final double LAT = 21.0285, LON = 105.8542;
    public static FragmentActivity shown;
    public static final String SSID = "CafeNet", BSSID = "aa:bb:cc:dd:ee:01";

    public static void setUp(boolean wifiConnected) throws Exception {
        // Starts the stubserver services and clears the wifi one, so each test begins with no
        // shared networks.
        WifiService.start();
        WifiService.clear();
        DirectionsService.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setTime(System.currentTimeMillis());
        // With the GPS provider enabled, getLastKnownLocation(GPS_PROVIDER) now returns this fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        setWifi(wifiConnected);
        // Sticky, so a receiver the activity registers at launch is handed this intent at once and
        // reads the state setWifi just set; setWifi must come first.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Callable mid-test to take the network down or up; only the connection state changes, and the
     * WifiInfo always names CafeNet.
     */
    public static void setWifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Quoted, as WifiManager reports the SSID of a network with a readable name.
        shadowOf(info).setSSID("\"" + SSID + "\"");
        shadowOf(info).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Arguments are state, type Wi-Fi, subtype 0, available, connected. The same info goes in
        // as active network and as the TYPE_WIFI entry, so either lookup agrees.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    public static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start, resume and visible; shown is set
        // before settle so its drawers are moved.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shown = controller.get();
        settle();
        return controller;
    }

    /**
     * Runs the main looper until the app's background work has answered and nothing is left to run,
     * moving the shown activity's drawers as a phone's frames would.
     */
    public static void settle() {
        // Stops after 8 rounds in a row with no main-looper work and no busy worker, or after 200
        // rounds. Each round advances the looper clock 100 ms and sleeps 50 ms of real time so
        // background threads calling the stubserver can answer. A busy round resets the count:
        // busy, three quiet, busy still needs 8 more quiet rounds.
        for (int quiet = 0, i = 0; quiet < 8 && i < 200; i++) {
            if (shown != null) {
                // computeScroll carries an open or close animation of the DrawerLayout one step
                // on, as a drawn frame would.
                shown.findViewById(R.id.drawerLayout).computeScroll();
            }
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workerBusy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's own threads and running AsyncTasks. */
    private static boolean workerBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // && binds before ||: a thread named "Thread-…", the default name of an unnamed
            // Thread, counts in any state, while AsyncTask threads count only while RUNNABLE, so
            // idle pool threads do not.
            if (t.getName().startsWith("Thread-") || t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** A network that another user shared, this far north of the position (degrees). */
    public static void share(String ssid, String bssid, String password, double north) {
        // Posts straight to the wifi service with type "6", creator "Lan" and address ssid + "
        // street"; only latitude moves, so north 0.02 stores 21.0485 at 105.8542.
        ServerConnector.insertWifis(RuntimeEnvironment.getApplication(), ssid, bssid, password, "6",
                Double.toString(LAT + north), Double.toString(LON), ssid + " street", "Lan");
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static String text(View parent, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // the id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(FragmentActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static SupportMapFragment mapFragment(FragmentActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    public static GoogleMap map(FragmentActivity activity) {
        return mapFragment(activity).getMap();
    }

    /** The map's marker views, in the order they were added. */
    public static List<View> markers(FragmentActivity activity) {
        // Each child of the map fragment's view is taken as one marker; WifiPanelTest relies on
        // the last being my position.
        ViewGroup mapView = (ViewGroup) mapFragment(activity).getView();
        List<View> markers = new ArrayList<View>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            markers.add(mapView.getChildAt(i));
        }
        return markers;
    }
}
