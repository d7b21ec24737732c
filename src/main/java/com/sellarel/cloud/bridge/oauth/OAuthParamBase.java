package com.sellarel.cloud.bridge.oauth;

import org.json.JSONObject;

/**
 * Parameters sent to authorize a partner app; their fields carry {@link
 * com.sellarel.cloud.bridge.annotation.AuthParamField}.
 */
public abstract class OAuthParamBase {

	/** Whether every parameter the request needs is there. */
	public abstract boolean isReady();

	/** The parameters as the request sends them. */
	public abstract JSONObject toJson();
}
