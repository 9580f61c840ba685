/*
 * Wraps Gson for JSON conversion. Serialization uses a builder whose Double adapter writes
 * whole-number doubles as longs, while every parse uses a plain new Gson, so the adapter affects
 * output only.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    public static String successKey = "success";
    public static String resultKey = "result";
    public static String failedKey = "failed";
    public static String reasonKey = "reason";
    public static String retCodeKey = "retCode";

    public static Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // Example: 3.0 equals its long value 3 and is written as 3, while 2.5 is written
                // as 2.5.
                if (src == src.longValue())
                    return new JsonPrimitive(src.longValue());
                return new JsonPrimitive(src);
            }
        });
        return builder.create();
    }

    public static <T> String toJson(T src) {
        // A fresh configured Gson is built on every call.
        return buildGson().toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return new Gson().fromJson(json, typeOfT);
    }

    /** A JSON array as a list of classOfT. */
    public static <T> List<T> parseList(String json, Class<T> classOfT) {
        // getParameterized builds the runtime type List<T>, which a bare Class cannot express, so
        // parseList(json, Book.class) yields a List<Book>.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
    }

}
