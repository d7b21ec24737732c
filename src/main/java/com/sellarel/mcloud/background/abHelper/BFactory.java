/*
 * Keeps a static registry of MeasureDevice entries, indexed both by DeviceType and by numeric
 * device id, and builds each device's discovery helper and worker on demand. setCallback must run
 * first, because the stored Handler and Context are passed into every helper and worker created
 * later. getWorker calls getDiscovery so that BT_2 and BLE workers receive the discovery object as
 * their channel. Both objects stay cached on the MeasureDevice until closeDiscovery or closeWorker
 * clears them. Name helpers map numeric ids to device names and resolve which child id a
 * discovered name belongs to.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.audio.AudioDiscovery;
import com.sellarel.mcloud.background.bglu.BGluWorker;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.background.blefetalheart.BleFetalHeartWorker;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllWorker;
import com.sellarel.mcloud.background.bloodoxygentwo.BOTWOWorker;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
import com.sellarel.mcloud.background.bloodpressureall.BPALLWorker;
import com.sellarel.mcloud.background.bloodpressurearm.BPAWorker;
import com.sellarel.mcloud.background.bloodpressuretwo.BPTWorker;
import com.sellarel.mcloud.background.bloodsugar.BloodSugarCommunicater;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.eartemperature.AudioWorker;
import com.sellarel.mcloud.background.ecg.EcgWorker;
import com.sellarel.mcloud.background.ecg2.EcgWorker2;
import com.sellarel.mcloud.background.electricscale.ECWorker;
import com.sellarel.mcloud.background.fetalheart.HrmeasureAudioThread;
import com.sellarel.mcloud.background.idcard.IDCardOperation;
import com.sellarel.mcloud.background.oxygenring.ORWorker;
import com.sellarel.mcloud.background.temperature.TWorker;
import com.sellarel.mcloud.background.urine.UrineWorker;
import com.sellarel.mcloud.background.welfarecard.WelfareWorker;
import com.sellarel.mcloud.background.welfarecardD.WelfareWorkerD;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BFactory {
	
	private static Handler mCallback;
	private static Context mContext;
	private static boolean hadSearchByBLE=true;
	private static boolean isSecondsearch=false;
	private static boolean isSupportBle=true;
	/**
	 * Selected child id per device number; getChild stores and returns 0 for a number that has
	 * none yet.
	 */
	private static HashMap<Integer, Integer> childs = new HashMap<Integer, Integer>();
	/**
	 * Reverse index from deviceId to type, filled by registerMeasureDevice alongside mDevices;
	 * registering again with the same id or type replaces the earlier entry.
	 */
	private static HashMap<Integer,DeviceType> mDeviceIds = new HashMap<Integer,DeviceType>();
	private static HashMap<DeviceType, MeasureDevice> mDevices = new HashMap<DeviceType, MeasureDevice>();
	static{
		// Runs once when BFactory is first loaded, before any registry lookup, calling each worker
		// class's loadclass hook.
		BPWorker.loadclass();
		BFWorker.loadclass();
		ECWorker.loadclass();
		BOWorker.loadclass();
		BOTWOWorker.loadclass();
		BOAllWorker.loadclass();
		BPTWorker.loadclass();
		BPAWorker.loadclass();
		BPALLWorker.loadclass();
		EcgWorker.loadclass();
		EcgWorker2.loadclass();
		ORWorker.loadclass();
		TWorker.loadclass();
		UrineWorker.loadclass();
		WelfareWorker.loadclass();
		WelfareWorkerD.loadclass();
		BloodSugarCommunicater.loadclass();
		AudioWorker.loadclass();
		HrmeasureAudioThread.loadclass();
		IDCardOperation.loadclass();
		BGluWorker.loadclass();
		BleFetalHeartWorker.loadclass();
	}
	
	/**
	 * Both maps are written together so that lookups by type and by id resolve to the same device.
	 */
	public static void registerMeasureDevice(MeasureDevice device){
		mDeviceIds.put(device.deviceId,device.type);
		mDevices.put(device.type, device);
	}
	
	public static void setCallback(Context mContext, Handler callback){
		BFactory.mContext = mContext;
		mCallback = callback;
	}
	public static void setLastSearchType(boolean isble){
		hadSearchByBLE=isble;
	}
	public static boolean IsLastSearchByBLE(){
		return hadSearchByBLE;
	}
	public static void setIsSecondSearch(boolean isSe){
		isSecondsearch=isSe;
	}
	public static boolean IsSecondSearch(){
		return isSecondsearch;
	}
	public static void setBleSipport(boolean isSuportble){
		isSupportBle=isSuportble;
	}
	public static boolean isBleSipport(){
		return isSupportBle;
	}
	public static void setChild(int DeviceNum, int child){
		childs.put(DeviceNum, child);
	}
	
	public static int getChild(int DeviceNum){
		if(null == childs.get(DeviceNum)){
			childs.put(DeviceNum, 0);
		}
		return childs.get(DeviceNum);
	}
	
	/**
	 * Returns 0 when no device of that type is registered.
	 */
	public static int getDeviceNum(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		return device == null ? 0 : device.deviceId;
	}
	
	public static DeviceType getDeviceEnum(int deviceId){
		return mDeviceIds.get(deviceId);	
		}
	
	
	/**
	 * Unregistered types default to auto-open.
	 */
	public static boolean isAutoOpen(DeviceType type) {
		MeasureDevice device = mDevices.get(type);
		return device == null ? true : device.isAutoOpen;
	}

	public static ChannelType getChannelType(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		return device == null ? null : device.channelType;
	}
	
	/**
	 * Creates the discovery helper only on first use and caches it on the device, so repeated
	 * calls return the same instance until closeDiscovery clears it.
	 */
	public static IDiscovery getDiscovery(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		return device == null ? null : (
				device.discovery != null ? device.discovery :
					(device.discovery = createDiscovery(type, mCallback))
			);
	}
	
	private static IDiscovery createDiscovery(DeviceType type, Handler callback){
		IDiscovery discovery = null;
		ChannelType channelType = getChannelType(type);
		switch (channelType) {
		case BT_2:
			discovery = new Bluetooth2Helper(callback);
			break;
			case BLE:
				discovery=new BluetoothBLEHelper(callback);
			break;
		case AUDIO:
			discovery = new AudioDiscovery(callback);
		default:
			break;
		}
		return discovery;
	}
	
	public static void closeDiscovery(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		if(device != null)
			device.discovery = null;
	}
	
	/**
	 * Discovery is fetched first because BT_2 and BLE workers are constructed with it cast to
	 * IChannel, while AUDIO workers get the Context instead.
	 */
	public static IWorker getWorker(DeviceType type){
		IDiscovery discovery = getDiscovery(type);
		IWorker worker =  fetchWorker(type);
		if(worker == null)
		{
			MeasureDevice device = mDevices.get(type);
			if (device == null) {
				return null;
			} else {
				try {
					ChannelType channelType = getChannelType(type);
					switch (channelType) {
					case BT_2:
					case BLE:
						// getConstructor finds only a public constructor taking exactly (Handler,
						// IChannel), so the worker class must declare that signature.
						device.worker = device.workerClass.getConstructor(Handler.class, IChannel.class).newInstance(mCallback, (IChannel) discovery);
						break;
					case AUDIO:
						device.worker = device.workerClass.getConstructor(Context.class, Handler.class).newInstance(mContext, mCallback);
						break;
					default:
						break;
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// If reflection failed, device.worker was never assigned and is still null, so
				// null is returned and the exception is only printed.
				worker = device.worker;
			}
				
		}
		return worker;
	}
	
	public static IWorker fetchWorker(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		return device == null ? null : device.worker;
	}
	
	/**
	 * Dropping the cached worker makes the next getWorker call build a fresh one.
	 */
	public static void closeWorker(DeviceType type){
		MeasureDevice device = mDevices.get(type);
		if(device != null){
			device.worker = null;
		}
	}
	/**
	 * Maps a device id to the exact name or name prefix used to match discovered devices; ids not
	 * listed return null.
	 */
	public static String getDevName(int deviceId)
	{
		String strDevname = null;
		switch(deviceId){
		case 1:
			strDevname="mCloud-P";
			break;
		case 2:
			strDevname="mCloud-O";
			break;
		case 6:
			strDevname ="mCloud-E-";
			break;
		case 7:
			strDevname ="EMP-Ui";
			break;
		case 8:
			strDevname="mCloud-T";
			break;
		case 9:
		    strDevname="mCloud-W";
		    break;
		case 15:
		    strDevname="mCloud-FH_";
		    break;
		case 11:
		    strDevname="mCloud-P4";
		    break;
		case 12:
		    strDevname="mCloud-P41";
		    break;
		case 14:
		    strDevname="mCloud-W1";
		    break;
		case 21:
			strDevname="mCloud-O4";
			break;
		case 22:
			strDevname="I can't be search";
			break;
		case 23:
			strDevname="OTC-GLU";
			break;
		case 101:
			strDevname="Sellarel";
			break;
		case 104:
			strDevname="Sellarel";
			break;
		case 200:
			strDevname="mCloud-B";
			break;
		case 100:
			strDevname="CVR-100B";
			break;
		case 13:
			strDevname="I can't be search";
			break;
		case 206:
			strDevname="mCloud-E1-";
			break;
		}
		return strDevname;
	}
	/**
	 * True when childDeviceId appears in the child list of the device registered under DeviceNum;
	 * an unregistered number yields false.
	 */
	public static boolean isChild(int DeviceNum, int childDeviceId)
	{
		boolean isChild=false;
		DeviceType type=getDeviceEnum(DeviceNum);
		MeasureDevice device = mDevices.get(type);
		if (device != null) {
			for (int i = 0; i < device.childDeviceIds.length; i++) {
				if (device.childDeviceIds[i] == childDeviceId) {
					isChild = true;
					break;
				}
			}
		}
		return isChild;
	}
	/**
	 * Returns the deviceId of the first device, in map iteration order, whose child list has more
	 * than one entry and contains deviceId. Otherwise, or when BLE is unsupported, the input is
	 * returned unchanged. For example, with a device of id 1 listing children {11, 12},
	 * getParentType(12) gives 1.
	 */
	public static int getParentType(int deviceId)
	{
		int parent=deviceId;
		for (Map.Entry<DeviceType, MeasureDevice> entry : mDevices.entrySet()) {
			MeasureDevice value = entry.getValue();
			if(!isBleSipport())
				break;
			if (null !=value.childDeviceIds
					&& value.childDeviceIds.length > 1) {
				for (int i = 0; i < value.childDeviceIds.length; i++) {
					if (value.childDeviceIds[i] == deviceId) {
						parent = getDeviceNum(value.type);
						return parent;
					}
				}
			}
		}
		return parent;
	}
	/**
	 * Later child ids overwrite an earlier match, and -1 means none matched or the name was null.
	 * Example: name mCloud-E-123 with children {6, 206} matches prefix mCloud-E- for 6, while
	 * mCloud-E1- does not match, so 6 is returned.
	 */
	public static int getChildType(DeviceType deviceType,String deviceName)
	{
		int childType =-1;
		MeasureDevice device = mDevices.get(deviceType);
		if (null != device ) {
			if(null==deviceName)
			   return childType;
			String tempName=null;
			for (int id: device.childDeviceIds) {
				tempName = getDevName(id);
				// names ending in "-" or "_" are prefixes, others must match exactly
				if(null!=tempName&&(tempName.endsWith("-")||tempName.endsWith("_")))
					childType=deviceName.startsWith(tempName)?id:childType;
				else
					childType=deviceName.equals(tempName) ? id:childType;
			}
			// tempName here is the last child's name from the loop, not necessarily the one that
			// matched.
			Log.v("BFactory", "name="+deviceName+", label="+tempName+", id="+childType);
		}
		return childType;
	}
	/**
	 * The transport chosen here decides which discovery helper is built and which worker
	 * constructor is looked up.
	 */
	public static enum ChannelType{
		BT_2,
		BLE,
		AUDIO,
	}
}
