/*
 * Fills the settings status table, first with the base entries from BaseStatusCodeTable and then
 * with settings codes. Numbered and named codes for nickname, real name, account binding and
 * password checks are mapped to SET_CODE string resources. Groups are separated by blank lines,
 * and keys within a group are not always ascending.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

class SettingErrorCodes extends BaseStatusCodeTable {

	public SettingErrorCodes() {
	}

	@Override
	protected void initCodes() {
		// The base entries go in before the settings codes, so both sets end up in the same table.
		super.initCodes();
		statusCodes.put(40700, R.string.SET_CODE_40700);
		statusCodes.put(40701, R.string.SET_CODE_40701);
		statusCodes.put(40702, R.string.SET_CODE_40702);
		statusCodes.put(40703, R.string.SET_CODE_40703);
		statusCodes.put(40704, R.string.SET_CODE_40704);
		statusCodes.put(40705, R.string.SET_CODE_40705);
		
		// Nickname codes use the 10070 to 10072 band and real-name codes the 10066 to 10068 band,
		// each with empty, invalid and too-long variants as named by their resources.
		statusCodes.put(10070, R.string.SET_CODE_NICKNAME_EMPTY);
		statusCodes.put(10071, R.string.SET_CODE_NICKNAME_ILLAGE);
		statusCodes.put(10072, R.string.SET_CODE_NICKNAME_TOO_LONG);
		
		statusCodes.put(10066, R.string.SET_CODE_REALNAME_EMPTY);
		statusCodes.put(10068, R.string.SET_CODE_REALNAME_TOO_LONG);
		statusCodes.put(10067, R.string.SET_CODE_REALNAME_ILLAGE);
		
		// The binding group mixes numbered resources with named ones such as 13127 and 13128,
		// which sit between the 131xx numbered codes.
		statusCodes.put(13105, R.string.SET_CODE_13105);
		statusCodes.put(13106, R.string.SET_CODE_13106);
		statusCodes.put(13127, R.string.SET_CODE_INFO_BIND_PHONE_NULL);
		statusCodes.put(13107, R.string.SET_CODE_13107);
		statusCodes.put(13128, R.string.SET_CODE_INFO_BIND_IDCRAD_NULL);
		statusCodes.put(13108, R.string.SET_CODE_INFO_BIND_IDCRAD_ILLAGE);
		statusCodes.put(13109, R.string.SET_CODE_13109);
		statusCodes.put(13110, R.string.SET_CODE_13110);
		statusCodes.put(13111, R.string.SET_CODE_13111);
		statusCodes.put(13112, R.string.SET_CODE_13112);
		
		// Password codes mix numbered resources (13201, 13202, 13204, 13205) with named ones
		// (13221, 13223), and 10061 is placed here although it lies outside the 132xx band.
		statusCodes.put(13201, R.string.SET_CODE_13201);
		statusCodes.put(13221, R.string.SET_CODE_RESET_NEW_PASSWORD_NULL);
		statusCodes.put(13202, R.string.SET_CODE_13202);
		statusCodes.put(13223, R.string.SET_CODE_RESET_NEW_PASSWORD_SUCCESS);
		statusCodes.put(10061, R.string.SET_CODE_PASSWORD_ILLAGE);
		statusCodes.put(13204, R.string.SET_CODE_13204);
		statusCodes.put(13205, R.string.SET_CODE_13205);
		
		statusCodes.put(20073, R.string.code_10073);
	}

}
