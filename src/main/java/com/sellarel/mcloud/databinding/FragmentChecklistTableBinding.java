/*
 * Holds typed references to a table screen's views: a label list, a pull-to-refresh list and an
 * empty-state text inside a RelativeLayout root. The constructor maps four slots once and queues
 * one binding pass. Nothing is bound or observed, so that pass only clears the flag set by
 * invalidateAll.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentChecklistTableBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 here must match the indexes cast in the constructor; slot 0 is the root.
        viewsWithIds.put(R.id.rv_label, 1);
        viewsWithIds.put(R.id.ptrrv_list, 2);
        viewsWithIds.put(R.id.tv_empty, 3);
    }
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView tableList;
    public final com.sellarel.widget.recyclerview.ScrollToRecycerView labelList;
    public final android.widget.TextView emptyText;
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Every bit is set, so the binding reads as dirty until invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public FragmentChecklistTableBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root and the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag; setRootTag below attaches this binding to the view
        // instead.
        this.rootLayout.setTag(null);
        this.tableList = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[2];
        this.labelList = (com.sellarel.widget.recyclerview.ScrollToRecycerView) bindings[1];
        this.emptyText = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 stands for a full rebind and is the only bit this binding sets.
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
            // Takes and clears the flags in one locked step; no view gets a value, so the pass
            // ends there.
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentChecklistTableBinding bind(android.view.View view,
                                                     android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or belongs to another layout throws here, before any slot is
        // cast.
        if (!"layout/fragment_checklist_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChecklistTableBinding(bindingComponent, view);
    }
}
