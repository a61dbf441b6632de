/*
 * Tests DirectionsJSONParser.parse, which walks routes, their legs, each leg's steps and each
 * step's encoded polyline. It gives one list per route of decoded points as lat/lng string maps,
 * with every step of every leg joined in order.
 */
package com.pelvitec.wififree.servers.connects;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class DirectionsJSONParserTest {

    private static String step(String points) {
        return "{\"polyline\":{\"points\":\"" + points + "\"}}";
    }

    @Test
    public void decodesEveryStepOfEveryLegPerRoute() throws Exception {
        // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453), encoded by hand.
        String json = "{\"routes\":[{\"legs\":[{\"steps\":[" + step("_p~iF~ps|U_ulLnnqC") + "]},{\"steps\":["
                + step("_p~iF~ps|U") + "]}]},{\"legs\":[{\"steps\":[" + step("_p~iF~ps|U_ulLnnqC_mqNvxq`@") + "]}]}]}";
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(json));
        assertEquals(2, routes.size());
        List<HashMap<String, String>> first = routes.get(0);
        // Leg one decodes to two points and leg two to one, joined into three; the third is 38.5
        // again because leg two repeats leg one's start.
        assertEquals(3, first.size());
        assertEquals("38.5", first.get(0).get("lat"));
        assertEquals("-120.95", first.get(1).get("lng"));
        assertEquals("40.7", first.get(1).get("lat"));
        assertEquals("38.5", first.get(2).get("lat"));
        // The second route has one step of three points; index 2 is the last.
        HashMap<String, String> last = routes.get(1).get(2);
        assertEquals("43.252", last.get("lat"));
        assertEquals("-126.453", last.get("lng"));
    }

    /**
     * A reply without "routes" throws JSONException instead of giving an empty list.
     */
    @Test(expected = JSONException.class)
    public void answerWithoutRoutesFails() throws Exception {
        new DirectionsJSONParser().parse(new JSONObject("{\"status\":\"REQUEST_DENIED\"}"));
    }
}
