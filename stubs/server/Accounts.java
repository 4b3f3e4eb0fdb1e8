// Part of the backend replacement (see StubServer): token, Account, user, Preference, UserBank,
// Utility, Payment and public/notifications.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import server.StubServer.Fail;
import server.StubServer.Req;
import server.Store.User;

import static server.StubServer.obj;

/**
 * Handles the account, profile, preference, bank, utility, payment-gateway and notification calls
 * by reading and changing the Store that each request carries as r.db. Sign-up runs in order:
 * ValidatePhoneNumber sends a 4-digit code, GetPhoneNumberToken checks it and moves the phone into
 * verifiedPhones, and Register then needs that verified phone and removes it again. A password
 * reset likewise needs the 6-digit code from ForgotPassword, which ResetPassword checks again
 * before it drops every token of the user.
 */
final class Accounts {
    private Accounts() { }

    static void routes(StubServer s) {
        s.on(true, "POST", "token", Accounts::token);
        s.on(true, "POST", "api/Account/ValidatePhoneNumber", Accounts::validatePhoneNumber);
        s.on(true, "POST", "api/Account/GetPhoneNumberToken", Accounts::checkPhoneCode);
        s.on(true, "POST", "api/Account/Register", r -> register(r, false));
        s.on(true, "POST", "api/Account/RegisterExternalToken", r -> register(r, true));
        s.on(true, "POST", "api/Account/ValidateExternalToken", Accounts::validateExternalToken);
        s.on(true, "POST", "api/Account/ForgotPassword", Accounts::forgotPassword);
        s.on(true, "POST", "api/Account/ValidateToken", r -> { resetCode(r); return "SUCCESS"; });
        s.on(true, "POST", "api/Account/ResetPassword", Accounts::resetPassword);
        s.on("POST", "api/Account/ValidateUser", r -> "SUCCESS");
        s.on("POST", "api/Account/AddExternalLogin", Accounts::addExternalLogin);
        s.on("POST", "api/Account/ChangePassword", Accounts::changePassword);
        s.on("POST", "api/Account/Logout", r -> { r.db.tokens.remove(r.token); return "SUCCESS"; });

        s.on("GET", "api/user/GetUserInfo", Accounts::userInfo);
        s.on("POST", "api/user/UpdateBasicUserDetails", Accounts::updateDetails);
        s.on("POST", "api/user/ProfilePicture", r -> { r.user.picture = StubServer.keep(r); return "SUCCESS"; });
        s.on("POST", "api/user/NicPassport", Accounts::nicPassport);
        s.on("POST", "api/user/DrivingLicense", Accounts::drivingLicense);
        s.on("POST", "api/user/RegisterDevice", Accounts::registerDevice);
        s.on(true, "GET", "api/user/companies", r -> r.db.list("companies", "Id", "Name"));

        s.on("GET", "api/Preference/GetAllPreferencesByUserType", r -> r.db.list("preferences", "Id", "Code", "Description", "GraphicUrl", "GraphicChecksum"));
        s.on("POST", "api/Preference/SetPreferenceToUser", Accounts::setPreferences);
        s.on("GET", "api/Preference/GetPreferenceForThisUser", r -> r.user.preferences.stream()
                .map(c -> r.db.find("preferences", "Code", c)).collect(Collectors.toList()));

        s.on("GET", "api/UserBank/GetBanks", r -> r.db.list("banks", "Id", "Code", "Name"));
        s.on("GET", "api/UserBank/GetBranches", Accounts::branches);
        s.on("POST", "api/UserBank/Add", Accounts::saveBank);
        s.on("POST", "api/UserBank/Update", Accounts::saveBank);
        s.on("GET", "api/UserBank/GetUserAccount", Accounts::bankAccount);

        s.on("GET", "api/Utility/GetDeTours", r -> r.db.list("detours", "Id", "Code", "Description"));
        s.on("GET", "api/Utility/GetLuggageCapacities", r -> r.db.list("luggage", "Id", "Code", "Description"));
        s.on("GET", "api/Payment/Gateways", r -> obj("Gateways", r.db.list("gateways", "Id", "Code", "Name", "SortOrder"), "AppCheckoutUrl", r.base + "checkout"));
        s.on("GET", "api/public/notifications", Accounts::notifications);
    }

