/*
 * Binds a SubscribeDetail.CustomUrlItem to an item row showing an image and a title. setItem
 * stores the item and sets bit 1, and invalidateAll sets bit 2. executeBindings then reads the
 * item's image and title and writes them to the views whenever either bit is set. The item is not
 * registered as observable, so later changes inside it reach the views only through another
 * setItem or invalidateAll call.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.model.SubscribeDetail;

public class ItemCustomUrlBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView iconImage;
    public final LinearLayout customUrlLayout;
    public final TextView titleText;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // Only the custom-URL layout is found by id; the icon and title in slots 1 and 2 are found
        // by binding tag.
        sViewsWithIds.put(R.id.ll_item_custom_url, 3);
    }

    public ItemCustomUrlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root, the two tagged views and the id-matched layout.
        Object[] bindings = mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds);
        this.iconImage = (ImageView) bindings[1];
        // The icon, title and root were matched by binding tag, so their tags are cleared;
        // customUrlLayout keeps its own.
        this.iconImage.setTag(null);
        this.customUrlLayout = (LinearLayout) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemCustomUrlBinding bind(View view,
                                            DataBindingComponent bindingComponent) {
        if (!"layout/item_custom_url_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCustomUrlBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means rebind everything and is kept apart from bit 1, which setItem uses;
            // executeBindings tests both through mask 3.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private SubscribeDetail.CustomUrlItem item;

    public void setItem(SubscribeDetail.CustomUrlItem item) {
        // Stored without a change listener, so only this call or invalidateAll marks the item
        // dirty.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Notifies listeners of this binding under property id 23 before requesting a rebind.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        String itemImg = null;
        String itemTitle = null;
        long dirtyFlags = 0;
        // Reads and clears the flags together, so a setItem call that lands during the view writes
        // sets a new bit and causes another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        SubscribeDetail.CustomUrlItem item = this.item;

        if ((dirtyFlags & 3) != 0) {
            // A null item leaves both values null, so the image loader gets a null source and the
            // title is cleared.
            if (item != null) {
                // read item.getImg()
                itemImg = item.getImg();
                // read item.getTitle()
                itemTitle = item.getTitle();
            }
        }
        // batch finished
        if ((dirtyFlags & 3) != 0) {
            // The image and the title are both rewritten whenever bit 1 or bit 2 is set.
            ImageViewHolder.loadImageWithGlide(iconImage, itemImg);
            TextViewBindingAdapter.setText(titleText, itemTitle);
        }
    }
}
