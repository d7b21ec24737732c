package com.sellarel.framework.net;

import com.sellarel.framework.task.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend answer: errcode and errmsg as the TaskResult's code and message, and the whole JSON
 * object for the fields beside them.
 */
public class JsonTaskResult extends TaskResult {

    private JSONObject json;

    public JsonTaskResult() {
        this.json = new JSONObject();
    }

    public JsonTaskResult(int errorCode, String errorMessage) {
        this();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Reads an answer's body; a body that is not a JSON object gives errcode 10005. */
    public static JsonTaskResult parse(String body) {
        try {
            JsonTaskResult result = new JsonTaskResult();
            result.json = new JSONObject(body);
            result.errorCode = result.json.optInt("errcode", 0);
            result.errorMessage = result.json.optString("errmsg", null);
            return result;
        } catch (JSONException e) {
            return new JsonTaskResult(10005, "unreadable answer: " + e.getMessage());
        }
    }

    /** The whole answer. */
    public JSONObject getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    /** The answer's "data" object, or null. */
    public JSONObject getData() {
        return json.optJSONObject("data");
    }

    /** The answer's "bills" object (its "list" holds the bills), or null. */
    public JSONObject getBills() {
        return json.optJSONObject("bills");
    }

    /** The answer's "status" text, or null. */
    public String getStatus() {
        return json.optString("status", null);
    }
}