    static User byPhone(Store db, String phone) {
        return db.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    private static String issueToken(Req r, User u) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        r.db.tokens.put(token, u.id);
        return token;
    }

    private static Object token(Req r) {
        String name = String.valueOf(r.p("username")).trim();
        User u = r.db.users.values().stream().filter(x -> x.email.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (!"password".equals(r.p("grant_type")) || u == null || u.password == null || !u.password.equals(r.p("password")))
            throw new Fail(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        // expires_in is only reported: nothing in this class removes a token when that time runs
        // out, so a token lasts until Logout or a password reset removes it.
        return obj("access_token", issueToken(r, u), "token_type", "bearer", "expires_in", 1209599, "userName", u.email);
    }

    private static Object validatePhoneNumber(Req r) {
        String phone = r.need("PhoneNumber");
        if (byPhone(r.db, phone) != null) throw Fail.bad("The phone number " + phone + " is already registered.");
        String code = Store.code(4);
        r.db.phoneCodes.put(phone, code);
        r.server.sms.send(phone, code);
        return "SUCCESS";
    }

    private static Object checkPhoneCode(Req r) {
        String phone = r.need("PhoneNumber");
        if (!r.need("Token").equals(r.db.phoneCodes.get(phone))) throw Fail.bad("The verification code is not valid.");
        r.db.phoneCodes.remove(phone);
        r.db.verifiedPhones.add(phone);
        return "SUCCESS";
    }

    private static Object register(Req r, boolean facebook) {
        List<String> errors = new ArrayList<>();
        String email = String.valueOf(r.p("Email")).trim(), phone = String.valueOf(r.p("PhoneNumber")).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("The Email field is not a valid e-mail address.");
        else if (r.db.users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) errors.add("Email '" + email + "' is already taken.");
        if (blank(r.p("FullName"))) errors.add("The FullName field is required.");
        if (!r.db.verifiedPhones.contains(phone)) errors.add("The phone number has not been verified.");
        else if (byPhone(r.db, phone) != null) errors.add("The phone number is already registered.");
        if (facebook) {
            if (blank(r.p("Token"))) errors.add("The Token field is required.");
            else if (byFacebook(r.db, r.p("Token")) != null) errors.add("This Facebook account is already registered.");
        } else if (String.valueOf(r.p("Password")).length() < 6) errors.add("The Password must be at least 6 characters long.");
        else if (!r.p("Password").equals(r.p("ConfirmPassword"))) errors.add("The password and confirmation password do not match.");
        if (!errors.isEmpty()) throw new Fail(400, obj("Message", "The request is invalid.", "ModelState", obj("", errors)));
        User u = new User();
        u.id = "u" + r.db.next();
        u.email = email;
        u.fullName = r.p("FullName").trim();
        u.gender = String.valueOf(r.p("Gender") == null ? "" : r.p("Gender"));
        u.nicPassport = blank(r.p("NicPassport")) ? null : r.p("NicPassport").trim();
        u.identificationType = u.nicPassport == null ? null : Character.isDigit(u.nicPassport.charAt(0)) ? "0" : "1";
        u.companyId = company(r);
        u.phone = phone;
        u.password = facebook ? null : r.p("Password");
        u.facebookToken = facebook ? r.p("Token") : null;
        r.db.users.put(u.id, u);
        r.db.verifiedPhones.remove(phone);
        return facebook ? obj("Result", obj("access_token", issueToken(r, u))) : "SUCCESS";
    }

    private static User byFacebook(Store db, String token) {
        return db.users.values().stream().filter(u -> token.equals(u.facebookToken)).findFirst().orElse(null);
    }

    /** Facebook's token is the user's external login here: nothing can ask Facebook who it belongs to. */
    private static Object validateExternalToken(Req r) {
        if (!"Facebook".equalsIgnoreCase(r.p("Provider")) || blank(r.p("ExternalAccessToken"))) return "INVALID";
        User u = byFacebook(r.db, r.p("ExternalAccessToken"));
        return u == null ? "NEW" : obj("Result", obj("access_token", issueToken(r, u)));
    }

    private static Object addExternalLogin(Req r) {
        if (!"Facebook".equalsIgnoreCase(r.p("Provider")) || blank(r.p("ExternalAccessToken"))) return "INVALID";
        User other = byFacebook(r.db, r.p("ExternalAccessToken"));
        if (other != null && other != r.user) throw Fail.bad("This Facebook account is already linked with another user.");
        r.user.facebookToken = r.p("ExternalAccessToken");
        return "SUCCESS";
    }

    private static Object forgotPassword(Req r) {
        String phone = r.need("PhoneNumber");
        if (byPhone(r.db, phone) == null) throw Fail.bad("No user is registered with this phone number.");
        String code = Store.code(6);
        r.db.resetCodes.put(phone, code);
        r.server.sms.send(phone, code);
        return "SUCCESS";
    }

    private static User resetCode(Req r) {
        String phone = r.need("PhoneNumber");
        User u = byPhone(r.db, phone);
        if (u == null || !r.need("Token").equals(r.db.resetCodes.get(phone))) throw Fail.bad("The verification code is not valid.");
        return u;
    }

    private static Object resetPassword(Req r) {
        User u = resetCode(r);
        newPassword(r);
        u.password = r.p("NewPassword");
        r.db.resetCodes.remove(u.phone);
        r.db.tokens.values().removeIf(u.id::equals);
        return "SUCCESS";
    }

    private static void newPassword(Req r) {
        if (String.valueOf(r.p("NewPassword")).length() < 6) throw Fail.bad("The password must be at least 6 characters long.");
        if (!r.p("NewPassword").equals(r.p("ConfirmPassword"))) throw Fail.bad("The new password and confirmation password do not match.");
    }

    private static Object changePassword(Req r) {
        if (r.user.password == null || !r.user.password.equals(r.p("OldPassword"))) throw Fail.bad("Incorrect password.");
        newPassword(r);
        r.user.password = r.p("NewPassword");
        return "SUCCESS";
    }

    private static Object userInfo(Req r) {
        User u = r.user;
        JsonObject c = u.companyId == null ? null : r.db.find("companies", "Id", u.companyId);
        return obj("Id", u.id, "FullName", u.fullName, "Email", u.email, "PhoneNumber", u.phone,
                "NicPassport", u.nicPassport, "DrivingLicenseNo", u.drivingLicenseNo,
                "NicPassportImage1", u.nicImage1, "NicPassportImage2", u.nicImage2,
                "DrivingLicenseNoImage1", u.licenceImage1, "DrivingLicenseNoImage2", u.licenceImage2,
                "ProfilePictureUrl", u.picture, "FacebookProfileUrl", null,
                "DateOfBirth", u.dob == null ? null : u.dob + "T00:00:00", "Gender", u.gender,
                "CompanyId", u.companyId, "CompanyName", c == null ? null : c.get("Name").getAsString(),
                "IsFacebookVerified", u.facebookToken != null,
                "IsDrivingLicenseVerified", u.licenceImage1 != null,
                "IsNicPassPortVerified", u.nicImage1 != null);
    }

    private static String company(Req r) {
        String id = r.p("CompanyId");
        if (blank(id)) return null;
        if (r.db.find("companies", "Id", id) == null) throw Fail.bad("Unknown company.");
        return id;
    }

    private static Object updateDetails(Req r) {
        if (blank(r.p("FullName"))) throw Fail.bad("The FullName field is required.");
        String dob = r.p("DateOfBirth");
        if (!blank(dob) && Store.parseTime(dob) == null) throw Fail.bad("The DateOfBirth field is not a valid date.");
        r.user.companyId = company(r);
        r.user.fullName = r.p("FullName").trim();
        r.user.dob = blank(dob) ? null : Store.iso(Store.parseTime(dob)).substring(0, 10);
        r.user.gender = r.p("Gender") == null ? "" : r.p("Gender");
        return "SUCCESS";
    }

    private static Object nicPassport(Req r) {
        String page = r.need("page"), url = StubServer.keep(r);
        r.user.nicPassport = r.need("nicPassport");
        r.user.identificationType = r.need("identificationType");
        if (page.equals("1")) r.user.nicImage1 = url; else r.user.nicImage2 = url;
        return "SUCCESS";
    }

    private static Object drivingLicense(Req r) {
        String page = r.need("page"), url = StubServer.keep(r);
        r.user.drivingLicenseNo = r.need("drivingLicenseNo");
        if (page.equals("1")) r.user.licenceImage1 = url; else r.user.licenceImage2 = url;
        return "SUCCESS";
    }

    private static Object registerDevice(Req r) {
        r.need("DeviceId");
        r.user.device = Map.copyOf(r.p);
        return "SUCCESS";
    }

    private static Object setPreferences(Req r) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; r.p("PreferenceList[" + i + "]") != null; i++) {
            String c = r.p("PreferenceList[" + i + "]");
            if (r.db.find("preferences", "Code", c) == null) throw Fail.bad("Unknown preference " + c + ".");
            codes.add(c);
        }
        r.user.preferences = codes;
        return "SUCCESS";
    }

