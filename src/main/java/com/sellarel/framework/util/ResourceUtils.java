package com.sellarel.framework.util;

import android.content.Context;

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
		return mContext.getResources().getIdentifier(name, "", mContext.getPackageName());
	}

	public static int getDimenId(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}

}
