/*
 * Binds a layout whose root is a CardView and exposes two TextViews, a plain View and a Button as
 * final fields. The static id table tells mapBindings which array slot each view fills, and the
 * constructor casts those slots into the fields. The remaining methods only track, through
 * dirtyFlags, whether a rebind is pending, because executeBindings writes nothing to the views.
 */
package com.sellarel.mcloud.databinding;

import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class AlarmHintDialogBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final Button confirmButton;
    public final TextView content;
    public final View divider;
    private long dirtyFlags;
    private final CardView root;
    public final TextView title;

    static {
        includes = null;
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for
        // the root, so these 4 ids plus the root give the size of 5 passed below.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title, 1);
        viewsWithIds.put(R.id.content, 2);
        viewsWithIds.put(R.id.view, 3);
        viewsWithIds.put(R.id.btn_confirm, 4);
    }

    public AlarmHintDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit, so the binding counts as pending from the start. invalidateAll at the
        // end of the constructor then narrows the flags to 1.
        this.dirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.confirmButton = (Button) bindings[4];
        this.content = (TextView) bindings[2];
        this.root = (CardView) bindings[0];
        // Clears the layout tag string that bind() matched, so a second bind() on this same view
        // no longer passes the check.
        this.root.setTag(null);
        this.title = (TextView) bindings[1];
        this.divider = (View) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // requestRebind leaves executeBindings to the data binding library's scheduling instead of
        // running it here.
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
            // Resetting to 0 under the lock is what makes hasPendingBindings false after a pass.
            // For example, the flags go from -1 to 1 during construction and from 1 to 0 here.
            this.dirtyFlags = 0;
        }
    }

    public static AlarmHintDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view inflated from any other layout. A view with no tag is rejected as well,
        // and the exception message then shows null.
        if ("layout/activity_alarm_hint_dialog_0".equals(view.getTag())) {
            return new AlarmHintDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
