package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.net.JsonTaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question of the health questionnaire: the profile value it asks for (key, current value,
 * description), how it is shown (showType 4097-4101: text, number picker, date, choice...) with
 * the range and unit of a number or the choices of a choice.
 */
public class QAHealth implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private int showType;
	private String profileidKey;
	private String profileidValue;
	private String profileidDescription;
	private float numMin;
	private float numMax;
	private String numUnit;
	private String[] choiceItem = new String[0];
	private String[] choiceItemDescription = new String[0];

	public String getTitle() {
		return title;
	}

	public int getShowType() {
		return showType;
	}

	public String getProfileidKey() {
		return profileidKey;
	}

	public String getProfileidValue() {
		return profileidValue;
	}

	public void setProfileidValue(String profileidValue) {
		this.profileidValue = profileidValue;
	}

	public String getProfileidDescription() {
		return profileidDescription;
	}

	public float getNumMin() {
		return numMin;
	}

	public float getNumMax() {
		return numMax;
	}

	public String getNumUnit() {
		return numUnit;
	}

	/** The values of the choices. */
	public String[] getChoiceItem() {
		return choiceItem;
	}

	/** The texts of the choices, at the same positions as their values. */
	public String[] getChoiceItemDescription() {
		return choiceItemDescription;
	}

	/**
	 * The questions of an answer: {"questions": [{"title", "showtype", "key", "value",
	 * "description", "min", "max", "unit", "choices": [{"value", "text"}]}]}.
	 */
	public static List<QAHealth> createQAHealthList(JsonTaskResult result) {
		List<QAHealth> list = new ArrayList<QAHealth>();
		JSONArray array = result == null ? null : result.getJson().optJSONArray("questions");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject q = array.optJSONObject(i);
			if (q == null) {
				continue;
			}
			QAHealth qa = new QAHealth();
			qa.title = q.optString("title", null);
			qa.showType = q.optInt("showtype");
			qa.profileidKey = q.optString("key", null);
			qa.profileidValue = q.optString("value", null);
			qa.profileidDescription = q.optString("description", null);
			qa.numMin = (float) q.optDouble("min", 0);
			qa.numMax = (float) q.optDouble("max", 0);
			qa.numUnit = q.optString("unit", null);
			JSONArray choices = q.optJSONArray("choices");
			if (choices != null) {
				qa.choiceItem = new String[choices.length()];
				qa.choiceItemDescription = new String[choices.length()];
				for (int c = 0; c < choices.length(); c++) {
					JSONObject choice = choices.optJSONObject(c);
					qa.choiceItem[c] = choice == null ? "" : choice.optString("value");
					qa.choiceItemDescription[c] = choice == null ? "" : choice.optString("text");
				}
			}
			list.add(qa);
		}
		return list;
	}
}
