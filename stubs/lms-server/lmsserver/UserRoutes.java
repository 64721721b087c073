/*
 * Part of the LMS server stand-in: the user centre (profile, profile changes, avatar upload, ranking lists
 * from the seed's totals and the learning and graduations since, reminders) and the integral mall (goods, and
 * their exchange against the user's integral and the stock).
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class UserRoutes {

    /** Profile fields a user may change, besides firstname (the real name). */
    private static final String[] PROFILE_FIELDS = {"nickname", "email", "mobile", "phone", "sex", "qq", "weixin", "official_code", "credential_no"};
    private static final String[] RANKINGS = {"credit_ranking", "total_got_credit", "learning_time_ranking", "total_learning_time",
            "integral_ranking", "credits_amount"};

    static void register(final LmsServer server) {
        final JsonObject seed = server.seed("usercenter");
        server.route("UserCenter/get_user", call -> LmsServer.ok(profile(server, call.user)));
        server.route("UserCenter/change_profile", call -> {
            if (call.params.containsKey("email") && !call.param("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return LmsServer.answer(-1, "邮箱格式不正确", null);
            }
            if (call.params.containsKey("sex") && !call.param("sex").matches("[12]")) {
                return LmsServer.answer(-1, "性别不正确", null);
            }
            if (call.params.containsKey("firstname") && call.param("firstname").trim().isEmpty()) {
                return LmsServer.answer(-1, "姓名不能为空", null);
            }
            synchronized (server) {
                if (call.params.containsKey("firstname")) {
                    call.user.addProperty("realname", call.param("firstname").trim());
                }
                for (String field : PROFILE_FIELDS) {
                    if (call.params.containsKey(field)) {
                        call.user.addProperty(field, call.param(field).trim());
                    }
                }
            }
            return LmsServer.answer(1, "修改成功", profile(server, call.user));
        });
        server.route("UserCenter/change_avatar", call -> {
            List<byte[]> files = call.files.get("user_file");
            if (files == null || files.get(0).length == 0) {
                return LmsServer.answer(-1, "请选择头像图片", null);
            }
            String path = "storage/avatar/" + Sessions.userId(call.user) + "/" + call.fileNames.get("user_file").get(0);
            call.user.addProperty("avatar", server.store(path, files.get(0)));
            return LmsServer.answer(1, "头像修改成功", profile(server, call.user));
        });
        server.route("UserCenter/get_ranking_list", call -> {
            String field = null;
            for (int i = 0; i < RANKINGS.length; i += 2) {
                if (RANKINGS[i].equals(call.param("type"))) {
                    field = RANKINGS[i + 1];
                }
            }
            if (field == null) {
                return LmsServer.answer(0, "排行榜类型不正确", null);
            }
            final String value = field.equals("total_learning_time") ? "totaltime" : "totalcredit";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : server.seed("users").getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                JsonObject stats = stats(server, user);
                JsonObject row = new JsonObject();
                row.addProperty("user_id", Sessions.userId(user));
                row.add("username", user.get("username"));
                row.add("firstname", user.get("realname"));
                row.add("picture_uri", user.get("avatar"));
                row.add("dept", stats.get("dept_name"));
                row.add("dept_id", stats.get("dept_id"));
                row.add("position_name", stats.get("position_name"));
                row.addProperty("type", call.param("type"));
                row.addProperty(value, String.valueOf(total(server, user, stats, field)));
                rows.add(row);
            }
            rows.sort((a, b) -> Double.compare(b.get(value).getAsDouble(), a.get(value).getAsDouble()));
            return LmsServer.ok(rows);
        });
        server.route("UserCenter/get_my_notifications", call -> {
            JsonArray mine = new JsonArray();
            for (JsonElement notice : seed.getAsJsonArray("notifications")) {
                if (notice.getAsJsonObject().get("user_id").getAsString().equals(Sessions.userId(call.user))) {
                    mine.add(notice);
                }
            }
            return LmsServer.ok(InfoRoutes.infoList(mine, call));
        });
        server.route("Credit/goods_list", call -> LmsServer.ok(seed.getAsJsonArray("goods")));
        server.route("Credit/goods_exchange", call -> {
            if (call.param("real_name").trim().isEmpty() || call.param("phone").trim().isEmpty()) {
                return LmsServer.answer(0, "请填写姓名和联系电话", null);
            }
            synchronized (server) {
                JsonObject goods = InfoRoutes.find(seed.getAsJsonArray("goods"), "goods_id", call.param("goods_id"));
                if (goods == null) {
                    return LmsServer.answer(0, "商品不存在", null);
                }
                JsonObject stats = stats(server, call.user);
                int stock = goods.get("remnants").getAsInt();
                int price = goods.get("credits").getAsInt();
                int credits = stats.get("credits_amount").getAsInt();
                if (stock <= 0) {
                    return LmsServer.answer(0, "该商品已兑换完", null);
                }
                if (credits < price) {
                    return LmsServer.answer(0, "积分不足，当前积分 " + credits, null);
                }
                goods.addProperty("remnants", String.valueOf(stock - 1));
                stats.addProperty("credits_amount", credits - price);
                JsonObject exchange = new JsonObject();
                exchange.addProperty("user_id", Sessions.userId(call.user));
                for (String field : new String[]{"goods_id", "real_name", "phone", "email", "comment"}) {
                    exchange.addProperty(field, call.param(field).trim());
                }
                seed.getAsJsonArray("exchanges").add(exchange);
            }
            return LmsServer.answer(1, "兑换成功", null);
        });
    }

    /** The user's standing (department, credits, integral, learning time); a new user starts at nothing. */
    static synchronized JsonObject stats(LmsServer server, JsonObject user) {
        JsonObject profiles = server.seed("usercenter").getAsJsonObject("profiles");
        JsonObject stats = profiles.getAsJsonObject(Sessions.userId(user));
        if (stats == null) {
            stats = LmsServer.GSON.fromJson("{sex: '0', qq: '', weixin: '', phone: '', dept_id: '', dept_name: '', dept_path: '', position_name: '',"
                    + " credit_level_name: '', total_got_credit: 0, total_got_credit_year: 0, credits_amount: 0, credits_amount_year: 0,"
                    + " total_learning_time: '0'}", JsonObject.class);
            profiles.add(Sessions.userId(user), stats);
        }
        return stats;
    }

    /**
     * A ranking's figure for the user: learning minutes are the seed's total, learnt before the course side's
     * learning records, plus the learning time recorded there; credits the seed's plus those of the courses graduated
     * since; the integral as it stands.
     */
    private static long total(LmsServer server, JsonObject user, JsonObject stats, String field) {
        long total = stats.get(field).getAsLong();
        if (field.equals("total_learning_time")) {
            JsonObject learning = server.seed("courses").getAsJsonObject("learning").getAsJsonObject(Sessions.userId(user));
            long seconds = 0;
            for (String cw : learning == null ? new JsonObject().keySet() : learning.keySet()) {
                seconds += learning.getAsJsonObject(cw).get("learn_time").getAsLong();
            }
            total += seconds / 60;
        } else if (field.equals("total_got_credit")) {
            for (JsonElement code : CourseRoutes.userList(server, "graduations", user)) {
                total += CourseRoutes.findCourse(server, code.getAsString()).get("credit").getAsLong();
            }
        }
        return total;
    }

    /** The profile as UserInfoBean reads it: the standing (with the rankings' figures) with the account's own fields over it. */
    private static JsonObject profile(LmsServer server, JsonObject user) {
        JsonObject data = stats(server, user).deepCopy();
        for (String field : new String[]{"total_learning_time", "total_got_credit"}) {
            data.addProperty(field, total(server, user, data, field));
        }
        for (String field : user.keySet()) {
            if (!field.equals("password") && !field.equals("approved") && !field.equals("login")) {
                data.add(field, user.get(field));
            }
        }
        data.add("firstname", user.get("realname"));
        return data;
    }
}
