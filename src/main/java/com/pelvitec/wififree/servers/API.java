package com.pelvitec.wififree.servers;

public class API {
    public static String wifisInsert = "http://wifis.service.example/apis/wifis_insert.php";
    public static String wifisSelect = "http://wifis.service.example/apis/wifis_select2.php";
    public static String wifisCheck = "http://wifis.service.example/apis/wifis_check.php";
    public static String wifisUpdate = "http://wifis.service.example/apis/wifis_update.php";
}
