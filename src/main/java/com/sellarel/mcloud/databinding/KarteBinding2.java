/*
 * Exposes the views of the karte activity layout, an add-record row and a fragment container, plus
 * the included image toolbar as a child binding in slot 1. The constructor fills a 4-slot array
 * from INCLUDES and VIEW_IDS and casts each slot into a field. mDirtyFlags uses bit 1 for
 * invalidate-all and bit 0 for toolbar field changes. invalidateAll, hasPendingBindings and
 * executeBindings all also act on the toolbar binding.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class KarteBinding2 extends ViewDataBinding  {
	private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    static {
        // Four slots: the root at 0, the toolbar include at 1, and ll_add_record and fragment at 2
        // and 3.
        INCLUDES = new IncludedLayouts(4);
        INCLUDES.setIncludes(0, new String[] {"tool_bar_image"}, new int[] {1}, new int[] {R.layout.tool_bar_image});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.ll_add_record, 2);
        VIEW_IDS.put(R.id.fragment, 3);
    }

    private long mDirtyFlags = -1;
    public final FrameLayout fragment;
    public final LinearLayout llAddRecord;
    public final ToolBarImageBinding includedToolBar;
    private final LinearLayout rootLayout;

    public KarteBinding2(DataBindingComponent bindingComponent, View root) {
        // Declares one observable local field, id 0, which onFieldChange routes to
        // onChangeToolBar.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS);
        this.fragment = (FrameLayout) bindings[3];
        this.llAddRecord = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.includedToolBar = (ToolBarImageBinding) bindings[1];
        setContainedBinding(includedToolBar);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (value 2) and leaves bit 0 for toolbar changes; for example, a
                // toolbar change arriving afterwards makes the flags 3 until executeBindings
                // resets them to 0.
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
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id returns false and leaves the flags
        // unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 from the toolbar sets bit 0 and returns true to ask for a rebind; other field ids
     * return false.
     */
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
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
            mDirtyFlags = 0;
        }

        // No views of this layout are set during a rebind; only the toolbar's bindings run.
        executeBindingsOn(this.includedToolBar);
    }

    public static KarteBinding2 bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view's tag is exactly this layout's tag string.
        if (!"layout/activity_karte_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new KarteBinding2(bindingComponent, view);
    }
}
