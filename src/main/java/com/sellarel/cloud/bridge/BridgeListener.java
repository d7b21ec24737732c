/*
 * Callbacks through which the bridge reports an authorization result, received measurement values,
 * or an error status.
 */
package com.sellarel.cloud.bridge;

import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;

public interface BridgeListener {
	void onAuthorizeResult(AuthResponse eventArgs);

	void onDataReceived(ValueParams params);

	void onError(ResultStatus status);
}
