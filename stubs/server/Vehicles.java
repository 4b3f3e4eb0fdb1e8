// Part of the backend replacement (see StubServer): the Vehicle calls.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.StubServer.Fail;
import server.StubServer.Req;
import server.Store.Vehicle;

import static server.StubServer.obj;

final class Vehicles {
    private Vehicles() { }

    static void routes(StubServer s) {
        s.on("GET", "api/Vehicle/GetVehicleInfoList", r -> obj("Types", r.db.list("vehicleTypes", "Id", "Code", "Description"),
                "Makes", r.db.list("makes", "Id", "Code", "Description")));
        s.on("GET", "api/Vehicle/GetModels", Vehicles::models);
        s.on("GET", "api/Vehicle/GetVehicles", r -> r.db.vehicles.values().stream().filter(v -> v.owner.equals(r.user.id))
                .map(v -> view(r.db, v)).collect(Collectors.toList()));
        s.on("GET", "api/Vehicle/GetVehicleById", r -> {
            Vehicle v = own(r, r.p("vehicleId"));
            JsonObject m = r.db.find("models", "Code", v.model);
            return obj("Id", v.id, "RegistrationNo", v.registrationNo, "Year", v.year, "IsPrimary", v.primary,
                    "VehicleType", r.db.find("vehicleTypes", "Code", v.type), "Make", r.db.find("makes", "Code", v.make), "Model", m);
        });
        s.on("POST", "api/Vehicle/Add", r -> save(r, new Vehicle()));
        s.on("POST", "api/Vehicle/Update", r -> save(r, own(r, r.p("Id"))));
        s.on("POST", "api/Vehicle/Delete", r -> { r.db.vehicles.remove(own(r, r.p("vehicleId")).id); return "SUCCESS"; });
        s.on("POST", "api/Vehicle/DeleteImage", r -> {
            if (!own(r, r.p("vehicleId")).pictures.remove(r.need("fileUri"))) throw Fail.bad("The vehicle has no such image.");
            return "SUCCESS";
        });
        s.on("POST", "api/Vehicle/AddImage", r -> {
            Vehicle v = own(r, r.p("vehicleId"));
            if (v.pictures.size() >= 6) throw Fail.bad("A vehicle can have at most 6 images.");
            v.pictures.add(StubServer.keep(r));
            return "SUCCESS";
        });
    }

    static Vehicle own(Req r, String id) {
        Vehicle v = null;
        try {
            v = r.db.vehicles.get(Integer.parseInt(String.valueOf(id).trim()));
        } catch (NumberFormatException ignored) { }
        if (v == null || !v.owner.equals(r.user.id)) throw new Fail(404, obj("Message", "No such vehicle."));
        return v;
    }

    private static Object models(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement m : r.db.list("models", "Id", "Code", "Description", "Make"))
            if (m.getAsJsonObject().remove("Make").getAsString().equals(r.p("makeCode"))) out.add(m);
        return out;
    }

    /** Catalogue entry under key whose Code (or, as the edit screen may send, Description) is value. */
    private static JsonObject pick(Req r, String key, String value) {
        JsonObject o = r.db.find(key, "Code", value);
        return o != null ? o : r.db.find(key, "Description", value);
    }

    private static Object save(Req r, Vehicle v) {
        JsonObject type = pick(r, "vehicleTypes", r.p("VehicleType")), make = pick(r, "makes", r.p("Make")), model = pick(r, "models", r.p("Model"));
        String regNo = r.need("RegistrationNo").toUpperCase(), year = r.need("Year");
        if (type == null || make == null || model == null || !model.get("Make").getAsString().equals(make.get("Code").getAsString()))
            return obj("Id", v.id, "Message", "Please select a valid vehicle type, make and model.");
        if (r.db.vehicles.values().stream().anyMatch(o -> o != v && o.registrationNo.equals(regNo)))
            return obj("Id", v.id, "Message", "A vehicle with registration number " + regNo + " is already registered.");
        if (v.id == 0) {
            v.id = r.db.next();
            v.owner = r.user.id;
            r.db.vehicles.put(v.id, v);
        }
        v.registrationNo = regNo;
        v.type = type.get("Code").getAsString();
        v.make = make.get("Code").getAsString();
        v.model = model.get("Code").getAsString();
        v.year = year;
        v.primary = Boolean.parseBoolean(r.p("IsPrimary"));
        if (v.primary) r.db.vehicles.values().stream().filter(o -> o != v && o.owner.equals(v.owner)).forEach(o -> o.primary = false);
        return obj("Id", v.id, "Message", "SUCCESS");
    }

    static String modelName(Store db, Vehicle v) {
        return db.find("makes", "Code", v.make).get("Description").getAsString() + " " + db.find("models", "Code", v.model).get("Description").getAsString();
    }

    private static Object view(Store db, Vehicle v) {
        return obj("Id", v.id, "RegistrationNo", v.registrationNo,
                "MakeDescription", db.find("makes", "Code", v.make).get("Description").getAsString(),
                "VehicleTypeDescription", db.find("vehicleTypes", "Code", v.type).get("Description").getAsString(),
                "ModelDescription", db.find("models", "Code", v.model).get("Description").getAsString(),
                "Year", v.year, "IsPrimary", v.primary,
                "Pictures", v.pictures.stream().map(u -> obj("ImageUrl", u)).collect(Collectors.toList()));
    }
}
