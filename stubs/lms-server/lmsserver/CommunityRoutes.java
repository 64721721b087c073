/*
 * Part of the LMS server stand-in: the learning circle (study share) - the posts of all users or one's own,
 * likes, view counts, comments, and new posts with their pictures or video and poster, whose files it serves.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class CommunityRoutes {

    static void register(final LmsServer server) {
        final JsonArray posts = server.seed("community").getAsJsonArray("posts");
        server.route("Community/get_learning_circle_list", call -> {
            JsonArray rows = new JsonArray();
            for (int i = posts.size() - 1; i >= 0; i--) {
                JsonObject post = posts.get(i).getAsJsonObject();
                if (!"my".equals(call.param("type")) || post.get("user_id").getAsString().equals(Sessions.userId(call.user))) {
                    rows.add(view(server, post, call.user));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(rows.size()));
            data.add("list", InfoRoutes.page(rows, call, "page_size"));
            return LmsServer.ok(data);
        });
        server.route("Community/add_to_like", call -> {
            synchronized (server) {
                JsonObject post = InfoRoutes.find(posts, "id", call.param("id"));
                if (post == null) {
                    return LmsServer.answer(0, "分享不存在", null);
                }
                if (post.getAsJsonArray("liked_by").contains(call.user.get("user_id"))) {
                    return LmsServer.answer(0, "您已经点过赞了", null);
                }
                post.getAsJsonArray("liked_by").add(call.user.get("user_id"));
            }
            return LmsServer.answer(1, "点赞成功", null);
        });
        server.route("Community/add_hits", call -> {
            synchronized (server) {
                JsonObject post = InfoRoutes.find(posts, "id", call.param("id"));
                if (post == null) {
                    return LmsServer.answer(0, "分享不存在", null);
                }
                post.addProperty("hits", post.get("hits").getAsInt() + 1);
            }
            return LmsServer.answer(1, "成功", null);
        });
        server.route("Community/get_comment_list", call -> {
            JsonObject post = InfoRoutes.find(posts, "id", call.param("id"));
            if (post == null) {
                return LmsServer.answer(0, "分享不存在", null);
            }
            JsonArray rows = new JsonArray();
            JsonArray comments = post.getAsJsonArray("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                JsonObject author = server.sessions.user("user_id", comment.get("user_id").getAsString());
                JsonObject row = comment.deepCopy();
                row.add("username", author.get("username"));
                row.add("firstname", author.get("realname"));
                row.add("picture_uri", author.get("avatar"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(rows.size()));
            data.add("list", InfoRoutes.page(rows, call, "page_size"));
            return LmsServer.ok(data);
        });
        server.route("Community/save_community_comment", call -> {
            if (call.param("content").trim().isEmpty()) {
                return LmsServer.answer(0, "评论内容不能为空", null);
            }
            synchronized (server) {
                JsonObject post = InfoRoutes.find(posts, "id", call.param("id"));
                if (post == null) {
                    return LmsServer.answer(0, "分享不存在", null);
                }
                JsonObject comment = new JsonObject();
                comment.add("user_id", call.user.get("user_id"));
                comment.addProperty("comment", call.param("content"));
                comment.addProperty("createtime", now());
                comment.addProperty("score", "0");
                post.getAsJsonArray("comments").add(comment);
            }
            return LmsServer.answer(1, "评论成功", null);
        });
        server.route("Community/post_files", call -> {
            String type = call.param("type");
            JsonArray files = new JsonArray();
            synchronized (server) {
                String dir = "storage/community/" + (posts.size() + 1) + "/";
                if (type.equals("article")) {
                    if (call.param("describe").trim().isEmpty()) {
                        return LmsServer.answer(0, "内容为空，说点什么吧", null);
                    }
                } else if (type.equals("picture")) {
                    List<byte[]> pictures = call.files.get("file[]");
                    if (pictures == null) {
                        return LmsServer.answer(0, "请选择要分享的图片", null);
                    }
                    for (int i = 0; i < pictures.size(); i++) {
                        files.add(file(server, dir + i + "_" + call.fileNames.get("file[]").get(i), pictures.get(i), ""));
                    }
                } else if (type.equals("media")) {
                    if (call.files.get("file") == null || call.files.get("poster") == null) {
                        return LmsServer.answer(0, "请选择要分享的视频", null);
                    }
                    String poster = dir + "poster_" + call.fileNames.get("poster").get(0);
                    server.store(poster, call.files.get("poster").get(0));
                    files.add(file(server, dir + call.fileNames.get("file").get(0), call.files.get("file").get(0), poster));
                } else {
                    return LmsServer.answer(0, "分享类型不正确", null);
                }
                JsonObject post = new JsonObject();
                post.addProperty("id", posts.size() + 1);
                post.add("user_id", call.user.get("user_id"));
                post.addProperty("describe", call.param("describe").trim());
                post.addProperty("type", type);
                post.addProperty("course_code", "");
                post.addProperty("created_date", now());
                post.addProperty("hits", 0);
                post.add("liked_by", new JsonArray());
                post.add("files", files);
                post.add("comments", new JsonArray());
                posts.add(post);
            }
            return LmsServer.answer(1, "分享成功", null);
        });
    }

    private static JsonObject file(LmsServer server, String path, byte[] data, String poster) {
        server.store(path, data);
        JsonObject file = new JsonObject();
        file.addProperty("file_path", path);
        file.addProperty("poster_path", poster);
        return file;
    }

    /** A post as StudyShareListBean reads it, seen by viewer; file paths as full addresses. */
    private static JsonObject view(LmsServer server, JsonObject post, JsonObject viewer) {
        JsonObject author = server.sessions.user("user_id", post.get("user_id").getAsString());
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "describe", "type", "course_code", "created_date", "hits"}) {
            row.addProperty(field, post.get(field).getAsString());
        }
        row.add("username", author.get("username"));
        row.add("nickname", author.get("nickname"));
        row.add("firstname", author.get("realname"));
        row.add("picture_uri", author.get("avatar"));
        row.addProperty("likes", String.valueOf(post.getAsJsonArray("liked_by").size()));
        row.addProperty("is_likes", post.getAsJsonArray("liked_by").contains(viewer.get("user_id")) ? "1" : "0");
        row.addProperty("comment_count", String.valueOf(post.getAsJsonArray("comments").size()));
        JsonArray files = new JsonArray();
        for (JsonElement element : post.getAsJsonArray("files")) {
            JsonObject file = new JsonObject();
            for (String field : new String[]{"file_path", "poster_path"}) {
                String path = element.getAsJsonObject().get(field).getAsString();
                file.addProperty(field, path.isEmpty() ? "" : server.url() + "/" + path);
            }
            files.add(file);
        }
        row.add("file", files);
        return row;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
