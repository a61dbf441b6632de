/*
 * Tests the panel shown for a shared network or for my position. setUp shares Bakery 0.005 and
 * Library 0.02 degrees north of the fix and launches; tests open the panel from a list row or a
 * map marker, then use its info, share and direction buttons, reading panel texts, the info
 * dialog, the chooser intent, the map camera and the route polyline.
 */
package com.pelvitec.wififree;

import static com.pelvitec.wififree.Phone.click;
import static com.pelvitec.wififree.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.pelvitec.wififree.dialogs.DialogWifiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.DirectionsService;

/** The panel of a network or of my position, its info, share and direction buttons. */
@RunWith(RobolectricTestRunner.class)
public class WifiPanelTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(true);
        // About 0.56 km away, nearer than Library, so Library is row 1 of the list.
        Phone.share("Bakery", "aa:bb:cc:dd:ee:11", "", 0.005);
        Phone.share("Library", "aa:bb:cc:dd:ee:10", "books", 0.02);
        activity = Phone.launch().get();
    }

    private View marker(String title) {
        for (View marker : Phone.markers(activity)) {
            // Matches the marker's content description to the title; no match throws an
            // AssertionError naming it.
            if (title.contentEquals(marker.getContentDescription())) {
                return marker;
            }
        }
        throw new AssertionError(title);
    }

    private static String sharedText(Intent chooser) {
        // Shares go through a chooser whose EXTRA_INTENT holds the send intent carrying the text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void listRowShowsThePanel() {
        ListView list = (ListView) activity.findViewById(R.id.lvRight);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Phone.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLocation).getVisibility());
        assertEquals("Library", text(activity, R.id.tvName));
        assertEquals("books", text(activity, R.id.tvPassword));
        // 0.02 degrees of latitude at about 111.2 km per degree is 2.22 km, shown as "2.2 km".
        assertEquals("2.2 km", text(activity, R.id.tvDistance));
        assertEquals(Phone.LAT + 0.02, Phone.map(activity).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void markerShowsItsOwnNetworkOnlyOnline() {
        click(marker("Library"));
        assertEquals("Library", text(activity, R.id.tvName));
        click(marker("Bakery"));
        assertEquals("Bakery", text(activity, R.id.tvName));
        assertEquals("No password", text(activity, R.id.tvPassword));

        Phone.setWifi(false);
        click(marker("Library"));
        // Offline, the marker click leaves the Bakery panel in place and only shows the toast.
        assertEquals("Bakery", text(activity, R.id.tvName));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoAndShareButtons() {
        click(marker("Library"));
        click(activity.findViewById(R.id.ibInfo));
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogWifiInfo");
        assertNotNull(info);
        View dialog = info.getDialog().getWindow().getDecorView();
        assertEquals("books", text(dialog, R.id.tvWifiPasswordInfo));
        // Type "6" from Phone.share reads as "Public place".
        assertEquals("Public place", text(dialog, R.id.tvWifiTypeInfo));
        assertEquals("Library street", text(dialog, R.id.tvWifiAddressInfo));
        assertEquals("Lan", text(dialog, R.id.tvWifiUserCreateInfo));
        assertTrue(text(dialog, R.id.tvWifiTimeCreateInfo).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        click(dialog.findViewById(R.id.ivLeft));
        // The class's simple name is the tag looked up above, so ivLeft has closed the dialog.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(DialogWifiInfo.class.getSimpleName()));

        click(activity.findViewById(R.id.ibShare));
        assertEquals("Wi-Fi: Library, Password: books, Address: Library street",
                sharedText(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void directionDrawsTheRoute() throws Exception {
        click(marker("Library"));
        click(activity.findViewById(R.id.ibDirection));
        // The route is read from the private field polyline by reflection; renaming that field
        // breaks this test.
        Field field = MainActivity.class.getDeclaredField("polyline");
        field.setAccessible(true);
        Polyline polyline = (Polyline) field.get(activity);
        List<LatLng> points = polyline.getPoints();
        assertEquals(Color.RED, polyline.getColor());
        assertEquals(Phone.LAT, points.get(0).latitude, 1e-5);
        assertEquals(Phone.LAT + 0.02, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(Phone.LON, points.get(points.size() - 1).longitude, 1e-5);
        // The camera goes to the midpoint, (21.0285 + 21.0485) / 2 = 21.0385, that is LAT + 0.01,
        // and the panel is hidden.
        assertEquals(Phone.LAT + 0.01, Phone.map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(View.GONE, activity.findViewById(R.id.rlLocation).getVisibility());

        // An unanswered directions request gives the toast; the service is restarted in finally.
        DirectionsService.stop();
        try {
            click(marker("Bakery"));
            click(activity.findViewById(R.id.ibDirection));
            assertEquals("Cannot get the direction", ShadowToast.getTextOfLatestToast());
        } finally {
            DirectionsService.start();
        }
    }

    @Test
    public void myPositionMarker() {
        List<View> markers = Phone.markers(activity);
        // The last marker is my position.
        click(markers.get(markers.size() - 1));
        assertEquals("My position", text(activity, R.id.tvName));
        // For my position the password line holds the geocoder's address and the distance is
        // hidden.
        assertEquals("Street at 21.0285, 105.8542", text(activity, R.id.tvPassword));
        assertEquals(View.GONE, activity.findViewById(R.id.tvDistance).getVisibility());

        click(activity.findViewById(R.id.ibInfo));
        // Info for my position opens an action sheet whose id comes from the com.pelvitec.sdk
        // resources.
        assertEquals("Address: Street at 21.0285, 105.8542\nLatitude: 21.0285\nLongitude: 105.8542",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.pelvitec.sdk.R.id.tvActionSheetMessage));
        click(activity.findViewById(R.id.ibShare));
        assertEquals("Street at 21.0285, 105.8542 - http://maps.google.com/maps?q=21.0285,+105.8542",
                sharedText(shadowOf(activity).getNextStartedActivity()));
    }
}
