package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Google Maps' GoogleMap (the real renderer needs Google's services). It keeps the map
 * type, the camera, markers and polylines, and shows them on a plain view: a background tinted by the
 * map type, each marker as a small view that can be tapped, each polyline as a line. The camera moves
 * at once; a long press passes the point pressed to the long-click listener. The projection is a
 * plain equirectangular one: 256 * 2^zoom pixels span 360 degrees.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final int[] mapTypeColors = {0, 0xFFEDE7DA, 0xFF37474F, 0xFFCFE3C4, 0xFF455A40};

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private final MapView view;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    View getView() {
        return view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        view.placeMarkers();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, options);
        ImageView markerView = new ImageView(view.getContext());
        markerView.setImageDrawable(options.getIcon().toDrawable(view.getContext()));
        markerView.setContentDescription(options.getTitle());
        markerView.setTag(marker);
        markerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        int size = (int) (32 * view.getResources().getDisplayMetrics().density);
        view.addView(markerView, new FrameLayout.LayoutParams(size, size));
        view.placeMarkers();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // Null options throw, as in Google Maps.
        Polyline polyline = new Polyline(this, Objects.requireNonNull(options));
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        polylines.clear();
        view.removeAllViews();
        view.invalidate();
    }

    /**
     * Called by Marker.remove; a marker removed already, or cleared, is left as it is.
     */
    public void removeMarker(Marker marker) {
        view.removeView(view.findViewWithTag(marker));
    }

    /**
     * Called by Polyline.remove.
     */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    private class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLongClickable(true);
        }

        private double pixelsPerDegree() {
            return 256 * Math.pow(2, camera.zoom) / 360;
        }

        private float toX(LatLng p) {
            return (float) (getWidth() / 2.0 + (p.longitude - camera.target.longitude) * pixelsPerDegree());
        }

        private float toY(LatLng p) {
            return (float) (getHeight() / 2.0 - (p.latitude - camera.target.latitude) * pixelsPerDegree());
        }

        /**
         * Each marker view stands with its bottom centre on the marker's point.
         */
        void placeMarkers() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LatLng p = ((Marker) child.getTag()).getPosition();
                child.setTranslationX(toX(p) - child.getLayoutParams().width / 2f);
                child.setTranslationY(toY(p) - child.getLayoutParams().height);
            }
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            placeMarkers();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mapType > 0 && mapType < mapTypeColors.length ? mapTypeColors[mapType] : Color.LTGRAY);
            for (Polyline polyline : polylines) {
                paint.setColor(polyline.getColor());
                paint.setStrokeWidth(polyline.getWidth());
                List<LatLng> points = polyline.getPoints();
                for (int i = 1; i < points.size(); i++) {
                    canvas.drawLine(toX(points.get(i - 1)), toY(points.get(i - 1)), toX(points.get(i)), toY(points.get(i)), paint);
                }
            }
        }

        @Override
        public boolean performLongClick(float x, float y) {
            if (onMapLongClickListener != null) {
                double ppd = pixelsPerDegree();
                onMapLongClickListener.onMapLongClick(new LatLng(camera.target.latitude - (y - getHeight() / 2.0) / ppd,
                        camera.target.longitude + (x - getWidth() / 2.0) / ppd));
                return true;
            }
            return super.performLongClick(x, y);
        }
    }
}
