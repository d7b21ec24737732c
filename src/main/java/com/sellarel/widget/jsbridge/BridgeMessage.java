package com.sellarel.widget.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app. A call names its handler and data, and a callback id
 * when it wants an answer; an answer carries the id it answers (responseId) and its data.
 */
public class BridgeMessage {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /** The message as a JSON object; fields that are not set are left out. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            // putOpt only throws for non-finite numbers
        }
        return json.toString();
    }

    /** Reads a JSON array of messages, as the page's queue is sent. */
    public static List<BridgeMessage> parseMessages(String json) throws JSONException {
        List<BridgeMessage> messages = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            BridgeMessage message = new BridgeMessage();
            message.callbackId = text(object, CALLBACK_ID);
            message.responseId = text(object, RESPONSE_ID);
            message.responseData = text(object, RESPONSE_DATA);
            message.data = text(object, DATA);
            message.handlerName = text(object, HANDLER_NAME);
            messages.add(message);
        }
        return messages;
    }

    /** A string field as given, an object or array field as its JSON text, null when absent. */
    private static String text(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
