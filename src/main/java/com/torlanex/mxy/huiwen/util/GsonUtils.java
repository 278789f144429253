/*
 * Turns JSON text into objects with a new Gson made on each call. It builds either one instance of
 * the given class, or an array of the given array class that is returned as a fixed-size list
 * view.
 */
package com.torlanex.mxy.huiwen.util;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GsonUtils {
    public static <T> T parseData(String json, Class<T> type) {
        Gson gson = new Gson();
        T t = gson.fromJson(json, type);
        return t;
    }

    public static <T> List<T> parseDataArray(String json, Class<T[]> clazz) {
        Gson gson = new Gson();
        T[] datas = gson.fromJson(json, clazz);
        return Arrays.asList(datas);
    }
}
