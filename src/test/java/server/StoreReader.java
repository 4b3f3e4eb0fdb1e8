// Test helper: reads the backend replacement's in-memory store, for what the app sends that no call answers.
package server;

import java.util.Map;

public final class StoreReader {

    /** The device form that the user with this email last sent to api/user/RegisterDevice (where pushes would go), or null. */
    public static Map<String, String> device(StubServer server, String email) {
        for (Store.User u : server.db.users.values()) if (u.email.equalsIgnoreCase(email)) return u.device;
        return null;
    }
}
