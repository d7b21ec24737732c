/*
 * Holds a service notice's texts and display flags. Its getters substitute empty strings for null
 * text and build an HTML title; enabled starts as true.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务消息公告
 * 
 */
public class ServiceNotice extends BaseObservable implements Serializable {

	private String title;

	private String subject;

	private String content;

	/**
	 * 用户备注
	 */
	private String note;

	private String footer;

	private String extra;

	private String description;
	/**
	 * 是否显示
	 */
	private boolean visible;
	/**
	 * 是否激活
	 */
	private boolean enabled = true;

	public static final String[] SUPPORTED_TYPES = {"vip","face_consult"};

	public String getContent() {
		return content;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The two-character sequence backslash-n becomes a real newline, and null gives an empty
	 * string. getNote does the same.
	 */
	public String getDescription() {
		return description == null ? "" : description.replace("\\n", "\n");
	}

	public String getExtra() {
		return extra;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The title, or the subject when the title is empty, is shown bold in the fixed color. The
	 * content follows it and is parsed as HTML too.
	 */
	public Spanned getTitleHtml() {
		return Html
				.fromHtml("<b><font color='#e66f42'>"
						+ (TextUtils.isEmpty(title) ? (subject == null ? "" : subject) : title)
						+ "</font></b>" + (this.getContent() == null ? "" : this.getContent()));
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note == null ? "" : note.replace("\\n", "\n");
	}

	public String getFooter() {
		return footer;
	}

}
