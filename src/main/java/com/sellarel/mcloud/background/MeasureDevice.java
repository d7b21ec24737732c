package com.sellarel.mcloud.background;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.abHelper.IWorker;

/**
 * One registered device kind: its number, the numbers of the models it answers for, the link it
 * uses and the worker class BFactory builds for it.
 */
public class MeasureDevice {
	public DeviceType type;
	public int deviceId;
	public int[] childDeviceIds;
	public BFactory.ChannelType channelType;
	public boolean isAutoOpen;
	public Class<? extends IWorker> workerClass;
	public IDiscovery discovery;
	public IWorker worker;
}
