package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended article, or a group of them: a group has a type name, the link to its full list
 * (more_url) and its articles (more, kept as JSON). Kept per account.
 */
@DatabaseTable(tableName = "Recommendation")
public class Recommendation extends BaseIdDatabaseContent<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "typename")
	private String typename;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "note")
	private String note;
	@DatabaseField(columnName = "image")
	private String image;
	@DatabaseField(columnName = "url")
	private String url;
	@DatabaseField(columnName = "more_url")
	private String more_url;
	/** The articles of a group, a JSON array of article objects. */
	@DatabaseField(columnName = "more")
	private String more;

	public String getTypename() {
		return typename;
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getMore_url() {
		return more_url;
	}

	/** The articles of the group; null when it has none. */
	public List<Recommendation> parseMore() {
		if (more == null) {
			return null;
		}
		try {
			return parseArray(new JSONArray(more));
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	private static Recommendation parse(JSONObject json) {
		Recommendation recommendation = new Recommendation();
		recommendation.typename = json.optString("typename", null);
		recommendation.title = json.optString("title", null);
		recommendation.note = json.optString("note", null);
		recommendation.image = json.optString("image", null);
		recommendation.url = json.optString("url", null);
		recommendation.more_url = json.optString("more_url", null);
		JSONArray more = json.optJSONArray("more");
		recommendation.more = more == null ? null : more.toString();
		return recommendation;
	}

	private static List<Recommendation> parseArray(JSONArray array) {
		List<Recommendation> list = new ArrayList<Recommendation>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				list.add(parse(json));
			}
		}
		return list;
	}

	/**
	 * The recommendations of an answer's data: {"recommendations": [{"typename", "title",
	 * "note", "image", "url", "more_url", "more": [articles]}]}.
	 */
	public static List<Recommendation> createRecommendation(JSONObject data) {
		JSONArray array = data == null ? null : data.optJSONArray("recommendations");
		return array == null ? new ArrayList<Recommendation>() : parseArray(array);
	}
}
