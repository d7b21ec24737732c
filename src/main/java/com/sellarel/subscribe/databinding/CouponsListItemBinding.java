/*
 * Holds references to the views of one coupon list row so callers can set their contents directly.
 * No layout variables are declared, so executeBindings only clears the pending flags and writes
 * nothing. The constructor looks up the views, clears the root's binding tag and requests one
 * initial pass through invalidateAll.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class CouponsListItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_root, 1);
        viewsWithIds.put(R.id.tv_title, 2);
        viewsWithIds.put(R.id.iv_content, 3);
        viewsWithIds.put(R.id.tv_valid_content, 4);
        viewsWithIds.put(R.id.tv_period, 5);
        viewsWithIds.put(R.id.v_dash, 6);
    }

    @NonNull
    public final TextView content;
    @NonNull
    public final TextView period;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView validContent;
    @NonNull
    public final View divider;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    private final LinearLayout root;
    private long dirtyFlags = -1;

    public CouponsListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots hold the root and the six ids above. Only the root is reached through a
        // binding tag; the others are found by id, so only the root's tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.content = (TextView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.container = (RelativeLayout) bindings[1];
        this.period = (TextView) bindings[5];
        this.title = (TextView) bindings[2];
        this.validContent = (TextView) bindings[4];
        this.divider = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough since there is nothing to bind. It keeps hasPendingBindings
            // true until the next executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed objects, no property change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static CouponsListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout, throwing with the tag it found.
        if (!"layout/coupons_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CouponsListItemBinding(bindingComponent, view);
    }
}
