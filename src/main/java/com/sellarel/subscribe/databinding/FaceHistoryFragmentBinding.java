package com.sellarel.subscribe.databinding;

import android.databinding.d_2;
import android.view.View;

import com.sellarel.subscribe.R;

public class FaceHistoryFragmentBinding extends android.databinding.o {

    private static final android.databinding.o.b_2 sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 and 2 must agree with the indices the constructor reads.
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.ll_empty, 2);
    }
    public final android.widget.LinearLayout emptyLayout;
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView refreshView;
    private final android.widget.RelativeLayout rootLayout;

    /**
     * All bits set, so c() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public FaceHistoryFragmentBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the root plus the refresh view and the empty layout.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The cast must match the view type in the layout, or construction throws
        // ClassCastException.
        this.refreshView = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[1];
        a(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with a single one.
            mDirtyFlags = 1L;
        }
        e();
    }

    // true while any dirty flag is set
    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void b() {
        // Copied and zeroed under one lock, so c() reports false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FaceHistoryFragmentBinding bind(View view, d_2 bindingComponent) {
        // A null or different tag throws before any construction happens.
        if (!"layout/fragment_face_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceHistoryFragmentBinding(bindingComponent, view);
    }
}
