package com.pelvitec.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's exit ad: no ad is fetched or shown. With isExit the app is left.
 */
public class PelvitecAds {

    public static void vAdsSoftwareWhenExit(Activity activity, boolean isExit, Runnable onAdClosed) {
        if (onAdClosed != null) {
            onAdClosed.run();
        }
        if (isExit) {
            activity.finish();
        }
    }
}
