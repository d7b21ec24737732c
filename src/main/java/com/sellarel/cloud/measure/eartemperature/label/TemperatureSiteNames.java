/*
 * Maps a numeric measurement site code to its localized name from the string resources.
 */
package com.sellarel.cloud.measure.eartemperature.label;

import android.content.Context;

import com.sellarel.mcloud.R;

public class TemperatureSiteNames {

	public static String getSiteName(Context context,int site){

		String siteName=null;
		switch (site){
			/*耳温*/
			case 0:
				siteName=context.getResources().getString(R.string.body_temperature_ear_t);
				break;
			/*口温*/
			case 1:
				siteName=context.getResources().getString(R.string.body_temperature_mouth_t);
				break;
			/*腋温*/
			case 2:
				siteName=context.getResources().getString(R.string.body_temperature_oxter_t);
				break;
			/*肛温*/
			case 3:
				siteName=context.getResources().getString(R.string.body_temperature_anus_t);
				break;
			// Any code outside 0 to 3, negative ones included, falls back to the ear name.
			default:
				siteName=context.getResources().getString(R.string.body_temperature_ear_t);
				break;
		}

		return siteName;
	}

}
