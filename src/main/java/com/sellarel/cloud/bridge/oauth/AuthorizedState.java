package com.sellarel.cloud.bridge.oauth;

/**
 * How the server answered a partner app's authorization.
 */
public enum AuthorizedState {
	Success, Fail
}
