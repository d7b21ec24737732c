/*
 * Binds the fragment_service_menu_test layout: a CoordinatorLayout root, two FullRecyclerView
 * lists, a NestedScrollView and a TextView. It passes one local field to the base class and routes
 * change reports for local field 0, a SubscribeService, to onChangeMenuItem(). That method and
 * invalidateAll() write separate bits of the shared dirty flags, and executeBindings() takes both
 * at once.
 */
package com.sellarel.subscribe.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FragmentServiceMenuTestBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final FullRecyclerView menuList;
    public final FullRecyclerView messageList;
    public final NestedScrollView scrollView;
    public final TextView hintText;
    private final CoordinatorLayout rootLayout;
    /**
     * Bit 0 is set by onChangeMenuItem() and bit 1 by invalidateAll(); a value of 3 means both
     * happened since the last pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlv_menu, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.tv_hint, 3);
        sViewsWithIds.put(R.id.rv_message, 4);
    }

    public FragmentServiceMenuTestBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // With one observed field, bit 0 of mDirtyFlags is reserved for it, so invalidateAll() uses bit 1
        // (value 2).
        super(bindingComponent, root, 1);
        // Five slots: the CoordinatorLayout root at 0 and the four table ids at 1 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = (CoordinatorLayout) bindings[0];
        rootLayout.setTag(null);
        menuList = (FullRecyclerView) bindings[1];
        messageList = (FullRecyclerView) bindings[4];
        scrollView = (NestedScrollView) bindings[2];
        hintText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 1 alone, e.g. a pending 1 becomes 2, so a model change
            // is folded into the full pass.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the SubscribeService; other ids fall through to false.
            case 0 :
                return onChangeMenuItem((SubscribeService) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMenuItem(SubscribeService MenuItem, int fieldId) {
        switch (fieldId) {
            case 0 :
                // Setting the bit under the lock means it lands either before executeBindings() reads and zeroes
                // the flags, or after, where it survives to the next pass.
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentServiceMenuTestBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Matches only this layout's tag, so a root tagged for fragment_service_menu is rejected
        // here even though its views are similar.
        if ("layout/fragment_service_menu_test_0".equals(view.getTag())) {
            return new FragmentServiceMenuTestBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
