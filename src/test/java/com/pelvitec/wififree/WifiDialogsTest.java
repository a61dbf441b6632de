/*
 * Tests the dialogs opened from the Wi-Fi header. Each test resets the phone to CafeNet connected
 * with a cleared wifi service, launches, clicks the header and, when asked, recreates the activity
 * to check the dialog survives. The tick button's checks are read from the latest toast; a passing
 * tick finishes the activity, and restartedFirstRow follows the restart intent to read what was
 * stored.
 */
package com.pelvitec.wififree;

import static com.pelvitec.wififree.Phone.click;
import static com.pelvitec.wififree.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.WifiService;

/** Sharing and updating the connected network. */
@RunWith(RobolectricTestRunner.class)
public class WifiDialogsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(true);
    }

    /**
     * Looked up in the current activity's fragment manager, so it must follow any recreate; null
     * when no fragment carries the tag.
     */
    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the dialog; a turned phone makes the screen anew, which restores the dialog. */
    private View open(String tag, boolean turn) {
        // The store decides the dialog: unshared CafeNet gives DialogWifiShare, and
        // updatePrefillsChecksThenStores shares it first to get DialogWifiUpdate.
        ActivityController<MainActivity> controller = Phone.launch();
        activity = controller.get();
        click(activity.findViewById(R.id.tvWifiHeader));
        if (turn) {
            // recreate destroys and rebuilds the activity; Phone.shown moves to the new one so
            // settle drives its drawers.
            Phone.shown = activity = controller.recreate().get();
            Phone.settle();
        }
        return fragment(tag).getDialog().getWindow().getDecorView();
    }

    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The screen the app restarted with, and the first row of its list. */
    private View restartedFirstRow() {
        assertTrue(activity.isFinishing());
        // Robolectric records the next activity but does not start it, so its intent is launched
        // by hand.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Phone.shown = activity;
        Phone.settle();
        ListView list = (ListView) activity.findViewById(R.id.lvRight);
        // Row 0, as CafeNet is the only stored network.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void shareChecksThenStores() {
        View dialog = open("DialogWifiShare", true);
        assertEquals("CafeNet", text(dialog, R.id.tvWifiHeaderSSID));
        assertEquals("Street at 21.0285, 105.8542", text(dialog, R.id.etWifiAddress));
        View tick = dialog.findViewById(R.id.ivRight);
        click(tick);
        assertEquals("Please type your name", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.etWifiAddress, "");
        // With address, name and password all empty, one click shows exactly two toasts.
        int toasts = ShadowToast.shownToastCount();
        click(tick);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        type(dialog, R.id.etWifiAddress, "Cafe street");
        type(dialog, R.id.etWifiUserCreate, "Hoa");
        click(tick);
        assertEquals("Please type the password", ShadowToast.getTextOfLatestToast());
        // Name and password given, Wi-Fi down: the connection is checked after them; setWifi(true)
        // restores it before the storing click.
        Phone.setWifi(false);
        click(tick);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Phone.setWifi(true);
        ((CheckBox) dialog.findViewById(R.id.cbOpenWifi)).setChecked(true);
        assertFalse(dialog.findViewById(R.id.etWifiPassword).isEnabled());
        click(tick);

        View row = restartedFirstRow();
        assertEquals("CafeNet", text(row, R.id.tvWifiSSID));
        assertEquals("No password", text(row, R.id.tvWifiPassword));
        // The header now offers Update because CafeNet is shared.
        assertEquals("Update", text(activity, R.id.tvWifiHeader));
    }

    @Test
    public void shareRefusedOrUnanswered() throws Exception {
        View dialog = open("DialogWifiShare", false);
        type(dialog, R.id.etWifiPassword, "secret");
        type(dialog, R.id.etWifiUserCreate, "Hoa");
        // Same BSSID already shared by another user with another password: refused, and the
        // activity is not finished.
        Phone.share("CafeNet", Phone.BSSID, "other", 0);
        click(dialog.findViewById(R.id.ivRight));
        assertEquals("This Wi-Fi network has already been shared", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The service is stopped for an unanswered request and restarted in finally so a failure
        // cannot leave it down.
        WifiService.stop();
        try {
            click(dialog.findViewById(R.id.ivRight));
            assertEquals("Cannot connect to the server", ShadowToast.getTextOfLatestToast());
        } finally {
            WifiService.start();
        }
    }

    @Test
    public void updatePrefillsChecksThenStores() {
        // Shared 0.001 degrees north with type "6", which the spinner shows at position 5.
        Phone.share("CafeNet", Phone.BSSID, "oldpw", 0.001);
        View dialog = open("DialogWifiUpdate", true);
        assertEquals("oldpw", text(dialog, R.id.etWifiPassword));
        assertEquals("CafeNet street", text(dialog, R.id.etWifiAddress));
        assertEquals(5, ((Spinner) dialog.findViewById(R.id.spWifiType)).getSelectedItemPosition());
        View tick = dialog.findViewById(R.id.ivRight);
        click(tick);
        assertEquals("Please type your name", ShadowToast.getTextOfLatestToast());
        // The update dialog takes its name in etWifiUserUpdate, not the create field.
        type(dialog, R.id.etWifiUserUpdate, "Hoa");
        type(dialog, R.id.etWifiPassword, "");
        click(tick);
        assertEquals("Please type the password", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.etWifiPassword, "newpw");
        Phone.setWifi(false);
        click(tick);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Phone.setWifi(true);
        // Clicked without settling, then the dialog is dismissed before any settle; the new
        // password must still be stored and the app restarted.
        tick.performClick();
        fragment("DialogWifiUpdate").dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        Phone.settle();

        assertEquals("newpw", text(restartedFirstRow(), R.id.tvWifiPassword));
    }
}
