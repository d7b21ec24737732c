/*
 * Holds one recommended article's title, note, image link and link.
 * CommonResultDetailRecoReading.parse fills the package-private fields directly, and callers only
 * read them.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import java.io.Serializable;

/**
 * An article recommended beside a measure result.
 */
public class CommonResultDetailRecoReadingItem implements Serializable {

	private static final long serialVersionUID = 1L;

	String title;
	String note;
	String imgUrl;
	String url;

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}
}
