/*
 * Binds a LinearLayout root with a RecyclerView in slot 1 and a TextView in slot 2, exposed as
 * recyclerView and noDate. It holds no variables, so the dirty flag exists only to tell the
 * library whether a rebind is pending, and executeBindings just clears it.
 */
package com.sellarel.mcloud.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class KarteBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final TextView noDate;
    public final RecyclerView recyclerView;
    private long dirtyFlags;
    private final LinearLayout root;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // R.id.rlv takes slot 1 and R.id.tv_no_date takes slot 2. Together with the root, that
        // makes an array of 3.
        viewsWithIds.put(R.id.rlv, 1);
        viewsWithIds.put(R.id.tv_no_date, 2);
    }

    public KarteBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 marks every bit, and invalidateAll at the end of the constructor narrows it to 1.
        this.dirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        // Clears the layout tag string so a second bind() on the same view fails the check.
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.noDate = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the same lock as the read in hasPendingBindings.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Resets to 0, which is what makes hasPendingBindings return false after a pass.
            this.dirtyFlags = 0;
        }
    }

    public static KarteBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this exact tag is accepted. Any other tag leads to the throw.
        if ("layout/fragment_karte_0".equals(view.getTag())) {
            return new KarteBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
