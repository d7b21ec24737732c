/*
 * Binds a TextItem to a row with two text views: the item's code goes to the title view and its
 * label goes to the date view. setItem and whole-object change notifications mark bit 0x1,
 * invalidateAll marks 0x2, and executeBindings sets both texts whenever either bit is pending.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.model.TextItem;

public class MessageWeeklyDetailItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * May be null, in which case both text views are cleared.
     */
    private TextItem mItem;

    /**
     * 0x1 is the item and 0x2 is a full rebind; this field is read and written only under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    public final TextView title;

    public final TextView date;

    public MessageWeeklyDetailItemBinding(DataBindingComponent bindingComponent, View root) {
        // A single observed object, the item, under local id 0.
        super(bindingComponent, root, 1);
        // Three slots: the root at 0, date at 1 and title at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.date = (TextView) bindings[1];
        this.date.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(TextItem Item) {
        // Moves observation to the new item so its change notifications reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Marks the item bit and schedules a rebind instead of writing the views here.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x2, which is part of mask 0x3, so both texts are set
            // again.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only one registered.
        switch (localFieldId) {
            case 0:
                return onChangeItem((TextItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(TextItem Item, int fieldId) {
        // Only id 0, a whole-object change, is handled. Notifications for any single property
        // return false and do not trigger a rebind.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared together, so a change made during the pass triggers
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemLabel = null;
        java.lang.String itemCode = null;
        TextItem Item = mItem;

        // Both getters run together because a single mask (0x3) covers the item and a full rebind.
        if ((dirtyFlags & 0x3L) != 0) {
            if (Item != null) {
                itemLabel = Item.getLabel();
                itemCode = Item.getCode();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The names are crossed: title shows the code and date shows the label.
            TextViewBindingAdapter.setText(this.title, itemCode);
            TextViewBindingAdapter.setText(this.date, itemLabel);
        }
    }

    public static MessageWeeklyDetailItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's binding tag.
        if ("layout/message_weekly_detail_list_item_0".equals(view.getTag())) {
            return new MessageWeeklyDetailItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
