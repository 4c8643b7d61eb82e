/*
 * Parses JSON into the given class through one shared Gson instance, which is safe to reuse across
 * threads.
 */
package vip.qfq.component.util;

import com.google.gson.Gson;

public class QfqStringUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
