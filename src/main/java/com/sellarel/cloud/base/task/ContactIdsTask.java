/*
 * Submits a title, description, phone and a list of selected contacts as one comma-joined id
 * string through NetworkClient.submitContacts.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

public class ContactIdsTask extends NetworkTask {
    private final String separator = ",";
    private String title;
    private String contactIds = "";
    private String description;
    private String phone;

    public ContactIdsTask(String title, String description, String phone, List<ContactPerson> selectedContactPersons) {
        super(0);
        this.title = title;
        this.description = description;
        this.phone = phone;
        // A null or empty list leaves contactIds as the empty string.
        if (selectedContactPersons != null && selectedContactPersons.size() > 0) {
            StringBuilder contactIds = new StringBuilder();
            // Adds the separator after every id but the last, so ids 7, 12 and 30 give "7,12,30"
            // with no trailing comma.
            for (int i = 0; i < selectedContactPersons.size(); i++) {
                contactIds.append(selectedContactPersons.get(i).getContactPersonID());
                if (i != selectedContactPersons.size() - 1)
                    contactIds.append(separator);
            }
            this.contactIds = contactIds.toString();
        }
    }

    @Override
    protected TaskResult runTask(Void... params) {
        // Phone is passed before description, the reverse of the constructor's order.
        return NetworkClient.getInstance().submitContacts(title, phone, description, contactIds);
    }
}
