/*
 * Bridge lifecycle contract that also extends the listener callbacks, so one implementation
 * receives and forwards events.
 */
package com.sellarel.cloud.bridge;

import android.content.Context;

import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.exception.EmptyArgumentException;

interface BridgeService extends BridgeListener {
	void init(Context context, BridgeListener sdkProxy) throws EmptyArgumentException;

	void authorize(final AuthResponse userdata);

	void reset();
}
