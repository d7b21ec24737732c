/*
 * Holds typed references to a check list screen under a RelativeLayout root: a header with a hint,
 * a pull-to-refresh list, an empty-state text, and an add row with its icon. The constructor fills
 * seven slots from mapBindings, casts each to its field, and queues one pass through
 * invalidateAll. No values are bound and no objects observed, so that pass only clears the flag.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentCustomCheckBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Ids take slots 1 to 6 here, matching the indexes the constructor casts, with the root at
        // slot 0. For example, R.id.fresh_view is slot 3 and becomes checkList.
        viewsWithIds.put(R.id.ll_head, 1);
        viewsWithIds.put(R.id.tv_check_item_hint, 2);
        viewsWithIds.put(R.id.fresh_view, 3);
        viewsWithIds.put(R.id.tv_empty_view, 4);
        viewsWithIds.put(R.id.tv_add_other, 5);
        viewsWithIds.put(R.id.iv_add_check, 6);
    }
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView checkList;
    public final android.widget.ImageView addCheckIcon;
    public final android.widget.LinearLayout headLayout;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.RelativeLayout addOtherLayout;
    public final android.widget.TextView checkItemHint;
    public final android.widget.TextView emptyText;
    /**
     * Every bit is set, so the binding reads as dirty until invalidateAll.
     */
    private long dirtyFlags = -1;

    public FragmentCustomCheckBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root and the six mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.checkList = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[3];
        this.addCheckIcon = (android.widget.ImageView) bindings[6];
        this.headLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Drops the layout tag from the root now that mapBindings has read it; setRootTag then
        // attaches this binding.
        this.rootLayout.setTag(null);
        this.addOtherLayout = (android.widget.RelativeLayout) bindings[5];
        this.checkItemHint = (android.widget.TextView) bindings[2];
        this.emptyText = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is this binding's only flag; setting it makes hasPendingBindings true.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are taken and cleared under the lock; nothing else runs, as no view has a
            // bound value.
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentCustomCheckBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view not tagged with this layout's name, before any slot is cast.
        if (!"layout/fragment_custom_check_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCustomCheckBinding(bindingComponent, view);
    }
}
