package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lab report (check list): its kind (valueType, a code such as "RB" for a blood count,
 * "CUSTOM" or "OTHER" for one the user named in itemLabel), the date of the check (valueDate,
 * yyyyMMddHHmmss), the hospital (valueOrigin), the photos (uploadFile, URLs or paths separated by
 * commas) and the items measured (valueJson, a JSON array of {@link CheckFactor}).
 *
 * <p>Sync form: value_type, value_date, value_origin, value_file (or upload_file), item_label,
 * values (the items, as an array or its JSON text) besides the common fields.
 */
@DatabaseTable(tableName = "CheckListFactor")
public class CheckListFactor extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "check";

	private static final Map<String, String> TYPE_NAMES = new HashMap<String, String>();

	static {
		String[] names = {"RB", "血常规", "BB", "血生化", "RT", "尿常规", "RF", "肾功能", "LF", "肝功能",
				"BL", "血脂", "GHB", "糖化血红蛋白", "DIEL", "电解质", "QT24UP", "24小时尿蛋白定量",
				"FK", "他克莫司浓度", "CSA", "环孢素浓度", "RAPA", "雷帕霉素浓度", "MPA", "霉酚酸浓度",
				"PTH", "甲状旁腺激素", "BKV", "BK病毒", "HBV-DNA", "乙肝病毒DNA", "ACPD", "C反应蛋白",
				"BCF", "凝血功能", "BGA", "血气分析", "TM", "肿瘤标志物", "HBS", "乙肝两对半", "BT", "血型",
				"FR", "粪常规", "GRAD1", "群体反应性抗体I类", "GRAD2", "群体反应性抗体II类",
				"B2P", "β2微球蛋白", "TRF-PA", "转铁蛋白", "TSX", "铁三项", "CGSX", "常规四项",
				"UPCB", "尿蛋白肌酐比", "ARC", "腹水常规", "CBP", "腹透液常规", "VD", "25羟维生素D",
				"TF", "铁蛋白", "TPPAAB", "梅毒抗体", "HIVAB", "艾滋病抗体", "BINGLI", "病历",
				"CUSTOM", "其他", "OTHER", "其他"};
		for (int i = 0; i < names.length; i += 2) {
			TYPE_NAMES.put(names[i], names[i + 1]);
		}
	}

	@DatabaseField(columnName = "value_type")
	private String valueType;
	@DatabaseField(columnName = "value_date")
	private String valueDate;
	@DatabaseField(columnName = "value_origin")
	private String valueOrigin;
	@DatabaseField(columnName = "upload_file")
	private String uploadFile;
	@DatabaseField(columnName = "item_label")
	private String itemLabel;
	@DatabaseField(columnName = "value_json", dataType = DataType.BYTE_ARRAY)
	private byte[] valueJson;

	public CheckListFactor() {
		setTag(TAG);
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/** The key of the list a keyed cache keeps this report in: its kind. */
	@Override
	public String obtainKey() {
		return valueType;
	}

	/** The date of the check, yyyyMMddHHmmss. */
	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	/** The hospital. */
	public String getValueOrigin() {
		return valueOrigin;
	}

	public void setValueOrigin(String valueOrigin) {
		this.valueOrigin = valueOrigin;
	}

	/** The photos, separated by commas. */
	public String getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(String uploadFile) {
		this.uploadFile = uploadFile;
	}

	/** The photos, one an entry; empty for none. */
	public ArrayList<String> getFileImgUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		if (uploadFile != null) {
			for (String url : uploadFile.split(",")) {
				if (url.trim().length() > 0) {
					urls.add(url.trim());
				}
			}
		}
		return urls;
	}

	/** The name the user gave a custom report. */
	public String getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}

	/** The items as JSON text; "" for none. */
	public String getValueJson() {
		return valueJson == null ? "" : utf8(valueJson);
	}

	public void setValueJson(byte[] valueJson) {
		this.valueJson = valueJson;
	}

	/** The name of the report's kind; for an unknown code the item label, else the code. */
	public String getTypeName() {
		String name = valueType == null ? null : TYPE_NAMES.get(valueType);
		if (name != null) {
			return name;
		}
		return itemLabel != null ? itemLabel : valueType;
	}

	/** The name of a kind of report by its code, or null for an unknown code. */
	public static String getTypeName(String valueType) {
		return TYPE_NAMES.get(valueType);
	}

	/** The items measured; empty for none. */
	public List<CheckFactor> getCheckItemList() {
		String text = getValueJson().trim();
		if (text.length() == 0) {
			return new ArrayList<CheckFactor>();
		}
		try {
			return CheckFactor.convertJsonArray(new JSONArray(text));
		} catch (JSONException e) {
			return new ArrayList<CheckFactor>();
		}
	}

	@Override
	public String getMeasureName() {
		return getTypeName();
	}

	@Override
	public void toMap(Map<String, String> map) {
		super.toMap(map);
		map.put("value_type", valueType);
		map.put("value_date", valueDate);
		map.put("value_origin", valueOrigin);
		map.put("value_file", uploadFile);
		map.put("item_label", itemLabel);
		map.put("values", getValueJson());
	}

	/** Writes the items (CheckFactors; other entries are skipped) into the factor's valueJson. */
	public static void parseCheckList2Json(CheckListFactor factor, List<?> items) {
		JSONArray array = new JSONArray();
		if (items != null) {
			for (Object item : items) {
				if (item instanceof CheckFactor) {
					array.put(((CheckFactor) item).toJson());
				}
			}
		}
		try {
			factor.valueJson = array.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The reports of a sync answer (see the class comment). */
	public static List<CheckListFactor> createCheckListFactorList(JSONArray array, Account account) {
		List<CheckListFactor> list = new ArrayList<CheckListFactor>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			CheckListFactor f = new CheckListFactor();
			f.setBelongAccount(account);
			parseCommon(d, f);
			if (has(d, "value_type")) {
				f.valueType = d.optString("value_type");
			}
			if (has(d, "value_date")) {
				f.valueDate = d.optString("value_date");
			}
			if (has(d, "value_origin")) {
				f.valueOrigin = d.optString("value_origin");
			}
			if (has(d, "value_file")) {
				f.uploadFile = d.optString("value_file");
			} else if (has(d, "upload_file")) {
				f.uploadFile = d.optString("upload_file");
			}
			if (has(d, "item_label")) {
				f.itemLabel = d.optString("item_label");
			}
			if (has(d, "values")) {
				Object values = d.opt("values");
				String text = values instanceof JSONArray ? values.toString() : String.valueOf(values);
				try {
					f.valueJson = text.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			list.add(f);
		}
		return list;
	}

	private static String utf8(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One item of a report: its code (name), shown name (cname), unit and value. The JSON (and
	 * Gson) keys are the field names.
	 */
	public static class CheckFactor implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		public String cname;
		public String unit;
		public String value;

		public CheckFactor() {
		}

		public CheckFactor(String name, String cname, String unit, String value) {
			this.name = name;
			this.cname = cname;
			this.unit = unit;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getCname() {
			return cname;
		}

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public JSONObject toJson() {
			JSONObject o = new JSONObject();
			try {
				o.put("name", name);
				o.put("cname", cname);
				o.put("unit", unit);
				o.put("value", value);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return o;
		}

		/** The items of a JSON array; entries that are not objects are skipped. */
		public static List<CheckFactor> convertJsonArray(JSONArray array) {
			List<CheckFactor> list = new ArrayList<CheckFactor>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(new CheckFactor(o.optString("name", null), o.optString("cname", null),
							o.optString("unit", null), o.optString("value", null)));
				}
			}
			return list;
		}

		/** "cname：value unit", as the report lists it. */
		@Override
		public String toString() {
			return (cname == null ? (name == null ? "" : name) : cname) + "：" + (value == null ? "" : value)
					+ (unit == null ? "" : " " + unit);
		}
	}
}
