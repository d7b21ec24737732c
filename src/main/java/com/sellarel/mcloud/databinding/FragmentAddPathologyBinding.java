/*
 * Binds a LinearLayout layout holding a RecyclerView and a save button to typed fields, with no
 * bound variables. The constructor maps the tree into 3 slots and marks the binding dirty.
 * invalidateAll sets the one flag, hasPendingBindings reports it, and executeBindings clears it
 * under this object's lock without touching any view.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class FragmentAddPathologyBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button saveButton;
    private final LinearLayout rootLayout;
    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public final RecyclerView recyclerView;

    public FragmentAddPathologyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, slot 1 the rlv list and slot 2 the btn_save button.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.saveButton = (Button) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root view once it has been matched.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag in use, assigned rather than ORed.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flag together; nothing else is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the constructor.
        sViewsWithIds.put(R.id.rlv, 1);
        sViewsWithIds.put(R.id.btn_save, 2);
    }

    public static FragmentAddPathologyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this layout's tag, null included, throws a RuntimeException.
        if (!"layout/fragment_add_pathology_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddPathologyBinding(bindingComponent, view);
    }
}
