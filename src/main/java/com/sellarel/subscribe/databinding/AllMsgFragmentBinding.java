/*
 * Wraps an inflated message-list layout. The constructor pulls the root, a pull-to-refresh list
 * and a hint label out of the view tree by index, and exposes the two children as public final
 * fields. No data is bound, so the flag methods only record whether a rebind was asked for:
 * invalidateAll() sets a flag and executeBindings() clears it. bind() is the checked way in, and
 * it rejects any view whose tag is not this layout's tag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.R;

public class AllMsgFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each value is the view's slot in the array that mapBindings returns. Slot 0 holds the root,
     * so the id'd views start at 1.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.refresh, 1);
        sViewsWithIds.put(R.id.tv_hint, 2);
    }
    public final android.widget.TextView hintText;
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView refreshView;
    private final android.widget.RelativeLayout rootLayout;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public AllMsgFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 3 covers the root plus the two id'd views. If it were below the largest slot
        // plus one, the casts below would index past the end of the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Slot 0 is the root, so clearing its layout tag here means a second bind() on the same
        // view fails the tag check.
        this.rootLayout.setTag(null);
        this.refreshView = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[1];
        this.hintText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() true, and this layout needs only one
            // flag.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // true while any dirty flag is set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static AllMsgFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The literal's equals() is called rather than the tag's, so a view with a null tag
        // reaches the RuntimeException instead of a NullPointerException.
        if (!"layout/fragment_all_msg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AllMsgFragmentBinding(bindingComponent, view);
    }
}
