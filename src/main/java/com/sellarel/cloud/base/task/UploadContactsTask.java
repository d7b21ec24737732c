/*
 * Uploads phone contacts as one comma-separated string of numbers. joinPhoneNumbers builds that
 * string from a list of PhoneContact objects.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;
import java.util.Map;

public class UploadContactsTask extends BaseCloudTask {

	private String accessToken;
	private String phones;

	public UploadContactsTask(String accesstoken, String phones) {
		super(0);
		this.accessToken = accesstoken;
		this.phones = phones;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().uploadPhoneContacts(accessToken, phones);
	}

	public static String joinPhoneNumbers(List<PhoneContact> phoneContacts) {
		StringBuilder stringBuilder = new StringBuilder();
		// A null or empty list gives an empty string.
		if (phoneContacts == null || phoneContacts.size() == 0) {
			return stringBuilder.toString();
		} else {
			// comma goes before every number except the very first one
			boolean first = true;
			int index = 0;
			int size = phoneContacts.size();
			for (; index < size; index++) {
				PhoneContact contact = phoneContacts.get(index);
				Map<String, Integer> mPhoneTypes = contact.getPhoneTypes();
				// Every key of each contact's phone-type map is added. A contact with "111" and
				// "222" followed by one with "333" gives "111,222,333", with the order inside a
				// contact following the map's iteration. A contact with an empty map adds nothing
				// and no stray comma.
				for (Map.Entry<String, Integer> entry : mPhoneTypes.entrySet()) {
					if (first)
						first = false;
					else
						stringBuilder.append(",");
					stringBuilder.append(entry.getKey());
				}
			}
		}
		return stringBuilder.toString();
	}

}