    private static Object saveBank(Req r) {
        JsonObject bank = r.db.find("banks", "Code", r.need("Bank"));
        JsonObject branch = branch(r.db, r.p("Bank"), r.need("Branch"));
        if (bank == null || branch == null) throw Fail.bad("Unknown bank or branch.");
        r.user.bank = Map.of("AccountNumber", r.need("AccountNumber"), "AccountName", r.need("AccountName"),
                "Bank", r.p("Bank"), "Branch", r.p("Branch"));
        return "SUCCESS";
    }

    /** Branch codes are per bank. */
    private static JsonObject branch(Store db, String bank, String code) {
        for (JsonElement b : db.data.getAsJsonArray("branches"))
            if (b.getAsJsonObject().get("Bank").getAsString().equals(bank) && b.getAsJsonObject().get("Code").getAsString().equals(code)) return b.getAsJsonObject();
        return null;
    }

    private static Object branches(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement b : r.db.list("branches", "Id", "Code", "Name", "Bank"))
            if (b.getAsJsonObject().remove("Bank").getAsString().equals(r.p("bankCode"))) out.add(b);
        return out;
    }

    private static Object bankAccount(Req r) {
        Map<String, String> b = r.user.bank;
        if (b == null) throw new Fail(404, obj("Message", "The user has no bank account."));
        return obj("AccountName", b.get("AccountName"), "AccountNumber", b.get("AccountNumber"),
                "BankId", r.db.find("banks", "Code", b.get("Bank")).get("Id").getAsInt(),
                "BranchId", branch(r.db, b.get("Bank"), b.get("Branch")).get("Id").getAsInt(),
                "BankCode", b.get("Bank"), "BranchCode", b.get("Branch"));
    }

    /** The events raised for the caller, newest first, ten a page. */
    private static Object notifications(Req r) {
        List<Store.Note> mine = r.db.notes.stream().filter(n -> n.user.equals(r.user.id)).collect(Collectors.toList());
        Collections.reverse(mine);
        List<Object> items = mine.stream().skip(10L * (page(r, "page") - 1)).limit(10)
                .map(n -> obj("Id", n.id, "Type", n.type, "Title", n.title, "Message", n.message,
                        "TripId", n.trip, "RequestId", n.ride, "Date", Store.iso(n.date)))
                .collect(Collectors.toList());
        return obj("Items", items);
    }

    static int page(Req r, String key) {
        try {
            return Math.max(1, Integer.parseInt(r.p(key)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
}
