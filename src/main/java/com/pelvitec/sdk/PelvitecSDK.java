package com.pelvitec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.pelvitec.sdk.settings.AppSettings;
import com.pelvitec.sdk.utils.DialogUtils;

/**
 * The SDK's entry points for a screen. vDialogAds stands in for the maker's promotion of its other
 * apps and games: here a plain dialog that fetches and shows no ad.
 */
public class PelvitecSDK {

    /**
     * Must run before setContentView: the window goes full screen when AppSettings says so.
     */
    public static void setupScreen(Activity activity) {
        if (AppSettings.isEnableFullScreen(activity)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void vDialogAds(FragmentManager fragmentManager) {
        if (DialogUtils.isEnableShowDialogFragment(fragmentManager, DialogAds.class.getSimpleName())) {
            new DialogAds().show(fragmentManager, DialogAds.class.getSimpleName());
        }
    }

    public static class DialogAds extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.appsAndGames)
                    .setMessage(R.string.textviewNoAds).setPositiveButton(android.R.string.ok, null).create();
        }
    }
}
