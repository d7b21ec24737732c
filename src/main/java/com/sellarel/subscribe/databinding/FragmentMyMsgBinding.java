/*
 * Binds a fragment_my_msg layout with a FrameLayout root holding a TextView, a
 * PullToRefreshScrollViewApi21 and a FullRecyclerView. The constructor finds all four views in one
 * mapBindings pass, stores the binding on the root and then calls invalidateAll(), so a rebind is
 * pending from the start. No state is observed, so once executeBindings() has run, only another
 * invalidateAll() makes work pending again.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshScrollViewApi21;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FragmentMyMsgBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final FullRecyclerView messageList;
    public final TextView emptyText;
    public final PullToRefreshScrollViewApi21 scrollView;
    private final FrameLayout rootLayout;
    /**
     * -1 sets all 64 bits, so the binding already counts as pending before the constructor reaches
     * invalidateAll().
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_fmm_empty, 1);
        sViewsWithIds.put(R.id.ptrsv21_fmm_scroll_view, 2);
        sViewsWithIds.put(R.id.frv_fmm_msg, 3);
    }

    public FragmentMyMsgBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three table entries. Each table value is the index read
        // back below; for example, frv_fmm_msg at 3 becomes messageList.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        messageList = (FullRecyclerView) bindings[3];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        scrollView = (PullToRefreshScrollViewApi21) bindings[2];
        emptyText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the flags to the single bit 1 before calling requestRebind(). From then on hasPendingBindings() reports pending
     * work until executeBindings() clears it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id, so no change notification ever sets a dirty bit.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentMyMsgBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/fragment_my_msg_0".equals(view.getTag())) {
            return new FragmentMyMsgBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
