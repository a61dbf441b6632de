/*
 * Backs a list of Wi-Fi entries. Items added through add() go into a private list that getCount
 * and getItem read, and getView builds one row per item showing its SSID, its password or a
 * no-password text, and its distance string. The static selected-Wi-Fi fields are shared state
 * that this class never writes; DialogWifiInfo reads them when it builds its views.
 */
package com.pelvitec.wififree.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.sdk.controller.ColorController;
import com.pelvitec.sdk.utils.TextUtils;
import com.pelvitec.wififree.R;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends ArrayAdapter<WifiItem> {
    /**
     * Only add() fills this list, so other ArrayAdapter mutators such as clear() or remove()
     * change the parent's storage but not the count or the items returned here.
     */
    private List<WifiItem> arrayList = new ArrayList<WifiItem>();
    public static String selectedWifiId;
    public static String selectedWifiSSID;
    public static String selectedWifiPassword;
    public static String selectedWifiType;
    public static String selectedWifiAddress;
    public static String selectedWifiUserCreate;
    public static String selectedWifiTimeCreate;
    public static String selectedWifiUserUpdate;
    public static String selectedWifiTimeUpdate;

    public WifiAdapter(Activity activity, FragmentManager fragmentManager) {
        // The fragment manager is not used; resource 0 is passed because getView inflates its own
        // layout.
        super(activity, 0);
    }

    @Override
    public void add(WifiItem wifiItem) {
        arrayList.add(wifiItem);
        super.add(wifiItem);
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public WifiItem getItem(int index) {
        return this.arrayList.get(index);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, which is what the
        // ViewHolder lint suppression covers.
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ui_list_item, parent, false);
        final ImageView ivWifiType = (ImageView) v.findViewById(R.id.ivWifiType);
        TextView tvWifiSSID = (TextView) v.findViewById(R.id.tvWifiSSID);
        TextView tvWifiPassword = (TextView) v.findViewById(R.id.tvWifiPassword);
        TextView tvWifiDistance = (TextView) v.findViewById(R.id.tvWifiDistance);

        WifiItem item = getItem(position);

        ColorController.vSetTintColor(getContext(), ivWifiType);
        tvWifiSSID.setText(item.wifiSSID);
        tvWifiPassword.setText(TextUtils.isStringNull(item.wifiPassword) ? getContext().getString(
                R.string.textviewWifiNoPassword) : item.wifiPassword);
        tvWifiDistance.setText(item.wifiDistance);

        return v;
    }
}
