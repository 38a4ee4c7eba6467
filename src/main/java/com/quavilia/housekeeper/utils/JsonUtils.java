/*
 * Static Gson helpers that read typed values from JSON trees and turn JSON text into objects or
 * lists. The String overloads parse through jsonToJsonObject, so null or empty text becomes an
 * empty object, and text whose top level is not an object throws. A missing key or a JSON null
 * falls back to "", false, -1 or an empty JsonArray. A value of the wrong type throws from Gson's
 * getAs methods. No state is shared, and each binding call builds its own Gson.
 */
package com.quavilia.housekeeper.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Json工具类
 */
public class JsonUtils {


    /**
     * 获取json值, 返回String类型
     */
    public static String jsonToString(JsonObject jsonObject, String key) {
        // A null object, an absent key or a JSON null gives "", never null.
        if (jsonObject == null) {
            return "";
        }

        JsonElement jsonElement = jsonObject.get(key);

        if (jsonElement == null || jsonElement.isJsonNull()) {
            return "";
        }

        // A nested object makes getAsString throw.
        return jsonElement.getAsString();
    }

    /**
     * Delegates to the JsonObject overload after the null check; getAsJsonObject throws if the
     * element is an array or a primitive.
     */
    public static String jsonToString(JsonElement jsonElement, String key) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return "";
        }

        return jsonToString(jsonElement.getAsJsonObject(), key);
    }


    public static String jsonToString(String json, String key) {
        // Empty or null input parses to an empty object, so the key is absent and "" is returned, as for a JSON null value.
        JsonObject jsonObject = jsonToJsonObject(json);
        JsonElement jsonElement = jsonObject.get(key);

        if (jsonElement == null || jsonElement.isJsonNull()) {
            return "";
        }

        // Unlike the JsonObject overload, nested objects and arrays come back as their JSON text
        // instead of throwing, e.g. {"a":{"b":1}} with key "a" gives {"b":1}.
        if (jsonElement.isJsonObject()) {
            return jsonElement.getAsJsonObject().toString();
        }

        if (jsonElement.isJsonArray()) {
            return jsonElement.getAsJsonArray().toString();
        }

        // Primitives come back as text, so the number 3 gives "3" and true gives "true".
        return jsonElement.getAsString();
    }

    /**
     * 获取json值, 返回boolean类型
     */
    public static boolean jsonToBoolean(JsonObject jsonObject, String key) {
        // An absent key or a JSON null gives false, the same as a stored false.
        boolean result = false;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(key);
            // For a string primitive Gson's getAsBoolean parses the text, so "true" gives true and
            // any other string gives false.
            if (jsonElement != null && !jsonElement.isJsonNull())
                result = jsonElement.getAsBoolean();
        }

        return result;
    }

    /**
     * 获取json值, 返回int类型
     */
    public static int jsonToInt(String json, String key) {
        JsonObject jsonObject = jsonToJsonObject(json);
        JsonElement jsonElement = jsonObject.get(key);

        // -1 marks an absent key or a JSON null, so a stored -1 cannot be told apart.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return -1;
        }

        // getAsInt truncates numbers and parses strings, so 1.9 gives 1 and "12" gives 12, while
        // "abc" throws NumberFormatException.
        return jsonElement.getAsInt();
    }

    public static JsonObject jsonToJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            // Both null and "" take this branch, so the callers' lookups find no key instead of
            // failing to parse.
            return new JsonObject();
        }

        // Malformed text throws JsonSyntaxException, and a top-level array or primitive throws
        // from getAsJsonObject.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    public static JsonArray jsonToJsonArray(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JsonArray();
        }

        JsonElement jsonElement = jsonObject.get(key);

        if (jsonElement == null || jsonElement.isJsonNull()) {
            return new JsonArray();
        }

        // A present value that is not an array throws here instead of yielding an empty array.
        return jsonElement.getAsJsonArray();
    }


    /**
     * Uses the same -1 sentinel as the String overload, so a stored -1 and a missing key look
     * alike.
     */
    public static int jsonToInt(JsonObject jsonObject, String key) {
        int result = -1;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement != null && !jsonElement.isJsonNull())
                result = jsonElement.getAsInt();
        }
        return result;
    }


    //返回数据解析
    public static HashMap<String, String> jsonToMap(JsonObject jsonObject, String key) {
        // There is no null guard on jsonObject, and a missing key makes fromJson return null
        // rather than an empty map; a nested object among the values fails to bind to String.
        Gson gson = new Gson();
        JsonElement jsonElement = jsonObject.get(key);
        return gson.fromJson(jsonElement, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * 序列化成List
     */
    public static <T> List<T> jsonToList(String jsonResult, Class<T> classes) {
        List<T> datum = null;
        try {
            // The list is created before parsing, so the result is never null: null or empty text
            // makes Gson return null and this empty list comes back.
            datum = new ArrayList<>();
            Type listType = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            // Each element is parsed as a JsonObject first and then bound to the class one by one,
            // e.g. [{"a":1},{"a":2}] yields two instances.
            List<JsonObject> jsonObjects = new Gson().fromJson(jsonResult, listType);
            if (jsonObjects != null) {
                for (JsonObject jsonObject : jsonObjects) {
                    datum.add(new Gson().fromJson(jsonObject, classes));
                }
            }
        } catch (JsonSyntaxException e) {
            // A syntax error from the parse or from binding one element is only logged, and the
            // list built up to that point is returned.
            e.printStackTrace();
        }

        return datum;
    }

    // 对于对象或者实体类序列化
    public static <T> T jsonToObject(String jsonResult, Class<T> classes) {
        // Unlike jsonToList, syntax errors propagate to the caller here, and null text returns
        // null.
        Gson gson = new Gson();
        return gson.fromJson(jsonResult, classes);
    }

}
