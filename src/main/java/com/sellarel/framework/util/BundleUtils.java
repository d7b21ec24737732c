/*
 * Null-safe Bundle checks: containsKey is false for a null bundle or for a key that
 * StringUtils.isEmpty rejects.
 */
package com.sellarel.framework.util;

import android.os.Bundle;

public class BundleUtils {
	
	public static boolean isNull(Bundle bundle){
		return (bundle==null);
	}
	
	public static boolean containsKey(Bundle bundle,String key){
		return ((!isNull(bundle))&&(!StringUtils.isEmpty(key)))&&(bundle.containsKey(key));
	}
}
