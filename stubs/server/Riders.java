// Part of the backend replacement (see StubServer): the Rider calls (profiles, request lists, ratings, payment, finance).
package server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.StubServer.Fail;
import server.StubServer.Req;
import server.Store.Ride;
import server.Store.Trip;
import server.Store.User;

import static server.StubServer.obj;

/**
 * Serves the Rider calls from the shared Store. The list calls pick ride requests by their own
 * status and by their trip's status, and page cuts them ten to a page through Accounts.page,
 * turning each into a row. A ride request moves from PAYMENT to CONFIRMED through ValidatePayment,
 * or from NEW, PAYMENT or CONFIRMED to CANCELLED through CancelRequest, and each change raises
 * notes through r.db.notify.
 */
final class Riders {
    private Riders() { }

    static void routes(StubServer s) {
        s.on("GET", "api/Rider/Info", Riders::info);
        s.on("GET", "api/Rider/Summary", r -> summary(r.db, user(r, r.p("userId"))));
        s.on("GET", "api/Rider/MyRideSummary", Riders::mySummary);
        s.on("GET", "api/Rider/Pending", r -> page(r, pending(r), true));
        s.on("GET", "api/Rider/RideRequests", r -> page(r, requests(r), false));
        s.on("GET", "api/Rider/UpcomingRides", r -> page(r, upcoming(r), true));
        s.on("GET", "api/Rider/CompletedRides", r -> page(r, mine(r).filter(x -> x.status.equals("COMPLETE"))
                .sorted(Comparator.comparing((Ride x) -> trip(r, x).time).reversed()), true));
        s.on("POST", "api/Rider/ViewRideRequest", Riders::viewRequest);
        s.on("POST", "api/Rider/CancelRequest", Riders::cancelRequest);
        s.on("POST", "api/Rider/Rate", Riders::rate);
        s.on("GET", "api/Rider/Reviews", Riders::reviews);
        s.on("POST", "api/Rider/LastTripUnrated", Riders::lastUnrated);
        s.on("POST", "api/Rider/SkipRating", r -> { own(r, r.p("requestId")).skipped = true; return "SUCCESS"; });
        s.on("GET", "api/Rider/VerificationChecklist", Riders::checklist);
        s.on("POST", "api/Rider/MyFinance", Riders::finance);
        s.on("POST", "api/Rider/ValidatePayment", Riders::validatePayment);
    }

    private static User user(Req r, String id) {
        User u = r.db.users.get(String.valueOf(id).trim());
        if (u == null) throw new Fail(404, obj("Message", "No such user."));
        return u;
    }

    private static Trip trip(Req r, Ride x) { return r.db.trips.get(x.trip); }

    private static Ride own(Req r, String id) {
        Ride x = Trips.ride(r, id);
        if (!x.passenger.equals(r.user.id)) throw new Fail(404, obj("Message", "No such ride request."));
        return x;
    }

    private static Stream<Ride> mine(Req r) { return r.db.rides.values().stream().filter(x -> x.passenger.equals(r.user.id)); }

    private static Predicate<Ride> status(String... s) { return x -> List.of(s).contains(x.status); }

    private static Stream<Ride> pending(Req r) {
        return mine(r).filter(status("NEW", "PAYMENT")).filter(x -> trip(r, x).status().equals("NEW"));
    }

    private static Stream<Ride> requests(Req r) {
        return r.db.rides.values().stream().filter(status("NEW", "PAYMENT"))
                .filter(x -> trip(r, x).driver.equals(r.user.id) && trip(r, x).status().equals("NEW"));
    }

    private static Stream<Ride> upcoming(Req r) {
        return mine(r).filter(status("CONFIRMED", "RIDING")).filter(x -> !trip(r, x).status().equals("COMPLETE") && !trip(r, x).status().equals("CANCELLED"));
    }

    /** A ride request as the lists show it; the person shown is the driver, or the passenger on driver lists. */
    private static Map<String, Object> row(Req r, Ride x, boolean showDriver) {
        Trip t = trip(r, x);
        User u = r.db.users.get(showDriver ? t.driver : x.passenger);
        String rank = r.db.rank(u.id);
        return obj("_id", x.id, "TripId", t.id, "UserId", u.id, "FullName", u.fullName, "ProfilePicUrl", u.picture,
                "Rating", r.db.rating(u.id), "Rank", rank, "RankCode", rank, "IsLadiesOnly", Trips.ladiesOnly(t),
                "VehicleId", t.vehicleId, "VehicleModel", t.vehicleModel,
                "StartTime", Store.iso(Store.boarding(t, x.startLeg)), "TripStartTime", Store.iso(t.time),
                "TripStart", t.text("StartAddress"), "TripEnd", t.text("EndAddress"), "Start", x.start, "End", x.end,
                "StartLeg", x.startLeg, "EndLeg", x.endLeg, "SeatCount", x.seats, "Amount", x.amount,
                "CurrentStatus", x.status, "TripStatus", t.status(), "RespondBefore", Store.iso(x.respondBefore),
                "PickupLocationText", x.pickupText, "PickupLocation", x.pickup);
    }

