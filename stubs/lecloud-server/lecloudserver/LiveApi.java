/*
 * Part of the LeCloud stand-in: the live-push SDK's hosts. The push token (/live/execute, method
 * letv.cloudlive.activity.getPushToken) is given only for a request signed with the user's secret (MD5 of the sorted
 * parameters as key+value, then the secret) whose timestamp is within a minute of the server's clock; otherwise 400
 * with errCode E01019 and the server's time (rightTimestamp). The activity info (/rtmp/getActivityInfoForUploadSDK)
 * is given for a token of that activity, its push URLs on the RTMP server the activity names. Push statistics
 * (/sdk/tl/) and log uploads (/sdk/tl_error/) are kept like every request.
 */
package lecloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LiveApi {

	/** An activity: its user and secret, times in seconds, state (0 not started, 1 on, 2 over) and push URL base. */
	public static class Activity {
		public final String id;
		public final String userId;
		public final String secret;
		public final String rtmp;
		public long startTime = System.currentTimeMillis() / 1000;
		public long endTime = startTime + 7200;
		public int state = 1;
		public int needRecord = 0;

		public Activity(String id, String userId, String secret, String rtmp) {
			this.id = id;
			this.userId = userId;
			this.secret = secret;
			this.rtmp = rtmp;
		}
	}

	private final Map<String, Activity> activities = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	LiveApi(LeCloudServer server) {
		server.route("/live/execute", this::token);
		server.route("/rtmp/getActivityInfoForUploadSDK", this::info);
		server.route("/sdk/tl/", request -> "");
		server.route("/sdk/tl_error/", request -> "");
	}

	public Activity activity(String id, String userId, String secret, String rtmp) {
		Activity activity = new Activity(id, userId, secret, rtmp);
		activities.put(id, activity);
		return activity;
	}

	private String token(LeCloudServer.Request request) {
		Map<String, String> params = new TreeMap<>(request.params);
		String sign = params.remove("sign");
		Activity activity = activities.get(params.getOrDefault("activityId", ""));
		if (activity == null || !activity.userId.equals(params.get("userid"))) {
			return error(request, "E01002", "活动不存在").toString();
		}
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			signed.append(param.getKey()).append(param.getValue());
		}
		if (!md5(signed.append(activity.secret).toString()).equals(sign)) {
			return error(request, "E01005", "签名错误").toString();
		}
		long now = System.currentTimeMillis();
		long time;
		try {
			time = Long.parseLong(params.getOrDefault("timestamp", ""));
		} catch (NumberFormatException e) {
			time = 0;
		}
		if (Math.abs(now - time) > 60000) {
			JsonObject answer = error(request, "E01019", "时间戳错误");
			answer.addProperty("rightTimestamp", now);
			return answer.toString();
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, activity.id);
		JsonObject answer = new JsonObject();
		answer.addProperty("token", token);
		return answer.toString();
	}

	private String info(LeCloudServer.Request request) {
		Activity activity = activities.get(request.params.getOrDefault("activityId", ""));
		if (activity == null || !activity.id.equals(tokens.get(request.params.getOrDefault("token", "")))) {
			return error(request, "E01010", "token无效").toString();
		}
		JsonObject live = new JsonObject();
		live.addProperty("machine", 1);
		live.addProperty("liveId", activity.id + "-1");
		live.addProperty("status", 0);
		live.addProperty("streamId", activity.id);
		live.addProperty("pushUrl", activity.rtmp + "/" + activity.id);
		JsonObject answer = new JsonObject();
		answer.addProperty("activityId", activity.id);
		answer.addProperty("activityName", activity.id);
		answer.addProperty("liveNum", "1");
		answer.addProperty("startTime", activity.startTime);
		answer.addProperty("endTime", activity.endTime);
		answer.addProperty("needRecord", activity.needRecord);
		answer.addProperty("activityState", activity.state);
		JsonArray lives = new JsonArray();
		lives.add(live);
		answer.add("lives", lives);
		return answer.toString();
	}

	private static JsonObject error(LeCloudServer.Request request, String code, String message) {
		request.status = 400;
		JsonObject answer = new JsonObject();
		answer.addProperty("errCode", code);
		answer.addProperty("errMsg", message);
		return answer;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
