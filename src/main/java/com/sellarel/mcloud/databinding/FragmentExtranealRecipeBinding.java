/*
 * Maps the views of a RelativeLayout-rooted screen into typed fields. The screen has a count entry
 * row, a list with four column labels held in an InterceptTouchRecyclerView, a retention check box
 * and a total row. mapBindings fills 20 slots using the static viewIds table, and the constructor
 * casts each slot to its field. The binding then stores itself on the root and sets its one dirty
 * bit. The binding observes nothing, so executeBindings only takes and clears that bit.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealRecipeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.ll_content, 1);
        viewIds.put(R.id.rl_count_root, 2);
        viewIds.put(R.id.tv_count_label, 3);
        viewIds.put(R.id.v_touch, 4);
        viewIds.put(R.id.tv_count_hint, 5);
        viewIds.put(R.id.et_count_value, 6);
        viewIds.put(R.id.ll_list_label, 7);
        viewIds.put(R.id.tv_list_label_count, 8);
        viewIds.put(R.id.tv_list_label_fluid, 9);
        viewIds.put(R.id.tv_list_label_dosage, 10);
        viewIds.put(R.id.tv_list_label_time, 11);
        viewIds.put(R.id.rv_list, 12);
        viewIds.put(R.id.rl_residual_root, 13);
        viewIds.put(R.id.tv_residual_label, 14);
        viewIds.put(R.id.cb_retention, 15);
        viewIds.put(R.id.rl_total_root, 16);
        viewIds.put(R.id.tv_total_label, 17);
        viewIds.put(R.id.tv_total_hint, 18);
        viewIds.put(R.id.tv_total_inject, 19);
    }
    // views
    public final android.widget.CheckBox cbRetention;
    public final android.widget.EditText etCountValue;
    public final android.widget.LinearLayout llContent;
    public final android.widget.LinearLayout llListLabel;
    private final android.widget.RelativeLayout rlRoot;
    public final android.widget.RelativeLayout rlCountRoot;
    public final android.widget.RelativeLayout rlResidualRoot;
    public final android.widget.RelativeLayout rlTotalRoot;
    public final com.sellarel.cloud.measure.extraneal.widget.InterceptTouchRecyclerView rvList;
    public final android.widget.TextView tvCountHint;
    public final android.widget.TextView tvCountLabel;
    public final android.widget.TextView tvListLabelCount;
    public final android.widget.TextView tvListLabelDosage;
    public final android.widget.TextView tvListLabelFluid;
    public final android.widget.TextView tvListLabelTime;
    public final android.widget.TextView tvResidualLabel;
    public final android.widget.TextView tvTotalHint;
    public final android.widget.TextView tvTotalInject;
    public final android.widget.TextView tvTotalLabel;
    public final android.view.View vTouch;
    /**
     * -1 sets every bit, so hasPendingBindings is true from the start. invalidateAll then replaces
     * this with 0x1L.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealRecipeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Passes 20 as the array size, one more than the highest slot of 19, so rlRoot can take
        // slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, includes, viewIds);
        this.cbRetention = (android.widget.CheckBox) bindings[15];
        this.etCountValue = (android.widget.EditText) bindings[6];
        this.llContent = (android.widget.LinearLayout) bindings[1];
        this.llListLabel = (android.widget.LinearLayout) bindings[7];
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is dropped once mapping is done, after bind has checked it.
        this.rlRoot.setTag(null);
        this.rlCountRoot = (android.widget.RelativeLayout) bindings[2];
        this.rlResidualRoot = (android.widget.RelativeLayout) bindings[13];
        this.rlTotalRoot = (android.widget.RelativeLayout) bindings[16];
        // The cast needs the layout's rv_list view to be the InterceptTouchRecyclerView class; a
        // plain RecyclerView there would throw ClassCastException.
        this.rvList = (com.sellarel.cloud.measure.extraneal.widget.InterceptTouchRecyclerView) bindings[12];
        this.tvCountHint = (android.widget.TextView) bindings[5];
        this.tvCountLabel = (android.widget.TextView) bindings[3];
        this.tvListLabelCount = (android.widget.TextView) bindings[8];
        this.tvListLabelDosage = (android.widget.TextView) bindings[10];
        this.tvListLabelFluid = (android.widget.TextView) bindings[9];
        this.tvListLabelTime = (android.widget.TextView) bindings[11];
        this.tvResidualLabel = (android.widget.TextView) bindings[14];
        this.tvTotalHint = (android.widget.TextView) bindings[18];
        this.tvTotalInject = (android.widget.TextView) bindings[19];
        this.tvTotalLabel = (android.widget.TextView) bindings[17];
        this.vTouch = (android.view.View) bindings[4];
        // Stores this binding on the root view so the root can be used to retrieve it.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Synchronizes on this so the write cannot interleave with executeBindings reading and zeroing
     * the same field, then requests a rebind pass.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit is set, that is, between invalidateAll and the next
        // executeBindings.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Has no cases because super was given 0 observed fields, so it always returns false.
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
     * Only a root tagged with this layout's tag string is accepted. A null tag fails the equals
     * check and throws the same RuntimeException.
     */
    public static FragmentExtranealRecipeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_recipe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealRecipeBinding(bindingComponent, view);
    }
}
