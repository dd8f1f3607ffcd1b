/*
 * Parses JSON into a given class, creating a new Gson instance for each call.
 */
package com.jalvotra.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return (new Gson()).fromJson(json, classOfT);
    }

}
