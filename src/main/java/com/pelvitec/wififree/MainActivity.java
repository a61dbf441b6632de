/*
 * Shows a map of shared Wi-Fi networks around a chosen point, with a right drawer that lists them
 * and a left drawer of settings. The position comes from the location provider through
 * onLocationChanged or from a long press on the map. vInitLocationInfo then resolves the address
 * off the UI thread and moves the my-position marker. vInitData fetches nearby networks from the
 * server and fills both the list adapter and the map markers, linking each marker to its list row
 * by the row index stored in the marker snippet. A connectivity receiver shows the current Wi-Fi
 * in the header, asks the server whether that network is known, and then reloads the list; worker
 * threads reach views only through runOnUiThread, and lat, lon, address and wifiAdapter are shared
 * by all these paths.
 */
package com.pelvitec.wififree;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelvitec.sdk.PelvitecSDK;
import com.pelvitec.sdk.adapters.OptionAdapter;
import com.pelvitec.sdk.adapters.models.OptionItem;
import com.pelvitec.sdk.ads.PelvitecAds;
import com.pelvitec.sdk.controller.AnimationController;
import com.pelvitec.sdk.controller.ColorController;
import com.pelvitec.sdk.controller.IntentController;
import com.pelvitec.sdk.controller.ToastController;
import com.pelvitec.sdk.settings.AppSettings;
import com.pelvitec.sdk.utils.DialogUtils;
import com.pelvitec.sdk.utils.LocationUtils;
import com.pelvitec.sdk.utils.NetworkUtils;
import com.pelvitec.sdk.utils.TextUtils;
import com.pelvitec.sdk.views.ActionSheet;
import com.pelvitec.wififree.adapters.WifiAdapter;
import com.pelvitec.wififree.adapters.WifiItem;
import com.pelvitec.wififree.dialogs.DialogWifiInfo;
import com.pelvitec.wififree.dialogs.DialogWifiShare;
import com.pelvitec.wififree.dialogs.DialogWifiUpdate;
import com.pelvitec.wififree.servers.KEY;
import com.pelvitec.wififree.servers.connects.DirectionsJSONParser;
import com.pelvitec.wififree.servers.connects.ServerConnector;
import com.pelvitec.wififree.utils.Constants;
import com.pelvitec.wififree.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location updates itself and sends every header and map-control click through the single
 * onClick switch, which tells the views apart by id.
 */
@SuppressLint("InflateParams")
public class MainActivity extends FragmentActivity implements LocationListener, OnClickListener {

