/*
 * Binds a layout holding an included tool bar, a GestureImageView and a RecyclerView to typed
 * fields, and tracks when a rebind is needed. The constructor maps the view tree once into an
 * array, takes views out by slot index, links the included binding as a child and marks everything
 * dirty. invalidateAll, onFieldChange, hasPendingBindings and executeBindings share mDirtyFlags
 * under this object's lock. Changes set bits, and executeBindings reads and clears them, then
 * rebinds the included tool bar, since this layout binds no variables of its own.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;
import com.sellarel.subscribe.databinding.ServiceToolBarImgBinding;
import com.sellarel.widget.image.GestureImageView;

public class ActivitySelectUpActivityBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final GestureImageView gestureImageView;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2, and bit 0x1
     * records a change reported by the included tool bar.
     */
    private long mDirtyFlags = -1L;
    public final RecyclerView recyclerView;

    public final ServiceToolBarImgBinding serviceToolBarImg;

    public ActivitySelectUpActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observed local field, the included tool bar, which
        // onFieldChange receives as local field id 0.
        super(bindingComponent, root, 1);
        // Walks the tree once into 4 slots: 0 is the root layout, 1 the included tool bar binding,
        // and 2 and 3 the views found through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.gestureImageView = (GestureImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the slot 0 view once it has been matched, the same tag bind()
        // checks.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.serviceToolBarImg = (ServiceToolBarImgBinding) bindings[1];
        // Links the included binding as a child of this one, so its rebinds run through this
        // binding.
        setContainedBinding(this.serviceToolBarImg);
        setRootTag(root);
        // Marks all bindings dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced by the full-rebind flag 0x2,
            // which covers it.
            mDirtyFlags = 0x2L;
        }
        // A full rebind here must also refresh the included tool bar, so the child is invalidated
        // too.
        serviceToolBarImg.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here because executeBindings forwards to it.
        if (serviceToolBarImg.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included tool bar, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onServiceToolBarImgChanged((ServiceToolBarImgBinding) object, fieldId);
        }
        return false;
    }

    private boolean onServiceToolBarImgChanged(ServiceToolBarImgBinding ServiceToolBarImg, int fieldId) {
        switch (fieldId) {
            // Field id 0 of the child sets bit 0x1 and returns true so a rebind follows; any other
            // field id is ignored and returns false.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing in one locked step keeps a change flagged during the rebind for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(serviceToolBarImg);
    }

    static {
        sIncludes = new IncludedLayouts(4);
        // The root in slot 0 contains one include, service_tool_bar_img, which goes into slot 1
        // and is inflated from that layout resource.
        sIncludes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        sViewsWithIds = new SparseIntArray();
        // The ids giv and rlv map to slots 2 and 3; these numbers must match the casts in the
        // constructor.
        sViewsWithIds.put(R.id.giv, 2);
        sViewsWithIds.put(R.id.rlv, 3);
    }

    public static ActivitySelectUpActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag is accepted; any other tag, null included,
        // throws a RuntimeException.
        if (!"layout/activity_select_up_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySelectUpActivityBinding(bindingComponent, view);
    }
}
