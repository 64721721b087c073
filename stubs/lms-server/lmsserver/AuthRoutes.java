/*
 * Part of the LMS server stand-in: the tenant lookup and the Auth routes (settings, device registration, login,
 * forced online, registration, forgotten password, logout) and the password change. A forgotten password is
 * replaced by a new random one, whose mail is kept in the server's mails instead of being sent.
 */
package lmsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class AuthRoutes {

    static void register(final LmsServer server) {
        final Sessions sessions = server.sessions;
        server.publicRoute("Auth/get_app_settings", call -> LmsServer.ok(server.seed("tenants").get("settings")));
        server.publicRoute("Auth/device_register", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("client_id", sessions.registerDevice());
            return LmsServer.answer(0, "设备注册成功", data);
        });
        server.publicRoute("Auth/auth", call -> {
            JsonObject user = sessions.user("login", call.encodedParam("login"));
            if (!sessions.isDevice(call.param("client_id"))) {
                return LmsServer.answer(401, "设备未注册", null);
            }
            if (user == null || !user.get("password").getAsString().equals(call.encodedParam("password"))) {
                return LmsServer.answer(0, "用户名或密码错误", null);
            }
            if (!user.get("approved").getAsBoolean()) {
                return LmsServer.answer(0, "帐号正在审批中", null);
            }
            String onlineDevice = sessions.onlineDevice(user);
            boolean elsewhere = onlineDevice != null && !onlineDevice.equals(call.param("client_id"));
            JsonObject data = new JsonObject();
            for (String field : new String[]{"user_id", "username", "realname", "avatar", "nickname"}) {
                data.add(field, user.get(field));
            }
            data.addProperty("token", sessions.open(user, call.param("client_id"), !elsewhere));
            return elsewhere ? LmsServer.answer(400, "您的帐号已在其它设备登录", data) : LmsServer.answer(1, "登录成功", data);
        });
        server.publicRoute("Auth/device_set_online", call -> {
            JsonObject user = sessions.user("login", call.encodedParam("login"));
            boolean online = user != null && sessions.setOnline(call.param("token"), user, call.param("client_id"));
            return online ? LmsServer.answer(1, "已在本设备登录", null) : LmsServer.answer(0, "强制登录失败", null);
        });
        server.publicRoute("Auth/user_register", call -> {
            String allowed = server.seed("tenants").getAsJsonObject("settings").get("is_allowed_registration").getAsString();
            String login = call.encodedParam("login");
            if (!"true".equals(allowed) && !"approval".equals(allowed)) {
                return LmsServer.answer(0, "不允许注册", null);
            }
            if (login.isEmpty() || call.encodedParam("password").isEmpty()) {
                return LmsServer.answer(0, "用户名和密码不能为空", null);
            }
            if (sessions.user("login", login) != null) {
                return LmsServer.answer(0, "用户名已存在", null);
            }
            JsonObject user = new JsonObject();
            synchronized (server) {
                user.addProperty("user_id", server.seed("users").getAsJsonArray("users").size() + 1);
                user.addProperty("login", login);
                user.addProperty("username", login);
                user.addProperty("password", call.encodedParam("password"));
                user.addProperty("email", call.encodedParam("email"));
                user.addProperty("mobile", call.encodedParam("mobile"));
                for (String field : new String[]{"realname", "nickname", "avatar"}) {
                    user.addProperty(field, "");
                }
                user.addProperty("approved", "true".equals(allowed));
                server.seed("users").getAsJsonArray("users").add(user);
            }
            return "true".equals(allowed) ? LmsServer.answer(1, "注册成功，请登录", null)
                    : LmsServer.answer(2, "注册成功，请等待审批", null);
        });
        server.publicRoute("Auth/forgot_password", call -> {
            JsonObject user = sessions.user("email", call.param("email").trim());
            if (user == null) {
                return LmsServer.answer(0, "该邮箱未注册", null);
            }
            String password = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            user.addProperty("password", password);
            // The mail is only kept in server.mails, as its address and new password, where a test
            // can read it; nothing is sent. The password is 100000 plus a random draw below
            // 900000, so it always has six digits, from 100000 to 999999.
            server.mails.add(new String[]{user.get("email").getAsString(), password});
            return LmsServer.answer(1, "新密码已发送到您的邮箱", null);
        });
        server.route("Auth/logout", call -> {
            sessions.close(call.param("token"));
            return LmsServer.answer(1, "已退出登录", null);
        });
        server.route("UserCenter/change_password", call -> {
            if (!call.user.get("password").getAsString().equals(call.param("old_password"))) {
                return LmsServer.answer(0, "原密码错误", null);
            }
            call.user.addProperty("password", call.param("new_password"));
            return LmsServer.answer(1, "密码修改成功", null);
        });
    }

    /** The tenant lookup: the tenant with its API and storage addresses on this server, and its slides. */
    static JsonObject tenant(LmsServer server, String code) {
        for (JsonElement element : server.seed("tenants").getAsJsonArray("tenants")) {
            JsonObject tenant = element.getAsJsonObject();
            if (tenant.get("tenant_code").getAsString().equals(code)) {
                JsonObject data = tenant.deepCopy();
                for (String slides : new String[]{"slide_welcome", "slide_login", "slide_home"}) {
                    for (JsonElement slide : data.getAsJsonArray(slides)) {
                        slide.getAsJsonObject().addProperty("link", server.url() + "/" + slide.getAsJsonObject().get("link").getAsString());
                    }
                }
                data.addProperty("api_base_url", server.apiUrl());
                data.addProperty("service_base_url", server.url() + "/");
                return LmsServer.answer(1, tenant.get("tenant_name").getAsString() + "信息获取成功", data);
            }
        }
        return LmsServer.answer(0, "企业编码不存在", null);
    }
}
