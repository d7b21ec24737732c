package com.sellarel.profile.base;

import android.text.TextUtils;

import com.sellarel.framework.net.JsonTaskResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a health profile as the backend sends it in "items": key, label, type (the row's
 * view type, TYPE_*), value (text; several choices joined by ","), options and depend.
 * <ul>
 * <li>options: for numbers "unit:min-max" (e.g. "kg:30-200"; the range is checked on save),
 * for choices the choices joined by ",".</li>
 * <li>depend: "key=choice" shows the row only while the row of that key holds the choice;
 * "key" while it holds any value.</li>
 * </ul>
 */
public class ProfileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_GUIDE = 4093;
	public static final int TYPE_GREETING = 4094;
	/** A row that only shows its label and value. */
	public static final int TYPE_FAKE = 4095;
	public static final int TYPE_NUM = 4097;
	public static final int TYPE_NUM_PICKER = 4098;
	public static final int TYPE_DATE = 4099;
	/** Several choices of options. */
	public static final int TYPE_CHECK_BOX = 4100;
	/** One box that is ticked or not (value Y or N). */
	public static final int TYPE_CHECK_ITEM = 4101;
	public static final int TYPE_TEXT = 4102;
	/** Yes or no (value Y or N). */
	public static final int TYPE_BOOL = 4103;
	/** One choice of options. */
	public static final int TYPE_COMP = 4104;

	protected String key;
	protected String label;
	protected int type;
	protected String value;
	protected String options;
	protected String depend;

	public ProfileItem() {
	}

	public ProfileItem(String key, String label, int type, String value, String options, String depend) {
		this.key = key;
		this.label = label;
		this.type = type;
		this.value = value;
		this.options = options;
		this.depend = depend;
	}

	public static List<ProfileItem> parse(JsonTaskResult result) {
		List<ProfileItem> items = new ArrayList<ProfileItem>();
		JSONArray array = result == null || result.getJsonObject() == null ? null
				: result.getJsonObject().optJSONArray("items");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				items.add(new ProfileItem(json.optString("key"), json.optString("label"),
						json.optInt("type", TYPE_TEXT), json.optString("value", ""),
						json.optString("options", ""), json.optString("depend", "")));
			}
		}
		return items;
	}

	/** The items' keys and values as the backend takes them: [{"key", "value"}]. */
	public static String toJson(List<ProfileItem> items) {
		JSONArray array = new JSONArray();
		try {
			for (ProfileItem item : items) {
				if (!TextUtils.isEmpty(item.getKey())) {
					array.put(new JSONObject().put("key", item.getKey()).put("value", item.getValue()));
				}
			}
		} catch (JSONException e) {
			// keys and values are plain strings
		}
		return array.toString();
	}

	/** Whether the row shows, given the other rows (found by key). */
	public boolean matches(ProfileItemLookup.EventSelectListener finder) {
		if (TextUtils.isEmpty(depend)) {
			return true;
		}
		String[] parts = depend.split("=", 2);
		ProfileItem other = finder == null ? null : finder.findItem(parts[0]);
		if (other == null || TextUtils.isEmpty(other.getValue())) {
			return false;
		}
		return parts.length == 1 || other.getChoices().contains(parts[1]);
	}

	/** The chosen values (the value split at ","). */
	public List<String> getChoices() {
		List<String> choices = new ArrayList<String>();
		if (!TextUtils.isEmpty(value)) {
			for (String choice : value.split(",")) {
				choices.add(choice.trim());
			}
		}
		return choices;
	}

	/** The choices offered (options split at ","). */
	public String[] getOptionList() {
		return TextUtils.isEmpty(options) ? new String[0] : options.split(",");
	}

	/** The unit of a number ("unit:min-max"), or "". */
	public String getUnit() {
		return options != null && options.contains(":") ? options.substring(0, options.indexOf(':')) : "";
	}

	public int getViewType() {
		return type;
	}

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOptions() {
		return options == null ? "" : options;
	}
}
