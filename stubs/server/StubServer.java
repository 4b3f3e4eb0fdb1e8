// Replacement for the app's backend and for the Google web APIs it calls: a small in-memory HTTP
// server (com.sun.net.httpserver + Gson) that serves only the calls the app makes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** HTTP plumbing: routing, bearer tokens, request parsing, JSON answers, uploaded files. */
public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Receives the phone-number and password-reset codes. */
    public final SmsGateway sms = new SmsGateway();
    /** Asked whether a ride request was paid; tests may put a subclass here. */
    public volatile PaymentGateway payments = new PaymentGateway();

    final Store db = new Store();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    interface Handler { Object handle(Req r) throws Exception; }

    /** One request: the caller (null on open routes), query and form values, JSON body, uploaded file. */
    static final class Req {
        StubServer server; Store db; Store.User user; String base, token;
        Map<String, String> p = new HashMap<>();
        JsonObject json;
        byte[] file; String fileType;

        String p(String key) { return p.get(key); }
        String need(String key) {
            String v = p.get(key);
            if (v == null || v.trim().isEmpty()) throw Fail.bad(key + " is required.");
            return v.trim();
        }
    }

    /** An error answer: HTTP status and body. */
    static final class Fail extends RuntimeException {
        final int status; final Object body;
        Fail(int status, Object body) { super(String.valueOf(body), null, false, false); this.status = status; this.body = body; }
        static Fail bad(String msg) {
            return new Fail(400, obj("Message", msg, "ModelState", obj("", new String[]{msg})));
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        Accounts.routes(this);
        Vehicles.routes(this);
        Trips.routes(this);
        Riders.routes(this);
        Google.routes(this);
        on(true, "GET", "checkout", this::checkout);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend replacement listening on port " + port);
    }

    void on(String method, String path, Handler h) { on(false, method, path, h); }

    void on(boolean isOpen, String method, String path, Handler h) {
        String key = method + " /" + path.toLowerCase();
        routes.put(key, h);
        if (isOpen) open.add(key);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                Store.Blob b = db.files.get(path.substring(7));
                if (b == null) throw new Fail(404, obj("Message", "No such file."));
                send(ex, 200, b.type, b.bytes);
                return;
            }
            String key = ex.getRequestMethod() + " " + path.toLowerCase();
            Handler h = routes.get(key);
            if (h == null) throw new Fail(404, obj("Message", "No HTTP resource was found that matches the request URI."));
            Req r = new Req();
            r.server = this;
            r.db = db;
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(in, StandardCharsets.UTF_8), r.p);
            else if (ct.startsWith("application/json") && in.length > 0) r.json = GSON.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class);
            else if (ct.startsWith("multipart/form-data")) parseMultipart(ct, in, r);
            if (!open.contains(key)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                r.user = db.users.get(db.tokens.get(r.token));
                if (r.user == null) throw new Fail(401, obj("Message", "Authorization has been denied for this request."));
            }
            body = h.handle(r);
            if (body instanceof Html) {
                type = "text/html; charset=utf-8";
                body = ((Html) body).text;
            }
        } catch (Fail f) {
            status = f.status;
            body = f.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = obj("Message", "An error has occurred.");
        }
        String text = body instanceof String && type.startsWith("text/html") ? (String) body : GSON.toJson(body);
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Keeps the part named "avatar" (the only part the app sends). */
    private static void parseMultipart(String ct, byte[] in, Req r) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(in, StandardCharsets.ISO_8859_1);
        for (int at = s.indexOf(boundary); at >= 0; ) {
            int next = s.indexOf("\r\n" + boundary, at + boundary.length());
            int head = s.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0) break;
            String headers = s.substring(at, head);
            if (headers.contains("name=\"avatar\"")) {
                r.file = Arrays.copyOfRange(in, head + 4, next);
                int t = headers.toLowerCase().indexOf("content-type:");
                r.fileType = t < 0 ? "image/jpeg" : headers.substring(t + 13).split("\r\n")[0].trim();
            }
            at = next + 2;
        }
    }

    /** Stores an uploaded file and gives the URL it is served back at. */
    static String keep(Req r) {
        if (r.file == null) throw Fail.bad("The image part \"avatar\" is missing.");
        return r.base + "files/" + r.db.keepFile(r.file, r.fileType);
    }

    static final class Html {
        final String text;
        Html(String text) { this.text = text; }
    }

    /** The checkout page PaymentCategoryActivity opens; it reports to the app through Android.NotifySuccess. */
    private Object checkout(Req r) {
        Store.Ride ride = db.rides.get(r.p("requestId"));
        boolean paid = ride != null && payments.isPaid(ride.id);
        String amount = ride == null ? "" : String.format("LKR %.2f", ride.amount);
        return new Html("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Checkout</title></head><body style=\"font-family:sans-serif;text-align:center\">"
                + "<h2>" + (ride == null ? "Unknown ride request" : paid ? "Payment completed" : "The payment was not completed") + "</h2>"
                + "<p>" + amount + "</p>"
                + "<button onclick=\"if(window.Android)Android.NotifySuccess('" + (paid ? "SUCCESS" : "FAILED") + "')\">Back to the app</button>"
                + "</body></html>");
    }
}
