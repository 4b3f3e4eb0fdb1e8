// Stand-in for the SMS service behind the backend: nothing is sent; each code is printed on the
// server's console and kept so that tests can read it through the server (server.sms.lastCode).
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGateway {
    private final Map<String, String> last = new ConcurrentHashMap<>();

    void send(String phoneNumber, String code) {
        last.put(phoneNumber, code);
        System.out.println("SMS to " + phoneNumber + ": your verification code is " + code);
    }

    /** The last code sent to the phone number ("+<country code><number>"), or null. */
    public String lastCode(String phoneNumber) {
        return last.get(phoneNumber);
    }
}
