/*
 * Fetches a URL's whole body as one UTF-8 string, reading the stream to its end through a Scanner
 * split on the start of input.
 */
package com.pelvitec.wififree.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Constants {

    /**
     * The body of a GET on the URL.
     */
    public static String downloadUrl(String strUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        // An empty body gives an empty string; the stream is closed and the connection
        // disconnected even when reading throws.
        try (InputStream in = connection.getInputStream()) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
