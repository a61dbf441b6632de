/*
 * Holds one Wi-Fi entry as public, mutable strings, including coordinates, type and distance, with
 * no parsing or checks; readers such as WifiAdapter format the fields themselves.
 */
package com.pelvitec.wififree.adapters;

public class WifiItem {
    public String wifiId;
    public String wifiSSID;
    public String wifiPassword;
    public String wifiType;
    public String wifiLatitude;
    public String wifiLongitude;
    public String wifiAddress;
    public String wifiUserCreate;
    public String wifiUserUpdate;
    public String wifiTimeCreate;
    public String wifiTimeUpdate;
    public String wifiDistance;

    /**
     * Arguments are assigned by position, and the user fields come before the time fields, so
     * callers must pass creator user, updater user, creation time, then update time.
     */
    public WifiItem(String wifiId, String wifiSSID, String wifiPassword, String wifiType,
                    String wifiLatitude, String wifiLongitude, String wifiAddress, String wifiUserCreate,
                    String wifiUserUpdate, String wifiTimeCreate, String wifiTimeUpdate,
                    String wifiDistance) {
        super();
        this.wifiId = wifiId;
        this.wifiSSID = wifiSSID;
        this.wifiPassword = wifiPassword;
        this.wifiType = wifiType;
        this.wifiLatitude = wifiLatitude;
        this.wifiLongitude = wifiLongitude;
        this.wifiAddress = wifiAddress;
        this.wifiUserCreate = wifiUserCreate;
        this.wifiUserUpdate = wifiUserUpdate;
        this.wifiTimeCreate = wifiTimeCreate;
        this.wifiTimeUpdate = wifiTimeUpdate;
        this.wifiDistance = wifiDistance;
    }
}