    private static Object page(Req r, Stream<Ride> rides, boolean showDriver) {
        return rides.skip(10L * (Accounts.page(r, "page") - 1)).limit(10).map(x -> row(r, x, showDriver)).collect(Collectors.toList());
    }

    private static Map<String, Object> summary(Store db, User u) {
        String rank = db.rank(u.id);
        List<Store.Review> reviews = db.reviewsOf(u.id);
        return obj("UserId", u.id, "FullName", u.fullName, "ProfilePicUrl", u.picture, "Preferences", db.preferencesOf(u),
                "Rank", rank, "RankCode", rank, "NoOfRidesTaken", db.ridesTaken(u.id), "NofRidesOffered", db.ridesOffered(u.id),
                "NoOfReviews", reviews.stream().filter(v -> !Accounts.blank(v.text)).count(), "NoOfRatings", reviews.size(),
                "Rating", db.rating(u.id));
    }

    /** The driver of a trip, with the trip's vehicle. */
    private static Object info(Req r) {
        Trip t = Trips.trip(r, r.p("tripId"));
        Map<String, Object> m = summary(r.db, r.db.users.get(t.driver));
        Store.Vehicle v = r.db.vehicles.get(t.vehicleId);
        m.put("Vehicle", obj("Id", t.vehicleId, "Model", t.vehicleModel, "Rating", m.get("Rating"),
                "RegistrationNo", v == null ? null : v.registrationNo, "Images", v == null ? List.of() : v.pictures));
        m.put("NoOfShares", m.remove("NofRidesOffered"));
        m.put("NoOfSubscribers", m.remove("NoOfRidesTaken"));
        m.remove("NoOfRatings");
        return m;
    }

    private static Object mySummary(Req r) {
        Map<String, Object> s = summary(r.db, r.user);
        return obj("PendingRides", pending(r).count(), "RideRequests", requests(r).count(), "UpcomingRides", upcoming(r).count(),
                "RidesOffered", s.get("NofRidesOffered"), "RidesTaken", s.get("NoOfRidesTaken"),
                "NumberOfReviews", s.get("NoOfReviews"), "NumberOfRatings", s.get("NoOfRatings"), "Rating", s.get("Rating"));
    }

    private static Object viewRequest(Req r) {
        Ride x = Trips.ride(r, r.p("id"));
        if (!trip(r, x).driver.equals(r.user.id)) throw new Fail(404, obj("Message", "No such ride request."));
        return obj("Request", row(r, x, false), "UserInfo", summary(r.db, r.db.users.get(x.passenger)));
    }

    private static Object cancelRequest(Req r) {
        Ride x = own(r, r.p("id"));
        if (!status("NEW", "PAYMENT", "CONFIRMED").test(x)) return obj("IsSuccess", false, "Message", "This request is " + x.status.toLowerCase() + ".");
        x.status = "CANCELLED";
        r.db.notify(trip(r, x).driver, "CANCELLED", trip(r, x), x, r.user.fullName + " cancelled the ride from " + x.start + " to " + x.end + ".");
        return obj("IsSuccess", true, "Message", "You have cancelled the trip request.");
    }

    /** Whether the user drove the trip or rode on it to the end. */
    private static boolean tookPart(Store db, Trip t, String userId) {
        return t.driver.equals(userId) || db.ridesOn(t).stream().anyMatch(x -> x.passenger.equals(userId) && x.status.equals("COMPLETE"));
    }

