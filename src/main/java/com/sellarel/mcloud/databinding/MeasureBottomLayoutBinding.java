/*
 * Binds measure_bottom_layout: two LinearLayouts and a TextView are found by id and exposed so
 * callers can attach handlers or change the text. No variables are bound, so the dirty flag only
 * tracks whether a pass is due; executeBindings clears it and touches no view. The constructor
 * maps, casts, tags the root with the binding, then invalidates.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class MeasureBottomLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout againLayout;
    public final TextView againText;
    public final LinearLayout completeLayout;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 1 to 3 and the root is slot 0, so mapBindings is asked for 4.
        sViewsWithIds.put(R.id.measure_bottom_againLL, 1);
        sViewsWithIds.put(R.id.measure_bottom_againTV, 2);
        sViewsWithIds.put(R.id.measure_bottom_completeLL, 3);
    }

    /**
     * -1 sets every bit, so the fresh binding is pending before its first pass.
     */
    private long dirtyFlags = -1L;

    public MeasureBottomLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared here; bind() checks that tag, so it can succeed only
        // once per view.
        this.rootLayout.setTag(null);
        this.againLayout = (LinearLayout) bindings[1];
        this.againText = (TextView) bindings[2];
        this.completeLayout = (LinearLayout) bindings[3];
        // Attaches this binding to the root so it can be retrieved from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now; pending state stays true until
        // then.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any field because there is no observed object to react to.
        return false;
    }


    public static MeasureBottomLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Checks the tag before any cast, so a view from another layout fails here with its tag in
        // the message.
        if (!"layout/measure_bottom_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MeasureBottomLayoutBinding(bindingComponent, view);
    }
}