	/**
	 * Request code that onRequestPermissionsResult checks before acting on the results.
	 */
	private static final int REQUEST_LOCATION = 11;
	/**
	 * Both location permissions are requested together, and onRequestPermissionsResult only
	 * proceeds when both results are granted.
	 */
	private static String[] PERMISSIONS_LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};

	private Activity activity = MainActivity.this;
	private FragmentManager mFragmentManager;
	/**
	 * Centre of the search. It stays 0,0 until the first fix or long press, and every list load,
	 * route, share and dialog reads it.
	 */
	private double lat = 0, lon = 0;
	/**
	 * Read once in onCreate and used for camera zoom on the my-position paths; vInitData reads the
	 * radius setting again instead of using this field.
	 */
	private int radius;
	private GoogleMap map;
	private ListView lvRight;
	private WifiAdapter wifiAdapter;
	private TextView tvEmptyListRight;
	private DrawerLayout drawerLayout;
	private AdView adView;
	private TextView tvMyLocation;
	private RelativeLayout rlReload, rlLocation;
	private ImageView iv;
	private TextView tvName, tvPassword, tvDistance,tvWifiHeaderSSID,tvWifiHeaderInfo, tvWifiHeader;
	private InterstitialAd inAds;
	private String wifiPasswordUpdate,wifiTypeUpdate,wifiAddressUpdate;
	/**
	 * Last resolved address of lat/lon. The worker thread in vInitLocationInfo writes it, and the
	 * UI thread reads it for the header, the marker snippet and the share text.
	 */
	public static String address = "";
	private ImageButton ibInfo,ibShare,ibDirection,ibClose,ibHeaderRight;
	/**
	 * While true, provider fixes overwrite lat/lon. A long press sets it false so the picked point
	 * is kept until vInitLocation runs again.
	 */
	private boolean isAutoUpdateLocation = true;
	/**
	 * Route drawn by ParserRouteTask, kept so the next route can replace it.
	 */
	private Polyline polyline;
	/**
	 * Destination of the latest route request, read after both async tasks finish to frame the
	 * camera.
	 */
	private LatLng latLngTo;
	/**
	 * Kept so that at most one my-position marker is on the map at a time.
	 */
	private Marker myLocationMarker;
	/**
	 * Markers of the listed networks. Their snippets are row indices into wifiAdapter, so
	 * vInitData rebuilds the two together.
	 */
	private List<Marker> wifiMarkers = new ArrayList<Marker>();
	
	

	/**
	 * Order matters here: vInitUI must create the views and map before permission handling can
	 * start location updates that write to them, and before vInitListener attaches to the map and
	 * the list. The receiver registered last is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set fullscreen if setting in phone is enable
		PelvitecSDK.setupScreen(activity);

		mFragmentManager = getSupportFragmentManager();
		radius = Utils.getRadius(activity);
		vInitUI();
		vRequestLocationPermission();
		vInitListener();
		vInitLeftMenu();
		// Each connectivity change refreshes the Wi-Fi header and ends in a reload of the network
		// list through vInitData.
		registerReceiver(mBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	private void vInitUI() {
		setContentView(R.layout.activity_main);

		tvMyLocation = (TextView) findViewById(R.id.tvMyLocation);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		lvRight = (ListView) findViewById(R.id.lvRight);
		tvEmptyListRight = (TextView) findViewById(R.id.tvEmptyListRight);
		rlReload = (RelativeLayout) findViewById(R.id.rlReLoad);
		lvRight.setEmptyView(tvEmptyListRight);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// setMyLocationEnabled can throw a SecurityException when location permission is missing,
		// so it is wrapped; the app draws its own my-position marker instead.
		try {
			map.setMyLocationEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// init maptype
		Utils.vSetMapStyle(activity, map);

		// init ui for location selected

		rlLocation = (RelativeLayout) findViewById(R.id.rlLocation);
		iv = (ImageView) findViewById(R.id.iv);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPassword = (TextView) findViewById(R.id.tvPassword);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		ibInfo=(ImageButton)findViewById(R.id.ibInfo);
		ibShare=(ImageButton)findViewById(R.id.ibShare);
		ibDirection=(ImageButton)findViewById(R.id.ibDirection);
		ibClose=(ImageButton)findViewById(R.id.ibClose);
		ibHeaderRight=(ImageButton)findViewById(R.id.ibHeaderRight);
		tvWifiHeaderSSID=(TextView)findViewById(R.id.tvWifiHeaderSSID);
		tvWifiHeaderInfo=(TextView)findViewById(R.id.tvWifiHeaderInfo);
		tvWifiHeader=(TextView)findViewById(R.id.tvWifiHeader);

		// set color
		ColorController.vSetTintColor(activity, iv);
		ColorController.vSetTintColor(activity, ibInfo, R.color.text);
		ColorController.vSetTintColor(activity, ibShare, R.color.text);
		ColorController.vSetTintColor(activity, ibDirection, R.color.text);
		ColorController.vSetTintColor(activity, ibClose, R.color.text);
		ColorController.vSetTintColor(activity, (ImageButton)findViewById(R.id.ibMyPosition), R.color.text);
		ColorController.vSetTintColor(activity, (ImageButton)findViewById(R.id.ibChangePosition), R.color.text);

		ColorController.vSetBackgroundColor(activity, findViewById(R.id.header));
		ColorController.vSetBackgroundColor(activity, findViewById(R.id.layoutLeft));
		ColorController.vSetBackgroundColor(activity, findViewById(R.id.layoutRight));

		// These views share this activity's onClick. ibInfo, ibShare and ibDirection are left out
		// because they get per-item listeners later.
		tvMyLocation.setOnClickListener(this);
		findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
		findViewById(R.id.ibHeaderRight).setOnClickListener(this);
		ibClose.setOnClickListener(this);
		findViewById(R.id.ibChangePosition).setOnClickListener(this);
		findViewById(R.id.ibMyPosition).setOnClickListener(this);
		findViewById(R.id.btReload).setOnClickListener(this);

	}

	/**
	 * Runs only after the permission check passes. It asks the best enabled provider for updates
	 * at most every 600000 ms (ten minutes) or 100 m, then uses the last known fix at once so the
	 * map does not wait for the first update. It also resets isAutoUpdateLocation so provider
	 * fixes drive the position again.
	 */
	private void vInitLocation() {
		isAutoUpdateLocation=true;
		if (LocationUtils.isEnableLocationService(activity)) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			// With enabledOnly set to true, getBestProvider considers only providers that are
			// switched on.
			String provider = locationManager.getBestProvider(criteria, true);
			locationManager.requestLocationUpdates(provider, 600000, 100, this);
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				onLocationChanged(location);
			} else {
				// With no cached fix, this text stays until the first update arrives through
				// onLocationChanged.
				tvMyLocation.setText(getString(R.string.textviewCannotDetectPosition));
			}
		} else {
			tvMyLocation.setText(getString(R.string.textviewCannotDetectPosition));
		}

	}

	/**
	 * wifiAdapter is replaced on every load, so these handlers read the field when they fire
	 * instead of capturing an adapter.
	 */
	private void vInitListener() {
		lvRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				// The row position equals the marker snippet index because both come from the same
				// loop in vInitData.
				final WifiItem item = wifiAdapter.getItem(position);
				// The server sends coordinates as strings, so they are parsed here before the
				// camera moves.
				map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(item.wifiLatitude), Double.parseDouble(item.wifiLongitude))));
				vInitWifiItemInfo(item);

				if (rlLocation.getVisibility() == View.GONE) {
					rlLocation.setVisibility(View.VISIBLE);
					rlLocation.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				}
			}
		});

		map.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker mk) {
				map.animateCamera(CameraUpdateFactory.newLatLng(mk.getPosition()));
				if (TextUtils.isInt(mk.getSnippet())) {
					if (NetworkUtils.isInternetConnected(activity)) {
						WifiItem item = wifiAdapter.getItem(Integer.parseInt(mk.getSnippet()));
						vInitWifiItemInfo(item);
					} else {
						ToastController.vToastNoInternet(activity);
					}					
				} else {
					// My-position branch. The panel reuses the same views, so info and share get
					// new listeners and ibDirection's listener is cleared, which means no route
					// can be requested from this panel.
					iv.setImageResource(R.drawable.ic_location);
					tvName.setText(getString(R.string.textviewMyPosition));
					tvPassword.setText(address);
					tvDistance.setVisibility(View.GONE);
					findViewById(R.id.ibInfo).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AnimationController.vAnimationClick(v);
							ActionSheet actionSheet = new ActionSheet(activity);
							actionSheet.setTitle(getString(R.string.textviewMyPosition));
							// Reads lat, lon and address when tapped, so it shows the values at
							// that moment rather than those at marker-click time.
							actionSheet.setMessage(getString(R.string.textviewAddress) + ": " + address + "\n" + getString(R.string.textviewLatitude) + ": " + lat + "\n"
									+ getString(R.string.textviewLongitude) + ": " + lon);
							actionSheet.setButtonCancelTextOK();
							actionSheet.show();
						}
					});
					
					findViewById(R.id.ibShare).setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							AnimationController.vAnimationClick(v);
							String mapURL = "http://maps.google.com/maps?q="+lat+",+"+lon;
							IntentController.vShareText(activity, getString(R.string.appName), address + " - " + mapURL);	
						}							
					});
					
					ibDirection.setOnClickListener(null);			
				}
				
				if (rlLocation.getVisibility() == View.GONE) {
					rlLocation.setVisibility(View.VISIBLE);
					rlLocation.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				}
				
				return true;
			}
		});

		// long click picks a new position and reloads the wifi list
		map.setOnMapLongClickListener(new OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				lat = point.latitude;
				lon = point.longitude;
				isAutoUpdateLocation=false;
				map.clear();
				vInitLocationInfo(true);
			}
		});
	}

	/**
	 * Fills the bottom panel for one network and rebinds its three buttons to this item, replacing
	 * listeners from any earlier selection or from the my-position branch.
	 */
	private void vInitWifiItemInfo(final WifiItem item) {
		iv.setImageResource(R.drawable.ic_wifi);
		tvName.setText(item.wifiSSID);
		// When TextUtils.isStringNull reports the password, the no-password text is shown in its
		// place.
		tvPassword.setText(TextUtils.isStringNull(item.wifiPassword)?activity.getString(R.string.textviewWifiNoPassword):item.wifiPassword);
		tvDistance.setText(item.wifiDistance);
		tvDistance.setVisibility(View.VISIBLE);
		
		ibInfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationController.vAnimationClick(v);				
				// The dialog opens only when isEnableShowDialogFragment allows it for this tag.
				// DialogWifiInfo takes no arguments, so the item reaches it through the static
				// selected fields of WifiAdapter, and those must be set before show.
				if (DialogUtils.isEnableShowDialogFragment(getSupportFragmentManager(), DialogWifiInfo.class.getSimpleName())) {
					// set information
					WifiAdapter.selectedWifiId = item.wifiId;
					WifiAdapter.selectedWifiSSID = item.wifiSSID;
					WifiAdapter.selectedWifiPassword = item.wifiPassword;
					WifiAdapter.selectedWifiType = item.wifiType;
					WifiAdapter.selectedWifiAddress = item.wifiAddress;
					WifiAdapter.selectedWifiUserCreate = item.wifiUserCreate;
					WifiAdapter.selectedWifiUserUpdate = item.wifiUserUpdate;
					WifiAdapter.selectedWifiTimeCreate = item.wifiTimeCreate;
					WifiAdapter.selectedWifiTimeUpdate = item.wifiTimeUpdate;
					DialogWifiInfo dialog = new DialogWifiInfo();
					dialog.show(getSupportFragmentManager(), DialogWifiInfo.class.getSimpleName());
				}
			}
		});
		
		ibShare.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationController.vAnimationClick(v);
				String s = TextUtils.isStringNull(item.wifiPassword)?getString(R.string.textviewWifiNoPassword):item.wifiPassword;
				IntentController.vShareText(activity, getString(R.string.appName), getString(R.string.textviewWifiSSID)+" "+item.wifiSSID+", "+getString(R.string.textviewWifiPassword)+" "+s+", "+getString(R.string.textviewWifiAddress)+" "+item.wifiAddress);
			}
		});
		
		ibDirection.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AnimationController.vAnimationClick(v);
				// Draws a route from the current lat/lon to this network.
				vDrawPath(new LatLng(Double.parseDouble(item.wifiLatitude), Double.parseDouble(item.wifiLongitude)));
			}			
		});
	}

	/**
	 * Moves the camera to lat/lon, then resolves the address on a worker thread. The UI part
	 * updates the header, redraws the my-position marker and reloads the network list only when
	 * isReloadWifiFree is true; provider fixes pass false and long presses pass true.
	 */
	private void vInitLocationInfo(final boolean isReloadWifiFree) {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Utils.getMapZoomLevel(radius)));
		tvMyLocation.setText(activity.getString(R.string.textviewLoading));
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				address = LocationUtils.getAddress(activity, lat, lon);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvMyLocation.setText(address);
						vAddMarkerMyLocation();
						if(isReloadWifiFree){
							vInitData();
						}
					}
				});
			}
		});
		t.start();
	}

	/**
	 * The snippet s is the row index that the marker click listener turns back into a list item.
	 */
	private void vAddMarker(double lat, double lon, String title, String s) {
		wifiMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(title).snippet(s)));
	}

	private void vAddMarkerMyLocation() {
		// One my-position marker: the one of the previous fix goes.
		if (myLocationMarker != null) {
			myLocationMarker.remove();
		}
		// The snippet holds the address, and the click listener tells this marker apart because
		// its snippet does not parse as an int.
		myLocationMarker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)).title(activity.getString(R.string.textviewMyPosition)).snippet(address));
	}

	private void vInitData() {
		// A fresh adapter is created on each load, so the list starts empty. Marker snippet
		// indices restart at 0 to match it, so the markers of the old list go.
		wifiAdapter = new WifiAdapter(activity, getSupportFragmentManager());
		for (Marker marker : wifiMarkers) {
			marker.remove();
		}
		wifiMarkers.clear();
		lvRight.setAdapter(wifiAdapter);
		// Hides the reload prompt and the selection panel, because the old selection may not be in
		// the new list.
		rlReload.setVisibility(View.GONE);

		rlLocation.setVisibility(View.GONE);

		// show loading
		ibHeaderRight.setImageResource(R.drawable.ic_small_spinner);
		ibHeaderRight.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_spinner_smooth));

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread. A null result means the request failed and leads to
				// the reload prompt below.
				final JSONObject jsonObject = ServerConnector
						.selectWifis(activity, Double.toString(lat), Double.toString(lon), 1);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// hide loading
						ibHeaderRight.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.none));
						ibHeaderRight.setImageResource(R.drawable.ic_small_menu);
						if (jsonObject != null) {
							try {
								// A result of "1" means success; any other value shows the
								// no-result text in the empty list.
								if (jsonObject.getString(KEY.result).equals("1")) {
									JSONArray jsonArray = jsonObject.getJSONArray(KEY.wifis);

									// list
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);

										// getString throws JSONException for a missing key. That
										// ends the loop in the catch below and keeps the rows and
										// markers added so far.
										String wifiId = json.getString(KEY.wifiId);
										String wifiSSID = json.getString(KEY.wifiSSID);
										String wifiPassword = json.getString(KEY.wifiPassword);
										String wifiType = json.getString(KEY.wifiType);
										String wifiLatitude = json.getString(KEY.wifiLatitude);
										String wifiLongitude = json.getString(KEY.wifiLongitude);
										String wifiAddress = json.getString(KEY.wifiAddress);
										String wifiUserCreate = json.getString(KEY.wifiUserCreate);
										String wifiUserUpdate = json.getString(KEY.wifiUserUpdate);
										String wifiTimeCreate = json.getString(KEY.wifiTimeCreate);
										String wifiTimeUpdate = json.getString(KEY.wifiTimeUpdate);
										String wifiDistance = json.getString(KEY.wifiDistance);
										wifiAdapter.add(new WifiItem(wifiId, wifiSSID, wifiPassword, wifiType, wifiLatitude, wifiLongitude, wifiAddress, wifiUserCreate, wifiUserUpdate, wifiTimeCreate, wifiTimeUpdate, wifiDistance));
										// i becomes the snippet, so marker i and adapter row i
										// stay matched; for example, the first entry gets snippet
										// "0".
										vAddMarker(Double.parseDouble(wifiLatitude), Double.parseDouble(wifiLongitude), wifiSSID, i+ "");
									}

									// The radius setting is read again here, so a changed setting
									// takes effect even though the radius field is only set in
									// onCreate.
									map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Utils.getMapZoomLevel(Utils.getRadius(activity))));
									vAddMarkerMyLocation();
								} else {
									// No results: the right drawer opens so the empty-view text
									// can be seen.
									drawerLayout.openDrawer(findViewById(R.id.layoutRight));
									tvEmptyListRight.setText(getString(R.string.textviewNoResultFound));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								drawerLayout.openDrawer(findViewById(R.id.layoutRight));
								rlReload.setVisibility(View.VISIBLE);
							}
						} else {
							// Request failed: the list drawer opens with the reload button, which
							// calls vInitData again when the device is online.
							drawerLayout.openDrawer(findViewById(R.id.layoutRight));
							rlReload.setVisibility(View.VISIBLE);
							ToastController.vToastCannotConnectToServer(activity);
						}
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Starts the route chain. DownloadRouteTask fetches the directions response for the URL built
	 * by Utils.getDirectionsUrl, then ParserRouteTask parses and draws it. The blink animation
	 * runs until ParserRouteTask finishes, and latLngTo is stored for the camera framing there.
	 */
	private void vDrawPath(LatLng mLatLngTo) {
		ibDirection.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
		latLngTo = mLatLngTo;
		String url = Utils.getDirectionsUrl(new LatLng(lat, lon), latLngTo);
		DownloadRouteTask downloadTask = new DownloadRouteTask();
		downloadTask.execute(url);
	}
	
	/**
	 * ***************************** Location Method *************************************************
	 */

	@Override
	public void onLocationChanged(Location location) {
		// Ignored after a long press has chosen a position. It passes false, so a fix only moves
		// the marker and updates the address, without reloading the list.
		if (isAutoUpdateLocation) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			vInitLocationInfo(false);
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Builds the Wi-Fi header from the Wi-Fi network state. When connected, it shows the SSID and
	 * hands off to vWifiCheck, which reloads the list once the server answers. Otherwise it offers
	 * a button to the system Wi-Fi settings and reloads the list at once.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkInfo.isConnected()) {
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// getSSID returns the name inside double quotes when it is readable text, so the
				// quotes are stripped for display.
				tvWifiHeaderSSID.setText(wifi.getConnectionInfo().getSSID().replaceAll("\"", ""));
				tvWifiHeaderInfo.setText(c.getString(R.string.textviewConnected));

				vWifiCheck();
			} else {
				tvWifiHeaderSSID.setText(c.getString(R.string.textviewNotConnectWifi));
				tvWifiHeaderInfo.setText(c.getString(R.string.textviewNotConnectWifiInfo));
				tvWifiHeader.setText(android.R.string.ok);
				tvWifiHeader.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						// Opens the Wi-Fi screen of the system settings app by its explicit class
						// name.
						intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
						startActivity(intent);
					}
				});
				
				vInitData();
			}
		}
	};

	/**
	 * Asks the server whether the connected access point, identified by its BSSID, is already
	 * stored. The header button is disabled while the request runs and then becomes Update (known
	 * network, with its stored password, type and address kept for the dialog) or Share (unknown
	 * network or unreadable answer). When the response is null neither happens and the label keeps
	 * the processing text; the list is reloaded in every case.
	 */
	private void vWifiCheck() {
		tvWifiHeader.setEnabled(false);
		tvWifiHeader.setText(activity.getString(R.string.dialogMessageProcessing));
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				final JSONObject jsonObject = ServerConnector.checkWifis(activity, wifi.getConnectionInfo().getBSSID());

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (jsonObject != null) {
							try {
								if (jsonObject.getString(KEY.result).equals("1")) {
									wifiPasswordUpdate=jsonObject.getString(KEY.wifiPassword);
									wifiTypeUpdate=jsonObject.getString(KEY.wifiType);
									wifiAddressUpdate=jsonObject.getString(KEY.wifiAddress);
									vInitButtonWifiHeader(true);
									
								} else {
									vInitButtonWifiHeader(false);
								}
							} catch (JSONException e) {
								vInitButtonWifiHeader(false);
								e.printStackTrace();
							}
						}

						tvWifiHeader.setEnabled(true);
						vInitData();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Rebinds the header button. Both dialogs first show the interstitial ad if it has finished
	 * loading; inAds stays null until the banner ad has loaded in vInitAdmob.
	 */
	private void vInitButtonWifiHeader(boolean isUpdate) {
		if (isUpdate) {
			tvWifiHeader.setText(activity.getString(R.string.buttonUpdate));
			tvWifiHeader.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (DialogUtils.isEnableShowDialogFragment(mFragmentManager, DialogWifiUpdate.class.getSimpleName())) {
						if (inAds != null) {
							if (inAds.isLoaded()) {
								inAds.show();
							}
						}
						// Receives the values stored by vWifiCheck plus the current lat/lon.
						DialogWifiUpdate wifiUpdate=new DialogWifiUpdate(wifiPasswordUpdate, wifiTypeUpdate, wifiAddressUpdate, lat, lon);
						wifiUpdate.show(mFragmentManager, DialogWifiUpdate.class.getSimpleName());
					}
				}
			});
		} else {
			tvWifiHeader.setText(activity.getString(R.string.buttonShare));
			tvWifiHeader.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (DialogUtils.isEnableShowDialogFragment(mFragmentManager, DialogWifiShare.class.getSimpleName())) {
						if (inAds != null) {
							if (inAds.isLoaded()) {
								inAds.show();
							}
						}
						DialogWifiShare wifiShare=new DialogWifiShare(lat, lon);
						wifiShare.show(mFragmentManager, DialogWifiShare.class.getSimpleName());
					}
				}
			});
		}
	}
	
	/**
	 * Rebuilds the whole left menu; the map-style entries call it again after saving so the check
	 * mark moves to the new style. Click handling depends on positions: 0, 5, 8 and 12 are section
	 * headers, 1 to 4 are map styles, 6 and 7 are interface settings, 9 to 11 are contact entries,
	 * and 13 and 14 are more options. Adding or moving an item shifts all of these indices.
	 */
	private void vInitLeftMenu() {
		OptionAdapter optionAdapter = new OptionAdapter(activity);
		optionAdapter.add(new OptionItem(getString(R.string.textviewMapStyle), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewMapStyleNormal), false, false, true, Utils.getMapStyle(activity) == Utils.mapStyleNormal, true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewMapStyleTerrain), false, false, true, Utils.getMapStyle(activity) == Utils.mapStyleTerrain, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewMapStyleSatellite), false, false, true, Utils.getMapStyle(activity) == Utils.mapStyleSatellite, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewMapStyleHybrid), false, false, true, Utils.getMapStyle(activity) == Utils.mapStyleHybrid, false, true));
		
		optionAdapter.add(new OptionItem(getString(R.string.interfaceSettings), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.changeColor), false, false, false, false, true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewEnableFullScreen), false, false, true, AppSettings.isEnableFullScreen(activity), false, true));
		

		optionAdapter.add(new OptionItem(getString(R.string.contactUs), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.ourFacebook), false, false, false, false,true, false));
		optionAdapter.add(new OptionItem(getString(R.string.ourYoutube), false, false, false, false, true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewFeedback), false, false, false, false, false, true));

		optionAdapter.add(new OptionItem(getString(R.string.textviewMoreOptions), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.appsAndGames), false, false, false, false,true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewShareApp), false, false, false, false, false, true));		

		ListView lvLeft = (ListView) findViewById(R.id.lvLeft);
		lvLeft.setAdapter(optionAdapter);
		lvLeft.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Header rows leave the drawer open, and every other tap closes it.
				if (position != 0 && position != 5&&position !=8&&position !=12) {
					drawerLayout.closeDrawers();
				}
				switch (position) {
				case 1:
					// Saves the style, applies it to the live map, then rebuilds the menu to move
					// the check mark.
					Utils.vSaveMapStyle(activity, Utils.mapStyleNormal);
					Utils.vSetMapStyle(activity, map);
					vInitLeftMenu();
					break;
				case 2:
					Utils.vSaveMapStyle(activity, Utils.mapStyleTerrain);
					Utils.vSetMapStyle(activity, map);
					vInitLeftMenu();
					break;
				case 3:
					Utils.vSaveMapStyle(activity, Utils.mapStyleSatellite);
					Utils.vSetMapStyle(activity, map);
					vInitLeftMenu();
					break;
				case 4:
					Utils.vSaveMapStyle(activity, Utils.mapStyleHybrid);
					Utils.vSetMapStyle(activity, map);
					vInitLeftMenu();
					break;
				case 6:
					ColorController.vChangeColor(activity, getSupportFragmentManager());
					break;
				case 7:
					ActionSheet action = new ActionSheet(activity);
					action.setMessage(getString(R.string.textviewConfirmFullScreenOrNot));
					action.addAction(getString(android.R.string.ok), new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the stored flag, then finishes and relaunches the app through
							// its launch intent so that onCreate runs again and the screen setup
							// reads the new value.
							AppSettings.vSaveEnableFullScreen(activity,!AppSettings.isEnableFullScreen(activity));
							activity.finish();
							Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(i);
						}
					});
					action.show();
					
					break;
				case 9:
					 IntentController.vOpenUrlFacebook(activity);
					break;
				case 10:
					 IntentController.vOpenUrlYoutube(activity);
					break;
				case 11:
					ActionSheet actionSheet = new ActionSheet(activity);
					actionSheet.setMessage(getString(R.string.textviewConfirmRatingAndReview));
					actionSheet.addActionOk(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentController.vFeedback(activity);
						}
					});
					actionSheet.show();
					break;
				case 13:
					PelvitecSDK.vDialogAds(getSupportFragmentManager());
					break;
				case 14:
					IntentController.vShareApp(activity);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * ***************************** Button Method *************************************************
	 */

	@Override
	public void onClick(View v) {
		// Every registered view plays the click animation before its own action.
		AnimationController.vAnimationClick(v);
		switch (v.getId()) {
		case R.id.ibHeaderLeft: {
			drawerLayout.openDrawer(findViewById(R.id.layoutLeft));
		}
			break;
		case R.id.ibHeaderRight: {
			drawerLayout.openDrawer(findViewById(R.id.layoutRight));
		}
			break;
		case R.id.ibMyPosition:
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Utils.getMapZoomLevel(radius)));
			break;
		case R.id.tvMyLocation:
			// The location text is a shortcut for recentring the camera on lat/lon.
			findViewById(R.id.ibMyPosition).performClick();
			break;
		case R.id.ibChangePosition:
			// Only explains how to change the position; the change itself is the long press
			// handled in vInitListener.
			ActionSheet actionSheet = new ActionSheet(activity);
			actionSheet.setTitle(getString(R.string.textviewChangePosition));
			actionSheet.setMessage(getString(R.string.textviewChangePositionInfo));
			actionSheet.setButtonCancelTextOK();
			actionSheet.show();
			break;
		case R.id.btReload:
			// Closes the right drawer before reloading, and vInitData reopens it if the load
			// fails.
			if (NetworkUtils.isInternetConnected(activity)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
				vInitData();
			} else {
				ToastController.vToastNoInternet(activity);
			}
			break;
		case R.id.ibClose:
			rlLocation.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
			rlLocation.setVisibility(View.GONE);	
			break;
		}

	}

	/**
	 * ***************************** Life Cycle Method *************************************************
	 */

	@Override
	protected void onDestroy() {		
		// Matches the registerReceiver call in onCreate, and the location updates of vInitLocation.
		unregisterReceiver(mBroadcastReceiver);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the left drawer first, then the right one, and only with both closed hands
		// over to the exit ad helper. Returning true for back without calling super consumes the
		// key; other keys return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}else {
				PelvitecAds.vAdsSoftwareWhenExit(activity, true, null);
			}
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// When both permissions are granted, the activity restarts itself, so onCreate runs again
		// and vRequestLocationPermission finds them granted and calls vInitLocation. An
		// interrupted request gives an empty grantResults, which the length check skips. After a
		// denial there are no location updates, and the position comes only from a long press.
		if (requestCode == REQUEST_LOCATION) {
			if (grantResults.length > 1) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					finish();
					startActivity(new Intent(activity, MainActivity.class));
				} 
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * From API 23 the location permissions are granted at runtime, so both are checked here. Below
	 * that they come with installation, and location starts directly.
	 */
	private void vRequestLocationPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if(ActivityCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){
				if(ActivityCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
					vInitLocation();
				}else{
					ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_LOCATION, REQUEST_LOCATION);	
				}
			}else{
				ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
			}							
		} else {
			vInitLocation();
		}
	}
	
	/**
	 * Runs on every onResume, so each resume looks up the banner and makes a new request. The
	 * interstitial is created and loaded only after the banner has loaded, which is why its users
	 * check inAds for null and isLoaded.
	 */
	private void vInitAdmob() {
		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);

				inAds = new InterstitialAd(activity);
				inAds.setAdUnitId(activity.getString(R.string.adsIdInterstitial));

				AdRequest adRequest = new AdRequest.Builder().build();
				inAds.loadAd(adRequest);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onResume() {
		// vInitAdmob runs first so that adView is set before the null check.
		vInitAdmob();
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * ***************************** Get Route *************************************************
	 */

	private class DownloadRouteTask extends AsyncTask<String, Void, String> {

		/**
		 * Downloads on a background thread. Any failure returns the empty string, which
		 * ParserRouteTask then cannot parse.
		 */
		@Override
		protected String doInBackground(String... url) {
			String data = "";

			try {
				data = Constants.downloadUrl(url[0]);
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, where a new AsyncTask may be started, so the
			// parse step is chained from here.
			ParserRouteTask parserTask = new ParserRouteTask();
			parserTask.execute(result);
		}
	}
	
	private class ParserRouteTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

			JSONObject jObject;
			// Stays null when the JSON is empty or invalid; for example, the empty string from a
			// failed download makes the JSONObject constructor throw.
			List<List<HashMap<String, String>>> routes = null;

			try {
				jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();
				routes = parser.parse(jObject);
			} catch (Exception e) {
				
			}
			return routes;
		}

		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			// The previous route is removed before drawing, so at most one route is shown.
			if (polyline != null) {
				polyline.remove();
			}
			PolylineOptions lineOptions = null;

			// routes are null when the download or parsing failed
			if (result != null) {
				// lineOptions is reassigned for each route, so only the last route in the list is
				// drawn. Each point map holds "lat" and "lng" strings from DirectionsJSONParser.
				for (int i = 0; i < result.size(); i++) {
					ArrayList<LatLng> points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
					List<HashMap<String, String>> path = result.get(i);

					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);

						points.add(position);
					}

					lineOptions.addAll(points);
					lineOptions.width(10);
					lineOptions.color(Color.RED);
				}
			}

			// With no routes, lineOptions is still null. A failing addPolyline lands in the catch,
			// which shows the cannot-get-direction toast.
			try {
				polyline =map.addPolyline(lineOptions);
			} catch (Exception e) {
				e.printStackTrace();
				ToastController.vToastShort(activity, getString(R.string.toastCannotGetTheDirection));
			} 
			ibDirection.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.none));
			// Centres the camera on the midpoint of the two ends; for example, (10, 20) and (12,
			// 24) give (11, 22). The zoom comes from Utils.getMapZoomLevel given the straight-line
			// distance minus 1000.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((lat+latLngTo.latitude)/2,(lon+latLngTo.longitude)/2), Utils.getMapZoomLevel(LocationUtils.getDistance(new LatLng(lat,lon), latLngTo)-1000)));
			// Hides the selection panel through the same path as the close button.
			ibClose.performClick();
		}
	}
}
