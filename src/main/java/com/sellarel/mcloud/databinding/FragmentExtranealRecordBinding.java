/*
 * Binds a RelativeLayout-rooted record screen. Its views are a ScrollView, a totals block with
 * count, inject, drainage and ultrafiltration values, hints and labels, a titled list for one day,
 * an empty-hint panel and a "more" text. The static viewIds table places 24 ids into slots 1 to
 * 24. The constructor has mapBindings fill a 25-slot array and casts each slot to a final field.
 * It then tags the root and marks one dirty bit. With no observed fields, executeBindings only
 * clears that bit.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentExtranealRecordBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.sv_record, 1);
        viewIds.put(R.id.fragment_extraneal_record_total_root, 2);
        viewIds.put(R.id.fragment_extraneal_record_total_icon, 3);
        viewIds.put(R.id.fragment_extraneal_record_total_title, 4);
        viewIds.put(R.id.tv_total_count, 5);
        viewIds.put(R.id.tv_total_in, 6);
        viewIds.put(R.id.tv_total_out, 7);
        viewIds.put(R.id.tv_total_ufv, 8);
        viewIds.put(R.id.fragment_extraneal_record_total_count_hint, 9);
        viewIds.put(R.id.fragment_extraneal_record_total_inject_hint, 10);
        viewIds.put(R.id.fragment_extraneal_record_total_drainage_hint, 11);
        viewIds.put(R.id.fragment_extraneal_record_total_ultrafiltration_hint, 12);
        viewIds.put(R.id.fragment_extraneal_record_total_count_label, 13);
        viewIds.put(R.id.fragment_extraneal_record_total_inject_label, 14);
        viewIds.put(R.id.fragment_extraneal_record_total_drainage_label, 15);
        viewIds.put(R.id.fragment_extraneal_record_total_ultrafiltration_label, 16);
        viewIds.put(R.id.fragment_extraneal_record_today_title, 17);
        viewIds.put(R.id.fragment_extraneal_record_today_title_icon, 18);
        viewIds.put(R.id.fragment_extraneal_record_today_title_text, 19);
        viewIds.put(R.id.ll_table, 20);
        viewIds.put(R.id.fragment_extraneal_record_today_label, 21);
        viewIds.put(R.id.rlv_today_measure, 22);
        viewIds.put(R.id.rl_empty_hint, 23);
        viewIds.put(R.id.tv_more, 24);
    }
    // views
    public final android.widget.LinearLayout llRecordTodayLabel;
    public final android.widget.LinearLayout llRecordTodayTitle;
    public final android.widget.ImageView ivRecordTodayTitleIcon;
    public final android.widget.TextView tvRecordTodayTitleText;
    public final android.widget.TextView tvRecordTotalCountHint;
    public final android.widget.TextView tvRecordTotalCountLabel;
    public final android.widget.TextView tvRecordTotalDrainageHint;
    public final android.widget.TextView tvRecordTotalDrainageLabel;
    public final android.widget.ImageView ivRecordTotalIcon;
    public final android.widget.TextView tvRecordTotalInjectHint;
    public final android.widget.TextView tvRecordTotalInjectLabel;
    public final android.widget.LinearLayout llRecordTotalRoot;
    public final android.widget.TextView tvRecordTotalTitle;
    public final android.widget.TextView tvRecordTotalUltrafiltrationHint;
    public final android.widget.TextView tvRecordTotalUltrafiltrationLabel;
    public final android.widget.LinearLayout llTable;
    private final android.widget.RelativeLayout rlRoot;
    public final android.widget.RelativeLayout rlEmptyHint;
    public final android.support.v7.widget.RecyclerView rlvTodayMeasure;
    public final android.widget.ScrollView svRecord;
    public final android.widget.TextView tvMore;
    public final android.widget.TextView tvTotalCount;
    public final android.widget.TextView tvTotalIn;
    public final android.widget.TextView tvTotalOut;
    public final android.widget.TextView tvTotalUfv;
    /**
     * Begins as -1 with all bits set, so hasPendingBindings is true until invalidateAll narrows
     * the value to 0x1L.
     */
    private long dirtyFlags = -1;
    public FragmentExtranealRecordBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The array has 25 slots: slot 0 for the root, plus the 24 mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, includes, viewIds);
        // Each cast must match the view class in the layout; slot 3, for example, must be an
        // ImageView for ivRecordTotalIcon, or the cast throws ClassCastException.
        this.llRecordTodayLabel = (android.widget.LinearLayout) bindings[21];
        this.llRecordTodayTitle = (android.widget.LinearLayout) bindings[17];
        this.ivRecordTodayTitleIcon = (android.widget.ImageView) bindings[18];
        this.tvRecordTodayTitleText = (android.widget.TextView) bindings[19];
        this.tvRecordTotalCountHint = (android.widget.TextView) bindings[9];
        this.tvRecordTotalCountLabel = (android.widget.TextView) bindings[13];
        this.tvRecordTotalDrainageHint = (android.widget.TextView) bindings[11];
        this.tvRecordTotalDrainageLabel = (android.widget.TextView) bindings[15];
        this.ivRecordTotalIcon = (android.widget.ImageView) bindings[3];
        this.tvRecordTotalInjectHint = (android.widget.TextView) bindings[10];
        this.tvRecordTotalInjectLabel = (android.widget.TextView) bindings[14];
        this.llRecordTotalRoot = (android.widget.LinearLayout) bindings[2];
        this.tvRecordTotalTitle = (android.widget.TextView) bindings[4];
        this.tvRecordTotalUltrafiltrationHint = (android.widget.TextView) bindings[12];
        this.tvRecordTotalUltrafiltrationLabel = (android.widget.TextView) bindings[16];
        this.llTable = (android.widget.LinearLayout) bindings[20];
        // rlRoot is the layout root itself, which mapBindings always puts in slot 0. Its tag is
        // cleared right after mapping.
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.rlEmptyHint = (android.widget.RelativeLayout) bindings[23];
        // The list is the support-library RecyclerView, so that class has to be on the classpath
        // for this cast.
        this.rlvTodayMeasure = (android.support.v7.widget.RecyclerView) bindings[22];
        this.svRecord = (android.widget.ScrollView) bindings[1];
        this.tvMore = (android.widget.TextView) bindings[24];
        this.tvTotalCount = (android.widget.TextView) bindings[5];
        this.tvTotalIn = (android.widget.TextView) bindings[6];
        this.tvTotalOut = (android.widget.TextView) bindings[7];
        this.tvTotalUfv = (android.widget.TextView) bindings[8];
        // Stores this binding on the root so it can later be retrieved from that view.
        setRootTag(root);
        // Runs last, after every field is set, so the rebind it requests sees a fully built
        // binding.
        invalidateAll();
    }
    /**
     * Under the lock, replaces whatever bits are set with the single bit 0x1L, then requests a
     * rebind to clear it.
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
            // Checks the flags under the same lock as the writers. A nonzero value means
            // invalidateAll has run since the last executeBindings.
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Nothing is observed (super got 0 fields), so any notice returns false and never marks
        // the binding dirty.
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
     * The root must carry this layout's tag string; a tag from any other layout, or none, throws a
     * RuntimeException that includes the tag found.
     */
    public static FragmentExtranealRecordBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_extraneal_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExtranealRecordBinding(bindingComponent, view);
    }
}
