/*
 * Binds the activity_check_detail layout, which has a root LinearLayout, an included
 * tool_bar_img_txt toolbar and a FrameLayout found by the fragment id, and exposes them as fields.
 * The constructor maps the view tree into three slots, registers the included toolbar binding as a
 * child, then marks everything dirty so a rebind is scheduled. Dirty state is a bit mask guarded
 * by this object's lock. invalidateAll, hasPendingBindings and executeBindings each also reach the
 * child toolbar, so the two bindings refresh together.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityCheckDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    public final FrameLayout frameLayout;
    private final LinearLayout rootLayout;
    public final ToolBarImgTxtBinding includedToolBar;
    static {
        // Three binding slots; the tool_bar_img_txt include sits under root slot 0 and its binding
        // lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_txt"}, new int[]{1},
                new int[]{R.layout.tool_bar_img_txt});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    public ActivityCheckDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which onFieldChange sees as local field 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.frameLayout = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.includedToolBar = (ToolBarImgTxtBinding) bindings[1];
        // Registers the toolbar as a child so its bindings follow this one's lifecycle.
        setContainedBinding(this.includedToolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is this binding's own full-invalidate bit, while 0x1 is set when the
                // toolbar reports a change.
                dirtyFlags = 0x2L;
        }
        includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while the child toolbar still has bindings queued, even when this
        // mask is 0.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedToolBar((ToolBarImgTxtBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 only for field id 0; any other id returns false and leaves the mask alone.
     */
    private boolean onChangeIncludedToolBar(ToolBarImgTxtBinding IncludedToolBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock, so a change that arrives mid-pass sets a bit for the
            // next pass instead of being wiped.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(includedToolBar);
    }

    public static ActivityCheckDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other tag, including null,
        // throws.
        if (!"layout/activity_check_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCheckDetailBinding(bindingComponent, view);
    }

}
