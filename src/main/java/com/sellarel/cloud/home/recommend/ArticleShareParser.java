/*
 * Fills the given ArticleContent in place from the title, desc and url fields of a JSON string.
 */
package com.sellarel.cloud.home.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleShare;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleShareParser {

	public static void parse(String data, Context context, ArticleShare.ArticleContent articleContent) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			// A missing key throws and stops parsing with the earlier fields already set; the
			// exception is only printed, not rethrown.
			articleContent.title = jsonObject.getString("title");
			articleContent.description = jsonObject.getString("desc");
			articleContent.url = jsonObject.getString("url");

			String imageStr = jsonObject.getString("image");
			TextUtils.isEmpty(imageStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
