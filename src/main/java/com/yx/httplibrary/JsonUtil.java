/*
 * Central Gson helpers: one shared Gson instance, built once in the static block, turns objects
 * into JSON text and back, re-maps loosely typed values such as maps and trees into concrete
 * classes, and reads typed values out of the generic maps Gson produces. The parsing helpers
 * return null instead of throwing on empty input or JSON syntax errors, while findObject uses
 * org.json to read one top-level field from raw text.
 */
package com.yx.httplibrary;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // JsonObject fields are handed back as the parsed tree itself; getAsJsonObject throws
        // IllegalStateException if the element is an array or a primitive.
        gsonBuilder.registerTypeAdapter(JsonObject.class, new JsonDeserializer<Object>() {
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return json.getAsJsonObject();
            }
        });
        // With HTML escaping off, characters such as < > & = are written as they are instead of as
        // unicode escapes.
        gson = gsonBuilder.disableHtmlEscaping().create();
    }

    /**
     * 对象转Json
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        // A null input yields null rather than the text "null" that Gson would write.
        if (object == null) return null;
        return gson.toJson(object);
    }


    /**
     * Json转对象
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json转为T
     *
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json) || typeToken == null) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 将json转为T
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 对象转map
     *
     * @param object 传入一个对象
     * @return
     */
    public static Map<String, Object> toMap(Object object) {
        JsonElement jsonElement = gson.toJsonTree(object);
        // Gson's default Map handling reads every JSON number as Double, so a field int age = 3
        // comes back as 3.0.
        Map<String, Object> map = gson.fromJson(jsonElement, Map.class);
        return map;
    }

    /**
     * 对象转成Class
     *
     * @param object
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromObject(Object object, Class<T> clazz) {
        // Round-trips through a Gson tree, e.g. turning a map of field names into an instance of
        // clazz; keys absent from the tree leave those fields unset.
        JsonElement jsonElement = gson.toJsonTree(object);
        T result = gson.fromJson(jsonElement, clazz);
        return result;
    }

    /**
     * 对象转成TypeToken
     *
     * @param object
     * @param typeToken
     * @param <T>
     * @return
     */
    public static <T> T fromObject(Object object, TypeToken<T> typeToken) {
        JsonElement jsonElement = gson.toJsonTree(object);
        T result = gson.fromJson(jsonElement, typeToken.getType());
        return result;
    }


    /**
     * 获取map中的map( Map<String, Object> object)  -- map
     *
     * @param map
     * @param key
     * @return
     */
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object data = map.get(key);
        // Any non-Map value, null included, gives null; the cast is unchecked, so the types of the
        // values inside are not verified.
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }
        return null;
    }


    /**
     * 获取map中的long(Map<String, Object> object)  -- Long
     *
     * @param map
     * @param key
     * @return
     */
    public static Long getLong(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object data = map.get(key);
        if (data == null) {
            return null;
        }
        // Numbers are truncated, e.g. 3.9 becomes 3; other values are parsed as text, so "42"
        // gives 42 while "4.2" or "abc" give null.
        if (data instanceof Number) {
            return ((Number) data).longValue();
        }
        try {
            return Long.parseLong(data.toString());
        } catch (NumberFormatException e) {

        }
        return null;
    }


    /**
     * 获取map中的list中的long(Map<String, Object> object)  -- list
     *
     * @param map
     * @param key
     * @return list
     */
    public static List<Long> getLongList(Map<String, Object> map, String key) {
        // Returns an immutable empty list for missing input, so callers must not add to it.
        if (map == null || key == null) return Collections.emptyList();
        Object data = map.get(key);
        if (data == null) {
            return Collections.emptyList();
        } else if (data instanceof List) {
            List<Object> list = (List<Object>) data;
            List<Long> result = new ArrayList<>();
            for (Object object : list) {
                // Non-number elements are skipped, e.g. [1, "2", 3.0] yields [1, 3].
                if (object instanceof Number) {
                    result.add(((Number) object).longValue());
                }
            }
            return result;
        }
        return Collections.emptyList();
    }


    /**
     * 在给定的json字符中查找字段名
     *
     * @param json json字符串
     * @param key  字段名
     * @return 具体的值
     */
    public static Object findObject(String json, String key) {
        // Only top-level fields are searched; a key inside a nested object is not found.
        if (TextUtils.isEmpty(json)) return null;
        if (TextUtils.isEmpty(key)) return null;
        Object result = null;
        try {
            JSONObject object = new JSONObject(json);
            boolean hasKey = object.has(key);
            if (!hasKey) return null;
            // A JSON null comes back as JSONObject.NULL and nested values as JSONObject or
            // JSONArray; malformed text or a non-object root ends in the catch and gives null.
            result = object.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


}
