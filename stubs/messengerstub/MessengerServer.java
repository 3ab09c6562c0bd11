/*
 * Stand-in for the messenger API server, a sign-in service that is not rebuilt here: a small
 * HTTP server on 127.0.0.1 for runs and tests of this app. Each method is POST /<name> with a JSON
 * body and the user's token in the "auth" header; each answer is {"status": ..., "data": ...},
 * with status OK or an error. Codes are "sent" by printing them.
 * Start: java -cp <test classpath> messengerstub.MessengerServer [port]
 */
package messengerstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessengerServer {
    static final long CODE_LIFETIME_MILLIS = 2 * 60 * 1000;
    static final int CODE_DIGITS = 5;

    static class User {
        String user_guid = UUID.randomUUID().toString();
        String phone;
        String auth = UUID.randomUUID().toString();
        /** Asked for before a code is sent to this user's phone, when set. */
        transient String passKey;
    }

    /** A code sent for a phone, under its hash. */
    static class SentCode {
        String phone, code, auth;
        long sentAt = System.currentTimeMillis();
        boolean used;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    /** How many requests have reached the server. */
    public int requests;

    public MessengerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MessengerServer server = new MessengerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("messenger API stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs up a user holding the phone; returns the user's auth token. */
    public synchronized String addUser(String phone, String passKey) {
        User user = new User();
        user.phone = phone;
        user.passKey = passKey;
        users.put(user.auth, user);
        return user.auth;
    }

    /** The code last sent under the hash, as the phone would receive it. */
    public synchronized String codeFor(String hash) {
        return codes.get(hash).code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            answer = call(exchange.getRequestURI().getPath().substring(1),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(),
                    exchange.getRequestHeaders().getFirst("auth"));
        } catch (RuntimeException e) {
            answer = envelope("ERROR_GENERIC", null);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one method call from the caller with the given auth token (null when none). */
    public synchronized Map<String, Object> call(String method, JsonObject in, String auth) {
        requests++;
        switch (method) {
            case "requestChangePhoneNumber": {
                String phone = string(in, "new_phone_number");
                if (phone == null)
                    return envelope("ERROR_INPUT", null);
                User holder = holderOf(phone);
                if (holder != null && holder != users.get(auth))
                    return ok(Map.of("status", "Exist"));
                return ok(Map.of("status", "OK", "hash", sendCode(phone, auth), "code_digits_count", CODE_DIGITS));
            }
            case "sendCode": {
                String phone = string(in, "phone_number");
                if (phone == null)
                    return envelope("ERROR_INPUT", null);
                User holder = holderOf(phone);
                if (holder != null && holder.passKey != null) {
                    String passKey = string(in, "pass_key");
                    if (passKey == null)
                        return ok(Map.of("status", "SendPassKey"));
                    if (!holder.passKey.equals(passKey))
                        return ok(Map.of("status", "InvalidPassKey"));
                }
                return ok(Map.of("status", "OK", "phone_code_hash", sendCode(phone, auth), "code_digits_count", CODE_DIGITS));
            }
            case "verifyChangePhoneNumber": {
                String code = string(in, "code");
                String hash = string(in, "hash");
                if (code == null || hash == null)
                    return envelope("ERROR_INPUT", null);
                SentCode sent = codes.get(hash);
                if (sent == null)
                    return ok(Map.of("status", "NotValid"));
                if (sent.used)
                    return ok(Map.of("status", "Used"));
                if (System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME_MILLIS)
                    return ok(Map.of("status", "Expired"));
                if (!sent.code.equals(code))
                    return ok(Map.of("status", "NotValid"));
                sent.used = true;
                // The caller's account takes the new number; with no caller, the account that
                // holds it, or a new one.
                User user = users.get(sent.auth);
                if (user == null)
                    user = holderOf(sent.phone);
                if (user == null)
                    user = users.get(addUser(sent.phone, null));
                user.phone = sent.phone;
                return ok(Map.of("status", "IsValid", "user", user));
            }
            case "getUser": {
                User user = users.get(auth);
                return user == null ? envelope("ERROR_AUTH", null) : ok(user);
            }
            default:
                return envelope("ERROR_METHOD", null);
        }
    }

    private String sendCode(String phone, String auth) {
        SentCode sent = new SentCode();
        sent.phone = phone;
        sent.auth = auth;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_DIGITS; i++)
            code.append(random.nextInt(10));
        sent.code = code.toString();
        String hash = UUID.randomUUID().toString();
        codes.put(hash, sent);
        System.out.println("code for " + phone + ": " + sent.code);
        return hash;
    }

    private User holderOf(String phone) {
        for (User user : users.values())
            if (phone.equals(user.phone))
                return user;
        return null;
    }

    private static String string(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static Map<String, Object> ok(Object data) {
        return envelope("OK", data);
    }

    private static Map<String, Object> envelope(String status, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }
}
