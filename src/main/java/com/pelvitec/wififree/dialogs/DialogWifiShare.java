/*
 * Lets the user share the Wi-Fi network the device is connected to. onCreateDialog reads the
 * coordinates from the arguments and builds the dialog. vInit then takes the SSID and BSSID from
 * WifiManager, fills the form and wires the header buttons. The tick button checks the connection
 * and the form, and vShare sends everything through ServerConnector.insertWifis on a background
 * thread. It handles the reply on the UI thread and restarts the activity on success. A banner ad
 * follows the fragment's resume, pause and destroy.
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
import com.pelvitec.sdk.views.ActionSheet;
import com.pelvitec.wififree.MainActivity;
import com.pelvitec.wififree.R;
import com.pelvitec.wififree.servers.KEY;
import com.pelvitec.wififree.servers.connects.ServerConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWifiShare extends DialogFragment {
    /**
     * Set in onAttach and used by every later step, including the background thread in vShare.
     */
    private Activity activity;
    private String wifiSSID;
    private String wifiBSSID;
    private double lat;
    private double lon;
    private AdView adView;
    private EditText etWifiPassword;
    private EditText etWifiAddress;
    private EditText etWifiUserCreate;
    private Spinner spWifiType;
    /**
     * The form fields above are assigned in vInit and read later by the tick handler and by
     * vShare.
     */
    private CheckBox cbOpenWifi;

    /** For the framework, which restores the dialog with its arguments. */
    public DialogWifiShare() {
    }

    /**
     * Coordinates are sent as Double.toString text; for example, 21.0285 becomes "21.0285". They
     * are kept in the arguments, so a restored dialog has them too.
     */
    public DialogWifiShare(double latitude, double longitude) {
        Bundle arguments = new Bundle();
        arguments.putDouble(KEY.wifiLatitude, latitude);
        arguments.putDouble(KEY.wifiLongitude, longitude);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        lat = getArguments().getDouble(KEY.wifiLatitude);
        lon = getArguments().getDouble(KEY.wifiLongitude);
        Dialog dialog = DialogUtils.getNewDialog(activity);
        dialog.setContentView(R.layout.dialog_wifi_share);
        // The form is filled after setContentView so the view lookups in vInit find the layout's
        // views.
        dialog.show();
        vInit(dialog);
        return dialog;
    }

    private void vInit(Dialog dialog) {
        UIController.vSetupUIParent(activity, dialog.findViewById(R.id.header),
                (ImageView) dialog.findViewById(R.id.ivLeft), R.drawable.ic_small_back,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        AnimationController.vAnimationClick(v);
                        dismiss();
                    }
                }, (ImageView) dialog.findViewById(R.id.ivRight), R.drawable.ic_small_tick,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        AnimationController.vAnimationClick(v);
                        // Checks run in order: connection, then address and name, then password;
                        // the first failing stage stops the submit.
                        if (!NetworkUtils.isInternetConnected(activity)) {
                            ToastController.vToastNoInternet(activity);
                            return;
                        }
                        if (etWifiAddress.getText().length() > 0 && etWifiUserCreate.getText().length() > 0) {
                            // A password is required only when the open-network box is unchecked;
                            // with the box checked, any typed password is dropped because vShare
                            // sends an empty one.
                            if (cbOpenWifi.isChecked() || etWifiPassword.length() > 0) {
                                vShare();
                            } else {
                                etWifiPassword.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                ToastController.vToastShort(activity, getString(R.string.toastTypePassword));
                            }
                        } else {
                            // Each empty field is flagged on its own: with an empty address and a
                            // name of "x", only the address shakes and one toast appears; with
                            // both empty, both shake and two toasts are queued.
                            if (etWifiAddress.getText().length() == 0) {
                                etWifiAddress.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                ToastController.vToastShort(activity, getString(R.string.toastTypeAddress));
                            }
                            if (etWifiUserCreate.getText().length() == 0) {
                                etWifiUserCreate.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                                ToastController.vToastShort(activity, getString(R.string.toastTypeName));
                            }
                        }
                    }
                }, (TextView) dialog.findViewById(R.id.tvTitle), getString(R.string.textviewWifiShare));

        final ImageView ivWifiHeader = (ImageView) dialog.findViewById(R.id.ivWifiHeader);
        TextView tvWifiHeaderSSID = (TextView) dialog.findViewById(R.id.tvWifiHeaderSSID);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        ColorController.vSetTintColor(activity, ivWifiHeader);
        // getSSID wraps a UTF-8 name in double quotes, so "\"Cafe\"" becomes Cafe; the replace
        // also strips any quotes that are part of the name itself.
        wifiSSID = wifi.getConnectionInfo().getSSID().replaceAll("\"", "");
        wifiBSSID = wifi.getConnectionInfo().getBSSID();
        tvWifiHeaderSSID.setText(wifiSSID);
        dialog.findViewById(R.id.btWifiHeader).setVisibility(View.GONE);
        etWifiPassword = (EditText) dialog.findViewById(R.id.etWifiPassword);
        etWifiAddress = (EditText) dialog.findViewById(R.id.etWifiAddress);
        etWifiUserCreate = (EditText) dialog.findViewById(R.id.etWifiUserCreate);
        spWifiType = (Spinner) dialog.findViewById(R.id.spWifiType);
        cbOpenWifi = (CheckBox) dialog.findViewById(R.id.cbOpenWifi);

        // Names come from arrayWifiTypeName, while vShare sends the entry at the same position in
        // arrayWifiTypeValue, so the two arrays must keep the same order and length.
        ArrayAdapter<CharSequence> wifiOptionsAdapter = ArrayAdapter.createFromResource(
                activity, R.array.arrayWifiTypeName, R.layout.ui_spinner_item);
        wifiOptionsAdapter.setDropDownViewResource(R.layout.ui_spinner_dropdown_item);
        spWifiType.setAdapter(wifiOptionsAdapter);

        // Prefilled from the static MainActivity.address, which the user can edit before sending.
        etWifiAddress.setText(MainActivity.address);
        cbOpenWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener reacts only to changes, so the password field's state before the
                // first toggle comes from the layout.
                if (isChecked) {
                    etWifiPassword.setEnabled(false);
                    etWifiPassword.setBackgroundResource(R.drawable.bg_edittext_disable);
                } else {
                    etWifiPassword.setEnabled(true);
                    etWifiPassword.setBackgroundResource(R.drawable.bg_edittext_normal);
                }
            }
        });
    }

    private void vShare() {
        final ActionSheet actionSheet = new ActionSheet(activity);
        // The processing sheet is shown before the thread starts and is dismissed on the UI thread
        // once a reply, or null, comes back.
        actionSheet.setProcessing();
        actionSheet.show();
        new Thread(new Runnable() {
            public void run() {
                final String[] valueArray = activity.getResources().getStringArray(R.array.arrayWifiTypeValue);
                // insertWifis runs here, off the UI thread. Its result is handed back through
                // runOnUiThread because the toasts and the activity restart must run on the UI
                // thread.
                final JSONObject jsonObject = ServerConnector.insertWifis(activity, wifiSSID, wifiBSSID,
                        cbOpenWifi.isChecked() ? "" : etWifiPassword.getText().toString(),
                        valueArray[spWifiType.getSelectedItemPosition()],
                        Double.toString(lat), Double.toString(lon),
                        etWifiAddress.getText().toString(), etWifiUserCreate.getText().toString());
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        actionSheet.dismiss();
                        if (jsonObject != null) {
                            try {
                                // Result "1" means success. The activity restarts itself with its
                                // own intent, which reloads its data. Any other result shows the
                                // server's message. A reply missing a key counts as no answer.
                                if (jsonObject.getString(KEY.result).equals("1")) {
                                    Intent intent = activity.getIntent();
                                    activity.finish();
                                    activity.startActivity(intent);
                                } else {
                                    // The dialog is not dismissed on this path, so the form keeps
                                    // its values for another try.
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

    private void vInitAdmob() {
        adView = (AdView) getDialog().findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // A new request is built on every resume, so each return to the dialog starts another ad
        // load.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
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
        // adView stays null if the fragment is destroyed before its first onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
