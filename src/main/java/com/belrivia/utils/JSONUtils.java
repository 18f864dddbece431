/*
 * Parses text into a JSONObject, returning null rather than throwing when the text is not valid
 * JSON.
 */
package com.belrivia.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONObject toJson(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException ex) {
            return null;
        }
    }
}
