/*
 * Keeps typed references to a recipe list row, looked up once when the binding is built: a content
 * area, four text views and two EditText fields. The EditText fields are exposed for callers to
 * read and fill directly. The binding observes no fields, so its flag methods only track and clear
 * a requested rebind.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemExtranealRecipeBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_count, 1);
        sViewsWithIds.put(R.id.rl_ext_content, 2);
        sViewsWithIds.put(R.id.tv_ext, 3);
        sViewsWithIds.put(R.id.tv_inject, 4);
        // et_inject sits at index 5, so bindings[5] is cast to EditText for etInject.
        sViewsWithIds.put(R.id.et_inject, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
        sViewsWithIds.put(R.id.et_time, 7);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final EditText etInject;
    public final EditText etTime;
    private final RelativeLayout root;
    public final RelativeLayout rlExtContent;
    public final TextView tvCount;
    public final TextView tvExt;
    public final TextView tvInject;
    public final TextView tvTime;

    public ListItemExtranealRecipeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0 and seven id-bearing views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.etInject = (EditText) bindings[5];
        this.etTime = (EditText) bindings[7];
        this.root = (RelativeLayout) bindings[0];
        // Clearing this tag means a second bind() call on the same root throws.
        this.root.setTag(null);
        this.rlExtContent = (RelativeLayout) bindings[2];
        this.tvCount = (TextView) bindings[1];
        this.tvExt = (TextView) bindings[3];
        this.tvInject = (TextView) bindings[4];
        this.tvTime = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x1 and schedules a rebind of this row.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change can mark this binding dirty; only
        // invalidateAll does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing here is what ends the pending state that hasPendingBindings() reports.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ListItemExtranealRecipeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must match exactly. A view from another layout, or one with no tag, throws here.
        if (!"layout/list_item_extraneal_recipe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemExtranealRecipeBinding(bindingComponent, view);
    }
}
