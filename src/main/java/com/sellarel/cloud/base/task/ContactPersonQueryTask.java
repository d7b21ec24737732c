/*
 * Sends an edit of a contact person's settings to the server. The constructor turns each value of
 * the ContactPerson into the form the request uses, and a field stays null when its source is
 * null. runTask sends every field in one call, so null fields travel as null.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

public class ContactPersonQueryTask extends BaseCloudTask {

	private final String separator = ",";

	private String accessToken;

	private String remark;
	private String personId;

	private String care;
	private String allowEdit;
	private String allowGauge;
	private String allowChat;
	private String allowPush;
	private String allowViewType;
	private Integer subsType;
	private String tags;

	public ContactPersonQueryTask(String accessToken, ContactPerson contactPerson) {
		super(0);
		this.accessToken = accessToken;
		this.personId = String.valueOf(contactPerson.getContactPersonID());

		if (contactPerson.getRemark() != null)
			this.remark = contactPerson.getRemark();

		// Each Boolean becomes "Y" or "N". A null Boolean leaves the field null rather than "N".
		if (contactPerson.isCare() != null)
			this.care = contactPerson.isCare() ? "Y" : "N";

		if (contactPerson.getAllowedit() != null)
			this.allowEdit = contactPerson.getAllowedit() ? "Y" : "N";

		if (contactPerson.getAllowgauge() != null)
			this.allowGauge = contactPerson.getAllowgauge() ? "Y" : "N";

		if (contactPerson.getAllowchat() != null)
			this.allowChat = contactPerson.getAllowchat() ? "Y" : "N";

		if (contactPerson.getAllowpush() != null)
			this.allowPush = contactPerson.getAllowpush() ? "Y" : "N";

		// allowViewType becomes "Y" only for the value 2. Any other value, such as 1 or 3, gives
		// "N".
		if (contactPerson.getAllowViewType() != null)
			this.allowViewType = contactPerson.getAllowViewType().intValue() == 2 ? "Y"
					: "N";

		if (contactPerson.getSubsType() != null)
			this.subsType = contactPerson.getSubsType();

		List<String> mTagsList = contactPerson.getTagsList();
		// Tags are joined with commas and no trailing separator, so ["a","b","c"] becomes "a,b,c".
		// A null or empty list leaves tags null.
		if (mTagsList != null && mTagsList.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < mTagsList.size(); i++) {
				stringBuilder.append(mTagsList.get(i));
				if (i != mTagsList.size() - 1)
					stringBuilder.append(separator);
			}
			this.tags = stringBuilder.toString();
		}
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().editContactPerson(accessToken, personId, remark, care,
				allowEdit, allowGauge, allowChat, allowPush, allowViewType,
				subsType, tags);
	}

}
