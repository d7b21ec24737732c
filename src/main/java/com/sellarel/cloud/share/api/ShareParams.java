/*
 * Fluent builder that collects the form fields for a record-share request into a HashMap, which
 * toMap hands to the API call.
 */
package com.sellarel.cloud.share.api;

import java.util.HashMap;
import java.util.Map;

public class ShareParams {


    private Map<String, Object> params;

    public ShareParams() {
        params = new HashMap<>();
    }

    public static ShareParams create() {
        return new ShareParams();
    }

    public ShareParams withAccessToken(String accessToken) {
        // A null token or type is skipped, so that key is left out of the map rather than sent
        // empty.
        if (!isNull(accessToken))
            params.put("access_token", accessToken);
        return this;
    }

    public ShareParams withType(String type) {
        if (!isNull(type))
            params.put("type", type);
        return this;
    }

    public ShareParams withRecordId(int recordid) {
        // The int id is boxed and always stored, and calling this again replaces the earlier
        // value.
        params.put("recordid", recordid);
        return this;
    }

    private boolean isNull(Object obj) {
        return obj == null;
    }

    public Map<String, Object> toMap() {
        // Returns the builder's own map, so any later with-calls still change what the caller
        // holds.
        return params;
    }

}
