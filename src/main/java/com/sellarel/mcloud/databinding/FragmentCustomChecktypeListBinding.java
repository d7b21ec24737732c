/*
 * Holds typed references to an expandable list and its empty-state text under a RelativeLayout
 * root. The constructor maps three slots once and queues a single pass. That pass only clears the
 * flag, since no view is bound and nothing is observed.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentCustomChecktypeListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the expandable list and slot 2 the empty text; these numbers must match the
        // constructor's indexes.
        viewsWithIds.put(R.id.expandable, 1);
        viewsWithIds.put(R.id.tv_empty_view, 2);
    }
    public final android.widget.ExpandableListView expandableList;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView emptyText;
    /**
     * -1 marks every bit dirty until invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentCustomChecktypeListBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 plus the two mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.expandableList = (android.widget.ExpandableListView) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapBindings has read it; setRootTag then stores this
        // binding on the view.
        this.rootLayout.setTag(null);
        this.emptyText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, and any non-zero value reads as a pending pass.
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
            // Reads and clears the flags in one locked step; nothing is bound, so the pass ends
            // here.
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentCustomChecktypeListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a view tagged for another layout or not tagged at all.
        if (!"layout/fragment_custom_checktype_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCustomChecktypeListBinding(bindingComponent, view);
    }
}
