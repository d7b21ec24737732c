/*
 * Holds a media URL and its length, read from the JSON keys url and length. With no setters, both
 * values are fixed once constructed or deserialized.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaFile implements Serializable {

	@SerializedName("url")
	private String url;
	@SerializedName("length")
	private long length;

	public MediaFile(String url, long length) {
		this.url = url;
		this.length = length;
	}

	public String getUrl() {
		return url;
	}

	public long getLength() {
		return length;
	}
}
