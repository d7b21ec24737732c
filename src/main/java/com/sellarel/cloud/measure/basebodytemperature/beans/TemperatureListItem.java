/*
 * Holds one thermometer reading and lets raw strings be parsed into sorted, filtered lists of
 * readings. parseItems runs each string through parseItem, sorts the list newest first with
 * MyComparator, then calls markAbnormal, which changes some readings from BBT to T by time of day.
 * The six int date fields drive getTimestamp, which sorting, filtering and marking all use; date
 * and time are display strings only. Items are passed as Parcelables, written and read in one
 * fixed field order.
 */
package com.sellarel.cloud.measure.basebodytemperature.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.framework.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

public class TemperatureListItem implements Parcelable {

	private String date;
	private String time;
	private float temperature;
	private TemperatureType type;

	/**
	 * Raw date parts set by parseItem; getTimestamp is computed from these six values, and a
	 * default-constructed item leaves them at zero.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	public TemperatureListItem() {
		super();
	}

	public TemperatureListItem(Parcel in) {
		super();
		date = in.readString();
		time = in.readString();
		temperature = in.readFloat();
		// Reads fields in exactly the order writeToParcel writes them; the int 0 (BBT.ordinal())
		// gives BBT and any other value gives T.
		type = (in.readInt() == TemperatureType.BBT.ordinal()) ? TemperatureType.BBT : TemperatureType.T;
		year = in.readInt();
		month = in.readInt();
		day = in.readInt();
		hour = in.readInt();
		minute = in.readInt();
		second = in.readInt();
	}

	/**
	 * 删除不要的数据
	 */
	public static void removeOlderThan(ArrayList<TemperatureListItem> items,
			long dataUpdateTime) {
		ListIterator<TemperatureListItem> iterator = (items.listIterator());
		while (iterator.hasNext()) {
			TemperatureListItem item = iterator.next();
			// A reading stamped exactly at dataUpdateTime is removed too; the iterator's remove
			// avoids the ConcurrentModificationException that removing from the list directly
			// would throw.
			if (item.getTimestamp() <= dataUpdateTime) {
				iterator.remove();
			}
		}
	}

	/**
	 * 分析出本次测量可以处理的所有数据的时间和温度
	 */
	public static ArrayList<TemperatureListItem> parseItems(
			String[] datas) {
		// A null array yields null rather than an empty list; strings that parseItem rejects are
		// skipped.
		if (datas == null)
			return null;

		ArrayList<TemperatureListItem> items = new ArrayList<TemperatureListItem>();

		for (int i = 0; i < datas.length; i++) {
			TemperatureListItem item = parseItem(datas[i]);
			if (item != null) {
				items.add(item);
			}
		}

		Collections.sort(items, new MyComparator());

		markAbnormal(items);

		return items;
	}

	/**
	 * 对体温数据进行全局异常分析和处理
	 * 
	 * @param items
	 *            全部体温数据
	 */
	private static void markAbnormal(ArrayList<TemperatureListItem> items) {
		int[] old = new int[5];
		int[] now = new int[5];

		// Walks readings oldest first, so old always holds the date fields of the previous,
		// earlier reading; the second reverse restores newest-first order in place.
		Collections.reverse(items);// 顺序异常分析体温点

		for (int i = 0; i < items.size(); i++) {
			TemperatureListItem item = items.get(i);
			// 第一条数据
			if (i == 0) {
				old[0] = DateUtils.toDateFields(item.getTimestamp())[0];
				old[1] = DateUtils.toDateFields(item.getTimestamp())[1];
				old[2] = DateUtils.toDateFields(item.getTimestamp())[2];
				old[3] = DateUtils.toDateFields(item.getTimestamp())[3];
				old[4] = DateUtils.toDateFields(item.getTimestamp())[4];
				// The earliest reading keeps BBT only when field 3 is below 10, or equals 10 with
				// field 4 at 0.
				if ((old[3] > 10) || (old[3] == 10 && old[4] > 0)) {
					item.setType(TemperatureType.T);
				}
			} else {
				now[0] = DateUtils.toDateFields(item.getTimestamp())[0];
				now[1] = DateUtils.toDateFields(item.getTimestamp())[1];
				now[2] = DateUtils.toDateFields(item.getTimestamp())[2];
				now[3] = DateUtils.toDateFields(item.getTimestamp())[3];
				now[4] = DateUtils.toDateFields(item.getTimestamp())[4];

				// 与上一条数据不处于相同日期
				if (old[0] != now[0] || old[1] != now[1] || old[2] != now[2]) {
					if ((now[3] > 10) || (now[3] == 10 && now[4] > 0)) {
						item.setType(TemperatureType.T);
					}
				} else {
					item.setType(TemperatureType.T);
				}

				old[0] = now[0];
				old[1] = now[1];
				old[2] = now[2];
				old[3] = now[3];
				old[4] = now[4];
			}
		}

		Collections.reverse(items);
	}

