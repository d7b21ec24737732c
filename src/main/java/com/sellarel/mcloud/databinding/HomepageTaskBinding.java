/*
 * Binds a RelativeLayout root that holds an ImageView and three TextViews, exposed as icon,
 * pageNumber, title and content. The static table assigns the slots, and the constructor casts
 * them and then marks the binding dirty. The flag methods only report and clear that pending
 * state, because executeBindings writes nothing to the views.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class HomepageTaskBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final TextView content;
    public final ImageView icon;
    private long dirtyFlags;
    public final TextView pageNumber;
    private final RelativeLayout root;
    public final TextView title;

    static {
        includes = null;
        // Uses the same ids as HomepageMessageBinding except date, so content moves to slot 4 and
        // the array shrinks to 5.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.icon, 1);
        viewsWithIds.put(R.id.page_number, 2);
        viewsWithIds.put(R.id.title, 3);
        viewsWithIds.put(R.id.content, 4);
    }

    public HomepageTaskBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 sets all bits, so the binding is pending until invalidateAll below sets the value to
        // 1.
        this.dirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.content = (TextView) bindings[4];
        this.icon = (ImageView) bindings[1];
        this.root = (RelativeLayout) bindings[0];
        // Clearing the root tag removes the layout string that bind() matched, so this view cannot
        // be bound twice.
        this.root.setTag(null);
        this.pageNumber = (TextView) bindings[2];
        this.title = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written inside the lock, so it never races with the reset in executeBindings.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means a rebind is still owed.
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
            // After this reset, hasPendingBindings is false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    public static HomepageTaskBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the exact tag string passes. Any other tag, or a missing one, throws.
        if ("layout/fragment_homepage_task_0".equals(view.getTag())) {
            return new HomepageTaskBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
