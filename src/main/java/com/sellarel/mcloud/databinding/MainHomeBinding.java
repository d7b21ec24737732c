/*
 * Binds a FrameLayout-rooted layout that includes a tool bar layout as a nested
 * ToolBarMainHomeBinding, alongside nine TextViews, an ImageView, a LinearLayout and a
 * FrameLayout. Unlike the other bindings here, it observes one thing: the included binding, as
 * local field 0. A change reported for that binding sets bit 0 of dirtyFlags, and invalidateAll
 * sets bit 1 and cascades to the tool bar. hasPendingBindings also asks the tool bar, and
 * executeBindings clears its own flags before running the tool bar's pending bindings.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class MainHomeBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final FrameLayout fragment;
    public final TextView check;
    public final TextView drug;
    public final TextView food;
    public final TextView healthHint;
    public final ImageView msgIcon;
    public final LinearLayout myMsg;
    public final TextView measureBp;
    public final TextView measureBs;
    public final TextView measureHint;
    public final TextView moreMeasure;
    public final TextView record;
    private final FrameLayout root;
    public final ToolBarMainHomeBinding toolBar;
    private long dirtyFlags;

    static {
        // Sized to 14, the binding array length. setIncludes(0, ...) says the include sits inside
        // the view in slot 0 and is stored in slot 1 as a binding for R.layout.tool_bar_main_home.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(14);
        includes.setIncludes(0, new String[]{"tool_bar_main_home"}, new int[]{1}, new int[]{R.layout.tool_bar_main_home});
        viewsWithIds = new SparseIntArray();
        // Plain views start at slot 2 because the include takes slot 1. These 12 ids plus the root
        // and the include give 14.
        viewsWithIds.put(R.id.tv_measure_hint, 2);
        viewsWithIds.put(R.id.tv_more_measure, 3);
        viewsWithIds.put(R.id.tv_measure_bp, 4);
        viewsWithIds.put(R.id.tv_measure_bs, 5);
        viewsWithIds.put(R.id.tv_health_hint, 6);
        viewsWithIds.put(R.id.tv_drug, 7);
        viewsWithIds.put(R.id.tv_check, 8);
        viewsWithIds.put(R.id.tv_record, 9);
        viewsWithIds.put(R.id.tv_food, 10);
        viewsWithIds.put(R.id.ll_my_msg, 11);
        viewsWithIds.put(R.id.iv_msg, 12);
        viewsWithIds.put(R.id.fragment, 13);
    }

    public MainHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of locally observed fields, which here is only the tool bar binding.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewsWithIds);
        this.fragment = (FrameLayout) bindings[13];
        this.msgIcon = (ImageView) bindings[12];
        this.myMsg = (LinearLayout) bindings[11];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        // Slot 1 holds a binding object rather than a view, because that slot was declared as an
        // include.
        this.toolBar = (ToolBarMainHomeBinding) bindings[1];
        // Registers the tool bar binding as contained by this one, so the library treats them as
        // parent and child.
        setContainedBinding(this.toolBar);
        this.check = (TextView) bindings[8];
        this.drug = (TextView) bindings[7];
        this.food = (TextView) bindings[10];
        this.healthHint = (TextView) bindings[6];
        this.measureBp = (TextView) bindings[4];
        this.measureBs = (TextView) bindings[5];
        this.measureHint = (TextView) bindings[2];
        this.moreMeasure = (TextView) bindings[3];
        this.record = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is bit 1, the full-invalidate bit, kept apart from bit 0, which onChangeToolBar
            // uses. For example, a tool bar change on a clean binding gives 0|1 = 1, and
            // invalidateAll then overwrites it with 2.
            this.dirtyFlags = 2;
        }
        // Invalidates the included binding as well, so a full refresh also reaches its views.
        this.toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, and only after this binding's own flags are found to be clear.
        if (this.toolBar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the tool bar. Any other id is not observed, so it returns false.
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarMainHomeBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Returns true only for fieldId 0, which marks the change as worth a rebind. Other field ids
     * from the tool bar are ignored.
     */
    private boolean onChangeToolBar(ToolBarMainHomeBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
                // Bit 0 marks the included tool bar as changed.
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the tool bar's own pending bindings after this binding's flags are reset, so one
        // rebind of this layout refreshes both.
        executeBindingsOn(this.toolBar);
    }

    public static MainHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, including none, is rejected with the RuntimeException below.
        if ("layout/fragment_main_home_0".equals(view.getTag())) {
            return new MainHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
