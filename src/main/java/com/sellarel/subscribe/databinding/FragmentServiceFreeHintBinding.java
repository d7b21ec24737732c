/*
 * Binds a fragment_service_free_hint layout: a RelativeLayout root with a header layout, five
 * TextViews and two plain Views. mapBindings resolves the seven table ids to slots 1 to 7, and the
 * constructor casts each slot into its final field. The flags go to 0 once executeBindings() runs
 * and back to 1 on each invalidateAll(); onFieldChange() never touches them.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FragmentServiceFreeHintBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final TextView descText;
    public final TextView descHintText;
    public final View divideView;
    public final TextView tipText;
    public final TextView typeText;
    public final View view2;
    public final RelativeLayout headLayout;
    private final RelativeLayout rootLayout;
    /**
     * Starts with every bit set; the constructor narrows it to bit 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_head, 1);
        sViewsWithIds.put(R.id.tv_type, 2);
        sViewsWithIds.put(R.id.tv_tip, 3);
        sViewsWithIds.put(R.id.tv_divide, 4);
        sViewsWithIds.put(R.id.tv_desc_hint, 5);
        sViewsWithIds.put(R.id.tv_desc, 6);
        sViewsWithIds.put(R.id.view_d2, 7);
    }

    public FragmentServiceFreeHintBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0, then the table order, e.g. tv_type at 2 and tv_tip at 3.
        // tv_divide and view_d2 are typed only as View, so any view class is accepted there.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        headLayout = (RelativeLayout) bindings[1];
        descText = (TextView) bindings[6];
        descHintText = (TextView) bindings[5];
        divideView = (View) bindings[4];
        tipText = (TextView) bindings[3];
        typeText = (TextView) bindings[2];
        view2 = (View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set. After construction that is bit 1, until executeBindings()
        // zeroes it.
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

    public static FragmentServiceFreeHintBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs from this layout's marker. That includes a view this
        // binding already wrapped, because the constructor clears that tag.
        if ("layout/fragment_service_free_hint_0".equals(view.getTag())) {
            return new FragmentServiceFreeHintBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
