/*
 * Holds the views of the new centre detection layout: a RecyclerView, an empty-state panel with
 * its text, and the included image-text toolbar bound through its own child binding. After
 * mapBindings fills five slots, the constructor casts them into fields, links the toolbar and
 * invalidates everything. mDirtyFlags tracks rebinds for this binding while the toolbar tracks its
 * own. invalidateAll and hasPendingBindings cover both, and executeBindings only forwards to the
 * toolbar.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class NewCentreDetectionBinding extends ViewDataBinding  {
	private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    static {
        INCLUDES = new IncludedLayouts(5);
        // The toolbar binding goes into slot 1; the layout name and resource id in the parallel
        // arrays describe the same include.
        INCLUDES.setIncludes(0, new String[] {"tool_bar_img_txt"}, new int[] {1}, new int[] {R.layout.tool_bar_img_txt});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.rlv, 2);
        // llMeasureEmpty is read from this slot, 3, so a change here must be matched in the
        // constructor.
        VIEW_IDS.put(R.id.ll_meaure_empty, 3);
        VIEW_IDS.put(R.id.tv_empty_measure, 4);
    }

    private long mDirtyFlags = -1;
    public final LinearLayout llMeasureEmpty;
    public final RecyclerView recyclerView;
    public final TextView tvEmptyMeasure;
    private final LinearLayout rootLayout;
    public final ToolBarImgTxtBinding includedToolBar;

    public NewCentreDetectionBinding(DataBindingComponent bindingComponent, View root) {
        // Declares one observable local field, index 0, which is the toolbar binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS);
        this.includedToolBar = (ToolBarImgTxtBinding) bindings[1];
        setContainedBinding(includedToolBar);
        this.llMeasureEmpty = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.tvEmptyMeasure = (TextView) bindings[4];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns value 2 (bit 1) over whatever was set, then invalidates the toolbar so
                // both bindings rebind.
                mDirtyFlags = 2;
        }
        includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock guards only the flag read; the toolbar's own state is checked outside it.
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
        switch (localFieldId) {
            case 0:
                // Field 0 is cast to the toolbar binding type; any other local id returns false.
                return onChangeToolBar((ToolBarImgTxtBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImgTxtBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
                // Sets bit 0 for toolbar field 0 and returns true to ask for a rebind; other field
                // ids return false.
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
            // Reset under the lock so that a concurrent invalidateAll is not overwritten after
            // this point.
            mDirtyFlags = 0;
        }

        this.executeBindingsOn(this.includedToolBar);
    }
    /* flag mapping
        flag 0 (0x1L): includedToolBar
    flag mapping end*/
    public static NewCentreDetectionBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry exactly this tag string, or an exception is thrown that names the
        // tag it found.
        if (!"layout/activity_new_centredetction_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewCentreDetectionBinding(bindingComponent, view);
    }
}
