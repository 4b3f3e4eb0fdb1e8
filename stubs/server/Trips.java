// Part of the backend replacement (see StubServer): the Trip calls and the trip/ride-request state machines.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.StubServer.Fail;
import server.StubServer.Req;
import server.Store.Ride;
import server.Store.Trip;
import server.Store.User;

import static server.StubServer.obj;

final class Trips {
    private Trips() { }

    static void routes(StubServer s) {
        s.on("POST", "api/Trip/Add", Trips::add);
        s.on("POST", "api/Trip/Find", Trips::find);
        s.on("POST", "api/Trip/ById", Trips::byId);
        s.on("POST", "api/Trip/Join", Trips::join);
        s.on("POST", "api/Trip/Accept", Trips::accept);
        s.on("POST", "api/Trip/Reject", Trips::reject);
        s.on("POST", "api/Trip/Start", Trips::start);
        s.on("POST", "api/Trip/Pickup", Trips::pickup);
        s.on("POST", "api/Trip/Drop", Trips::drop);
        s.on("POST", "api/Trip/End", Trips::end);
        s.on("POST", "api/Trip/GetDown", Trips::getDown);
        s.on("POST", "api/Trip/Cancel", Trips::cancel);
        s.on("POST", "api/Trip/LadiesOnlyPossible", r -> female(r.user) ? "True" : "False");
    }

    static boolean female(User u) { return "Female".equalsIgnoreCase(u.gender); }

    static boolean ladiesOnly(Trip t) { return t.j.has("IsLadiesOnly") && t.j.get("IsLadiesOnly").getAsBoolean(); }

    static Trip trip(Req r, String id) {
        Trip t = r.db.trips.get(String.valueOf(id).trim());
        if (t == null) throw new Fail(404, obj("Message", "No such trip."));
        return t;
    }

    private static Trip ownTrip(Req r, String id, String status) {
        Trip t = trip(r, id);
        if (!t.driver.equals(r.user.id)) throw new Fail(404, obj("Message", "No such trip."));
        if (!t.status().equals(status)) throw Fail.bad("The trip is " + t.status().toLowerCase() + ".");
        return t;
    }

    static Ride ride(Req r, String id) {
        Ride x = r.db.rides.get(String.valueOf(id).trim());
        if (x == null) throw new Fail(404, obj("Message", "No such ride request."));
        return x;
    }

    /** A ride request on one of the caller's NEW or ONTRIP trips, in the given status. */
    private static Ride rideOn(Req r, Trip t, String status) {
        Ride x = ride(r, r.p("Id"));
        if (!x.trip.equals(t.id)) throw new Fail(404, obj("Message", "No such ride request."));
        if (!x.status.equals(status)) throw Fail.bad("The passenger's ride is " + x.status.toLowerCase() + ".");
        return x;
    }

    private static Object add(Req r) {
        JsonObject j = r.json;
        if (j == null || !j.has("Route") || j.getAsJsonObject("Route").getAsJsonArray("Legs").size() == 0) throw Fail.bad("The trip has no route.");
        Store.Vehicle v = Vehicles.own(r, j.get("VehicleId").getAsString());
        Instant time = Store.parseTime(j.get("Time").getAsString());
        if (time == null || time.isBefore(Instant.now())) throw Fail.bad("The departure time must be in the future.");
        int seats = j.get("SeatCount").getAsInt();
        int most = r.db.find("models", "Code", v.model).get("SeatCount").getAsInt();
        if (seats < 1 || seats > most) throw Fail.bad("The vehicle offers 1 to " + most + " seats.");
        if (j.has("IsLadiesOnly") && j.get("IsLadiesOnly").getAsBoolean() && !female(r.user)) throw Fail.bad("Only women can offer ladies-only trips.");
        if (j.has("CompanyId") && !j.get("CompanyId").getAsString().equals(r.user.companyId)) throw Fail.bad("You can only offer trips to your own company.");
        for (JsonElement leg : j.getAsJsonObject("Route").getAsJsonArray("Legs")) {
            JsonObject l = leg.getAsJsonObject();
            if (l.get("Price").getAsDouble() < 0 || l.getAsJsonArray("StartLocation").size() != 2 || l.getAsJsonArray("EndLocation").size() != 2)
                throw Fail.bad("Every leg needs a price and its start and end locations.");
        }
        Trip t = new Trip();
        t.id = "t" + r.db.next();
        t.driver = r.user.id;
        t.vehicleId = v.id;
        t.vehicleModel = Vehicles.modelName(r.db, v);
        t.seats = seats;
        t.time = time;
        t.j = j;
        t.history.add("NEW");
        r.db.trips.put(t.id, t);
        return obj("Id", t.id, "Message", "SUCCESS");
    }

