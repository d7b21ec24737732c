/*
 * Fills a person row with the avatar, a name and a description message. When the row is the
 * current account itself, it shows the me string instead of the name.
 */
package com.sellarel.cloud.comp.detect.equipment;

import android.view.View;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

public class PersonItemHolder extends BaseViewHolder {

    private RoundedImageView head;
    private TextView nameView, messageView;

    public PersonItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        head = (RoundedImageView) itemView.findViewById(R.id.head);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        messageView = (TextView) itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        ContactPerson person = (ContactPerson) item;
        ImageLoader.getInstance();
        ImageLoader.loadImageDefault(person.getDisplayHeadPortraits(), head);
        int myID = AccountProxy.getInstance().getCurrentAccount().getId();
        // The null check must come first because the ID is boxed, and comparing it with myID
        // unboxes it, which would throw on null. The self entry from GeguaPersonsChoosedAdapter
        // carries the account id here, so it shows as me.
        if (null != person.getContactPersonID() && person.getContactPersonID() == myID) {
            nameView.setText(R.string.me);
        } else {
            nameView.setText(person.getDisplayName());
        }
        messageView.setText(person.getDiscriptionMessage());
    }

}
