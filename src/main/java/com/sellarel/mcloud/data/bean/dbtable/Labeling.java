package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A label (tag) the user can put on a measurement, by measure type ("bp", "bs"...). The labels
 * come from the server's tag list and are kept per account.
 */
@DatabaseTable(tableName = "Labeling")
public class Labeling extends BaseIdDatabaseContent<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "label_type")
	private String labelType;
	@DatabaseField(columnName = "label_text")
	private String text;

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String obtainKey() {
		return labelType;
	}

	/**
	 * The labels of a tag list answer: {"tags": [{"id": 3, "type": "bp", "name": "After exercise"},
	 * ...]}. Entries without a name are skipped.
	 */
	public static List<Labeling> create(JSONObject json) {
		List<Labeling> list = new ArrayList<Labeling>();
		JSONArray tags = json == null ? null : json.optJSONArray("tags");
		if (tags == null) {
			return list;
		}
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tag = tags.optJSONObject(i);
			if (tag == null || tag.optString("name", "").length() == 0) {
				continue;
			}
			Labeling labeling = new Labeling();
			labeling.setLabelType(tag.optString("type", ""));
			labeling.setText(tag.optString("name"));
			list.add(labeling);
		}
		return list;
	}
}
