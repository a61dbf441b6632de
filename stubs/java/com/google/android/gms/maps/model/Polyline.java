package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line drawn on a GoogleMap until it is removed.
 */
public class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(GoogleMap map, List<LatLng> points, float width, int color) {
        this.map = map;
        this.points = points;
        this.width = width;
        this.color = color;
    }

    public void remove() {
        map.removePolyline(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
