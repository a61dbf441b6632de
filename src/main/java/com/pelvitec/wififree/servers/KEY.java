/*
 * Holds the shared names for Bundle arguments, for form fields sent to the server and for fields
 * read from its JSON replies. DialogWifiUpdate uses these constants as argument keys,
 * ServerConnector uses them as form field names, and result and message are read from update
 * replies.
 */
package com.pelvitec.wififree.servers;

public class KEY {
    public static String wifiId = "wifiId";
    public static String wifiSSID = "wifiSSID";
    public static String wifiBSSID = "wifiBSSID";
    public static String wifiPassword = "wifiPassword";
    public static String wifiType = "wifiType";
    public static String wifiLatitude = "wifiLatitude";
    public static String wifiLongitude = "wifiLongitude";
    public static String wifiAddress = "wifiAddress";
    public static String wifiUserCreate = "wifiUserCreate";
    public static String wifiUserUpdate = "wifiUserUpdate";
    public static String wifiTimeCreate = "wifiTimeCreate";
    public static String wifiTimeUpdate = "wifiTimeUpdate";
    public static String wifiDistance = "wifiDistance";

    public static String wifis = "wifis";

    public static String page = "page";

    public static String result = "result";
    public static String message = "message";
}