    private static Object rate(Req r) {
        Trip t = Trips.trip(r, r.p("TripId"));
        User rated = user(r, r.p("UserId"));
        int rating;
        try {
            rating = Integer.parseInt(r.need("Rating"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (rating < 0 || rating > 5) throw Fail.bad("The rating must be from 0 to 5.");
        if (rated == r.user || !tookPart(r.db, t, r.user.id) || !tookPart(r.db, t, rated.id)) throw Fail.bad("You can only rate people you travelled with.");
        boolean forDriver = Boolean.parseBoolean(r.p("IsRatingForDriver"));
        r.db.reviews.removeIf(v -> v.trip.equals(t.id) && v.user.equals(rated.id) && v.by.equals(r.user.id));
        Store.Review v = new Store.Review();
        v.id = r.db.next(); v.trip = t.id; v.user = rated.id; v.by = r.user.id; v.text = r.p("Review") == null ? "" : r.p("Review");
        v.rating = rating; v.forDriver = forDriver; v.anonymous = Boolean.parseBoolean(r.p("IsAnnonymous")); v.date = Instant.now();
        r.db.reviews.add(v);
        if (rated.id.equals(t.driver)) r.db.ridesOn(t).stream().filter(x -> x.passenger.equals(r.user.id)).forEach(x -> x.rated = true);
        return "SUCCESS";
    }

    private static Object reviews(Req r) {
        User u = user(r, r.p("userId"));
        return r.db.reviewsOf(u.id).stream().skip(10L * (Accounts.page(r, "page") - 1)).limit(10).map(v -> {
            User by = r.db.users.get(v.by);
            return obj("Id", String.valueOf(v.id), "TripId", v.trip, "UserId", v.user, "Date", Store.iso(v.date), "Review", v.text,
                    "IsDriver", v.forDriver, "RatedBy", v.anonymous ? null : by.id, "FullName", v.anonymous ? "Anonymous" : by.fullName,
                    "ProfilePicUrl", v.anonymous ? null : by.picture, "Rating", v.rating, "IsAnnonymous", v.anonymous);
        }).collect(Collectors.toList());
    }

    /** The caller's latest finished ride whose driver is neither rated nor skipped; {} when none. */
    private static Object lastUnrated(Req r) {
        return mine(r).filter(x -> x.status.equals("COMPLETE") && !x.rated && !x.skipped)
                .max(Comparator.comparing((Ride x) -> trip(r, x).time))
                .<Object>map(x -> obj("RequestId", x.id, "TripId", x.trip, "Start", x.start, "End", x.end, "UserId", trip(r, x).driver))
                .orElse(obj());
    }

    private static Object checklist(Req r) {
        User u = user(r, r.p("userId"));
        return List.of(obj("Code", "Phone", "Description", "Phone number", "IsVerified", u.phone != null),
                obj("Code", "FB", "Description", "Facebook", "IsVerified", u.facebookToken != null),
                obj("Code", "NICPP", "Description", "NIC / Passport", "IsVerified", u.nicImage1 != null),
                obj("Code", "PIC", "Description", "Profile picture", "IsVerified", u.picture != null),
                obj("Code", "LIC", "Description", "Driving licence", "IsVerified", u.licenceImage1 != null),
                obj("Code", "TOC", "Description", "Terms and conditions", "IsVerified", true));
    }

    /** The caller's ledger (ride earnings, ride payments, fees), grouped by day, newest first. */
    private static Object finance(Req r) {
        Map<String, List<Object>> days = new LinkedHashMap<>();
        double balance = 0;
        int count = 0;
        List<Store.Entry> entries = r.db.ledger.stream().filter(e -> e.user.equals(r.user.id)).collect(Collectors.toList());
        for (int i = entries.size() - 1; i >= 0; i--) {
            Store.Entry e = entries.get(i);
            balance += e.amount;
            count++;
            days.computeIfAbsent(Store.iso(e.date).substring(0, 10) + "T00:00:00", d -> new ArrayList<>())
                    .add(obj("Id", e.id, "Description", e.description, "UserId", e.user, "Date", Store.iso(e.date), "Amount", e.amount, "TransactionType", e.type));
        }
        List<Object> finances = new ArrayList<>();
        days.forEach((d, list) -> finances.add(obj("Date", d, "Details", list)));
        return obj("UserId", r.user.id, "Balance", balance, "TotalEntries", count, "Finances", finances);
    }

    /** Asks the payment gateway; a paid request is CONFIRMED and gets its booking code. */
    private static Object validatePayment(Req r) {
        Ride x = own(r, r.p("requestId"));
        if (x.status.equals("CONFIRMED")) return "True";
        // Payment is decided by r.server.payments; the PaymentGateway class as shown always
        // answers false to isPaid, so this returns "False" unless a subclass that answers paid has
        // been put in its place.
        if (!x.status.equals("PAYMENT") || !r.server.payments.isPaid(x.id)) return "False";
        Trip t = trip(r, x);
        x.status = "CONFIRMED";
        x.bookingCode = Store.code(4);
        r.db.notify(t.driver, "PAID", t, x, r.user.fullName + " paid for the ride from " + x.start + " to " + x.end + ".");
        r.db.notify(x.passenger, "CONFIRMED", t, x, "Your ride from " + x.start + " to " + x.end + " is confirmed. Booking code: " + x.bookingCode + ".");
        return "True";
    }
}
