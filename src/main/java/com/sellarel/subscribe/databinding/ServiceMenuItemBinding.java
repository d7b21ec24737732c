/*
 * Binds a service menu entry to a ServiceModule, setting its icon from the image url and its title
 * from the name; tvContent is only exposed by id and is never written here. setItem registers the
 * module as slot 0 and sets bit 0x1, and the module's own change reports set 0x1, 0x2 or 0x4
 * depending on the field id. executeBindings checks two masks, 0xb for the image and 0xd for the
 * title, so a change reported for one field reloads only its own view.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BannerViewHolder;
import com.sellarel.subscribe.model.ServiceModule;

public class ServiceMenuItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only tvContent is looked up by id, at slot 3; slots 0 to 2 come from binding tags.
        sViewsWithIds.put(R.id.tv_service_content, 3);
    }

    // views
    public final ImageView ivIcon;
    public final TextView tvTitle;
    private final LinearLayout llRoot;
    public final TextView tvContent;
    // variables
    private ServiceModule mItem;

    // runtime
    private long mDirtyFlags = -1;

    public ServiceMenuItemBinding(DataBindingComponent bindingComponent, View root) {

        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        // tvContent keeps its tag because it was found by id, not by a binding tag.
        this.tvContent = (TextView) bindings[3];
        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside both the 0xb and 0xd masks, so a full invalidate rewrites both the
            // icon and the title.
            mDirtyFlags = 0x8l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setItem(ServiceModule item) {
        this.updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        this.notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ServiceModule) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(ServiceModule item, int fieldId) {
        // Field id 0 dirties both views through bit 0x1. Id 52 sets 0x2, which only the image mask
        // reads, and 64 sets 0x4, which only the title mask reads. Any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case 52: {
                synchronized (this) {
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
            case 64: {
                synchronized (this) {
                    mDirtyFlags |= 0x4l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String itemImageUrl = null;
        java.lang.String itemName = null;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServiceModule item = mItem;
        // 0xf covers every bit, so when no flag is set nothing is read from the item.
        if ((dirtyFlags & 0xfl) != 0) {

            // 0xb is 0x1|0x2|0x8, so the image url is read only when the whole item, field 52 or a
            // full invalidate is dirty.
            if ((dirtyFlags & 0xbl) != 0) {

                if (item != null) {
                    // read item.desc
                    itemImageUrl = item.getImageUrl();
                }
            }
            // Mask 0xd is 0x1|0x4|0x8, so a change to field 64 alone resets only tvTitle.
            if ((dirtyFlags & 0xdl) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbl) != 0) {

            // itemImageUrl stays null when the item is null, and that null is still passed on.
            BannerViewHolder.loadImage2(this.ivIcon, itemImageUrl);
        }
        if ((dirtyFlags & 0xdl) != 0) {

            // With a null item the title is set to null.
            TextViewBindingAdapter.setText(this.tvTitle, itemName);
        }
    }

    public static ServiceMenuItemBinding bind(View view, DataBindingComponent bindingComponent) {

        if (!"layout/service_menu_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ServiceMenuItemBinding(bindingComponent, view);
    }
}
