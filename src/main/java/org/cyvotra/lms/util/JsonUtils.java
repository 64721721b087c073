/*
 * Turns a JSON reply into an instance of the requested class through one shared Gson instance.
 * parse, parseJson, parseObject and parseBean each just call fromJson, so they behave the same.
 * The context argument is passed along but never read.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON解析工具类（Gson）。
 * A reply that is empty or not valid JSON for the bean gives null; callers treat a null bean
 * as a failed request.
 */
public class JsonUtils {
    /**
     * Log tag is the simple class name, so warnings show under "JsonUtils".
     */
    private static final String TAG = JsonUtils.class.getSimpleName();
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Context context, String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            Log.w(TAG, "empty reply for " + clazz.getSimpleName());
            return null;
        }
        try {
            // Gson builds the bean from the whole reply; a field missing from the JSON keeps its
            // Java default.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            // The exception is logged and swallowed, so the caller only ever sees null and cannot
            // tell a parse failure from an empty reply.
            Log.w(TAG, "cannot parse " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T parse(Context context, String json, Class<T> clazz) {
        return fromJson(context, json, clazz);
    }

    public static <T> T parseJson(Context context, String json, Class<T> clazz) {
        return fromJson(context, json, clazz);
    }

    public static <T> T parseObject(Context context, String json, Class<T> clazz) {
        return fromJson(context, json, clazz);
    }

    public static <T> T parseBean(Context context, String json, Class<T> clazz) {
        return fromJson(context, json, clazz);
    }
}
