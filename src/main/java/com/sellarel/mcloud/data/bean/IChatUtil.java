package com.sellarel.mcloud.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for chat interlocutor ids.
 */
public final class IChatUtil {

	private IChatUtil() {
	}

	/** The ids of a comma-separated id list ("12,34"); entries that are not numbers are skipped. */
	public static List<Long> convertInterlocutorId(String ids) {
		List<Long> list = new ArrayList<Long>();
		if (TextUtils.isEmpty(ids)) {
			return list;
		}
		for (String id : ids.split(",")) {
			try {
				list.add(Long.valueOf(id.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return list;
	}
}
