/*
 * Holds the four endpoint addresses that ServerConnector posts to, one each for inserting,
 * listing, checking and updating Wi‑Fi entries.
 */
package com.pelvitec.wififree.servers;

public class API {
    public static String wifisInsert = "https://wifis.service.example/apis/wifis_insert.php";
    public static String wifisSelect = "https://wifis.service.example/apis/wifis_select2.php";
    public static String wifisCheck = "https://wifis.service.example/apis/wifis_check.php";
    public static String wifisUpdate = "https://wifis.service.example/apis/wifis_update.php";
}