    /**
     * A trip as the lists show it, for a passenger riding legs s..e: the sum of those legs' prices;
     * its driver sees the whole trip at the total typed when offering it.
     */
    static Map<String, Object> row(Store db, Trip t, int s, int e, User me) {
        User d = db.users.get(t.driver);
        boolean whole = t.driver.equals(me.id) && s == 1 && e == t.legs().size() && t.j.has("TotalPrice");
        List<String> stops = new ArrayList<>();
        for (JsonElement l : t.legs()) stops.add(l.getAsJsonObject().get("StartAddress").getAsString());
        stops.add(t.leg(t.legs().size()).get("EndAddress").getAsString());
        return obj("Id", t.id, "Time", Store.iso(t.time), "RiderName", d.fullName, "RiderProfilePic", d.picture, "UserId", d.id,
                "Rating", db.rating(d.id), "Rank", db.rank(d.id), "SeatCount", db.seatsLeft(t, s, e), "TotalPrice", whole ? t.j.get("TotalPrice").getAsDouble() : Store.price(t, s, e),
                "VehicleId", t.vehicleId, "VehicleModel", t.vehicleModel, "IsLadiesOnly", ladiesOnly(t),
                "StartAddress", t.leg(s).get("StartAddress").getAsString(), "EndAddress", t.leg(e).get("EndAddress").getAsString(),
                "RouteInfo", String.join(" - ", stops), "Country", t.text("Country"), "IsMyRide", t.driver.equals(me.id));
    }

