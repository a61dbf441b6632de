/*
 * Starts other apps through implicit intents: a share chooser for given text or for the app
 * itself, and VIEW intents for URLs kept in string resources or for the app's store page.
 */
package com.pelvitec.sdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvitec.sdk.R;

public class IntentController {

    public static void vShareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The subject doubles as the chooser's title; the send intent itself travels inside the
        // chooser intent.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void vOpenUrlFacebook(Activity activity) {
        vOpenUrl(activity, activity.getString(R.string.urlFacebook));
    }

    public static void vOpenUrlYoutube(Activity activity) {
        vOpenUrl(activity, activity.getString(R.string.urlYoutube));
    }

    /**
     * Opens the app's page in the store, where the user rates and reviews it.
     */
    public static void vFeedback(Activity activity) {
        vOpenUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void vShareApp(Activity activity) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // The text is the app label, a dash, then urlStore with the package name appended, so
        // urlStore must end where the id goes.
        vShareText(activity, appName, appName + " - " + activity.getString(R.string.urlStore) + activity.getPackageName());
    }

    private static void vOpenUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
