/*
 * Drives MainActivity's left menu under Robolectric by row position: style rows save and apply a
 * map type, the colour and full-screen rows act through an ActionSheet and rebuild or relaunch the
 * screen, and later rows start VIEW or share intents or show the DialogAds fragment. A last test
 * checks AppSettings' defaults and round trips on its own.
 */
package com.pelvitec.wififree;

import static com.pelvitec.wififree.Phone.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.pelvitec.sdk.settings.AppSettings;
import com.pelvitec.wififree.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The left menu. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView menu;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(true);
        controller = Phone.launch();
        activity = controller.get();
        menu = (ListView) activity.findViewById(R.id.lvLeft);
    }

    private void tap(int position) {
        // The clicked view is a fresh row from the adapter rather than one on screen, and the
        // position also serves as the item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Phone.settle();
    }

    private boolean checked(int position) {
        // Reads the check state through a fresh row, whose check OptionAdapter shows only for an
        // item that has a check and is checked.
        return menu.getAdapter().getView(position, null, menu).findViewById(com.pelvitec.sdk.R.id.ivOptionCheck).getVisibility() == View.VISIBLE;
    }

    private static void tapAction(String title) {
        // The latest dialog is taken to be the ActionSheet just opened; its actions are matched by
        // button text, and a missing one fails with its title.
        ViewGroup actions = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.pelvitec.sdk.R.id.llActionSheetActions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((Button) actions.getChildAt(i)).getText().toString().equals(title)) {
                click(actions.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(title);
    }

    private String startedUrl() {
        // Each call takes the next intent the activity started, so calls must follow the taps in
        // order.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void mapStyleIsSavedAppliedAndChecked() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        click(activity.findViewById(R.id.ibHeaderLeft));
        // Tapping row 0 must leave the drawer open, while row 1 starts out checked as the default
        // style.
        tap(0);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(checked(1));
        tap(3);
        // Picking a style closes the drawer, sets satellite on the map, saves it, and moves the
        // check from row 1 to row 3.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Phone.map(activity).getMapType());
        assertEquals(Utils.mapStyleSatellite, Utils.getMapStyle(activity));
        assertTrue(checked(3));
        assertFalse(checked(1));
        tap(4);
        // A new launch reads the saved style, so row 4's hybrid type carries into a fresh
        // activity.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, Phone.map(Phone.launch().get()).getMapType());
    }

    @Test
    public void changeColourRebuildsTheScreenInIt() {
        tap(6);
        tapAction("Green");
        assertEquals(0xFF2E7D32, AppSettings.getAppColor(activity));
        // After recreate the controller hands back the rebuilt activity, whose header and right
        // layout both take the new colour.
        MainActivity rebuilt = controller.get();
        assertEquals(0xFF2E7D32, ((ColorDrawable) rebuilt.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) rebuilt.findViewById(R.id.layoutRight).getBackground()).getColor());
    }

    @Test
    public void fullScreenFlipsAndRelaunches() {
        tap(7);
        // The full-screen row asks first; OK saves the setting and restarts the screen with a
        // CLEAR_TOP intent.
        tapAction("OK");
        assertTrue(AppSettings.isEnableFullScreen(activity));
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building an activity from the relaunch intent checks that the saved setting reaches the
        // window as FLAG_FULLSCREEN.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertTrue((relaunched.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void contactAndMore() {
        tap(9);
        assertEquals("https://www.facebook.com/pelvitec", startedUrl());
        tap(10);
        assertEquals("https://www.youtube.com/@pelvitec", startedUrl());
        tap(11);
        // The rating row shows a sheet first, and only its OK opens the store page built from the
        // package name.
        tapAction("OK");
        assertEquals("market://details?id=com.pelvitec.wififree", startedUrl());
        tap(13);
        // DialogAds is shown under its simple class name as tag, the same tag that keeps a second
        // tap from stacking a copy.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DialogAds"));
        tap(14);
        // The chooser wraps the send intent as EXTRA_INTENT, so the shared text is read from
        // inside it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Wifi Free - https://play.google.com/store/apps/details?id=com.pelvitec.wififree",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appSettingsSaveAndReadBackWithDefaults() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("none", AppSettings.getSetting(c, "k", "none"));
        AppSettings.vSaveSetting(c, "k", "v");
        assertEquals("v", AppSettings.getSetting(c, "k", "none"));
        // Defaults before any save: no-ads off, social network and rotation enabled, full screen
        // off.
        assertFalse(AppSettings.isNoAds(c));
        AppSettings.vSaveNoAds(c, true);
        assertTrue(AppSettings.isNoAds(c));
        assertTrue(AppSettings.isEnableSocialNetwork(c));
        AppSettings.vSaveEnableSocialNetwork(c, false);
        assertFalse(AppSettings.isEnableSocialNetwork(c));
        assertTrue(AppSettings.isEnableRotateScreen(c));
        AppSettings.vSaveEnableRotateScreen(c, false);
        assertFalse(AppSettings.isEnableRotateScreen(c));
        assertFalse(AppSettings.isEnableFullScreen(c));
        AppSettings.vSaveEnableFullScreen(c, true);
        assertTrue(AppSettings.isEnableFullScreen(c));
        AppSettings.vSaveAppColor(c, 0xFF123456);
        assertEquals(0xFF123456, AppSettings.getAppColor(c));
    }
}
