/*
 * Part of the LMS server stand-in: the lives (Live/*): the list (newest first, with the host's user fields and the
 * stream's location on the RTMP server named by the system property lms.rtmp), creating a live, entering and leaving
 * it (the host entering puts it on air, leaving takes it off) and its host ending it. A live that is over (ended, or
 * past its end time) can't be entered.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class LiveRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A route about one live (live_id), found before it runs. */
    interface LiveRoute {
        JsonObject handle(LmsServer.Call call, JsonObject live);
    }

    static void register(final LmsServer server) {
        server.route("Live/get_live_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : server.seed("lives").getAsJsonArray("lives")) {
                JsonObject live = element.getAsJsonObject().deepCopy();
                live.remove("viewers");
                JsonObject host = server.sessions.user("user_id", live.get("created_user").getAsString());
                for (String field : new String[] {"username", "nickname", "email", "mobile", "avatar"}) {
                    live.add(field, host.get(field));
                }
                live.add("firstname", host.get("realname"));
                // Each live's location is only the lms.rtmp property (or its local default) plus
                // the live_id; nothing here starts or checks a stream, so the address plays only
                // where such an RTMP server is actually running.
                live.addProperty("location", System.getProperty("lms.rtmp", "rtmp://127.0.0.1:1935/live") + "/" + live.get("live_id").getAsString());
                list.add(live);
            }
            return LmsServer.ok(list);
        });
        server.route("Live/live_create", call -> {
            if (call.param("title").trim().isEmpty()) {
                return LmsServer.answer(0, "请输入直播标题", null);
            }
            JsonObject live = new JsonObject();
            synchronized (server) {
                JsonObject lives = server.seed("lives");
                String id = lives.get("next_id").getAsString();
                lives.addProperty("next_id", lives.get("next_id").getAsInt() + 1);
                LocalDateTime now = LocalDateTime.now();
                live.addProperty("live_id", id);
                live.addProperty("title", call.param("title").trim());
                live.addProperty("start_time", now.format(TIME));
                live.addProperty("end_time", now.plusHours(2).format(TIME));
                live.addProperty("created_user", Sessions.userId(call.user));
                live.addProperty("created_date", now.format(TIME));
                live.addProperty("status", "0");
                live.add("viewers", new JsonArray());
                JsonArray list = new JsonArray();
                list.add(live);
                list.addAll(lives.getAsJsonArray("lives"));
                lives.add("lives", list);
            }
            JsonObject data = new JsonObject();
            data.add("live_id", live.get("live_id"));
            JsonObject user = new JsonObject();
            for (String field : new String[] {"user_id", "username", "avatar", "nickname", "mobile", "email"}) {
                user.add(field, call.user.get(field));
            }
            user.add("firstname", call.user.get("realname"));
            data.add("user", user);
            return LmsServer.ok(data);
        });
        route(server, "Live/live_into", (call, live) -> {
            if ("2".equals(live.get("status").getAsString())
                    || LocalDateTime.parse(live.get("end_time").getAsString(), TIME).isBefore(LocalDateTime.now())) {
                live.addProperty("status", "2");
                return LmsServer.answer(0, "直播已结束", null);
            }
            if (host(call, live)) {
                live.addProperty("status", "1");
            }
            JsonPrimitive me = new JsonPrimitive(Sessions.userId(call.user));
            if (!live.getAsJsonArray("viewers").contains(me)) {
                live.getAsJsonArray("viewers").add(me);
            }
            return LmsServer.answer(1, "进入直播", null);
        });
        route(server, "Live/live_exit", (call, live) -> {
            live.getAsJsonArray("viewers").remove(new JsonPrimitive(Sessions.userId(call.user)));
            if (host(call, live) && "1".equals(live.get("status").getAsString())) {
                live.addProperty("status", "0");
            }
            return LmsServer.answer(1, "退出直播", null);
        });
        route(server, "Live/live_ending", (call, live) -> {
            if (!host(call, live)) {
                return LmsServer.answer(0, "只有主播可以结束直播", null);
            }
            live.addProperty("status", "2");
            live.add("viewers", new JsonArray());
            return LmsServer.answer(1, "直播已结束", null);
        });
    }

    static boolean host(LmsServer.Call call, JsonObject live) {
        return live.get("created_user").getAsString().equals(Sessions.userId(call.user));
    }

    static void route(final LmsServer server, String name, final LiveRoute route) {
        server.route(name, call -> {
            synchronized (server) {
                for (JsonElement element : server.seed("lives").getAsJsonArray("lives")) {
                    if (element.getAsJsonObject().get("live_id").getAsString().equals(call.param("live_id"))) {
                        return route.handle(call, element.getAsJsonObject());
                    }
                }
            }
            return LmsServer.answer(0, "直播不存在", null);
        });
    }
}
