/*
 * Binds a ScrollView-rooted layout and exposes a ViewPager, two ImageViews, a RelativeLayout and
 * four LinearLayouts as final fields. Construction runs mapBindings with the static id table,
 * casts each slot, ties the root to this binding and marks everything dirty. After that,
 * invalidateAll, hasPendingBindings and executeBindings share dirtyFlags under the object's lock,
 * and no view is written during a rebind.
 */
package com.sellarel.mcloud.databinding;

import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sellarel.mcloud.R;

public class HomepageBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final ViewPager banner;
    public final ImageView emptyIcon;
    public final LinearLayout foodRecipe;
    public final LinearLayout information;
    public final ImageView measureButton;
    public final LinearLayout medication;
    public final LinearLayout reportList;
    public final RelativeLayout taskEmpty;
    private long dirtyFlags;
    private final ScrollView root;

    static {
        includes = null;
        // Eight ids take slots 1 to 8, so mapBindings is asked for 9 slots, with the root at 0.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_measure_btn, 1);
        viewsWithIds.put(R.id.vp_banner, 2);
        viewsWithIds.put(R.id.rl_task_empty, 3);
        viewsWithIds.put(R.id.empty_icon, 4);
        viewsWithIds.put(R.id.ll_food_recipe, 5);
        viewsWithIds.put(R.id.ll_information, 6);
        viewsWithIds.put(R.id.ll_medication, 7);
        viewsWithIds.put(R.id.ll_report_list, 8);
    }

    public HomepageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 means every bit is pending. invalidateAll at the end of the constructor replaces it
        // with 1.
        this.dirtyFlags = -1;
        // Each cast must match the real view type at its slot, or construction fails with
        // ClassCastException. For example, slot 2 must hold a ViewPager.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.emptyIcon = (ImageView) bindings[4];
        this.measureButton = (ImageView) bindings[1];
        this.foodRecipe = (LinearLayout) bindings[5];
        this.information = (LinearLayout) bindings[6];
        this.medication = (LinearLayout) bindings[7];
        this.reportList = (LinearLayout) bindings[8];
        this.root = (ScrollView) bindings[0];
        // Clears the layout tag string that bind() matched, so a later bind() on this view fails
        // the check.
        this.root.setTag(null);
        this.taskEmpty = (RelativeLayout) bindings[3];
        this.banner = (ViewPager) bindings[2];
        // Connects the root view to this binding so the library can reach the binding from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll writes 1, which hasPendingBindings treats as pending because it is
            // nonzero.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Clearing to 0 inside the lock means that, after this pass, hasPendingBindings
            // reports false.
            this.dirtyFlags = 0;
        }
    }

    public static HomepageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, including a missing one, leads to the RuntimeException below.
        if ("layout/fragment_homepage_0".equals(view.getTag())) {
            return new HomepageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
