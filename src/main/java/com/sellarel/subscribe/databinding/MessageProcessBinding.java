/*
 * Binds the message process layout, whose root is a PullToRefreshRecyclerView exposed as
 * recyclerView. It observes no data, so its rebind cycle only sets and clears a single flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

public class MessageProcessBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    private long mDirtyFlags = -1L;
    public final PullToRefreshRecyclerView recyclerView;

    public MessageProcessBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed objects, since the layout declares no variables.
        super(bindingComponent, root, 0);
        // Only one slot is needed, the root itself at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.recyclerView = (PullToRefreshRecyclerView) bindings[0];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change is ever relevant.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // There are no expressions to evaluate, so a pass only resets the flags.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static MessageProcessBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must match this layout's binding tag, or a RuntimeException is thrown.
        if ("layout/message_process_0".equals(view.getTag())) {
            return new MessageProcessBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