    private static double[] point(Req r, String key) {
        try {
            return new double[]{Double.parseDouble(r.p(key + "[0]")), Double.parseDouble(r.p(key + "[1]"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the leg's start (or end) is the searched city or lies within radius km of the searched [lng, lat]. */
    private static boolean near(JsonObject leg, boolean end, String city, double[] at, double radius) {
        if (city != null && leg.get(end ? "EndAddress" : "StartAddress").getAsString().equalsIgnoreCase(city.trim())) return true;
        JsonArray p = leg.getAsJsonArray(end ? "EndLocation" : "StartLocation");
        return at != null && Google.km(p.get(1).getAsDouble(), p.get(0).getAsDouble(), at[1], at[0]) <= radius;
    }

    private static Object find(Req r) {
        int page = Accounts.page(r, "Page");
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("true".equalsIgnoreCase(r.p("ShowMyTripsOnly"))) {
            boolean done = "true".equalsIgnoreCase(r.p("ShowCompleted"));
            r.db.trips.values().stream().filter(t -> t.driver.equals(r.user.id))
                    .filter(t -> done ? t.status().equals("COMPLETE") : t.status().equals("NEW") || t.status().equals("ONTRIP"))
                    .sorted(done ? Comparator.comparing((Trip t) -> t.time).reversed() : Comparator.comparing((Trip t) -> t.time))
                    .forEach(t -> rows.add(row(r.db, t, 1, t.legs().size(), r.user)));
        } else {
            Instant from = Store.parseTime(r.p("Time"));
            Instant now = Instant.now();
            double radius;
            try {
                radius = Double.parseDouble(r.p("Radius"));
            } catch (RuntimeException e) {
                radius = 10;
            }
            double[] a = point(r, "StartLocation"), b = point(r, "EndLocation");
            boolean ladies = "true".equalsIgnoreCase(r.p("IsLadiesOnly")), company = "true".equalsIgnoreCase(r.p("IsMyCompanyOnly"));
            List<Trip> found = new ArrayList<>(r.db.trips.values());
            found.sort(Comparator.comparing(t -> t.time));
            for (Trip t : found) {
                String tc = t.text("CompanyId");
                if (!t.status().equals("NEW") || t.time.isBefore(from == null || from.isBefore(now) ? now : from)
                        || ladiesOnly(t) && !female(r.user) || ladies && !ladiesOnly(t)
                        || !tc.isEmpty() && !tc.equals(r.user.companyId) || company && tc.isEmpty()) continue;
                int s = 0, e = 0;
                for (int n = 1; n <= t.legs().size() && e == 0; n++) {
                    if (s == 0 && near(t.leg(n), false, r.p("StartAddress"), a, radius)) s = n;
                    if (s != 0 && near(t.leg(n), true, r.p("EndAddress"), b, radius)) e = n;
                }
                if (e != 0 && r.db.seatsLeft(t, s, e) > 0) rows.add(row(r.db, t, s, e, r.user));
            }
        }
        return rows.stream().skip(10L * (page - 1)).limit(10).collect(Collectors.toList());
    }

    static boolean booked(Ride x) {
        return x.status.equals("CONFIRMED") || x.status.equals("RIDING") || x.status.equals("COMPLETE");
    }

    private static Object byId(Req r) {
        Trip t = trip(r, r.p("id"));
        int legs = t.legs().size();
        int s = Math.max(1, Store.legOf(t, r.p("startAddress"), false)), e = Store.legOf(t, r.p("endAddress"), true);
        if (e < s) e = legs;
        boolean extended = "true".equalsIgnoreCase(r.p("showExtendedInfo")), driver = t.driver.equals(r.user.id);
        Ride mine = r.db.ridesOn(t).stream().filter(x -> x.passenger.equals(r.user.id) && booked(x)).findFirst().orElse(null);
        List<Object> passengers = new ArrayList<>();
        for (Ride x : r.db.ridesOn(t)) {
            if (!booked(x)) continue;
            User p = r.db.users.get(x.passenger);
            Map<String, Object> m = obj("UserId", p.id, "Id", x.id, "StartLeg", x.startLeg, "EndLeg", x.endLeg, "Rank", r.db.rank(p.id),
                    "CurrentStatus", x.status, "FullName", p.fullName, "ProfilePicUrl", p.picture, "IsCurrentUser", x == mine, "Rating", r.db.rating(p.id));
            if (extended) {
                m.put("PickupLocationText", x.pickupText);
                m.put("Phone", driver || x == mine ? p.phone : null);
                m.put("PickupLocation", x.pickup);
            }
            passengers.add(m);
        }
        List<Object> history = t.history.stream().map(h -> obj("Status", h)).collect(Collectors.toList());
        Map<String, Object> m = row(r.db, t, s, e, r.user);
        m.put("TripStartTime", Store.iso(t.time));
        m.put("Points", t.text("Points"));
        m.put("History", history);
        m.put("Route", t.j.get("Route"));
        m.put("Passengers", passengers);
        m.put("RankCode", m.get("Rank"));
        m.put("Detour", t.j.has("Detour") ? t.j.get("Detour").getAsInt() : 0);
        m.put("Luggage", t.j.has("Luggage") ? t.j.get("Luggage").getAsInt() : 0);
        m.put("Notes", t.text("Notes"));
        m.put("DetourString", t.text("DetoursDescription"));
        m.put("LuggageString", t.text("LuggageDescription"));
        m.put("Phone", driver || mine != null ? r.db.users.get(t.driver).phone : null);
        m.put("BookingCode", mine == null ? null : mine.bookingCode);
        return m;
    }

    private static Object join(Req r) {
        Trip t = trip(r, r.need("TripId"));
        if (!t.status().equals("NEW")) throw Fail.bad("This trip can no longer be joined.");
        if (t.driver.equals(r.user.id)) throw Fail.bad("You cannot join your own trip.");
        if (ladiesOnly(t) && !female(r.user)) throw Fail.bad("This trip is for ladies only.");
        if (!t.text("CompanyId").isEmpty() && !t.text("CompanyId").equals(r.user.companyId)) throw Fail.bad("This trip is only for the driver's company.");
        if (r.db.ridesOn(t).stream().anyMatch(x -> x.passenger.equals(r.user.id) && (x.status.equals("NEW") || Store.holdsSeat(x))))
            throw Fail.bad("You have already joined this trip.");
        Ride x = new Ride();
        try {
            x.startLeg = Integer.parseInt(r.need("StartLeg"));
            x.endLeg = Integer.parseInt(r.need("EndLeg"));
            x.seats = r.p("SeatCount") == null ? 1 : Integer.parseInt(r.p("SeatCount"));
            if (r.p("PickupLocation[1]") != null)
                x.pickup = List.of(Double.parseDouble(r.p("PickupLocation[0]")), Double.parseDouble(r.p("PickupLocation[1]")));
        } catch (NumberFormatException e) {
            throw Fail.bad("StartLeg, EndLeg, SeatCount and PickupLocation must be numbers.");
        }
        if (x.startLeg < 1 || x.endLeg < x.startLeg || x.endLeg > t.legs().size()) throw Fail.bad("The pick-up and drop-off points are not on this trip's route.");
        if (x.seats < 1 || r.db.seatsLeft(t, x.startLeg, x.endLeg) < x.seats) throw Fail.bad("Not enough seats are left on this trip.");
        Instant by = Store.parseTime(r.p("RespondBefore"));
        if (by != null && by.isBefore(Instant.now())) throw Fail.bad("The respond-before time has passed.");
        x.id = "r" + r.db.next();
        x.trip = t.id;
        x.passenger = r.user.id;
        x.start = t.leg(x.startLeg).get("StartAddress").getAsString();
        x.end = t.leg(x.endLeg).get("EndAddress").getAsString();
        x.amount = Store.price(t, x.startLeg, x.endLeg) * x.seats;
        x.respondBefore = by == null || by.isAfter(t.time) ? t.time : by;
        x.pickupText = r.p("PickupLocationText");
        x.status = "NEW";
        r.db.rides.put(x.id, x);
        r.db.notify(t.driver, "JOINED", t, x, r.user.fullName + " asks to join your trip from " + x.start + " to " + x.end + ".");
        return "SUCCESS";
    }

    /** The driver's answer to a request: {IsSuccess, Message}. */
    private static Object accept(Req r) {
        Ride x = ride(r, r.p("Id"));
        Trip t = r.db.trips.get(x.trip);
        if (!t.driver.equals(r.user.id)) throw new Fail(404, obj("Message", "No such ride request."));
        Instant by = Store.parseTime(r.p("RespondBefore")), now = Instant.now();
        String why = !x.status.equals("NEW") ? "This request is " + x.status.toLowerCase() + "."
                : !t.status().equals("NEW") ? "The trip is " + t.status().toLowerCase() + "."
                : x.respondBefore.isBefore(now) ? "The passenger's respond-before time has passed."
                : by == null || by.isBefore(now) || by.isAfter(t.time) ? "The payment deadline must be in the future and before the trip starts."
                : r.db.seatsLeft(t, x.startLeg, x.endLeg) < x.seats ? "Not enough seats are left on this trip." : null;
        if (why != null) return obj("IsSuccess", false, "Message", why);
        x.status = "PAYMENT";
        x.respondBefore = by;
        r.db.notify(x.passenger, "ACCEPTED", t, x, r.user.fullName + " accepted your request from " + x.start + " to " + x.end + ". Please pay before " + Store.iso(by) + " (UTC).");
        return obj("IsSuccess", true, "Message", "The passenger will be notified for payment.");
    }

    private static Object reject(Req r) {
        Ride x = ride(r, r.p("id") != null ? r.p("id") : r.p("Id"));
        Trip t = r.db.trips.get(x.trip);
        if (!t.driver.equals(r.user.id)) throw new Fail(404, obj("Message", "No such ride request."));
        if (!x.status.equals("NEW") && !x.status.equals("PAYMENT")) return obj("IsSuccess", false, "Message", "This request is " + x.status.toLowerCase() + ".");
        x.status = "REJECTED";
        r.db.notify(x.passenger, "REJECTED", t, x, r.user.fullName + " declined your request from " + x.start + " to " + x.end + ".");
        return obj("IsSuccess", true, "Message", "The request was rejected.");
    }

    private static Object start(Req r) {
        Trip t = ownTrip(r, r.p("id"), "NEW");
        List<Ride> on = r.db.ridesOn(t).stream().filter(x -> x.status.equals("CONFIRMED")).collect(Collectors.toList());
        if (on.isEmpty()) throw Fail.bad("A trip starts with at least one confirmed passenger.");
        t.history.add("ONTRIP");
        for (Ride x : on) r.db.notify(x.passenger, "STARTED", t, x, r.user.fullName + " has started the trip and is on the way to pick you up.");
        return "SUCCESS";
    }

    private static void movedTo(Ride x, Req r) {
        if (r.p("PickupLocation[1]") != null) {
            x.pickupText = r.p("PickupLocationText");
            x.pickup = List.of(Double.parseDouble(r.p("PickupLocation[0]")), Double.parseDouble(r.p("PickupLocation[1]")));
        }
    }

    private static Object pickup(Req r) {
        Trip t = ownTrip(r, r.p("TripId"), "ONTRIP");
        Ride x = rideOn(r, t, "CONFIRMED");
        if (!String.valueOf(r.p("BookingCode")).trim().equals(x.bookingCode)) throw Fail.bad("The booking code is not correct.");
        x.status = "RIDING";
        movedTo(x, r);
        r.db.notify(x.passenger, "PICKED", t, x, "You were picked up by " + r.user.fullName + ".");
        return "SUCCESS";
    }

    private static Object drop(Req r) {
        Trip t = ownTrip(r, r.p("TripId"), "ONTRIP");
        Ride x = rideOn(r, t, "RIDING");
        r.db.complete(x, t);
        r.db.notify(x.passenger, "DROPPED", t, x, "You have arrived. Please rate your ride with " + r.user.fullName + ".");
        return "SUCCESS";
    }

    private static Object end(Req r) {
        Trip t = ownTrip(r, r.p("TripId"), "ONTRIP");
        for (Ride x : r.db.ridesOn(t)) {
            if (!x.status.equals("RIDING")) continue;
            r.db.complete(x, t);
            r.db.notify(x.passenger, "DROPPED", t, x, "You have arrived. Please rate your ride with " + r.user.fullName + ".");
        }
        t.history.add("COMPLETE");
        return "SUCCESS";
    }

    private static Object getDown(Req r) {
        Ride x = ride(r, r.p("Id"));
        Trip t = r.db.trips.get(x.trip);
        if (!x.passenger.equals(r.user.id)) throw new Fail(404, obj("Message", "No such ride request."));
        if (!x.status.equals("RIDING")) throw Fail.bad("Your ride is " + x.status.toLowerCase() + ".");
        r.db.complete(x, t);
        r.db.notify(t.driver, "GOTDOWN", t, x, r.user.fullName + " got down at " + (r.p("PickupLocationText") == null ? x.end : r.p("PickupLocationText")) + ".");
        return "SUCCESS";
    }

    /** The driver cancels: a fee of 10% of what confirmed passengers paid is charged; Message is that fee. */
    private static Object cancel(Req r) {
        Trip t = ownTrip(r, r.p("id"), "NEW");
        double paid = 0;
        for (Ride x : r.db.ridesOn(t)) {
            if (!x.status.equals("NEW") && !Store.holdsSeat(x)) continue;
            if (x.status.equals("CONFIRMED")) paid += x.amount;
            x.status = "DRIVERCANCELLED";
            r.db.notify(x.passenger, "DRIVERCANCELLED", t, x, r.user.fullName + " cancelled the trip from " + x.start + " to " + x.end + ".");
        }
        int fee = (int) Math.round(paid * 0.1);
        if (fee > 0) r.db.book(t.driver, 3, "Cancellation fee: trip " + t.text("StartAddress") + " - " + t.text("EndAddress"), -fee);
        t.history.add("CANCELLED");
        return obj("IsSuccess", true, "Message", fee);
    }
}
