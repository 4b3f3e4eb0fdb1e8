// Replacement for Google's Places (autocomplete, details) and Directions web APIs, served by the
// backend replacement from the places in data.json: straight-line (haversine) legs at an average speed.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServer.Req;

import static server.StubServer.obj;

final class Google {
    /**
     * Each leg is a straight great-circle line driven at this fixed speed of about 11.1 metres per
     * second, unlike Google Directions, which follows the road network.
     */
    private static final double SPEED_M_PER_S = 40 / 3.6;

    private Google() { }

    static void routes(StubServer s) {
        s.on(true, "GET", "maps/api/place/autocomplete/json", Google::autocomplete);
        s.on(true, "GET", "maps/api/place/details/json", Google::details);
        s.on(true, "GET", "maps/api/directions/json", Google::directions);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0088 * 2 * Math.asin(Math.sqrt(a));
    }

    private static List<JsonObject> places(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.db.data.getAsJsonArray("places")) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject p, String key) { return p.get(key).getAsString(); }

    private static String address(JsonObject p) {
        return str(p, "name").equals(str(p, "city")) ? str(p, "city") + ", Sri Lanka" : str(p, "name") + ", " + str(p, "city") + ", Sri Lanka";
    }

    private static Object autocomplete(Req r) {
        String input = String.valueOf(r.p("input")).trim().toLowerCase();
        boolean regions = "(regions)".equals(r.p("types"));
        List<Object> predictions = new ArrayList<>();
        for (JsonObject p : places(r)) {
            // Only places from data.json can match, by a case-insensitive substring of the address
            // built here, so the predictions are not Google's worldwide ones.
            if (input.isEmpty() || !address(p).toLowerCase().contains(input) || regions && !str(p, "type").equals("locality")) continue;
            String main = str(p, "name"), all = address(p);
            predictions.add(obj("description", all, "place_id", str(p, "place_id"),
                    "structured_formatting", obj("main_text", main, "secondary_text", all.substring(main.length() + 2)),
                    "types", str(p, "type").equals("locality") ? List.of("locality", "political", "geocode") : List.of("point_of_interest", "establishment")));
        }
        return obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static Object details(Req r) {
        for (JsonObject p : places(r)) {
            if (!str(p, "place_id").equals(r.p("placeid"))) continue;
            List<Object> parts = new ArrayList<>();
            if (!str(p, "type").equals("locality"))
                parts.add(obj("long_name", str(p, "name"), "short_name", str(p, "name"), "types", List.of("point_of_interest", "establishment")));
            parts.add(obj("long_name", str(p, "city"), "short_name", str(p, "city"), "types", List.of("locality", "political")));
            parts.add(obj("long_name", "Sri Lanka", "short_name", "LK", "types", List.of("country", "political")));
            return obj("result", obj("place_id", str(p, "place_id"), "name", str(p, "name"), "formatted_address", address(p),
                    "address_components", parts, "geometry", obj("location", latLng(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()))), "status", "OK");
        }
        return obj("status", "NOT_FOUND");
    }

    private static Map<String, Object> latLng(double lat, double lng) { return obj("lat", lat, "lng", lng); }

    /** The place a directions parameter names: a place's name or address, or "lat,lng" (nearest place). */
    private static JsonObject resolve(Req r, String text) {
        String t = text.trim();
        JsonObject best = null;
        if (t.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            String[] ll = t.split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            for (JsonObject p : places(r))
                if (best == null || km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) < km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble())) best = p;
            return best;
        }
        for (JsonObject p : places(r)) if (str(p, "name").equalsIgnoreCase(t) || address(p).equalsIgnoreCase(t)) return p;
        for (JsonObject p : places(r)) if (address(p).toLowerCase().startsWith(t.toLowerCase())) return p;
        return null;
    }

    private static Object directions(Req r) {
        JsonObject from = resolve(r, String.valueOf(r.p("origin"))), to = resolve(r, String.valueOf(r.p("destination")));
        List<String> stops = new ArrayList<>(Arrays.asList(String.valueOf(r.p("waypoints") == null ? "" : r.p("waypoints")).split("\\|")));
        boolean optimize = stops.remove("optimize:true");
        stops.removeIf(String::isEmpty);
        List<JsonObject> via = new ArrayList<>();
        for (String s : stops) via.add(resolve(r, s));
        if (from == null || to == null || via.contains(null)) return obj("routes", List.of(), "status", "NOT_FOUND");
        List<Integer> order = new ArrayList<>();
        List<JsonObject> path = new ArrayList<>(List.of(from));
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < via.size(); i++) left.add(i);
        while (!left.isEmpty()) {
            JsonObject at = path.get(path.size() - 1);
            int pick = 0;
            if (optimize)
                for (int k = 1; k < left.size(); k++) if (dist(at, via.get(left.get(k))) < dist(at, via.get(left.get(pick)))) pick = k;
            order.add(left.get(pick));
            path.add(via.get(left.remove(pick)));
        }
        path.add(to);
        List<Object> legs = new ArrayList<>();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        StringBuilder line = new StringBuilder();
        long[] last = {0, 0};
        for (int i = 0; i < path.size(); i++) {
            JsonObject p = path.get(i);
            double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
            minLat = Math.min(minLat, lat); maxLat = Math.max(maxLat, lat); minLng = Math.min(minLng, lng); maxLng = Math.max(maxLng, lng);
            // The overview polyline joins only the resolved stops with straight segments, whereas
            // Google's traces the roads between them.
            encode(lat, lng, last, line);
            if (i == 0) continue;
            JsonObject q = path.get(i - 1);
            long metres = Math.round(dist(q, p) * 1000);
            legs.add(obj("distance", obj("text", String.format("%.1f km", metres / 1000.0), "value", metres),
                    "duration", obj("text", Math.round(metres / SPEED_M_PER_S / 60) + " mins", "value", Math.round(metres / SPEED_M_PER_S)),
                    "start_address", address(q), "end_address", address(p),
                    "start_location", latLng(q.get("lat").getAsDouble(), q.get("lng").getAsDouble()), "end_location", latLng(lat, lng)));
        }
        Map<String, Object> route = obj("bounds", obj("northeast", latLng(maxLat, maxLng), "southwest", latLng(minLat, minLng)),
                "legs", legs, "overview_polyline", obj("points", line.toString()), "waypoint_order", order, "summary", "");
        return obj("routes", List.of(route), "status", "OK");
    }

    private static double dist(JsonObject a, JsonObject b) {
        return km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
    }

    /** Appends one point to a Google encoded polyline; last holds the previous point in 1e-5 degrees. */
    private static void encode(double lat, double lng, long[] last, StringBuilder out) {
        long[] now = {Math.round(lat * 1e5), Math.round(lng * 1e5)};
        for (int k = 0; k < 2; k++) {
            long v = now[k] - last[k];
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                out.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            out.append((char) (v + 63));
            last[k] = now[k];
        }
    }
}
