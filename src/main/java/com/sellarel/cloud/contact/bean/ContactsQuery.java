package com.sellarel.cloud.contact.bean;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.sellarel.cloud.base.util.DeviceHelper;

/**
 * This interface defines constants for the Cursor and CursorLoader, based on
 * constants defined in the {@link android.provider.ContactsContract.Contacts}
 * class.
 */
public interface ContactsQuery {

	// The content URI of the contacts table.
	final static Uri CONTACTS_URI = Contacts.CONTENT_URI;

	// The content URI used to return data while filtering.
	final static Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

	// Selects contacts with a non-empty display name in a visible group.
	@SuppressLint("InlinedApi")
	final static String SELECTION = buildSelection();

	/**
	 * Rows with an empty display name or outside a visible group are excluded. The tablet branch
	 * adds nothing, so phones and tablets share the same selection.
	 */
	static String buildSelection() {
		StringBuilder sb = new StringBuilder();
		if (!DeviceHelper.isTablet()) {
			// 如果是手机端暂时没有用处
		}
		return sb.append(Contacts.DISPLAY_NAME).append("<>'' AND ").append(Contacts.IN_VISIBLE_GROUP).append("=1").toString();
	}

	// The sort order for the resulting Cursor.
	@SuppressLint("InlinedApi")
	final static String SORT_ORDER = DeviceHelper.isTablet() ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;

	// The columns read from the contacts provider.
	@SuppressLint("InlinedApi")
	final static String[] PROJECTION = buildProjection();

	/**
	 * SORT_ORDER must be declared above PROJECTION; interface fields initialize in textual order,
	 * and it would still be null here otherwise. On phones the fifth column repeats _ID so the
	 * projection stays six columns and column indexes match tablets.
	 */
	static String[] buildProjection() {
		return new String[] { Contacts._ID, Contacts.LOOKUP_KEY, (DeviceHelper.isTablet() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME), Contacts.HAS_PHONE_NUMBER, (DeviceHelper.isTablet() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID), SORT_ORDER };
	}

}
