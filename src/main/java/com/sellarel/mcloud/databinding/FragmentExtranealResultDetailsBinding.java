/*
 * Binds a ScrollView-rooted details screen that has back and delete buttons, result text fields, a
 * read-me row and a TagView. mapBindings fills 11 slots through the static viewIds table, and the
 * constructor casts each slot to a field. The binding then tags the root and marks itself dirty.
 * The binding has no observed fields, so a rebind only clears dirtyFlags.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealResultDetailsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.ib_back, 1);
        viewIds.put(R.id.ib_delete, 2);
        viewIds.put(R.id.tv_measure_time, 3);
        viewIds.put(R.id.tv_out, 4);
        viewIds.put(R.id.tv_inject, 5);
        viewIds.put(R.id.tv_type_label, 6);
        viewIds.put(R.id.tv_type, 7);
        viewIds.put(R.id.tv_duration, 8);
        viewIds.put(R.id.ll_readme, 9);
        viewIds.put(R.id.tagv_pd, 10);
    }
    // views
    public final android.widget.ImageButton ibBack;
    public final android.widget.ImageButton ibDelete;
    public final android.widget.LinearLayout llReadme;
    private final android.widget.ScrollView scrollRoot;
    public final com.sellarel.widget.TagView tagvPd;
    public final android.widget.TextView tvDuration;
    public final android.widget.TextView tvInject;
    public final android.widget.TextView tvMeasureTime;
    public final android.widget.TextView tvOut;
    public final android.widget.TextView tvType;
    public final android.widget.TextView tvTypeLabel;
    /**
     * The -1 start value keeps hasPendingBindings true until the first invalidateAll or
     * executeBindings.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealResultDetailsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // ib_back and ib_delete land in slots 1 and 2 and are cast to ImageButton; any other view
        // class there throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewIds);
        this.ibBack = (android.widget.ImageButton) bindings[1];
        this.ibDelete = (android.widget.ImageButton) bindings[2];
        this.llReadme = (android.widget.LinearLayout) bindings[9];
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Drops the root's layout tag now that bind has verified it and mapping is done.
        this.scrollRoot.setTag(null);
        this.tagvPd = (com.sellarel.widget.TagView) bindings[10];
        this.tvDuration = (android.widget.TextView) bindings[8];
        this.tvInject = (android.widget.TextView) bindings[5];
        this.tvMeasureTime = (android.widget.TextView) bindings[3];
        this.tvOut = (android.widget.TextView) bindings[4];
        this.tvType = (android.widget.TextView) bindings[7];
        this.tvTypeLabel = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Sets the single dirty bit under the lock that executeBindings also takes, then asks for a
     * rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        switch (localFieldId) {
        }
        return false;
    }

    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * A wrong or missing root tag throws a RuntimeException that names the tag found.
     */
    public static FragmentExtranealResultDetailsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_result_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealResultDetailsBinding(bindingComponent, view);
    }
}
