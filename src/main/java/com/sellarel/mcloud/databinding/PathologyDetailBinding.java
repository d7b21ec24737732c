/*
 * Binds the pathology detail layout: a PageEnableViewPager, a bottom bar with read, previous and
 * next buttons, and the included image toolbar as a child binding. mapBindings fills seven slots,
 * and the constructor casts each one into a field, links the toolbar and invalidates everything.
 * Toolbar field changes set bit 0 of mDirtyFlags, and invalidateAll sets bit 1. A rebind clears
 * those bits and runs only the toolbar's bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;

public class PathologyDetailBinding extends ViewDataBinding  {
	private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    static {
        // Seven slots: the root at 0, the toolbar at 1, and view_pager, rl_bottom, btn_read,
        // btn_pre and btn_next at 2 to 6.
        INCLUDES = new IncludedLayouts(7);
        INCLUDES.setIncludes(0, new String[] {"tool_bar_image"}, new int[] {1}, new int[] {R.layout.tool_bar_image});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.view_pager, 2);
        VIEW_IDS.put(R.id.rl_bottom, 3);
        VIEW_IDS.put(R.id.btn_read, 4);
        VIEW_IDS.put(R.id.btn_pre, 5);
        VIEW_IDS.put(R.id.btn_next, 6);
    }

    private long mDirtyFlags = -1;
    public final Button btnNext;
    public final Button btnPre;
    public final Button btnRead;
    public final RelativeLayout rlBottom;
    public final PageEnableViewPager viewPager;
    private final LinearLayout rootLayout;
    public final ToolBarImageBinding includedToolBar;

    public PathologyDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 declares the toolbar as the single observable local field, index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS);
        // Each cast must match the view at that id; for example, bindings[6] is the btn_next view
        // and must be a Button, or a ClassCastException is thrown.
        this.btnNext = (Button) bindings[6];
        this.btnPre = (Button) bindings[5];
        this.btnRead = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlBottom = (RelativeLayout) bindings[3];
        this.includedToolBar = (ToolBarImageBinding) bindings[1];
        setContainedBinding(includedToolBar);
        this.viewPager = (PageEnableViewPager) bindings[2];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Value 2 is bit 1, kept apart from bit 0, which onChangeToolBar sets.
                mDirtyFlags = 2;
        }
        includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending when either this binding's flags are nonzero or the toolbar has work of
        // its own.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
                // Toolbar field 0 ORs in bit 0 so that an invalidate-all already pending (bit 1)
                // is kept; for example, 2 becomes 3.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step keeps a concurrent change from being
            // lost.
            mDirtyFlags = 0;
        }

        executeBindingsOn(this.includedToolBar);
    }
    /* flag mapping
        flag 0 (0x1L): includedToolBar
    flag mapping end*/
    public static PathologyDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with exactly this layout string is accepted.
        if (!"layout/activity_pathology_detal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PathologyDetailBinding(bindingComponent, view);
    }
}
