/*
 * Bundles the text, type, URL and image values that one share needs into a single object passed
 * between share steps. Every property is a plain get/set pair with no checks, so unset fields stay
 * null, or 0 for the share type. The static setUrlFromJson fills the URL from a server JSON
 * response and sets a non-null URL on every path.
 */
package com.sellarel.cloud.share;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 该类用来包装分享所需的数据，封装成一个对象进行传递。
 * 
 *
 */
public class ShareData {
	private List<Integer> types;
	private String subject;
	private String content;
	private String title;
	private String footTitle;
	private String footContent;
	private int shareType;
	private String measureType;
	private String url;

	/**
	 * The setter stores the caller's array reference rather than a copy, so later changes to that
	 * array also show here.
	 */
	private byte[] imageData;
	private String message;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Integer> getTypes() {
		return types;
	}

	public void setTypes(List<Integer> types) {
		this.types = types;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFootTitle() {
		return footTitle;
	}

	public void setFootTitle(String footTitle) {
		this.footTitle = footTitle;
	}

	public String getFootContent() {
		return footContent;
	}

	public void setFootContent(String footContent) {
		this.footContent = footContent;
	}

	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}

	public String getMeasureType() {
		return measureType;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] bytes) {
		this.imageData = bytes;
	}
	
	
	//从返回的JSON中设置URL,如果未返回值，设置默认url
	public static void setUrlFromJson(ShareData shareData, JSONObject response) {
		// A null response, a missing or JSON-null "url" key, and a value that getString cannot
		// read all fall back to the same default URL. shareData itself must be non-null.
		if(response == null){
			shareData.setUrl("http://www.app.example/");
		}else if (response.has("url") && !response.isNull("url")) {
			try {
				shareData.setUrl(response.getString("url"));
			} catch (JSONException e) {
				shareData.setUrl("http://www.app.example/");
				e.printStackTrace();
			}
		}else{
			shareData.setUrl("http://www.app.example/");
		}
	}
}
