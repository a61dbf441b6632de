/*
 * Shows a read-only dialog with the details of the Wi-Fi entry held in WifiAdapter's static
 * selected fields. onAttach keeps the activity, and onCreateDialog builds and shows the dialog
 * from it and then fills it in vInit. Those static fields must therefore be set before the dialog
 * is created. A banner ad in the layout is loaded each time the fragment resumes, and is paused
 * and destroyed with the fragment.
 */
package com.pelvitec.wififree.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvitec.sdk.controller.AnimationController;
import com.pelvitec.sdk.controller.ColorController;
import com.pelvitec.sdk.controller.UIController;
import com.pelvitec.sdk.utils.DialogUtils;
import com.pelvitec.sdk.utils.TextUtils;
import com.pelvitec.wififree.R;
import com.pelvitec.wififree.adapters.WifiAdapter;

public class DialogWifiInfo extends DialogFragment {
    private Activity activity;
    private AdView adView;
    private TextView tvWifiPasswordInfo;
    private TextView tvWifiTypeInfo;
    private TextView tvWifiAddressInfo;
    private TextView tvWifiUserCreateInfo;
    private TextView tvWifiUserUpdateInfo;
    private TextView tvWifiTimeCreateInfo;
    private TextView tvWifiTimeUpdateInfo;

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogUtils.getNewDialog(activity);
        dialog.setContentView(R.layout.dialog_wifi_info);
        // vInit runs after setContentView, since findViewById on the dialog only finds views once
        // the layout is set.
        dialog.show();
        vInit(dialog);
        return dialog;
    }

    private void vInit(Dialog dialog) {
        UIController.vSetupUIParent(activity, dialog.findViewById(R.id.header),
                (ImageView) dialog.findViewById(R.id.ivLeft), R.drawable.ic_small_back,
                new View.OnClickListener() {
                    // The back button animates and then dismisses the dialog.
                    public void onClick(View v) {
                        AnimationController.vAnimationClick(v);
                        dismiss();
                    }
                }, (TextView) dialog.findViewById(R.id.tvTitle), getString(R.string.textviewWifiInfo));

        final ImageView ivWifiHeader = (ImageView) dialog.findViewById(R.id.ivWifiHeader);
        TextView tvWifiHeaderSSID = (TextView) dialog.findViewById(R.id.tvWifiHeaderSSID);
        TextView tvWifiHeaderInfo = (TextView) dialog.findViewById(R.id.tvWifiHeaderInfo);

        ColorController.vSetTintColor(activity, ivWifiHeader);
        tvWifiHeaderSSID.setText(WifiAdapter.selectedWifiSSID);
        // The password appears twice, in the header and in the detail rows, each falling back to
        // the no-password text when TextUtils.isStringNull accepts the value.
        tvWifiHeaderInfo.setText(TextUtils.isStringNull(WifiAdapter.selectedWifiPassword) ? getString(R.string.textviewWifiNoPassword) : WifiAdapter.selectedWifiPassword);
        dialog.findViewById(R.id.btWifiHeader).setVisibility(View.GONE);
        tvWifiPasswordInfo = (TextView) dialog.findViewById(R.id.tvWifiPasswordInfo);
        tvWifiTypeInfo = (TextView) dialog.findViewById(R.id.tvWifiTypeInfo);
        tvWifiAddressInfo = (TextView) dialog.findViewById(R.id.tvWifiAddressInfo);
        tvWifiUserCreateInfo = (TextView) dialog.findViewById(R.id.tvWifiUserCreateInfo);
        tvWifiUserUpdateInfo = (TextView) dialog.findViewById(R.id.tvWifiUserUpdateInfo);
        tvWifiTimeCreateInfo = (TextView) dialog.findViewById(R.id.tvWifiTimeCreateInfo);
        tvWifiTimeUpdateInfo = (TextView) dialog.findViewById(R.id.tvWifiTimeUpdateInfo);

        tvWifiPasswordInfo.setText(TextUtils.isStringNull(WifiAdapter.selectedWifiPassword) ? getString(R.string.textviewWifiNoPassword) : WifiAdapter.selectedWifiPassword);
        // The stored type is a 1-based number: "1" picks the first name in arrayWifiTypeName. A
        // non-numeric or null value throws NumberFormatException, and a number outside 1 to the
        // array length throws ArrayIndexOutOfBoundsException.
        tvWifiTypeInfo.setText(getResources().getStringArray(R.array.arrayWifiTypeName)[Integer.parseInt(WifiAdapter.selectedWifiType) - 1]);
        tvWifiAddressInfo.setText(WifiAdapter.selectedWifiAddress);
        tvWifiUserCreateInfo.setText(WifiAdapter.selectedWifiUserCreate);
        tvWifiUserUpdateInfo.setText(WifiAdapter.selectedWifiUserUpdate);
        tvWifiTimeCreateInfo.setText(WifiAdapter.selectedWifiTimeCreate);
        tvWifiTimeUpdateInfo.setText(WifiAdapter.selectedWifiTimeUpdate);
    }

    private void vInitAdmob() {
        adView = (AdView) getDialog().findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Each call builds a new request, so every onResume starts another load; the view is made
        // visible when a load succeeds.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void onResume() {
        // getDialog() is available here, since onCreateDialog has already run when the fragment
        // resumes.
        vInitAdmob();
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void onDestroy() {
        // adView is still null if the fragment is destroyed before its first onResume, hence the
        // check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
