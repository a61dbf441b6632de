/*
 * Shows short toasts, either of given text or of the string resources for no internet and for a
 * server that cannot be reached, all through vToastShort.
 */
package com.pelvitec.sdk.controller;

import android.content.Context;
import android.widget.Toast;

import com.pelvitec.sdk.R;

public class ToastController {

    public static void vToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void vToastNoInternet(Context context) {
        vToastShort(context, context.getString(R.string.toastNoInternet));
    }

    public static void vToastCannotConnectToServer(Context context) {
        vToastShort(context, context.getString(R.string.toastCannotConnectToServer));
    }
}
