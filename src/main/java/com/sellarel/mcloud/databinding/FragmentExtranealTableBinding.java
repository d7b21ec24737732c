/*
 * Binds a LinearLayout-rooted table screen. Its views are a DateSwitchView date switcher, a label
 * header inside a CallbackScrollView and a PullToRefreshRecyclerView list inside a FrameLayout.
 * The static viewIds table assigns 21 ids to slots 1 to 21. The constructor has mapBindings fill a
 * 22-slot array, casts every slot to a final field, stores the binding on the root and marks it
 * dirty. No fields are observed, so executeBindings only clears the flags.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealTableBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.dsh_date_widget, 1);
        viewIds.put(R.id.rl_label_root, 2);
        viewIds.put(R.id.csv_label_horizontal_scroll, 3);
        viewIds.put(R.id.ll_label_horizontal_linear, 4);
        viewIds.put(R.id.tv_label_weight, 5);
        viewIds.put(R.id.tv_label_bp, 6);
        viewIds.put(R.id.tv_label_urinary_volume, 7);
        viewIds.put(R.id.tv_label_total, 8);
        viewIds.put(R.id.tv_label_outflow, 9);
        // Although the id reads like a text view, slot 10 is cast to LinearLayout as
        // llLabelSubContainer, so the layout view there has to be a LinearLayout.
        viewIds.put(R.id.tv_label_sub_container, 10);
        viewIds.put(R.id.tv_label_count, 11);
        viewIds.put(R.id.tv_label_time, 12);
        viewIds.put(R.id.tv_label_extraneal, 13);
        viewIds.put(R.id.tv_label_inject, 14);
        viewIds.put(R.id.tv_label_persistence, 15);
        viewIds.put(R.id.tv_label_drainage, 16);
        viewIds.put(R.id.tv_label_ultra_filtration, 17);
        viewIds.put(R.id.tv_label_label, 18);
        viewIds.put(R.id.tv_label_day, 19);
        viewIds.put(R.id.fl_list_root, 20);
        viewIds.put(R.id.rv_list, 21);
    }
    // views
    public final com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView csvLabelHorizontalScroll;
    public final com.sellarel.cloud.widget.DateSwitchView dshDateWidget;
    public final android.widget.FrameLayout flListRoot;
    public final android.widget.LinearLayout llLabelHorizontalLinear;
    private final android.widget.LinearLayout llRoot;
    public final android.widget.RelativeLayout rlLabelRoot;
    public final com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView rvList;
    public final android.widget.TextView tvLabelBp;
    public final android.widget.TextView tvLabelCount;
    public final android.widget.TextView tvLabelDay;
    public final android.widget.TextView tvLabelDrainage;
    public final android.widget.TextView tvLabelExtraneal;
    public final android.widget.TextView tvLabelInject;
    public final android.widget.TextView tvLabelLabel;
    public final android.widget.TextView tvLabelOutflow;
    public final android.widget.TextView tvLabelPersistence;
    public final android.widget.LinearLayout llLabelSubContainer;
    public final android.widget.TextView tvLabelTime;
    public final android.widget.TextView tvLabelTotal;
    public final android.widget.TextView tvLabelUltraFiltration;
    public final android.widget.TextView tvLabelUrinaryVolume;
    public final android.widget.TextView tvLabelWeight;
    /**
     * -1 means every bit is set, so the binding reports pending work from construction until
     * invalidateAll or executeBindings changes the value.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealTableBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Allocates 22 slots: the root at 0 and the 21 mapped views at 1 to 21.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, includes, viewIds);
        // The custom CallbackScrollView, DateSwitchView and PullToRefreshRecyclerView casts need
        // those exact classes in the layout at slots 3, 1 and 21.
        this.csvLabelHorizontalScroll = (com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView) bindings[3];
        this.dshDateWidget = (com.sellarel.cloud.widget.DateSwitchView) bindings[1];
        this.flListRoot = (android.widget.FrameLayout) bindings[20];
        this.llLabelHorizontalLinear = (android.widget.LinearLayout) bindings[4];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag after mapping; bind has already checked it.
        this.llRoot.setTag(null);
        this.rlLabelRoot = (android.widget.RelativeLayout) bindings[2];
        this.rvList = (com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[21];
        this.tvLabelBp = (android.widget.TextView) bindings[6];
        this.tvLabelCount = (android.widget.TextView) bindings[11];
        this.tvLabelDay = (android.widget.TextView) bindings[19];
        this.tvLabelDrainage = (android.widget.TextView) bindings[16];
        this.tvLabelExtraneal = (android.widget.TextView) bindings[13];
        this.tvLabelInject = (android.widget.TextView) bindings[14];
        this.tvLabelLabel = (android.widget.TextView) bindings[18];
        this.tvLabelOutflow = (android.widget.TextView) bindings[9];
        this.tvLabelPersistence = (android.widget.TextView) bindings[15];
        this.llLabelSubContainer = (android.widget.LinearLayout) bindings[10];
        this.tvLabelTime = (android.widget.TextView) bindings[12];
        this.tvLabelTotal = (android.widget.TextView) bindings[8];
        this.tvLabelUltraFiltration = (android.widget.TextView) bindings[17];
        this.tvLabelUrinaryVolume = (android.widget.TextView) bindings[7];
        this.tvLabelWeight = (android.widget.TextView) bindings[5];
        // Attaches the binding to the root view so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Writes 0x1L under the lock so it cannot race with executeBindings zeroing the field, then
     * schedules a rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True between an invalidateAll and the next executeBindings, and from construction
        // because the field starts at -1.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Zero observed fields were passed to super, so this always returns false.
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
     * Rejects any root whose tag is not this layout's tag string, including a null tag, by
     * throwing a RuntimeException with the tag found.
     */
    public static FragmentExtranealTableBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealTableBinding(bindingComponent, view);
    }
}
