/*
 * Binds the fragment_service_menu layout, whose root is itself a PullToRefreshScrollViewApi21,
 * exposing three LinearLayout/TextView groups and two FullRecyclerView lists. It reserves one
 * observed slot for a SubscribeService: a change reported for it sets bit 0 of the dirty flags,
 * while invalidateAll() sets bit 1. executeBindings() reads and clears both bits together, and
 * hasPendingBindings() is true while either is set.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.pulltorefresh.PullToRefreshScrollViewApi21;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FragmentServiceMenuBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout closeDownHintLayout;
    public final LinearLayout menuLayout;
    public final FullRecyclerView menuList;
    public final FullRecyclerView messageList;
    public final PullToRefreshScrollViewApi21 rootScrollView;
    public final TextView hintText;
    public final TextView contentText;
    public final TextView timeText;
    /**
     * Bit 0 marks a SubscribeService change and bit 1 a full invalidation. For example, an
     * invalidation followed by a change gives 2 | 1 = 3.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_close_down_hint, 1);
        sViewsWithIds.put(R.id.tv_text, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.ll_menu, 4);
        sViewsWithIds.put(R.id.rlv_menu, 5);
        sViewsWithIds.put(R.id.tv_hint, 6);
        sViewsWithIds.put(R.id.rv_message, 7);
    }

    public FragmentServiceMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes one local field to observe; localFieldId 0 in onFieldChange refers to it.
        super(bindingComponent, root, 1);
        // Eight slots. The table starts at 1 because slot 0 is the scroll-view root, which is why
        // rootScrollView reads bindings[0].
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        closeDownHintLayout = (LinearLayout) bindings[1];
        menuLayout = (LinearLayout) bindings[4];
        menuList = (FullRecyclerView) bindings[5];
        messageList = (FullRecyclerView) bindings[7];
        rootScrollView = (PullToRefreshScrollViewApi21) bindings[0];
        rootScrollView.setTag(null);
        hintText = (TextView) bindings[6];
        contentText = (TextView) bindings[2];
        timeText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Uses 2, not 1, because bit 0 belongs to the observed SubscribeService. Since this
            // overwrites, a pending 3 becomes 2: the model change is covered by the full pass.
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
        // Only local field 0 exists; any other id returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeMenuItem((SubscribeService) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMenuItem(SubscribeService MenuItem, int fieldId) {
        // Only fieldId 0 marks the binding dirty and returns true; any other property id reported
        // for the SubscribeService returns false.
        switch (fieldId) {
            case 0 :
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

    public static FragmentServiceMenuBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/fragment_service_menu_0".equals(view.getTag())) {
            return new FragmentServiceMenuBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
