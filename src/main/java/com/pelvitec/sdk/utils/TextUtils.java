package com.pelvitec.sdk.utils;

public class TextUtils {

    public static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for null, blank text, and the text "null" that a JSON null reads as.
     */
    public static boolean isStringNull(String s) {
        return s == null || s.trim().length() == 0 || s.equals("null");
    }
}
