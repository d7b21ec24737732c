/*
 * Extends the contact model with fields read from the device contacts provider and a map from
 * phone number to phone type, which only takes numbers that AccountValidator accepts.
 */
package com.sellarel.cloud.contact.bean;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContact extends ContactPerson {

	public String sortKey;
	public int contactId;
	public String displayName;
	public String lookupKey;

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Strips spaces, every "+86" and every dash, so "+86 123-4567" becomes "1234567"; null is
	 * returned unchanged.
	 */
	private String normalizePhone(String phone){
		if(phone!=null)
		return phone.replaceAll(" ", "").replaceAll("\\+86", "").replace("-", "");
		return phone;
	}
	
	public void addPhone(String phone) {
		phone = normalizePhone(phone);
		if (AccountValidator.isValidPhone(phone)) {
			// -1 marks a number with no known type; adding a number that is already present
			// overwrites its type.
			phoneTypes.put(phone, -1);
		}
	}

	public HashMap<String, Integer> getPhoneTypes() {
		return phoneTypes;
	}

	public void addPhoneWithType(String phone, int type) {
		// Unlike addPhone, the number is stored as given, without normalizing.
		if (AccountValidator.isValidPhone(phone)) {
			phoneTypes.put(phone, type);
		}
	}

	/**
	 * Starts from -1, so an empty map returns -1; for types {-1, 2} it returns 2.
	 */
	public int getMaxType() {
		int max = -1;
		for (Map.Entry<String, Integer> pair : phoneTypes.entrySet()) {
			Integer val = pair.getValue();
			max = val >= max ? val : max;
		}
		return max;
	}

	public List<String> getPhonesOfType(int type) {
		List<String> phones = new ArrayList<String>();
		for (Map.Entry<String, Integer> pair : phoneTypes.entrySet()) {
			Integer value = pair.getValue();
			if (value != null && value.intValue() == type) {
				phones.add(pair.getKey());
			}
		}
		return phones;
	}

	public boolean hasPhone(String phone) {
		return phoneTypes.containsKey(phone);
	}

	private HashMap<String, Integer> phoneTypes = new HashMap<String, Integer>();

}
