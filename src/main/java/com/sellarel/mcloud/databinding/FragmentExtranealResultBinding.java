/*
 * Binds a LinearLayout-rooted result screen that nests the measure_bottom_layout layout as its own
 * child binding. The includes table places that child at slot 1 of a 7-slot array, and viewIds
 * fills slots 2 to 6. The constructor links the child and observes it as local field 0.
 * Invalidation, pending checks and rebinds are all passed on to that child, and a change reported
 * by the child sets dirty bit 0x1L.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealResultBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewIds;
    static {
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        // For the layout at index 0, the included tag "measure_bottom_layout" goes to slot 1 and
        // is inflated from R.layout.measure_bottom_layout. mapBindings then stores the child's
        // binding object, not a view, in that slot.
        includes.setIncludes(0, new String[]{"measure_bottom_layout"}, new int[]{1}, new int[]{R.layout.measure_bottom_layout});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.tv_measure_time, 2);
        viewIds.put(R.id.iv_result_state, 3);
        viewIds.put(R.id.tv_out, 4);
        viewIds.put(R.id.tagv_pd, 5);
        viewIds.put(R.id.ce_read_me, 6);
    }
    // views
    public final com.sellarel.widget.CleanableEditText ceReadMe;
    public final android.widget.ImageView ivResultState;
    private final android.widget.LinearLayout llRoot;
    public final com.sellarel.mcloud.databinding.MeasureBottomLayoutBinding measureBottomLayout;
    public final com.sellarel.widget.TagView tagvPd;
    public final android.widget.TextView tvMeasureTime;
    public final android.widget.TextView tvOut;
    private long dirtyFlags = -1;
    public FragmentExtranealResultBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 passed here reserves one observed field, index 0, for the included binding, which
        // lets onFieldChange receive its changes.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.ceReadMe = (com.sellarel.widget.CleanableEditText) bindings[6];
        this.ivResultState = (android.widget.ImageView) bindings[3];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.measureBottomLayout = (com.sellarel.mcloud.databinding.MeasureBottomLayoutBinding) bindings[1];
        // Registers the child with this binding so that the child's changes reach onFieldChange as
        // local field 0.
        setContainedBinding(this.measureBottomLayout);
        this.tagvPd = (com.sellarel.widget.TagView) bindings[5];
        this.tvMeasureTime = (android.widget.TextView) bindings[2];
        this.tvOut = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Sets bit 0x2L rather than 0x1L because 0x1L is reserved for changes reported by the child.
     * It then invalidates the child as well, so both rebind together.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        this.measureBottomLayout.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending bits on this binding are checked first under the lock. Otherwise the child's
            // state decides, so a dirty child also makes this binding pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (measureBottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        switch (localFieldId) {
            // Local field 0 is the included measure_bottom_layout binding, the only observed field
            // here.
            case 0 :
                return onChangeMeasureBottomLayout((com.sellarel.mcloud.databinding.MeasureBottomLayoutBinding) variable, variableId);
        }
        return false;
    }
    private boolean onChangeMeasureBottomLayout(com.sellarel.mcloud.databinding.MeasureBottomLayoutBinding MeasureBottomLayout, int mcloudBindingIndex) {
        // Only variable id 0 sets bit 0x1L and returns true. Any other id from the child returns
        // false and leaves the flags unchanged.
        switch (mcloudBindingIndex) {
            case 0 :
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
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
        // The only real work: the child runs its pending bindings after this binding's own flags
        // have been cleared.
        executeBindingsOn(this.measureBottomLayout);
    }

    /**
     * The root must carry this layout's tag. Otherwise a RuntimeException is thrown before any
     * slot is read.
     */
    public static FragmentExtranealResultBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealResultBinding(bindingComponent, view);
    }
}
