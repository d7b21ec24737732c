/*
 * Gives callers the two text views of the item_free layout. The constructor maps both by id,
 * attaches itself to the root and calls invalidateAll. The executeBindings pass that this queues
 * only clears dirtyFlags, so the texts are set by whoever holds the binding.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FreeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_free_name, 1);
        sViewsWithIds.put(R.id.tv_free_tip, 2);
    }

    private final RelativeLayout rootLayout;
    public final TextView tvFreeName;
    public final TextView tvFreeTip;
    /**
     * Starts at -1 from its initializer, but invalidateAll in the constructor replaces that with 1
     * before the constructor returns.
     */
    private long dirtyFlags = -1L;

    public FreeBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered, so onFieldChange has nothing to react to and
        // returns false.
        super(bindingComponent, root, 0);

        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root's layout tag makes a repeat bind on this view throw.
        this.rootLayout.setTag((Object) null);
        this.tvFreeName = (TextView) bindings[1];
        this.tvFreeTip = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int i1) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long flag = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

    }

    /**
     * A tag other than this layout's string, or a missing tag, ends in a RuntimeException that
     * includes the tag it saw.
     */
    public static FreeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_free_0".equals(view.getTag())) {
            return new FreeBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
    }

}
