/*
 * Holds an authorization result as string entries in the ParamMap, plus a separate list of
 * extension options. fillFromJson copies known keys from a response object into the map. It
 * flattens the nested "data", "data.params" and "profile" objects into one level of keys, and
 * rebuilds the options list from the "options" array. Readers such as getSerial and hasOpenCode
 * then query the map, while toJsonObject turns the options back into a flat name-to-value object.
 */
package com.sellarel.cloud.bridge.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 用于盒子内部的数据模型,适用于授权的返回结果
 */
public class AuthResponse extends ParamMap {

    /**
     * 附加参数
     */
    private List<AuthOption> options = new ArrayList<>();

    /**
     * Only the partner data key is set; the other keys stay absent until fillFromJson fills them.
     */
    public AuthResponse(String partnerData) {
        setValue("partner_data", partnerData);

    }

    public AuthResponse() {
    }


    /**
     * Either argument null makes this a no-op. A key that is missing or JSON null leaves the
     * existing map value untouched, except open_code. getString turns non-string values into text,
     * so a numeric newuser of 1 is stored as "1".
     */
    public static void fillFromJson(AuthResponse response, JSONObject jsonObject) {
        if (response == null || jsonObject == null) {
            return;
        }

        try {
            // open_code is written as null when absent, so a reused response loses an older code
            // and hasOpenCode turns false.
            if (jsonObject.has("open_code") && !jsonObject.isNull("open_code")) {
                response.setValue("open_code", jsonObject.getString("open_code"));
            } else {
                response.setValue("open_code", null);
            }

            if (jsonObject.has("access_token") && !jsonObject.isNull("access_token")) {
                response.setValue("access_token", jsonObject.getString("access_token"));
            }

            if (jsonObject.has("syncid") && !jsonObject.isNull("syncid")) {
                response.setValue("syncid", jsonObject.getString("syncid"));
            }

            if (jsonObject.has("newuser") && !jsonObject.isNull("newuser")) {
                response.setValue("newuser", jsonObject.getString("newuser"));
            }

            if (jsonObject.has("serial") && !jsonObject.isNull("serial")) {
                response.setValue("serial", jsonObject.getString("serial"));
            }

            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                // The nested data value must be a JSON object; any other type throws, which ends
                // parsing and skips profile and options while keeping keys already set.
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("requestid") && !data.isNull("requestid")) {
                    response.setValue("requestid", data.getString("requestid"));
                }
                if (data.has("action") && !data.isNull("action")) {
                    response.setValue("action", data.getString("action"));
                }

                if (data.has("params") && !data.isNull("params")) {
                    JSONObject params = data.getJSONObject("params");

                    if (params.has("module") && !params.isNull("module")) {
                        response.setValue("module", params.getString("module"));
                    }

                    if (params.has("client_id") && !params.isNull("client_id")) {
                        response.setValue("client_id", params.getString("client_id"));
                    }

                    // Runs after the top-level serial, so a serial inside data.params overrides
                    // it.
                    if (params.has("serial") && !params.isNull("serial")) {
                        response.setValue("serial", params.getString("serial"));
                    }

                    if (params.has("signature") && !params.isNull("signature")) {
                        response.setValue("signature", params.getString("signature"));
                    }

                }

            }

            if (jsonObject.has("profile") && !jsonObject.isNull("profile")) {
                JSONObject profile = jsonObject.getJSONObject("profile");
                if (profile.has("nickname") && !profile.isNull("nickname")) {
                    response.setValue("nickname", profile.getString("nickname"));
                }

                if (profile.has("birthday") && !profile.isNull("birthday")) {
                    response.setValue("birthday", profile.getString("birthday"));
                }

                if (profile.has("gender") && !profile.isNull("gender")) {
                    response.setValue("gender", profile.getString("gender"));
                }
                if (profile.has("phone") && !profile.isNull("phone")) {
                    response.setValue("phone", profile.getString("phone"));
                }
            }

            if (jsonObject.has("options") && !jsonObject.isNull("options")) {
                JSONArray options = jsonObject.getJSONArray("options");
                // Cleared only when the array is present, so a response without options keeps its
                // previous list. Each element must be an object, or parsing stops at that element.
                response.options.clear();
                for (int i = 0; i < options.length(); i++) {
                    JSONObject params = options.getJSONObject(i);
                    response.options.add(AuthOption.parse(params));
                }
            }

        } catch (JSONException e) {
            // Parsing is best effort: the exception is logged and the caller keeps a partly filled
            // response.
            e.printStackTrace();
        }

    }

    /**
     * 获取Options属性
     *
     * @return options
     */
    public List<AuthOption> getOptions() {
        // Returns the live list, so changes made by callers show up in toJsonObject.
        return options;
    }

    /**
     * 获取Serial属性
     *
     * @return serial
     */
    public String getSerial() {
        return getValue("serial");
    }

    public boolean hasOpenCode(){
        // True only for a non-null, non-empty open_code.
        return !TextUtils.isEmpty(getValue("open_code"));
    }

    public String getPartnerData() {
        return getValue("partner_data");
    }

    @Override
    public LinkedHashMap<String, String> buildExtras() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        return map;
    }


    /**
     * Each option contributes its name and value, and a later option with the same name replaces
     * an earlier one. A failing put is logged and skipped without stopping the loop.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < options.size(); i++) {
            try {
                jsonObject.put(options.get(i).name, options.get(i).value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 说明：表示扩展选项的信息
     */
    public static class AuthOption {
        public String title;
        public String name;
        public String value;


        /**
         * Missing or null keys leave the matching field null; any exception is logged and the
         * partly filled option is still returned.
         */
        public static AuthOption parse(JSONObject jsonObject) {
            AuthOption authOption = new AuthOption();
            try {
                if (jsonObject.has("title") && !jsonObject.isNull("title")) {
                    authOption.title = jsonObject.getString("title");
                }
                if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                    authOption.name = jsonObject.getString("name");
                }
                if (jsonObject.has("value") && !jsonObject.isNull("value")) {
                    authOption.value = jsonObject.getString("value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return authOption;
        }
    }

}
