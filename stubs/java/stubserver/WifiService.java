package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Working replacement for the app's wifi web service (servers/API.java), which cannot be had here.
 * It keeps the shared networks in memory and answers the four paths of API.java with the form fields
 * and JSON keys of servers/KEY.java, over HTTPS (Http.https) on the address that a hosts file
 * (stubs/hosts, given to the JVM as jdk.net.hosts.file) gives the service's host name: 127.0.0.2, so
 * that it and the Directions stand-in each have port 443 of their own.
 */
public class WifiService {
    /** The app's default radius, in metres. */
    private static final double RADIUS = 10000;
    private static final int PAGE_SIZE = 20;
    private static final String HOST = "wifis.service.example";
    private static final List<Map<String, String>> wifis = new ArrayList<Map<String, String>>();
    private static int lastId;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        DirectionsService.start();
        System.out.println("wifi service on https://" + HOST + ", directions on https://127.0.0.1:443");
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = Http.https(InetAddress.getByName(HOST));
            server.createContext("/apis/", WifiService::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every shared network. */
    public static synchronized void clear() {
        wifis.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = Http.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String json;
        synchronized (WifiService.class) {
            if (path.endsWith("/wifis_insert.php")) {
                json = insert(in);
            } else if (path.endsWith("/wifis_select2.php")) {
                json = select(in);
            } else if (path.endsWith("/wifis_check.php")) {
                json = check(in);
            } else if (path.endsWith("/wifis_update.php")) {
                json = update(in);
            } else {
                json = result("0", "Unknown request");
            }
        }
        Http.reply(exchange, json);
    }

    private static String insert(Map<String, String> in) {
        if (find(in.get("wifiBSSID")) != null) {
            return result("0", "This Wi-Fi network has already been shared");
        }
        Map<String, String> wifi = new LinkedHashMap<String, String>();
        wifi.put("wifiId", Integer.toString(++lastId));
        for (String key : new String[] {"wifiSSID", "wifiBSSID", "wifiPassword", "wifiType", "wifiLatitude",
                "wifiLongitude", "wifiAddress", "wifiUserCreate"}) {
            wifi.put(key, String.valueOf(in.get(key)));
        }
        wifi.put("wifiTimeCreate", now());
        wifi.put("wifiUserUpdate", "");
        wifi.put("wifiTimeUpdate", "");
        wifis.add(wifi);
        return result("1", "");
    }

    /** The networks within RADIUS of the given point, nearest first, PAGE_SIZE to a page. */
    private static String select(Map<String, String> in) {
        double lat, lon;
        int page;
        try {
            lat = Double.parseDouble(in.get("wifiLatitude"));
            lon = Double.parseDouble(in.get("wifiLongitude"));
            page = in.containsKey("page") ? Integer.parseInt(in.get("page")) : 1;
        } catch (RuntimeException e) {
            return result("0", "Invalid position");
        }
        List<double[]> near = new ArrayList<double[]>();
        for (int i = 0; i < wifis.size(); i++) {
            Map<String, String> wifi = wifis.get(i);
            double d = Http.distance(lat, lon, Double.parseDouble(wifi.get("wifiLatitude")),
                    Double.parseDouble(wifi.get("wifiLongitude")));
            if (d <= RADIUS) {
                near.add(new double[] {d, i});
            }
        }
        near.sort((a, b) -> Double.compare(a[0], b[0]));
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(near.size(), page * PAGE_SIZE); i++) {
            Map<String, String> wifi = new LinkedHashMap<String, String>(wifis.get((int) near.get(i)[1]));
            double d = near.get(i)[0];
            wifi.put("wifiDistance", d < 1000 ? Math.round(d) + " m" : String.format("%.1f km", d / 1000));
            list.append(list.length() > 0 ? "," : "").append(Http.object(wifi));
        }
        if (list.length() == 0) {
            return result("0", "No Wi-Fi network found");
        }
        return "{\"result\":\"1\",\"wifis\":[" + list + "]}";
    }

    private static String check(Map<String, String> in) {
        Map<String, String> wifi = find(in.get("wifiBSSID"));
        if (wifi == null) {
            return result("0", "This Wi-Fi network has not been shared");
        }
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("result", "1");
        for (String key : new String[] {"wifiPassword", "wifiType", "wifiAddress"}) {
            out.put(key, wifi.get(key));
        }
        return Http.object(out);
    }

    private static String update(Map<String, String> in) {
        Map<String, String> wifi = find(in.get("wifiBSSID"));
        if (wifi == null) {
            return result("0", "This Wi-Fi network has not been shared");
        }
        for (String key : new String[] {"wifiPassword", "wifiType", "wifiLatitude", "wifiLongitude",
                "wifiAddress", "wifiUserUpdate"}) {
            wifi.put(key, String.valueOf(in.get(key)));
        }
        wifi.put("wifiTimeUpdate", now());
        return result("1", "");
    }

    private static Map<String, String> find(String bssid) {
        for (Map<String, String> wifi : wifis) {
            if (wifi.get("wifiBSSID").equalsIgnoreCase(String.valueOf(bssid))) {
                return wifi;
            }
        }
        return null;
    }

    private static String result(String result, String message) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("result", result);
        out.put("message", message);
        return Http.object(out);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
