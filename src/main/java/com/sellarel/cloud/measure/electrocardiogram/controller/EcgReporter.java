/*
 * Turns the shared RecordDataCache into report data. calculateHeartRates derives the max, min and
 * average heart rate plus a 1440-slot per-minute series, and buildEvents groups events into
 * time-stamped lists by event type and by felt symptom. Both methods fetch
 * RecordDataCache.getInstance() on each call, so they must run after the cache is filled. clear2
 * empties the results and drops the cache reference. TypeAndTime is the parcelable entry these
 * lists hold, with helpers that render its time, type bits and feel as text.
 */
package com.sellarel.cloud.measure.electrocardiogram.controller;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseIntArray;

import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class EcgReporter {
	
	private static EcgReporter instance;
	/**
	 * Per-minute series built by calculateHeartRates; -1 marks a minute with no reading.
	 */
	public ArrayList<Short> heartRates = new ArrayList<Short>();
	public short maxHeartRate;
	public short minHeartRate;
	public short averageHeartRate;
	
	/**
	 * Index 0 holds all events. After buildEvents, the lists that follow are the non-empty
	 * per-type lists, then the feel list if there is one.
	 */
	public ArrayList<ArrayList<TypeAndTime>> eventsAndTimeList = new ArrayList<ArrayList<TypeAndTime>>();
	private RecordDataCache cache;
	
	/**
	 * Holds a count for each type in Event.getTypeList. Its key index is also used to find the
	 * matching list in eventsAndTimeList.
	 */
	public SparseIntArray typeCounts;
	private EcgReporter(){
		
	}
	
	public static EcgReporter getInstance(){
		if (instance == null) {
			instance = new EcgReporter();
		}
		return instance;
	}
	
	private static final String logTag = null;
	
	public void clear2(){
		if (eventsAndTimeList!=null) {
			eventsAndTimeList.clear();
		}
		
		if (heartRates != null) {
			heartRates.clear();
		}
		
		if (typeCounts != null) {
			typeCounts.clear();
		}
		cache = null;
	}
	
	public void calculateHeartRates() {
		maxHeartRate = 0;
		// With min starting at Short.MAX_VALUE, an empty cache leaves min there and max and
		// average at 0.
		minHeartRate = Short.MAX_VALUE;
		averageHeartRate = 0;
		ArrayList<Long> heartRates2 = new ArrayList<Long>();
		ArrayList<Integer> sortHeartTimes = new ArrayList<Integer>();
		
		long sum = 0;
		this.heartRates.clear();
		cache = RecordDataCache.getInstance();
		int count = cache.heartRates.size();
		Log.v("EcgReporter", "data loader heart rate size = "+count);
		for (int i = 0; i < count; i++) {
			HeartRate current = cache.heartRates.valueAt(i);
			heartRates2.add((long)current.heartRate);
			sortHeartTimes.add((int)EcgTimeUtil.timeStampToMillis(current.timeStamp));
		}
		for (long s : heartRates2) {
			sum+=s;
			// Comparisons are made on long values, and the results are cast to short.
			if (s>maxHeartRate) {
				maxHeartRate = (short) s;
			}
			if (s < minHeartRate) {
				minHeartRate = (short) s;
			}
		}
		averageHeartRate = (heartRates2.size()>0 ? (short)(sum/heartRates2.size()) : 0);
		// one value per minute of the day, taken from the minute mark or up to 2 s around it; -1 if none
		for (int i = 0; i < 24*60; i++) {
			// Offsets are tried in the order 0, -1 s, +1 s, -2 s, +2 s, so the nearest reading
			// wins; for minute 2 that is 120000, 119000, 121000, 118000 and 122000 ms.
			int [] possibles = new int []{60000 * i,60000 * i-1000,60000 * i +1000,
					60000 * i-2000,60000 * i +2000};
			boolean hasPosi=false;
			for (int j = 0; j < possibles.length; j++) {
				// Each millisecond offset is turned back into the cache's timestamp key for a
				// direct lookup.
				int keyForHeart = EcgTimeUtil.millisToTimeStamp((long) possibles[j]);
				HeartRate current = cache.heartRates.get(keyForHeart);
				if (current != null) {
					hasPosi = true;
					this.heartRates.add(current.heartRate);
					break;
				}
			} 
			if (!hasPosi) {
				this.heartRates.add((short)-1);
			}
		}
	}
	
	public Short [] getHeartRateArray(){
		return heartRates.toArray(new Short[]{});
	}
	
	public void buildEvents(){
		
		// Old lists are cleared and dropped. initTypeLists then rebuilds the all-events list plus
		// one empty list per known type.
		for (int i = 0; i < eventsAndTimeList.size(); i++) {
			eventsAndTimeList.get(i).clear();
		}
		eventsAndTimeList.clear();
		
		typeCounts = new SparseIntArray();
		initTypeLists(typeCounts);
		
		cache = RecordDataCache.getInstance();
		ArrayList<Integer> types = new ArrayList<Integer>();
		ArrayList<Integer> feels = new ArrayList<Integer>();
		ArrayList<Integer> timeStamps = new ArrayList<Integer>();
		
		long startTime = RecordDataCache.recordStartTime; 
		int count = cache.events.size();
		
		ArrayList<TypeAndTime> eventsListAll = eventsAndTimeList.get(0);
		
		for (int i = 0; i < count; i++) {
			Event event = cache.events.valueAt(i);
			int androidTimeStamp = (int) EcgTimeUtil.timeStampToMillis(event.timeStamp);
			types.add(event.type);
			feels.add((int) event.feel);
			timeStamps.add(event.timeStamp);
			
			TypeAndTime tt = new TypeAndTime();
			// The entry time is the event's offset minus 30 s, added to the record start; for
			// example, an event at 90000 ms in a record starting at T gets T + 60000.
			tt.setTime(androidTimeStamp - 30000 + startTime);
			tt.type = event.type;
			tt.feel = event.feel;
			Log.v(logTag, "feel = "+tt.feel);
			tt.index = i;
			eventsListAll.add(tt);
		}
		
		ArrayList<TypeAndTime> eventsListFeel = new ArrayList<TypeAndTime>();
		for (int i = 0; i < types.size(); i++) {
			int currentType = types.get(i);
			long currentTime = EcgTimeUtil.timeStampToMillis(timeStamps.get(i))-30000L;
			// One event type can map to several listed types, and each of those gets its own entry
			// and count.
			ArrayList<Integer> occuredTypes = Event.getTypeOccurList(currentType);
			if (occuredTypes.size()>0) {
				for (int m = 0; m < occuredTypes.size(); m++) {
					int occuredType = occuredTypes.get(m);
					Log.v("xxx", "key for occur =" + occuredType);
					// keyIndex is the key's position in typeCounts; adding 1 skips the all-events
					// list at index 0.
					int keyIndex = typeCounts.indexOfKey(occuredType);
					if (keyIndex >= 0) {
						
						ArrayList<TypeAndTime> currentList = eventsAndTimeList.get(keyIndex+1);
						// valueAt with the same index reads the current count, so each further
						// occurrence raises it by one.
						typeCounts.put(occuredType, typeCounts.valueAt(keyIndex) + 1);
						TypeAndTime tt = new TypeAndTime();
						tt.setTime(currentTime + startTime);
						tt.type = occuredType;
						tt.feel = 0;
						// index points back to the event's position in cache.events, found by its
						// timestamp.
						tt.index = cache.events.indexOfKey(timeStamps.get(i));
						currentList.add(tt);
					}
				}
			}
			// Any positive feel also adds a type 0 entry to the feel list.
			if (feels.get(i)>0) {
				TypeAndTime tt = new TypeAndTime();
				tt.setTime(currentTime + startTime);
				tt.type = 0;
				tt.feel = feels.get(i);
				tt.index = cache.events.indexOfKey(timeStamps.get(i));
				eventsListFeel.add(tt);
			}
		}
		if (eventsListFeel.size()>0) {
			eventsAndTimeList.add(eventsListFeel);
		}
		// Empty lists are removed from the end backwards so the remaining indices stay valid;
		// index 0 is kept even when it is empty.
		for (int i = eventsAndTimeList.size()-1; i >0 ; i--) {
			if (eventsAndTimeList.get(i).size()==0) {
				eventsAndTimeList.remove(i);
			}
		}
		
		Log.v(logTag, "eventsAndTimeList size =["+eventsAndTimeList.size()+"]");
	}

	private void initTypeLists(SparseIntArray typeCounts2) {
		ArrayList<TypeAndTime> eventsListAll = new ArrayList<EcgReporter.TypeAndTime>();
		eventsAndTimeList.add(eventsListAll);
		for (int type : Event.getTypeList()) {
			typeCounts2.put(type, 0);
			ArrayList<TypeAndTime> eventsListType = new ArrayList<EcgReporter.TypeAndTime>();
			eventsAndTimeList.add(eventsListType);
		}
	}
	
	/**
	 * 体征事件的“类型”和“时间”、“主观感觉”成员的数据封装。此类中的成员的数据来源于RecordDataCache.events。
	 */
	public static class TypeAndTime implements Parcelable {
		private long time;
		int type;
		int feel;
		String description;
		/**
		 * Changed only by updateWarning.
		 */
		public boolean warning = false;
		int index;

		public String getDescription() {
			return description;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			String t = formatDateTime(getTime());
			String ty = describeType(type);
			String f = describeFeel(feel);
			sb.append(t).append(ty).append(f);
			return sb.toString();
		}

		public boolean updateWarning() {
			this.warning = Event.isWarning(this.type);
			return warning;
		}

		public boolean isOther() {
			return Event.isOther(type);
		}

		/** A symptom the wearer marked. */
		public boolean isCustom() {
			return feel > 0;
		}
		
		public String getTypeText(){
			return describeType(type);
		}
		public String getFeelText(){
			return describeFeel(feel);
		}
		public String getTimeText(){
			return formatTime(getTime());
		}

		public static String formatTime(long value) {
			return new SimpleDateFormat("HH:mm:ss\t\t\t\t").format(new Date(
					value));
		}
		public static String formatDateTime(long value) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss\t\t\t\t").format(new Date(
					value));
		}

		/**
		 * Each set bit adds its label and a comma, and the trailing comma is cut; for example,
		 * 0x22 gives "停搏,漏搏", and 0 gives an empty string.
		 */
		public static String describeType(int type) {
			StringBuffer sb = new StringBuffer();
			if ((type & 0x2) != 0) {
				sb.append("停搏,");
			}
			if ((type & 0x80000) != 0) {
				sb.append("室速,");
			}
			if ((type & 0x800000) != 0) {
				sb.append("室性节律,");
			}
			if ((type & 0x40000000) != 0) {
				sb.append("室性二连发,");
			}
			if ((type & 0x80000000) != 0) {
				sb.append("室性多连发,");
			}
			if ((type & 0x400000) != 0) {
				sb.append("室早二联律,");
			}
			if ((type & 0x200000) != 0) {
				sb.append("室早三联律,");
			}
			if ((type & 0x20000000) != 0) {
				sb.append("R-on-T,");
			}
			if ((type & 0x10000000) != 0) {
				sb.append("不规则节律,");
			}
			if ((type & 0x04000000) != 0) {
				sb.append("心动过速,");
			}
			if ((type & 0x02000000) != 0) {
				sb.append("心动过缓,");
			}
			if ((type & 0x20) != 0) {
				sb.append("漏搏,");
			}
			if ((type & 0x1) != 0) {
				sb.append("其他,");
			}

			return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : sb.toString();
		}

		/**
		 * A feel of 1 to 6 indexes FEEL_DISCRIPTION. Larger values with the low three bits set
		 * give a tab and feel shifted right by 3, so 23 gives a tab and 2. Anything else gives an
		 * empty string.
		 */
		public static String describeFeel(int feel) {
			if (feel<=0) {
				return "";
			}
			if (feel<7) {
				return Event.FEEL_DISCRIPTION[feel-1];
			}else if ((feel&0x07) == 0x07){
				return "\t"+(feel>>3);
			}
			return "";
		}

		/**
		 * Fields are read in the order writeToParcel writes them. A null description is written as
		 * an empty string, so it comes back empty rather than null.
		 */
		private TypeAndTime(Parcel in) {
			time = in.readLong();
			type = in.readInt();
			feel = in.readInt();
			index = in.readInt();
			description = in.readString();
		}

		public TypeAndTime() {

		}


		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(time);
			dest.writeInt(type);
			dest.writeInt(feel);
			dest.writeInt(index);
			dest.writeString(description == null ? "" : description);
		}

		public static final Parcelable.Creator<TypeAndTime> CREATOR = new Parcelable.Creator<TypeAndTime>() {

			@Override
			public TypeAndTime createFromParcel(Parcel in) {
				return new TypeAndTime(in);
			}

			@Override
			public TypeAndTime[] newArray(int size) {
				return new TypeAndTime[size];
			}
		};

	}
	
}
