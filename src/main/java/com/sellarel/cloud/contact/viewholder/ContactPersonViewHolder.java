/*
 * Binds one contact person to a list row: avatar, display name, description message and a sync
 * button whose label and enabled state come from the person's state flag, action flag and tag.
 * Tapping the row opens the person's detail screen. Tapping the button may start an add-contact
 * request through the contact module's controller. When that request completes, listeners of
 * "property_contact_sync" are notified so the list can refresh.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

/**
 * 关怀人列表项
 */
public class ContactPersonViewHolder extends BaseViewHolder {
    private RoundedImageView headPortrait;
    private TextView nameText;
    private Button syncButton;
    private View rootView;
    private Context context;
    private TextView messageText;

    public ContactPersonViewHolder(View view) {
        super(view);
        // The row's context supplies resource strings here and is what the detail activity is
        // started from.
        this.context = view.getContext();
    }

    @Override
    public void init(View view) {
        this.rootView = view;
        this.headPortrait = (RoundedImageView) view.findViewById(R.id.riv_headport);
        this.nameText = (TextView) view.findViewById(R.id.tv_name);
        this.syncButton = (Button) view.findViewById(R.id.btn_synchro);
        this.messageText = (TextView) view.findViewById(R.id.tv_message);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final ContactPerson person = (ContactPerson) item;
        ImageLoader.getInstance().loadImageDefault(person.getDisplayHeadPortraits(), this.headPortrait);
        this.nameText.setText(person.getDisplayName());
        this.messageText.setText(person.getDiscriptionMessage());

        // Label precedence: state flag 2 wins (synced, disabled), then action flag 1500 (friend
        // request, disabled), then a non-empty tag used as the label (enabled), else "sync now"
        // (enabled). Example: state 1, action null, tag "" gives "sync now", enabled.
        if (person.getStateFlag() == 2) {
            this.syncButton.setText(this.context.getResources().getString(R.string.synchronization_success));
            this.syncButton.setEnabled(false);
        } else {
            // The null check comes first because the flag is boxed, and comparing null with 1500
            // would unbox it and throw a NullPointerException.
            if (person.getActionFlag() != null && person.getActionFlag() == 1500) {
                this.syncButton.setText(this.context.getResources().getString(R.string.friend_requests));
                this.syncButton.setEnabled(false);
            } else if (!TextUtils.isEmpty(person.getTag())) {
                this.syncButton.setText(person.getTag());
                this.syncButton.setEnabled(true);
            } else {
                this.syncButton.setText(this.context.getResources().getText(R.string.sync_now));
                this.syncButton.setEnabled(true);
            }
        }

        // Listeners are set again on every bind so a recycled row acts on the person bound now,
        // not one bound earlier.
        this.syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncContact(person);
            }
        });

        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityViewFriendDetail.start(context, person);
            }
        });
    }

    @Deprecated
    private void syncContact(final ContactPerson contactPerson) {
        // A request is sent only for a person who is not yet synced (state flag not 2) and has no
        // contact person ID; otherwise the tap does nothing. The button switches to loading and is
        // disabled at once, which blocks repeat taps. The result is not written back to this
        // button; instead "property_contact_sync" is fired for any status code.
        if (contactPerson.getStateFlag() != 2) {
            if (contactPerson.getContactPersonID() == null) {
                this.syncButton.setText(this.context.getResources().getText(R.string.sync_loading));
                this.syncButton.setEnabled(false);
                ((ContactPersonController) ContactModule.getInstance().getCacheController()).addContact(null,
                        contactPerson, null, false, new OnCompleteListener() {
                            @Override
                            public void onComplete(int statusCode, Object result) {
                                // 广播通知更新视图
                                PropertyCenter.getInstance().firePropertyChange("property_contact_sync", null, null);
                            }
                        });
            }
        }
    }

}
