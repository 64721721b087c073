/*
 * Part of the LMS server stand-in: the registered devices, the users' sessions (tokens) and the one device each
 * user is online on. A call with an unknown token is refused with 401; one whose user went online on another
 * device since is refused with 400, as the app's JsonStringCallback and LoginActivity expect.
 */
package lmsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Sessions {

    private final LmsServer server;
    private final Set<String> devices = new HashSet<>();
    /** token -> {user id, client id} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** user id -> the client id the user is online on */
    private final Map<String, String> online = new HashMap<>();

    Sessions(LmsServer server) {
        this.server = server;
    }

    synchronized String registerDevice() {
        String clientId = UUID.randomUUID().toString();
        devices.add(clientId);
        return clientId;
    }

    synchronized boolean isDevice(String clientId) {
        return devices.contains(clientId);
    }

    /** A new token for the user on this device; online says whether the device becomes the user's one device. */
    synchronized String open(JsonObject user, String clientId, boolean online) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new String[]{userId(user), clientId});
        if (online) {
            this.online.put(userId(user), clientId);
        }
        return token;
    }

    /** The client id the user is online on, if that device still holds a session. */
    synchronized String onlineDevice(JsonObject user) {
        String clientId = online.get(userId(user));
        for (String[] session : sessions.values()) {
            if (session[0].equals(userId(user)) && session[1].equals(clientId)) {
                return clientId;
            }
        }
        return null;
    }

    /** Puts the user online on the device of a session the user holds; false for another user's or no session. */
    synchronized boolean setOnline(String token, JsonObject user, String clientId) {
        String[] session = sessions.get(token);
        if (session == null || !session[0].equals(userId(user)) || !session[1].equals(clientId)) {
            return false;
        }
        online.put(userId(user), clientId);
        return true;
    }

    synchronized void close(String token) {
        String[] session = sessions.remove(token);
        if (session != null && session[1].equals(online.get(session[0]))) {
            online.remove(session[0]);
        }
    }

    /** Null when the call's session is good (and sets its user), else the refusal to answer. */
    synchronized JsonObject check(LmsServer.Call call) {
        String[] session = sessions.get(call.param("token"));
        if (session == null || !session[0].equals(call.param("user_id"))) {
            return LmsServer.answer(401, "登录信息已失效，请重新登录", null);
        }
        if (!session[1].equals(online.get(session[0]))) {
            return LmsServer.answer(400, "您的帐号已在其它设备登录", null);
        }
        call.user = user("user_id", session[0]);
        return null;
    }

    /** The user whose field has this value (login, email, user_id), or null. */
    JsonObject user(String field, String value) {
        for (JsonElement user : server.seed("users").getAsJsonArray("users")) {
            JsonElement v = user.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static String userId(JsonObject user) {
        return user.get("user_id").getAsString();
    }
}
