/*
 * Wraps the item_doctor_talk_img layout and gives callers its ImageView through the public img
 * field. The constructor finds the image by id, stores the binding on the root and schedules a
 * rebind whose only effect is to clear the dirty flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellarel.subscribe.R;

public class DoctorTalkImgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img, 1);
    }

    public final ImageView img;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public DoctorTalkImgBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;

        // Size 2 covers the root in slot 0 and img in slot 1; the root must be a RelativeLayout or
        // the cast below fails.
        Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        img = (ImageView) bindings[1];
        rootLayout = (RelativeLayout) bindings[0];
        // Removes the layout tag that bind checks, so the view cannot be bound twice.
        rootLayout.setTag(null);
        setRootTag(view);
        // Leaves dirtyFlags at 1 until the scheduled executeBindings resets it, so
        // hasPendingBindings returns true in between.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long flag = dirtyFlags;
            dirtyFlags = 0L;
        }
    }

    /**
     * Creates a new binding each time it accepts a view and does not look for one already stored
     * on the root.
     */
    public static DoctorTalkImgBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_doctor_talk_img_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new DoctorTalkImgBinding(bindingComponent, view);
    }

}
