/*
 * Builds the readable usage text for a medication and looks up drug details on a web page.
 * formatUsage picks a frequency phrase by frequency code, then appends dose text. If the first
 * plan item has a negative week, it lists doses by occurrence through formatWeeklyPlanItems;
 * otherwise it lists them by weekday through formatPlanItems. Both collapse to one per-dose phrase
 * when every dose matches. searchDrug wraps fetchDrugInfo in an Observable that scrapes a search
 * result page with jsoup and yields a field map, or null on any failure.
 */
package com.sellarel.medication.util;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.scrape.PageFetcher;
import com.sellarel.medication.service.MedicineSearcher;
import com.sellarel.medication.R;

import rx.Observable;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MedicationApi {

	/**
	 * 查询周几的名称
	 * 
	 * @param week
	 *            周几
	 * @param context
	 * @return
	 */
	public static String getWeekName(int week, Context context) {
		String[] weeks = context.getResources().getStringArray(
				R.array.sa_medication_add_weeks);
		// week % 7 wraps 7 back to index 0, but a negative week gives a negative index and throws.
		return weeks[week % 7];
	}

	/**
	 * 剂量与单位拼接
	 * 
	 * @param dose
	 * @param unit
	 * @return
	 */
	public static String formatDose(Float dose, String unit) {
		// Concatenating the boxed Float prints its full form, so a dose of 2 becomes "2.0" and a
		// null dose becomes "null".
		return dose + unit;
	}

	public static String formatPlanItem(MedicationAddPlanItem planItem,
			String unit, Context context) {
		return getWeekName(planItem.getWeek(), context)
				+ formatDose(planItem.getNum(), unit);
	}

	/**
	 * format every time dose text
	 * 
	 * @param num
	 * @param unit
	 * @param context
	 * @return
	 */
	public static String formatEveryTimeDose(Float num, String unit,
			Context context) {
		// The Float is passed as text, so whole doses keep a ".0" suffix, unlike formatTimes.
		return context.getString(R.string.every_time_dose, "" + num, unit);
	}

	/**
	 * 剂量都相同时格式化为每次剂量，否则按周几逐项列出
	 * 
	 * @param planItems
	 * @param unit
	 * @param context
	 * @return
	 */
	public static String formatPlanItems(List<MedicationAddPlanItem> planItems,
			String unit, Context context) {
		// A null list yields an empty string.
		if (planItems == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder("");
		if (planItems.size() == 1) {
			return formatEveryTimeDose(planItems.get(0).getNum(), unit, context);
		} else {
			boolean isEveryTimeSameDose = true;
			// 检查所有的剂量是否相同
			for (int i = 1; i < planItems.size(); i++) {
				MedicationAddPlanItem item1 = planItems.get(i - 1);
				MedicationAddPlanItem item2 = planItems.get(i);
				// Doses are compared by their string forms, and only neighbouring items are
				// compared, which is enough to show that all of them are equal.
				if (!TextUtils.equals(item1.getNum() + "", item2.getNum() + "")) {
					isEveryTimeSameDose = false;
					break;
				}
			}
			if (isEveryTimeSameDose) // 所有时间相同剂量
				return formatEveryTimeDose(planItems.get(0).getNum(), unit,
						context);
			// Each entry is a weekday name plus the dose and unit. Example: weeks 1 and 3 with
			// doses 1.0 and 2.0 give "<w1>1.0u,<w3>2.0u".
			for (int i = 0; i < planItems.size(); i++) {
				sb.append(formatPlanItem(planItems.get(i), unit,
						context)).append(",");
			}
		}
		String result = sb.toString();
		// Removes the trailing comma left by the loop.
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 格式化周药品使用列表，剂量不同时按次数逐项列出
	 * 
	 * @param planItems
	 * @param unit
	 * @param context
	 * @return
	 */
	public static String formatWeeklyPlanItems(
			List<MedicationAddPlanItem> planItems, String unit, Context context) {
		// Unlike formatPlanItems, this also returns "" for an empty list.
		if (planItems == null || planItems.isEmpty()) {
			return "";
		}
		if (planItems.size() == 1) {
			return formatEveryTimeDose(planItems.get(0).getNum(), unit, context);
		} else {
			boolean isEveryTimeSameDose = true;
			// 检查所有的剂量是否相同
			for (int i = 1; i < planItems.size(); i++) {
				MedicationAddPlanItem item1 = planItems.get(i - 1);
				MedicationAddPlanItem item2 = planItems.get(i);
				if (!TextUtils.equals(item1.getNum() + "", item2.getNum() + "")) {
					isEveryTimeSameDose = false;
					break;
				}
			}
			if (isEveryTimeSameDose) // 所有时间相同剂量
				return formatEveryTimeDose(planItems.get(0).getNum(), unit,
						context);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < planItems.size(); i++) {
				// The label here is the occurrence number, not the item's week value.
				sb.append(formatTimes(i, planItems.get(i).getNum(), unit,
						context)).append(",");
			}
			String weeklyUsage = sb.toString();
			if (weeklyUsage.endsWith(",")) {
				weeklyUsage = weeklyUsage.substring(0,
						weeklyUsage.length() - 1);
			}
			return weeklyUsage;
		}
	}

	/**
	 * 格式化第index+1次的剂量，整数剂量不显示小数
	 * 
	 * @param index
	 * @param num
	 * @param unit
	 * @param context
	 * @return
	 */
	public static String formatTimes(int index, Float num, String unit,
			Context context) {
		String numStr = "";
		if (num != null) {
			// Doses within 0.1 of their integer part print as that integer: 2.05 gives "2", while
			// 2.5 gives "2.5". A null dose leaves numStr empty.
			numStr += Math.abs(num - num.intValue()) < 0.1f ? (num.intValue())
					: ("" + num);
		}
		// The count is 1-based, so index 0 is labelled "1".
		return context.getString(R.string.how_many_times, "" + (index + 1),
				numStr, unit);
	}

	/**
	 * 格式化用法
	 * 
	 * @param medication
	 * @param context
	 * @return
	 */
	public static String formatUsage(Medication medication, Context context) {
		StringBuilder sb = new StringBuilder();
		String usage = "";
		String unit = medication.getUnit();
		// A null unit becomes empty, so no "null" text ends up in the output.
		if (unit == null) {
			unit = "";
		}
		List<MedicationAddPlanItem> planItems = medication.getSetting();
		// No plan items means no usage text at all, not even the frequency phrase.
		if (planItems == null || planItems.isEmpty()) {
			return "";
		}
		int freq = medication.getFrequency();
		// Codes 1-4 use every_day_times with the code as the count, and 5 uses two_day_one_time.
		// Codes 6-12 go to classFreq2, 13-15 to classFreq3, and 16, 17 and 18 to classFreq4, 5 and
		// 6. Any other code leaves usage empty.
		switch (freq) {
		case 18:
			usage = classFreq6();
			break;
		case 17:
			usage = classFreq5();
			break;
		case 16:
			usage = classFreq4();
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			usage = context.getString(R.string.every_day_times, "" + freq);
			break;
		case 5:
			usage = context.getString(R.string.two_day_one_time);
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			usage = classFreq2(freq);
			break;
		case 13:
		case 14:
		case 15:
			usage = classFreq3(freq);
			break;
		}
		// The comma is appended even when usage is empty, so an unknown code produces text that
		// starts with ",".
		sb.append(usage).append(",");
		// Only the first item's week decides the layout: a negative week selects numbered
		// occurrences, otherwise weekday names are used.
		if (planItems.get(0).getWeek() < 0) {
			sb.append(formatWeeklyPlanItems(planItems, unit, context));
		} else {
			sb.append(formatPlanItems(planItems, unit, context));
		}
		return sb.toString();
	}

	/**
	 * Used for code 18; it, classFreq5 and classFreq4 (codes 17 and 16) return fixed phrases for
	 * once every four, three and two weeks instead of string resources.
	 */
	private static String classFreq6() {
		return "每四周一次";
	}

	private static String classFreq5() {
		return "每三周一次";
	}

	private static String classFreq4() {
		return "两周一次";
	}

	private static String classFreq3(int freq) {
		String usage = "";
		// Codes 13, 14 and 15 give once, twice and three times a week; any other value returns an
		// empty string.
		switch (freq) {
		case 13:
			usage = "每周一次";
			break;
		case 14:
			usage = "每周两次";
			break;
		case 15:
			usage = "每周三次";
			break;
		}
		return usage;
	}

	/**
	 * 按小时间隔的用药频率
	 */
	private static String classFreq2(int freq) {
		String usage = "";
		// Codes 6 to 12 map to intervals of 1, 2, 3, 4, 6, 8 and 12 hours; other values return an
		// empty string.
		switch (freq) {
		case 6:
			usage = "每小时一次";
			break;
		case 7:
			usage = "每2小时一次";
			break;
		case 8:
			usage = "每3小时一次";
			break;
		case 9:
			usage = "每4时一次";
			break;
		case 10:
			usage = "每6时一次";
			break;
		case 11:
			usage = "每8时一次";
			break;
		case 12:
			usage = "每12时一次";
			break;
		}
		return usage;
	}

	/**
	 * 根据药品编号查询药品信息
	 * 
	 * @param code
	 *            药品编号
	 * @return
	 */
	public static Observable<Map<String, String>> searchDrug(String code) {
		// The lookup runs inside map, so the network fetch happens on subscription, under the
		// schedulers from applySchedulers, not when searchDrug is called. In RxJava 1 a null
		// result from fetchDrugInfo is passed on as the item.
		return Observable.just(code).map(new Func1<String, Map<String, String>>() {
			@Override
			public Map<String, String> call(String code) {
				return fetchDrugInfo(code);
			}
		}).compose(RxSchedulers.<Map<String, String>>applySchedulers());
	}

	/**
	 * 远程查询药品信息：药品名称、编号、规格
	 * @param code 药品编号
	 * @return
	 */
	private static Map<String, String> fetchDrugInfo(String code) {
		// Any exception, including a missing p-info element or fewer than two dd entries, makes
		// the whole lookup return null instead of a partial map.
		try {
			Map<String, String> result = new HashMap<>();
			// On success, drug_code and drug_name are always present; drug_standard needs a third
			// dd, and drug_manufacturer needs the link element.
			result.put("drug_code", code);
			Document document = PageFetcher.builder()
					.setUrl(MedicineSearcher.searchPageUrl())
					.addFormData("keyword", code).fetch();
			// Only the first p-info block is read; the code takes dd index 1 as the name and index
			// 2 as the specification.
			Element pinfo = document.getElementsByClass("p-info").get(0);
			Elements dd = pinfo.getElementsByTag("dd");
			// 药品名称
			result.put("drug_name", dd.get(1).text());
			if (dd.size() >= 3) {
				// 药品规格
				result.put("drug_standard", dd.get(2).text());
			}
			// 生产厂家
			Element manufacturerElem = document
					.getElementById("repList_ctl00_firmLink");
			if (manufacturerElem != null) {
				result.put("drug_manufacturer", manufacturerElem.text());
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
