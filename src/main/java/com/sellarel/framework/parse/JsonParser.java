package com.sellarel.framework.parse;

import com.sellarel.framework.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated parser，available for json type，otherwise return null
 * 
 */
public class JsonParser implements Parser<Object> {

	@Override
	public Object parse(String data) {
		JSONObject entity = null;
		try {
			entity = new JSONObject(data);
		} catch (JSONException e1) {
			// to be accepted a response with plain array format, make a
			// pseudo-structure here.
			try {
				JSONArray jObj = new JSONArray(data);
				entity = new JSONObject();
				entity.put("root", jObj);
			} catch (Exception e2) {
				Logger.log(Logger.ERROR, "deserialize$failed:" + data);
			}
		}
		return entity;
	}

}
