/*
 * Fills in a screen's header: its background takes the saved app colour through ColorController,
 * then the left button gets its image and click listener and the title its text; the second
 * overload adds a right button the same way.
 */
package com.pelvitec.sdk.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class UIController {

    /**
     * A screen's header in the app colour, with its title and a left button.
     */
    public static void vSetupUIParent(Activity activity, View header, ImageView ivLeft, int leftImage,
                                      View.OnClickListener onLeftClick, TextView tvTitle, String title) {
        ColorController.vSetBackgroundColor(activity, header);
        ivLeft.setImageResource(leftImage);
        ivLeft.setOnClickListener(onLeftClick);
        tvTitle.setText(title);
    }

    /**
     * The same header with a right button too.
     */
    public static void vSetupUIParent(Activity activity, View header, ImageView ivLeft, int leftImage,
                                      View.OnClickListener onLeftClick, ImageView ivRight, int rightImage,
                                      View.OnClickListener onRightClick, TextView tvTitle, String title) {
        // Builds on the left-button version, so both kinds of header get the same colour and title
        // handling before the right button is set.
        vSetupUIParent(activity, header, ivLeft, leftImage, onLeftClick, tvTitle, title);
        ivRight.setImageResource(rightImage);
        ivRight.setOnClickListener(onRightClick);
    }
}
