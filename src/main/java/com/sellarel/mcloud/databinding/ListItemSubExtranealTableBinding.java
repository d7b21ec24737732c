/*
 * Binds the list_item_sub_extraneal_table row layout by looking up eight TextViews by id once and
 * holding them in public fields, so callers set text directly. No variables are bound: the dirty
 * mask only records that a pass is due, executeBindings clears it without touching any view, and
 * onFieldChange ignores every change. The constructor must finish mapBindings before the casts,
 * and it ends by invalidating, so one empty pass is scheduled.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemSubExtranealTableBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView labelCount;
    public final TextView labelDrainage;
    public final TextView labelExtraneal;
    public final TextView labelInject;
    public final TextView labelLabel;
    public final TextView labelPersistence;
    public final TextView labelTime;
    public final TextView labelUltraFiltration;

    private final LinearLayout rootLayout;
    
    static {
        // Null because this layout includes no other binding layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the array mapBindings returns; slot 0 is the root, so eight
        // ids need nine slots.
        sViewsWithIds.put(R.id.tv_label_count, 1);
        sViewsWithIds.put(R.id.tv_label_time, 2);
        sViewsWithIds.put(R.id.tv_label_extraneal, 3);
        sViewsWithIds.put(R.id.tv_label_inject, 4);
        sViewsWithIds.put(R.id.tv_label_persistence, 5);
        sViewsWithIds.put(R.id.tv_label_drainage, 6);
        sViewsWithIds.put(R.id.tv_label_ultra_filtration, 7);
        sViewsWithIds.put(R.id.tv_label_label, 8);
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ListItemSubExtranealTableBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, which is why onFieldChange has nothing to route.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.labelCount = (TextView) bindings[1];
        this.labelDrainage = (TextView) bindings[6];
        this.labelExtraneal = (TextView) bindings[3];
        this.labelInject = (TextView) bindings[4];
        this.labelLabel = (TextView) bindings[8];
        this.labelPersistence = (TextView) bindings[5];
        this.labelTime = (TextView) bindings[2];
        this.labelUltraFiltration = (TextView) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapped, so calling bind again on this same view fails
        // the tag check and throws.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset under the lock; the local copy is the mask for this pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ListItemSubExtranealTableBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry this layout's tag; a null or other tag throws RuntimeException with
        // the tag in the message.
        if (!"layout/list_item_sub_extraneal_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemSubExtranealTableBinding(bindingComponent, view);
    }
}
