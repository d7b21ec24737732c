/*
 * Holds an access token, partner data and a push id as public annotated fields. isReady hands the
 * object to OAthUtils, which inspects those annotations by reflection, while toJson writes the
 * fields directly.
 */
package com.sellarel.cloud.bridge.oauth;

import com.sellarel.cloud.bridge.annotation.AuthParamField;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedParam extends OAuthParamBase {

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_PARTNER_DATA = "partner_data";
    public static final String KEY_PUSH_ID = "push_id";

    @AuthParamField(
            name = KEY_ACCESS_TOKEN,
            required = true
    )
    public String accessToken;

    @AuthParamField(
            name = KEY_PARTNER_DATA,
            required = false
    )
    public String partnerData;

    @AuthParamField(
            name = KEY_PUSH_ID,
            required = true
    )
    public String pushId;

    @Override
    public boolean isReady() {
        // Delegates to the reflection scan over the annotated public fields.
        return OAthUtils.isReady(this);
    }

    @Override
    public JSONObject toJson() {
        // Only non-null fields are written, under the same keys as the annotation names, so a
        // param holding just a token yields a single access_token entry.
        JSONObject jsonObject = new JSONObject();
        try {
            if (accessToken != null) {
                jsonObject.put("access_token", accessToken);
            }

            if (partnerData != null) {
                jsonObject.put("partner_data", partnerData);
            }

            if (pushId != null) {
                jsonObject.put("push_id", pushId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
