package com.sellarel.mcloud.background.abHelper;

import java.util.HashMap;

/**
 * One device's protocol worker: init opens the link to the address, sendTo queues a command
 * (params "data" = byte[] payload), sendRelayTo a command whose answers keep coming until
 * cancelRelay. Results go to the Handler given to the worker's constructor.
 */
public interface IWorker {
	int init(String url, int timeout);

	int uninit();

	int sendTo(int cmd, HashMap<?, ?> params);

	int sendRelayTo(int cmd, HashMap<?, ?> params);

	int cancelRelay(int cmd);
}
