package com.game.sdk.util.okhttputils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonUtil {
    /**
     * 取出 JSON 对象中给定的键：字符串取其值，对象和数组取其 JSON 文本；不是 JSON 对象时为空
     */
    public static Map<String, Object> getJsonListFromKeys(String json, String[] keys) {
        Map<String, Object> values = new HashMap<String, Object>();
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            for (String key : keys) {
                JsonElement element = object.get(key);
                if (element != null) {
                    values.put(key, element.isJsonPrimitive() ? element.getAsString() : element.toString());
                }
            }
        } catch (RuntimeException e) {
        }
        return values;
    }

    /** 解析为对象或列表，失败时为 null */
    public static Object getObjectOrListFromGson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
