/*
 * Part of the LMS server stand-in: what the tenant publishes - bulletins, news, the users' learning paths and
 * the app's latest release (whose apk it serves).
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class InfoRoutes {

    static void register(final LmsServer server) {
        final JsonObject seed = server.seed("info");
        final JsonObject release = seed.getAsJsonObject("release");
        // The apk stored here is a short UTF-8 text naming the app, not an installable Android
        // package, so a download through apkUrl returns bytes that nothing on a device could
        // install.
        server.store(release.get("apk").getAsString(), ("stand-in package of " + release.get("appName").getAsString())
                .getBytes(StandardCharsets.UTF_8));
        server.route("Info/bulletin_list", call -> LmsServer.ok(infoList(seed.getAsJsonArray("bulletins"), call)));
        server.route("Info/cms_list", call -> {
            JsonObject data = new JsonObject();
            data.add("datalist", page(seed.getAsJsonArray("news"), call, "page_size"));
            return LmsServer.ok(data);
        });
        server.route("Info/get_cms_info", call -> {
            JsonObject news = find(seed.getAsJsonArray("news"), "id", call.param("id"));
            if (news == null) {
                return LmsServer.answer(0, "新闻不存在", null);
            }
            // the app reads the news' fields beside code and message
            JsonObject answer = LmsServer.answer(1, "成功", null);
            for (String field : news.keySet()) {
                answer.add(field, news.get(field));
            }
            return answer;
        });
        server.route("Learning/get_my_learning_path", call -> {
            JsonArray mine = new JsonArray();
            for (JsonElement path : seed.getAsJsonArray("learning_paths")) {
                if (follows(path.getAsJsonObject(), call)) {
                    JsonObject row = path.getAsJsonObject().deepCopy();
                    row.remove("user_ids");
                    row.remove("milestones");
                    mine.add(row);
                }
            }
            return LmsServer.ok(page(mine, call, "limit"));
        });
        server.route("Learning/get_learning_path", call -> {
            JsonObject path = find(seed.getAsJsonArray("learning_paths"), "lp_id", call.param("lp_id"));
            if (path == null || !follows(path, call)) {
                return LmsServer.answer(0, "学习路径不存在", null);
            }
            JsonObject data = new JsonObject();
            JsonObject head = path.deepCopy();
            head.remove("user_ids");
            head.remove("milestones");
            data.add("learning_path", head);
            JsonArray milestones = new JsonArray();
            for (JsonElement element : path.getAsJsonArray("milestones")) {
                JsonObject milestone = element.getAsJsonObject().deepCopy();
                milestone.add("task_list", milestone.remove("tasks"));
                milestones.add(milestone);
            }
            data.add("milestone_list", milestones);
            return LmsServer.ok(data);
        });
        server.route("System/check_update", call -> {
            // the app compares versionCode with its own and offers apkUrl when it is newer
            JsonObject answer = LmsServer.answer(1, "成功", null);
            for (String field : release.keySet()) {
                answer.add(field, release.get(field));
            }
            answer.addProperty("apkUrl", server.url() + "/" + release.get("apk").getAsString());
            return answer;
        });
    }

    private static boolean follows(JsonObject path, LmsServer.Call call) {
        for (JsonElement id : path.getAsJsonArray("user_ids")) {
            if (id.getAsString().equals(Sessions.userId(call.user))) {
                return true;
            }
        }
        return false;
    }

    /** The rows from the call's offset, at most the count in its size param (all when absent). */
    static JsonArray page(JsonArray all, LmsServer.Call call, String sizeParam) {
        int offset = Math.max(0, call.intParam("offset", 0));
        int end = Math.min(all.size(), offset + Math.max(0, call.intParam(sizeParam, all.size())));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** A page of notices as NoticeListBean reads it. */
    static JsonObject infoList(JsonArray all, LmsServer.Call call) {
        JsonObject data = new JsonObject();
        data.add("info_list", page(all, call, "page_size"));
        data.addProperty("total_rows", String.valueOf(all.size()));
        return data;
    }

    static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
