package com.pelvitec.sdk.controller;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationController {

    /**
     * A short fade out and back, so a tapped view shows it was touched.
     */
    public static void vAnimationClick(View v) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        v.startAnimation(animation);
    }
}
