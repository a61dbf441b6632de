/*
 * Paints views in the app colour saved in AppSettings, or in a colour resource, and lets the user
 * pick a new app colour from an ActionSheet. The pick is saved first and the activity recreated
 * after, so the rebuilt views read the new colour as they set themselves up.
 */
package com.pelvitec.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.pelvitec.sdk.R;
import com.pelvitec.sdk.settings.AppSettings;
import com.pelvitec.sdk.views.ActionSheet;

public class ColorController {
    /**
     * The app colours offered by vChangeColor, in the order of R.array.arrayAppColorName.
     */
    private static final int[] appColors = {0xFF0070FF, 0xFF2E7D32, 0xFFC62828, 0xFFEF6C00, 0xFF6A1B9A};

    public static void vSetTintColor(Context context, ImageView imageView) {
        imageView.setColorFilter(AppSettings.getAppColor(context));
    }

    /**
     * Tints with a colour resource id resolved through ContextCompat, not with the saved app
     * colour.
     */
    public static void vSetTintColor(Context context, ImageView imageView, int colorResource) {
        imageView.setColorFilter(ContextCompat.getColor(context, colorResource));
    }

    public static void vSetBackgroundColor(Context context, View view) {
        view.setBackgroundColor(AppSettings.getAppColor(context));
    }

    /**
     * The picked colour is saved and the activity rebuilt, so every view takes it.
     */
    public static void vChangeColor(final Activity activity, FragmentManager fragmentManager) {
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setTitle(activity.getString(R.string.changeColor));
        String[] names = activity.getResources().getStringArray(R.array.arrayAppColorName);
        // Names and appColors pair by index, so the array resource must list no more names than
        // appColors holds, in the same order: the second name, Green in the tests, saves
        // 0xFF2E7D32.
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each listener keeps its own colour rather than the
            // loop's last.
            final int color = appColors[i];
            actionSheet.addAction(names[i], new View.OnClickListener() {
                public void onClick(View v) {
                    AppSettings.vSaveAppColor(activity, color);
                    activity.recreate();
                }
            });
        }
        actionSheet.show();
    }
}
