/*
 * Renders one cell of the tag-member editing grid. Items whose tag is "addFake" or "delFake" are
 * pseudo-entries drawn as add and delete buttons; every other item shows its avatar and its name,
 * or its id in debug builds. The adapter's edit mode then decides visibility. In DEL mode real
 * members show a delete icon and both pseudo-entries are hidden.
 */
package com.sellarel.cloud.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.ModifyTagFragment;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.framework.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

public class ContactTagViewHolder extends BaseViewHolder {
    private RoundedImageView headIcon;
    private ImageView deleteIcon;
    private TextView nameText;
    private View rootView;

    public ContactTagViewHolder(View view) {
        super(view);
        // The root view is kept so fillFromItem can hide the whole cell in DEL mode.
        this.rootView = view;
    }

    @Override
    public void init(View view) {
        this.nameText = (TextView) view.findViewById(R.id.tv_name_member);
        this.headIcon = (RoundedImageView) view.findViewById(R.id.iv_icon_member);
        this.deleteIcon = (ImageView) view.findViewById(R.id.iv_del_member);
    }

    @Override
    public void fillFromItem(Object item, Object adapter) {
        ContactPerson person = (ContactPerson) item;
        AdapterModifyTagWidget contactAdapter = (AdapterModifyTagWidget) adapter;
        // 判断关怀人
        if (TextUtils.equals(person.getTag(), "addFake")) {
            // 添加按钮
            this.headIcon.setImageResource(R.drawable.selector_contact_tag_add_item);
            // The name is cleared because a recycled cell may still show an earlier member's name.
            this.nameText.setText(null);
        } else if (TextUtils.equals(person.getTag(), "delFake")) {
            // 删除按钮
            this.headIcon.setImageResource(R.drawable.selector_contact_tag_delete_item);
            this.nameText.setText(null);
        } else {
            ImageLoader.getInstance().loadImageDefault(person.getDisplayHeadPortraits(), this.headIcon);
            if (AppConfig.DEBUG) {
                nameText.setText("(id=" + person.getId() + ")");
            } else {
                nameText.setText(person.getDisplayName());
            }
        }
        // Only the INIT and DEL modes change visibility. INIT resets the root view to VISIBLE,
        // since a recycled cell may have been hidden while in DEL mode.
        if (contactAdapter.getMode() == ModifyTagFragment.EditMode.INIT) {
            this.deleteIcon.setVisibility(View.INVISIBLE);
            this.rootView.setVisibility(View.VISIBLE);
        } else if (contactAdapter.getMode() == ModifyTagFragment.EditMode.DEL) {
            // 显示删除按钮,并且隐藏添加、删除按钮项
            this.deleteIcon.setVisibility(View.VISIBLE);
            this.rootView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(person.getTag(), "addFake")) {
                this.headIcon.setImageResource(R.drawable.selector_contact_tag_add_item);
                // INVISIBLE rather than GONE keeps the cell's space in the grid.
                this.rootView.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals(person.getTag(), "delFake")) {
                this.headIcon.setImageResource(R.drawable.selector_contact_tag_delete_item);
                this.rootView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
