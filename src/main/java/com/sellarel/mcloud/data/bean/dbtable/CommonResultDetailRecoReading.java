package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading recommended for a measure result: a title, the link to more, and articles.
 */
public class CommonResultDetailRecoReading implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String moreUrl;
	private List<CommonResultDetailRecoReadingItem> articles;

	public String getTitle() {
		return title;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	/** The articles; null when the answer had none. */
	public List<CommonResultDetailRecoReadingItem> getArticles() {
		return articles;
	}

	/**
	 * Fills reading from an answer: {"title", "more_url", "articles": [{"title", "note",
	 * "imgurl", "url"}]}.
	 */
	public static CommonResultDetailRecoReading parse(JSONObject json, CommonResultDetailRecoReading reading) {
		if (json == null) {
			return reading;
		}
		reading.title = json.optString("title", reading.title);
		reading.moreUrl = json.optString("more_url", reading.moreUrl);
		JSONArray array = json.optJSONArray("articles");
		if (array != null) {
			reading.articles = new ArrayList<CommonResultDetailRecoReadingItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.optJSONObject(i);
				if (a == null) {
					continue;
				}
				CommonResultDetailRecoReadingItem item = new CommonResultDetailRecoReadingItem();
				item.title = a.optString("title", null);
				item.note = a.optString("note", null);
				item.imgUrl = a.optString("imgurl", null);
				item.url = a.optString("url", null);
				reading.articles.add(item);
			}
		}
		return reading;
	}
}
