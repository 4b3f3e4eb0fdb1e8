// Part of the backend replacement (see StubServer): the in-memory state and the reference data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final String[] IN_FORMATS = {"MM/dd/yyyy hh:mm a", "MM/dd/yyyy hh:mma", "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "MM/dd/yyyy", "yyyy-MM-dd"};

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Ride> rides = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, Blob> files = new LinkedHashMap<>();
    final Map<String, String> phoneCodes = new LinkedHashMap<>(), resetCodes = new LinkedHashMap<>();
    final Set<String> verifiedPhones = new TreeSet<>();
    private int seq;

    static final class User {
        String id, email, password, fullName, gender, nicPassport, identificationType, phone, companyId, dob,
                drivingLicenseNo, nicImage1, nicImage2, licenceImage1, licenceImage2, picture, facebookToken;
        List<String> preferences = new ArrayList<>();
        Map<String, String> bank, device;
    }

    static final class Vehicle {
        int id; String owner, registrationNo, type, make, model, year; boolean primary;
        List<String> pictures = new ArrayList<>();
    }

    /** An offered trip: the JSON the app sent to Trip/Add, plus what the server adds. */
    static final class Trip {
        String id, driver, vehicleModel; int vehicleId, seats; Instant time; JsonObject j;
        List<String> history = new ArrayList<>();
        String status() { return history.get(history.size() - 1); }
        JsonArray legs() { return j.getAsJsonObject("Route").getAsJsonArray("Legs"); }
        JsonObject leg(int n) { return legs().get(n - 1).getAsJsonObject(); }
        String text(String key) { JsonElement e = j.get(key); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    }

    /** A passenger's ride request on a span of a trip's legs. */
    static final class Ride {
        String id, trip, passenger, start, end, status, bookingCode, pickupText; int startLeg, endLeg, seats = 1;
        double amount; Instant respondBefore; List<Double> pickup = new ArrayList<>(); boolean rated, skipped;
    }

    static final class Review {
        int id; String trip, user, by, text; int rating; boolean forDriver, anonymous; Instant date;
    }

    /** A finance ledger line; TransactionType 1 = ride earning, 2 = ride payment, 3 = cancellation fee. */
    static final class Entry {
        int id, type; String user, description; double amount; Instant date;
    }

    static final class Note {
        int id; String user, type, title, message, trip, ride; Instant date;
    }

    static final class Blob {
        final byte[] bytes; final String type;
        Blob(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    Store() {
        data = StubServer.GSON.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/server/data.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    int next() { return ++seq; }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    String keepFile(byte[] bytes, String type) {
        String name = next() + (type.contains("png") ? ".png" : ".jpg");
        files.put(name, new Blob(bytes, type));
        return name;
    }

    static String iso(Instant t) { return t == null ? null : ISO.format(t); }

    /** Reads the dates the app sends (GMT, mostly "MM/dd/yyyy hh:mm a"); null when it is none of them. */
    static Instant parseTime(String s) {
        if (s == null) return null;
        for (String f : IN_FORMATS) {
            DateTimeFormatter fmt = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.ENGLISH);
            try {
                return (f.contains("H") || f.contains("h") ? LocalDateTime.parse(s.trim(), fmt) : LocalDate.parse(s.trim(), fmt).atStartOfDay()).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException ignored) { }
        }
        return null;
    }

    /** The catalogue list under key, keeping only the given fields of each entry. */
    JsonArray list(String key, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = new JsonObject();
            for (String f : fields) o.add(f, e.getAsJsonObject().get(f));
            out.add(o);
        }
        return out;
    }

    JsonObject find(String key, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) return e.getAsJsonObject();
        return null;
    }

    // ---- derived figures about a user

    List<Review> reviewsOf(String userId) {
        return reviews.stream().filter(v -> v.user.equals(userId)).sorted(Comparator.comparing((Review v) -> v.date).reversed()).collect(Collectors.toList());
    }

    double rating(String userId) {
        return Math.round(reviewsOf(userId).stream().mapToInt(v -> v.rating).average().orElse(0) * 10) / 10.0;
    }

    long ridesOffered(String userId) {
        return trips.values().stream().filter(t -> t.driver.equals(userId) && t.status().equals("COMPLETE")).count();
    }

    long ridesTaken(String userId) {
        return rides.values().stream().filter(r -> r.passenger.equals(userId) && r.status.equals("COMPLETE")).count();
    }

    /** Rank code from the number of completed trips and rides. */
    String rank(String userId) {
        long n = ridesOffered(userId) + ridesTaken(userId);
        return n < 5 ? "NEWBIE" : n < 15 ? "INTER" : n < 30 ? "EXP" : n < 50 ? "AMB" : "VIP";
    }

    List<Map<String, Object>> preferencesOf(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String c : u.preferences) {
            JsonObject p = find("preferences", "Code", c);
            if (p != null) out.add(StubServer.obj("Id", p.get("Id").getAsInt(), "Code", c, "Description", p.get("Description").getAsString()));
        }
        return out;
    }

    // ---- trips

    /** Per-seat price of legs a..b (1-based, inclusive). */
    static double price(Trip t, int a, int b) {
        double sum = 0;
        for (int n = a; n <= b; n++) sum += t.leg(n).get("Price").getAsDouble();
        return sum;
    }

    /** When the car is expected at the start of leg n. */
    static Instant boarding(Trip t, int n) {
        double s = 0;
        for (int i = 1; i < n; i++) s += t.leg(i).get("Duration").getAsDouble();
        return t.time.plus((long) s, ChronoUnit.SECONDS);
    }

    /** Leg number whose start (or, with end=true, end) address is the given city; 0 if none. */
    static int legOf(Trip t, String city, boolean end) {
        JsonArray legs = t.legs();
        for (int i = 0; i < legs.size(); i++)
            if (legs.get(i).getAsJsonObject().get(end ? "EndAddress" : "StartAddress").getAsString().equalsIgnoreCase(String.valueOf(city).trim())) return i + 1;
        return 0;
    }

    static boolean holdsSeat(Ride r) {
        return r.status.equals("PAYMENT") || r.status.equals("CONFIRMED") || r.status.equals("RIDING");
    }

    /** Seats still free on every leg of a..b. */
    int seatsLeft(Trip t, int a, int b) {
        int taken = 0;
        for (int n = a; n <= b; n++) {
            int leg = n, onLeg = 0;
            for (Ride r : rides.values())
                if (r.trip.equals(t.id) && holdsSeat(r) && r.startLeg <= leg && leg <= r.endLeg) onLeg += r.seats;
            taken = Math.max(taken, onLeg);
        }
        return t.seats - taken;
    }

    List<Ride> ridesOn(Trip t) {
        return rides.values().stream().filter(r -> r.trip.equals(t.id)).collect(Collectors.toList());
    }

    // ---- events and money

    void notify(String userId, String type, Trip t, Ride r, String message) {
        Note n = new Note();
        n.id = next(); n.user = userId; n.type = type; n.trip = t.id; n.ride = r == null ? null : r.id; n.date = Instant.now();
        n.title = t.text("StartAddress") + " - " + t.text("EndAddress");
        n.message = message;
        notes.add(n);
    }

    void book(String userId, int type, String description, double amount) {
        Entry e = new Entry();
        e.id = next(); e.user = userId; e.type = type; e.description = description; e.amount = amount; e.date = Instant.now();
        ledger.add(e);
    }

    /** A ride is over: the driver earns its amount and the passenger pays it. */
    void complete(Ride r, Trip t) {
        r.status = "COMPLETE";
        User p = users.get(r.passenger);
        book(t.driver, 1, "Ride " + r.start + " - " + r.end + " with " + p.fullName, r.amount);
        book(r.passenger, 2, "Ride " + r.start + " - " + r.end + " with " + users.get(t.driver).fullName, -r.amount);
    }
}
