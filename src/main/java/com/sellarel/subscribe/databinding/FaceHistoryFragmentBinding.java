/*
 * Binds a history list screen: a pull-to-refresh list and an empty-state layout under a
 * RelativeLayout root. The constructor maps both views from fixed slots and triggers a first
 * rebind. Since no data is bound, the flag methods reduce to one pending bit that
 * executeBindings() resets. Showing the list or the empty layout is up to the caller.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.R;

public class FaceHistoryFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The refresh list takes slot 1 and the empty layout slot 2. Slot 0 is the root.
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.ll_empty, 2);
    }
    public final android.widget.LinearLayout emptyLayout;
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView refreshView;
    private final android.widget.RelativeLayout rootLayout;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public FaceHistoryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 3 matches the root plus the two id'd views. A lower count would make the cast
        // from bindings[2] go out of bounds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag makes a later bind() on this view fail.
        this.rootLayout.setTag(null);
        this.refreshView = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[1];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is also run by the constructor, so a fresh binding always reports pending work
            // until its first execution.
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
        // Copied and zeroed under one lock, so hasPendingBindings() reports false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FaceHistoryFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag fails this equals check and is reported in the exception message as null.
        if (!"layout/fragment_face_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceHistoryFragmentBinding(bindingComponent, view);
    }
}
