package com.norterix.net.validation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that a reply is a protocol message: a JSON object.
 */
public class ResponseValidator {
    public boolean isValid(String response) {
        try {
            new JSONObject(response);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
