/*
 * Gives typed access to the two text views of the tip item layout, a title and content, without
 * binding any data. The constructor has mapBindings fill a three-slot array, copies the slots into
 * fields, stores the binding on the root and invalidates. bind() accepts only a view with this
 * layout's tag.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemTipBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * The imported R here is the mcloud one, so tv_title comes from that module. tv_content is
     * qualified with the profile R class.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(com.sellarel.profile.R.id.tv_content, 2);
    }

    public final TextView content;
    public final TextView title;
    private final LinearLayout root;
    /**
     * All bits start set, so a pending rebind is reported until executeBindings first runs.
     */
    private long mDirtyFlags = -1;

    public ItemTipBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the root at slot 0 plus the two table slots 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        // The layout tag on the root is cleared once it has been mapped.
        this.root.setTag(null);
        this.content = (TextView) bindings[2];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a rebind, which here only resets the flags.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No variables are observed, so no field change ever causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are cleared under the lock, and nothing is bound, so no view is written.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static ItemTipBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/item_tip_0".equals(view.getTag())) {
            // Thrown when the tag differs or is absent.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTipBinding(bindingComponent, view);
    }
}
