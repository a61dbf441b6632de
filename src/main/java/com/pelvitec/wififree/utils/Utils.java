/*
 * Stores the search radius and map style in the app's private shared preferences, applies the
 * saved style to a Google map, picks a zoom level from a distance and builds a Google Directions
 * request URL. Each save and get method opens the same preferences file, so a get method returns
 * what its save method last wrote.
 */
package com.pelvitec.wififree.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class Utils {

	/**
	 * Also names the preferences file, so renaming the class changes which file is read.
	 */
	private static String TAG = Utils.class.getSimpleName();
	
	/* radius */
	private static String radius = "radius";
	public static void vSaveRadius(final Context context, final int mRadius){
		SharedPreferences sp;
		
		sp = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(radius, mRadius);
		// commit writes to storage synchronously and its success result is ignored.
		editor.commit();
	}
	public static int getRadius(Context context) {
		SharedPreferences sp;
		sp = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		
		// Returns 10000 when no radius has been saved.
		return sp.getInt(radius, 10000);
	}
	
	
	/* map style */
	private static String mapStyle = "mapStyle";
	/**
	 * vSetMapStyle matches these codes; any other stored value leaves the map type unchanged.
	 */
	public static int mapStyleNormal = 1;
	public static int mapStyleTerrain = 2;
	public static int mapStyleSatellite = 3;
	public static int mapStyleHybrid = 4;
	public static void vSaveMapStyle(final Context context, final int mMapStyle){
		SharedPreferences sp;
		
		sp = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(mapStyle, mMapStyle);
		editor.commit();
	}
	public static int getMapStyle(Context context) {
		SharedPreferences sp;
		sp = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		
		return sp.getInt(mapStyle, mapStyleNormal);
	}
	
	public static void vSetMapStyle(final Context context, final GoogleMap map) {
		switch (getMapStyle(context)) {
		case 1:
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case 2:
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;
		case 3:
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case 4:
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		}
	}
	
	
	/**
	 * Picks the first i whose 61 * 2^i reaches x + 1123 and returns 20 - i. For x = 1000 the
	 * target is 2123: i = 5 gives 1952, too small, and i = 6 gives 3904, so the zoom is 14. It
	 * returns 1 if no i up to 21 qualifies.
	 */
	public static int getMapZoomLevel(double x){
		int zoomLevel = 1;
		double max = x + 1000;
		for(int i = 1; i <= 21; i++){
			if(61 * Math.pow(2, i) >= max + 123) {
				zoomLevel = 20 - i;
				break;
			}
		}
		return zoomLevel;
	}
	
	
	/**
	 * Puts both coordinates into the query string as decimal text and always requests JSON output.
	 */
	public static String getDirectionsUrl(final LatLng origin,final LatLng dest){            

         // Origin of route
         String str_origin = "origin="+origin.latitude+","+origin.longitude;

       // Destination of route 
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor disabled 
        String sensor = "sensor=false";

        // Building the parameters to the web service 
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format 
        String output = "json";

		// Building the url to the web service 
		String url = "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;

		return url;
	}

}
