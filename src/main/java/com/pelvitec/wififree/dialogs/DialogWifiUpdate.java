/*
 * Lets the user resubmit the details of the Wi‑Fi network the device is connected to: password or
 * open status, type, address and the updater's name. The constructor packs the prefill values and
 * coordinates into the arguments, and onCreateDialog reads them back into fields before vInit
 * builds the views, so vInit depends on that order. The tick button validates the form. When the
 * form passes, vUpdate posts it on a worker thread through ServerConnector.updateWifis and handles
 * the JSON reply back on the UI thread. The ad view is loaded on each resume and is paused,
 * resumed and destroyed along with the fragment.
 */
package com.pelvitec.wififree.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvitec.sdk.controller.AnimationController;
import com.pelvitec.sdk.controller.ColorController;
import com.pelvitec.sdk.controller.ToastController;
import com.pelvitec.sdk.controller.UIController;
import com.pelvitec.sdk.utils.DialogUtils;
import com.pelvitec.sdk.utils.NetworkUtils;
import com.pelvitec.sdk.utils.TextUtils;
import com.pelvitec.sdk.views.ActionSheet;
import com.pelvitec.wififree.MainActivity;
import com.pelvitec.wififree.R;
import com.pelvitec.wififree.servers.KEY;
import com.pelvitec.wififree.servers.connects.ServerConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWifiUpdate extends DialogFragment {

    /**
     * Host activity captured in onAttach; it is the context for views, toasts, the Wi‑Fi service
     * and the reply thread.
     */
    private Activity activity;
    private AdView adView;

    /**
     * Coordinates from the arguments, sent unchanged with the update as decimal strings.
     */
    private double lat, lon;
    /**
     * Name and hardware address of the current connection, read in vInit when the dialog is built.
     */
    private String wifiSSID, wifiBSSID;

    private Spinner spWifiType;
    private CheckBox cbOpenWifi;
    private EditText etWifiPassword, etWifiAddress, etWifiUserUpdate;
    /**
     * Prefill values from the arguments; wifiTypeUpdate holds a 1-based number as text.
     */
    private String wifiPasswordUpdate, wifiTypeUpdate, wifiAddressUpdate;

    /** For the framework, which restores the dialog with its arguments. */
    public DialogWifiUpdate() {
    }

    /**
     * Puts the prefill values into the arguments under the same KEY names that onCreateDialog
     * reads; nothing is kept in fields here.
     */
    public DialogWifiUpdate(String wifiPasswordUpdate, String wifiTypeUpdate, String wifiAddressUpdate,
                            double lat, double lon) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY.wifiPassword, wifiPasswordUpdate);
        arguments.putString(KEY.wifiType, wifiTypeUpdate);
        arguments.putString(KEY.wifiAddress, wifiAddressUpdate);
        arguments.putDouble(KEY.wifiLatitude, lat);
        arguments.putDouble(KEY.wifiLongitude, lon);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fields are filled before vInit, which prefills the password, spinner and checkbox from
        // them; getDouble yields 0.0 for a missing coordinate.
        wifiPasswordUpdate = getArguments().getString(KEY.wifiPassword);
        wifiTypeUpdate = getArguments().getString(KEY.wifiType);
        wifiAddressUpdate = getArguments().getString(KEY.wifiAddress);
        lat = getArguments().getDouble(KEY.wifiLatitude);
        lon = getArguments().getDouble(KEY.wifiLongitude);
        Dialog dialog = DialogUtils.getNewDialog(activity);
        dialog.setContentView(R.layout.dialog_wifi_update);

        dialog.show();

        // Runs after setContentView, so findViewById can find the layout's views.
        vInit(dialog);
        return dialog;
    }

    private void vInit(Dialog dialog) {
        UIController.vSetupUIParent(activity,
                dialog.findViewById(R.id.header), (ImageView) dialog.findViewById(R.id.ivLeft), R.drawable.ic_small_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimationController.vAnimationClick(v);
                        dismiss();
                    }
                },
                (ImageView) dialog.findViewById(R.id.ivRight), R.drawable.ic_small_tick, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimationController.vAnimationClick(v);
                        // Checks run in order: Wi‑Fi connection first, then a non-empty address
                        // and name, then a password unless the open box is checked.
                        if (NetworkUtils.isWifiConnected(activity)) {
                            if (etWifiAddress.getText().length() > 0
                                    && etWifiUserUpdate.getText().length() > 0) {
                                // A password is required only for a network not marked open; with
                                // the box unchecked and the field empty, the field shakes and
                                // nothing is sent.
                                if (!cbOpenWifi.isChecked()
                                        && etWifiPassword.getText().length() <= 0) {
                                    etWifiPassword.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                    ToastController.vToastShort(activity, getString(R.string.toastTypePassword));

                                } else {
                                    vUpdate();
                                }
                            } else {
                                // Each empty field is checked separately, so an empty address and
                                // an empty name both shake and show their own toast.
                                if (etWifiAddress.getText().length() == 0) {
                                    etWifiAddress.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                    ToastController.vToastShort(activity, getString(R.string.toastTypeAddress));
                                }

                                if (etWifiUserUpdate.getText().length() == 0) {
                                    etWifiUserUpdate.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                    ToastController.vToastShort(activity, getString(R.string.toastTypeName));
                                }
                            }
                        } else {
                            ToastController.vToastNoInternet(activity);
                        }
                    }
                },
                (TextView) dialog.findViewById(R.id.tvTitle), getString(R.string.textviewWifiUpdate));

        ColorController.vSetTintColor(activity, (ImageView) dialog.findViewById(R.id.ivWifiHeader));

        TextView tvWifiHeaderSSID = (TextView) dialog.findViewById(R.id.tvWifiHeaderSSID);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The system reports the SSID wrapped in double quotes, which are stripped here so the
        // header and the update carry the bare name.
        wifiSSID = wifi.getConnectionInfo().getSSID().replaceAll("\"", "");
        wifiBSSID = wifi.getConnectionInfo().getBSSID();
        tvWifiHeaderSSID.setText(wifiSSID);

        dialog.findViewById(R.id.btWifiHeader).setVisibility(View.GONE);

        etWifiPassword = (EditText) dialog.findViewById(R.id.etWifiPassword);
        etWifiAddress = (EditText) dialog.findViewById(R.id.etWifiAddress);
        etWifiUserUpdate = (EditText) dialog.findViewById(R.id.etWifiUserUpdate);

        spWifiType = (Spinner) dialog.findViewById(R.id.spWifiType);

        cbOpenWifi = (CheckBox) dialog.findViewById(R.id.cbOpenWifi);

        // The address is first set from MainActivity.address and then replaced by the argument
        // value, so the argument value is what shows.
        etWifiAddress.setText(MainActivity.address);
        etWifiPassword.setText(wifiPasswordUpdate);
        etWifiAddress.setText(wifiAddressUpdate);

        ArrayAdapter<CharSequence> wifiOptionsAdapter = ArrayAdapter.createFromResource(activity,
                R.array.arrayWifiTypeName, R.layout.ui_spinner_item);
        wifiOptionsAdapter.setDropDownViewResource(R.layout.ui_spinner_dropdown_item);
        spWifiType.setAdapter(wifiOptionsAdapter);

        // Stored types count from 1 while spinner positions count from 0, so "2" selects position
        // 1; text that is not a number makes parseInt throw NumberFormatException.
        spWifiType.setSelection(Integer.parseInt(wifiTypeUpdate) - 1);
        // When TextUtils.isStringNull reports the stored password as null, the box starts checked
        // and the network is treated as open.
        cbOpenWifi.setChecked(TextUtils.isStringNull(wifiPasswordUpdate));

        // The listener is attached after setChecked, so it does not see the initial state; the
        // check below applies the disabled look for that case.
        cbOpenWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etWifiPassword.setEnabled(false);
                    etWifiPassword.setBackgroundResource(R.drawable.bg_edittext_disable);
                } else {
                    etWifiPassword.setEnabled(true);
                    etWifiPassword.setBackgroundResource(R.drawable.bg_edittext_normal);
                }
            }
        });

        if (cbOpenWifi.isChecked()) {
            etWifiPassword.setEnabled(false);
            etWifiPassword.setBackgroundResource(R.drawable.bg_edittext_disable);
        }
    }

    /**
     * Shows a processing sheet, runs the post on a new thread, then returns to the UI thread to
     * dismiss the sheet and act on the reply.
     */
    private void vUpdate() {
        final ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setProcessing();
        actionSheet.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The spinner position indexes the value array, so position 1 sends the second
                // value; the name and value arrays must match in order and length.
                String[] valueArray = activity.getResources().getStringArray(R.array.arrayWifiTypeValue);
                final JSONObject jsonObject = ServerConnector.updateWifis(activity,
                        wifiSSID, wifiBSSID,
                        cbOpenWifi.isChecked() ? "" : etWifiPassword.getText().toString(),
                        valueArray[spWifiType.getSelectedItemPosition()],
                        Double.toString(lat), Double.toString(lon),
                        etWifiAddress.getText().toString(),
                        etWifiUserUpdate.getText().toString());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionSheet.dismiss();
                        // A null reply is treated as a failure to reach the server.
                        if (jsonObject != null) {
                            try {
                                // A result of "1" is success: the activity finishes and restarts
                                // with its own intent so it reloads. Any other result shows the
                                // server's message. A reply missing either key throws
                                // JSONException and ends in the same toast as a null reply.
                                if (jsonObject.getString(KEY.result).equals("1")) {
                                    Intent intent = activity.getIntent();
                                    activity.finish();
                                    activity.startActivity(intent);
                                } else {
                                    ToastController.vToastShort(activity, jsonObject.getString(KEY.message));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastController.vToastCannotConnectToServer(activity);
                            }
                        } else {
                            ToastController.vToastCannotConnectToServer(activity);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Looks up the ad view in the dialog and starts a load; the view is made visible only once
     * onAdLoaded fires.
     */
    private void vInitAdmob() {
        adView = (AdView) getDialog().findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        // Runs before the null check, so adView is set on every resume, and each resume attaches a
        // new listener and sends a new request.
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

    @Override
    public void onDestroy() {
        // Releases the ad view along with the fragment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
