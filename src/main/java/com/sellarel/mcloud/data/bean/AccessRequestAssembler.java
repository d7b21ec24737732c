/*
 * Request assembler carrying one access token, tagged by RestParam as the required field
 * access_token; the setter returns this for chaining.
 */
package com.sellarel.mcloud.data.bean;

public class AccessRequestAssembler extends AbstractRequestAssembler {
    @RestParam(field_name = "access_token", required = true)
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AccessRequestAssembler setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

}
