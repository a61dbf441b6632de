package com.pelvitec.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Window;

public class DialogUtils {

    /**
     * True while no fragment with this tag is shown, so a second tap does not stack a copy.
     */
    public static boolean isEnableShowDialogFragment(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag) == null;
    }

    /**
     * A full-screen dialog with no title, for a screen that draws its own header.
     */
    public static Dialog getNewDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
