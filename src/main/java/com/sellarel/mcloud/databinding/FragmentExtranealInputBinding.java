/*
 * Gives typed, ready-cast references to the views of one input screen whose root is a ScrollView.
 * The static viewIds table gives each view id a slot, and the constructor has mapBindings fill a
 * 14-slot array from the inflated tree. Each slot is then cast into a final field, the binding is
 * stored on the root, and the binding is marked dirty. No fields are observed, so a rebind only
 * clears dirtyFlags.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealInputBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.rl_input_drainage_root, 1);
        viewIds.put(R.id.et_input_drainage, 2);
        viewIds.put(R.id.tv_recipe, 3);
        viewIds.put(R.id.ll_details, 4);
        viewIds.put(R.id.rl_input_time_root, 5);
        viewIds.put(R.id.tv_input_time, 6);
        viewIds.put(R.id.rl_input_inject_root, 7);
        viewIds.put(R.id.tv_input_inject, 8);
        viewIds.put(R.id.rl_input_extraneal_root, 9);
        viewIds.put(R.id.tv_input_extraneal, 10);
        viewIds.put(R.id.tagv_pd, 11);
        viewIds.put(R.id.ce_read_me, 12);
        viewIds.put(R.id.tv_commit, 13);
    }
    // views
    public final com.sellarel.widget.CleanableEditText ceReadMe;
    public final android.widget.EditText etInputDrainage;
    public final android.widget.LinearLayout llDetails;
    private final android.widget.ScrollView scrollRoot;
    public final android.widget.RelativeLayout rlInputDrainageRoot;
    public final android.widget.LinearLayout llInputExtranealRoot;
    public final android.widget.LinearLayout llInputInjectRoot;
    public final android.widget.LinearLayout llInputTimeRoot;
    public final com.sellarel.widget.TagView tagvPd;
    public final android.widget.TextView tvCommit;
    public final android.widget.TextView tvInputExtraneal;
    public final android.widget.TextView tvInputInject;
    public final android.widget.TextView tvInputTime;
    public final android.widget.TextView tvRecipe;
    /**
     * Starts at -1 with all bits set, so the binding counts as pending until invalidateAll in the
     * constructor sets it to 0x1L.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealInputBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the tree under root and puts each view whose id is in viewIds into its
        // slot; tv_commit, for example, lands in bindings[13] and becomes tvCommit. A view of a
        // different class than its cast would throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewIds);
        this.ceReadMe = (com.sellarel.widget.CleanableEditText) bindings[12];
        this.etInputDrainage = (android.widget.EditText) bindings[2];
        this.llDetails = (android.widget.LinearLayout) bindings[4];
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Clears the layout tag on the root once it has been mapped; bind has already checked that
        // tag.
        this.scrollRoot.setTag(null);
        this.rlInputDrainageRoot = (android.widget.RelativeLayout) bindings[1];
        this.llInputExtranealRoot = (android.widget.LinearLayout) bindings[9];
        this.llInputInjectRoot = (android.widget.LinearLayout) bindings[7];
        this.llInputTimeRoot = (android.widget.LinearLayout) bindings[5];
        this.tagvPd = (com.sellarel.widget.TagView) bindings[11];
        this.tvCommit = (android.widget.TextView) bindings[13];
        this.tvInputExtraneal = (android.widget.TextView) bindings[10];
        this.tvInputInject = (android.widget.TextView) bindings[8];
        this.tvInputTime = (android.widget.TextView) bindings[6];
        this.tvRecipe = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Replaces the flags with 0x1L under the same lock that executeBindings uses to read and clear
     * them, then schedules a rebind.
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
     * Any root tag other than the layout tag string, including null, throws a RuntimeException
     * that names the tag it found.
     */
    public static FragmentExtranealInputBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealInputBinding(bindingComponent, view);
    }
}
