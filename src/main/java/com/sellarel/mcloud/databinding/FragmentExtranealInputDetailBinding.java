/*
 * Exposes the views of an input form with a ScrollView root as typed final fields. The views
 * include duration and inject edit fields, date and duration rows with arrow images, and a commit
 * text. The constructor runs mapBindings over 15 slots and casts each slot. It then tags the root
 * and sets one dirty bit, which executeBindings clears under the lock without writing to any view.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealInputDetailBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.ll_time, 1);
        viewIds.put(R.id.tv_time, 2);
        viewIds.put(R.id.ll_inject, 3);
        viewIds.put(R.id.et_inject, 4);
        viewIds.put(R.id.ll_extraneal, 5);
        viewIds.put(R.id.tv_extraneal, 6);
        viewIds.put(R.id.rl_duration, 7);
        viewIds.put(R.id.iv_duration_arrow, 8);
        viewIds.put(R.id.tv_unit, 9);
        viewIds.put(R.id.et_duration, 10);
        viewIds.put(R.id.rl_date, 11);
        viewIds.put(R.id.iv_date_arrow, 12);
        viewIds.put(R.id.tv_date, 13);
        viewIds.put(R.id.tv_commit, 14);
    }
    // views
    public final android.widget.EditText etDuration;
    public final android.widget.EditText etInject;
    public final android.widget.ImageView ivDateArrow;
    public final android.widget.ImageView ivDurationArrow;
    public final android.widget.LinearLayout llExtraneal;
    public final android.widget.LinearLayout llInject;
    public final android.widget.LinearLayout llTime;
    private final android.widget.ScrollView scrollRoot;
    public final android.widget.RelativeLayout rlDate;
    public final android.widget.RelativeLayout rlDuration;
    public final android.widget.TextView tvCommit;
    public final android.widget.TextView tvDate;
    public final android.widget.TextView tvExtraneal;
    public final android.widget.TextView tvTime;
    public final android.widget.TextView tvUnit;
    /**
     * A value of -1 marks the binding as pending from construction until the first invalidateAll
     * or executeBindings.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealInputDetailBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Fills slots 0 to 14 of the 15-slot array, with the root at slot 0 and each id-bearing
        // view in the slot given above.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewIds);
        this.etDuration = (android.widget.EditText) bindings[10];
        this.etInject = (android.widget.EditText) bindings[4];
        this.ivDateArrow = (android.widget.ImageView) bindings[12];
        this.ivDurationArrow = (android.widget.ImageView) bindings[8];
        this.llExtraneal = (android.widget.LinearLayout) bindings[5];
        this.llInject = (android.widget.LinearLayout) bindings[3];
        this.llTime = (android.widget.LinearLayout) bindings[1];
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Removes the root tag after mapping, so the tag string is checked only once, in bind.
        this.scrollRoot.setTag(null);
        this.rlDate = (android.widget.RelativeLayout) bindings[11];
        this.rlDuration = (android.widget.RelativeLayout) bindings[7];
        this.tvCommit = (android.widget.TextView) bindings[14];
        this.tvDate = (android.widget.TextView) bindings[13];
        this.tvExtraneal = (android.widget.TextView) bindings[6];
        this.tvTime = (android.widget.TextView) bindings[2];
        this.tvUnit = (android.widget.TextView) bindings[9];
        // Links the root view to this binding so the binding can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock; the result is true from construction until
        // executeBindings has reset them to 0.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No observable fields are registered (the count passed to super is 0), so no change can
        // mark this binding dirty.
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

    public static FragmentExtranealInputDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Guards against binding a view inflated from another layout: a mismatched or missing tag
        // throws before any cast is tried.
        if (!"layout/fragment_extraneal_input_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealInputDetailBinding(bindingComponent, view);
    }
}
