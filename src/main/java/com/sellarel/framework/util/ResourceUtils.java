/*
 * Looks up resource ids by name in the app's own package and builds android.resource URIs from
 * ids. Every name lookup goes through Resources.getIdentifier with a fixed type, which returns 0
 * when nothing matches, so callers should check for 0 before use.
 */
package com.sellarel.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class ResourceUtils {

	public static int getLayoutId(Context mContext, String localName) {
		return mContext.getResources().getIdentifier(localName, "layout", mContext.getPackageName());
	}

	public static int getStringId(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
	}

	public static int getDrawableId(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
	}

	public static int getIdentifier2(Context mContext, String name) {
		// Performs the same lookup as getViewId, under the type id.
		return getViewId(mContext, name);
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDimenId(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}

	/**
	 * The android.resource:// URI of a resource, e.g. for an image loader that takes a URI string.
	 */
	public static Uri getResourceUri(Context context, int resId) {
		Resources resources = context.getResources();
		// Joins the scheme, package name, type name and entry name, ending in drawable/icon for a
		// drawable named icon; an id with no resource makes these lookups throw
		// Resources.NotFoundException.
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId)
				+ "/" + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId));
	}

}
