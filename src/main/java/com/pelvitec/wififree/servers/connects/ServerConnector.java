/*
 * Builds URL-encoded form bodies for the Wi‑Fi server and posts them through APIConnector,
 * returning its JSONObject reply. Each public method joins name=value pairs with ampersands,
 * taking names from KEY and passing values through encode, then posts to the matching API address.
 * DialogWifiUpdate calls updateWifis from a worker thread and treats a null reply as a failure to
 * reach the server.
 */
package com.pelvitec.wififree.servers.connects;

import android.content.Context;

import com.pelvitec.sdk.connector.supporter.APIConnector;
import com.pelvitec.wififree.servers.API;
import com.pelvitec.wififree.servers.KEY;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServerConnector {
    public static JSONObject insertWifis(Context context, String wifiSSID, String wifiBSSID, String wifiPassword,
                                  String wifiType, String wifiLatitude, String wifiLongitude,
                                  String wifiAddress, String wifiUserCreate) {
        // For example, the SSID My Cafe with the BSSID aa:bb gives
        // wifiSSID=My+Cafe&wifiBSSID=aa%3Abb, because URLEncoder turns a space into a plus sign
        // and a colon into %3A.
        String data = KEY.wifiSSID + "=" + encode(wifiSSID);
        data += "&" + KEY.wifiBSSID + "=" + encode(wifiBSSID);
        data += "&" + KEY.wifiPassword + "=" + encode(wifiPassword);
        data += "&" + KEY.wifiType + "=" + encode(wifiType);
        data += "&" + KEY.wifiLatitude + "=" + encode(wifiLatitude);
        data += "&" + KEY.wifiLongitude + "=" + encode(wifiLongitude);
        data += "&" + KEY.wifiAddress + "=" + encode(wifiAddress);
        data += "&" + KEY.wifiUserCreate + "=" + encode(wifiUserCreate);

        return APIConnector.post(context, API.wifisInsert, data);
    }

    public static JSONObject selectWifis(Context context, String wifiLatitude, String wifiLongitude,
                                         int page) {
        String data = KEY.wifiLatitude + "=" + encode(wifiLatitude);
        data += "&" + KEY.wifiLongitude + "=" + encode(wifiLongitude);
        // page is an int, so its decimal digits need no encoding.
        data += "&" + KEY.page + "=" + page;

        return APIConnector.post(context, API.wifisSelect, data);
    }

    public static JSONObject checkWifis(Context context, String wifiBSSID) {
        String data = KEY.wifiBSSID + "=" + encode(wifiBSSID);
        return APIConnector.post(context, API.wifisCheck, data);
    }

    /**
     * Sends the same fields in the same order as insertWifis, except that the last one is
     * wifiUserUpdate, and posts to the update address.
     */
    public static JSONObject updateWifis(Context context, String wifiSSID, String wifiBSSID, String wifiPassword,
                                         String wifiType, String wifiLatitude, String wifiLongitude,
                                         String wifiAddress, String wifiUserUpdate) {
        String data = KEY.wifiSSID + "=" + encode(wifiSSID);
        data += "&" + KEY.wifiBSSID + "=" + encode(wifiBSSID);
        data += "&" + KEY.wifiPassword + "=" + encode(wifiPassword);
        data += "&" + KEY.wifiType + "=" + encode(wifiType);
        data += "&" + KEY.wifiLatitude + "=" + encode(wifiLatitude);
        data += "&" + KEY.wifiLongitude + "=" + encode(wifiLongitude);
        data += "&" + KEY.wifiAddress + "=" + encode(wifiAddress);
        data += "&" + KEY.wifiUserUpdate + "=" + encode(wifiUserUpdate);

        return APIConnector.post(context, API.wifisUpdate, data);
    }

    /**
     * String.valueOf turns a null value into the text null before encoding, so a null never throws
     * here. UTF-8 is supported on every Java platform, so the catch only wraps the checked
     * exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
