package com.jin.rainbow.utils.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a JSON string into a bean; null when the string is empty or not JSON of that shape.
 */
public class GSONUtil<T> {

    private static final Gson GSON = new Gson();

    public T JsonStrToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