	/**
	 * 分析出可以处理的数据的时间和温度
	 */
	private static TemperatureListItem parseItem(String data) {
		// Every character other than a digit or dot becomes a separator, so the parts are read as
		// temperature, year, month, day, hour, minute, second.
		data = data.replaceAll("[^0-9.]", "-");
		TemperatureListItem item = new TemperatureListItem();

		String[] params = data.split("-");
		// Fewer than seven parts returns null; extra parts are ignored, and a non-numeric part
		// makes parseFloat or parseInt throw NumberFormatException.
		if (params.length < 7) {
			item = null;
		} else {

			item.setDate(DateUtils.padTwoDigits(params[2]) + "/"
					+ DateUtils.padTwoDigits(params[3]));
			item.setTime(DateUtils.padTwoDigits(params[4]) + ":"
					+ DateUtils.padTwoDigits(params[5]));
			item.setTemperature(Float.parseFloat(params[0]));
			item.setType(TemperatureType.BBT);

			// 记录原始日期
			item.setYear(Integer.parseInt(params[1]));
			item.setMonth(Integer.parseInt(params[2]));
			item.setDay(Integer.parseInt(params[3]));
			item.setHour(Integer.parseInt(params[4]));
			item.setMinute(Integer.parseInt(params[5]));
			item.setSecond(Integer.parseInt(params[6]));
		}

		return item;
	}

	public static class MyComparator implements Comparator<TemperatureListItem> {

		public int compare(TemperatureListItem lhs, TemperatureListItem rhs) {
			return compareByTimeDesc(lhs, rhs);
		}

		public int compareByTimeDesc(TemperatureListItem lhs,
				TemperatureListItem rhs) {
			// Larger timestamps sort first; equal ones compare as 0 and keep their order, since
			// Collections.sort is stable.
			if (lhs.getTimestamp() > rhs.getTimestamp()) {
				return -1;
			} else if (lhs.getTimestamp() == rhs.getTimestamp()) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	public static enum TemperatureType {
		BBT, T
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(time);
		dest.writeFloat(temperature);
		// A null type is written as 1, so it reads back as T.
		dest.writeInt((type == TemperatureType.BBT) ? 0 : 1);
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeInt(second);
	}

	public static final Parcelable.Creator<TemperatureListItem> CREATOR = new Parcelable.Creator<TemperatureListItem>() {

		@Override
		public TemperatureListItem createFromParcel(Parcel source) {
			return createItem(source);
		}

		@Override
		public TemperatureListItem[] newArray(int size) {
			return createArray(size);
		}

		public TemperatureListItem createItem(Parcel in) {
			return new TemperatureListItem(in);
		}

		public TemperatureListItem[] createArray(int size) {
			return new TemperatureListItem[size];
		}
	};

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public void setType(TemperatureType type) {
		this.type = type;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	/**
	 * Recomputed on every call from the six int fields, not from the date and time strings.
	 */
	public long getTimestamp() {
		return DateUtils.toTimestamp(year, month, day, hour, minute, second);
	}

}
