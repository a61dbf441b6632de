package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

/**
 * Working replacement for the Directions web service (utils/Utils.getDirectionsUrl), which cannot be
 * had here. GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng answers a route computed
 * from the request: the straight path between the two points cut into STEPS steps, each step's points
 * in the encoded polyline format. It listens on 127.0.0.1 port 443 (Http.https), and stubs/hosts
 * points the host name here.
 */
public class DirectionsService {
    private static final int STEPS = 4;
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Http.https(InetAddress.getLoopbackAddress());
        server.createContext("/maps/api/directions/json", DirectionsService::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = Http.fields(exchange.getRequestURI().getRawQuery());
        double[] from, to;
        try {
            from = point(in.get("origin"));
            to = point(in.get("destination"));
        } catch (RuntimeException e) {
            Http.reply(exchange, "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}");
            return;
        }
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < STEPS; i++) {
            StringBuilder points = new StringBuilder();
            long[] last = {0, 0};
            for (int j = i; j <= i + 1; j++) {
                for (int k = 0; k < 2; k++) {
                    long value = Math.round((from[k] + (to[k] - from[k]) * j / STEPS) * 1e5);
                    encode(value - last[k], points);
                    last[k] = value;
                }
            }
            steps.append(i > 0 ? "," : "").append("{\"polyline\":{\"points\":").append(Http.quote(points.toString())).append("}}");
        }
        Http.reply(exchange, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + steps + "]}]}]}");
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** One value of the encoded polyline format: zigzag, then groups of five bits, low first. */
    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
