/*
 * Gives typed access to the five child views of a message item: an icon and four texts. The
 * constructor takes them from mapBindings, and callers set their content directly, since no model
 * is bound. The dirty flag only tracks a pending rebind, which executeBindings clears.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ItemAllMsgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView typeIcon;
    public final TextView msgContentText;
    public final TextView replayText;
    public final TextView tipText;
    public final TextView typeNameText;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 to 5 must match the indices the constructor casts from; slot 0 is left for the
        // root.
        sViewsWithIds.put(R.id.iv_type_icon, 1);
        sViewsWithIds.put(R.id.tv_type_name, 2);
        sViewsWithIds.put(R.id.tv_replay, 3);
        sViewsWithIds.put(R.id.tv_tip, 4);
        sViewsWithIds.put(R.id.tv_msg_content, 5);
    }

    public ItemAllMsgBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 6 is one more than the highest slot in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds);
        this.typeIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root was found by binding tag, so only its tag is cleared; the id-matched
        // children keep theirs.
        this.rootLayout.setTag(null);
        this.msgContentText = (TextView) bindings[5];
        this.replayText = (TextView) bindings[3];
        this.tipText = (TextView) bindings[4];
        this.typeNameText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemAllMsgBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException naming the tag when the root tag is not exactly this string,
        // including when it is null.
        if (!"layout/item_all_msg_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAllMsgBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag used.
            mDirtyFlags = 1L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views; clearing the flag ends the rebind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
