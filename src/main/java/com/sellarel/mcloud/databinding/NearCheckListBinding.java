/*
 * Wraps the near check list layout: an already-added text, a RecyclerView, a no-data panel and the
 * included right-image-text toolbar, which gets its own child binding in slot 1. The constructor
 * casts the five mapped slots into fields and links the toolbar as a contained binding.
 * mDirtyFlags and the toolbar binding are then kept in step. invalidateAll and hasPendingBindings
 * cover both, and executeBindings only runs the toolbar's bindings.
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

public class NearCheckListBinding extends ViewDataBinding  {
	private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    static {
        // Five slots: the root at 0, the toolbar at 1, and tv_already_add, rlv and rl_no_data at 2
        // to 4.
        INCLUDES = new IncludedLayouts(5);
        INCLUDES.setIncludes(0, new String[] {"tool_bar_right_img_txt"}, new int[] {1}, new int[] {R.layout.tool_bar_right_img_txt});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.tv_already_add, 2);
        VIEW_IDS.put(R.id.rlv, 3);
        VIEW_IDS.put(R.id.rl_no_data, 4);
    }

    private long mDirtyFlags = -1;
    public final LinearLayout rlNoData;
    /**
     * Read from the view with id rlv, slot 3; it must be a RecyclerView.
     */
    public final RecyclerView recyclerView;
    public final TextView tvAlreadyAdd;
    private final LinearLayout rootLayout;
    public final ToolBarRightImgTxtBinding includedToolBar;

    public NearCheckListBinding(DataBindingComponent bindingComponent, View root) {
        // One observable local field, the toolbar, handled as case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlNoData = (LinearLayout) bindings[4];
        this.recyclerView = (RecyclerView) bindings[3];
        this.includedToolBar = (ToolBarRightImgTxtBinding) bindings[1];
        setContainedBinding(includedToolBar);
        this.tvAlreadyAdd = (TextView) bindings[2];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (value 2) stands for invalidate-all; bit 0 is reserved for
                // onChangeToolBar.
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
        // Pending toolbar work counts as pending here even when this binding's own flags are zero.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one declared; any other id changes nothing and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarRightImgTxtBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarRightImgTxtBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    // Field id 0 of the toolbar sets bit 0; for example, flags of 0 become 1, and
                    // the next executeBindings resets them to 0.
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed in one locked step so that changes made during the rebind
        // are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        executeBindingsOn(this.includedToolBar);
    }
    /* flag mapping
        flag 0 (0x1L): includedToolBar
    flag mapping end*/
    public static NearCheckListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not exactly this layout's tag string.
        if (!"layout/activity_near_check_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NearCheckListBinding(bindingComponent, view);
    }
}
