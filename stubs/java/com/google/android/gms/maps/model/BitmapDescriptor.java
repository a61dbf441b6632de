package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for Google Maps' BitmapDescriptor: a drawable resource, or a round pin of a hue.
 */
public class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public Drawable toDrawable(Context context) {
        if (resourceId != 0) {
            return context.getResources().getDrawable(resourceId, null);
        }
        ShapeDrawable pin = new ShapeDrawable(new OvalShape());
        pin.getPaint().setColor(Color.HSVToColor(new float[] {hue, 1f, 0.9f}));
        pin.setIntrinsicWidth(48);
        pin.setIntrinsicHeight(48);
        return pin;
    }
}
