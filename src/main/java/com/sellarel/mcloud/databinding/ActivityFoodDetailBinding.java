/*
 * Binds the food detail layout's views, an icon, name, calorie, sugar and equivalent texts and a
 * list, to typed fields beside an image toolbar include. Unlike the checklist bindings, it
 * reserves no observed local fields, so toolbar changes never mark this binding dirty through
 * onFieldChange. The toolbar field is private here, yet it is still registered as a child,
 * invalidated with this binding and run on every pass.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ActivityFoodDetailBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivIcon;
    public final RecyclerView rvList;
    public final TextView tvCalory;
    public final TextView tvEquivalent;
    public final TextView tvName;
    public final TextView tvSuger;
    /**
     * Private, so callers reach only the typed views above and not the toolbar.
     */
    private final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public ActivityFoodDetailBinding(DataBindingComponent bindingComponent, View view) {

        // Zero observed local fields, which is why onFieldChange has no cases to handle.
        super(bindingComponent, view, 0);
        mDirtyFlags = -1;
        // Eight slots: the root at 0, the toolbar at 1 and the six id-mapped views at 2 to 7.
        Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
        this.ivIcon = ((ImageView) bindings[2]);
        this.toolBar = ((ToolBarImageBinding) bindings[1]);
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName = ((TextView) bindings[3]);
        this.rvList = ((RecyclerView) bindings[7]);
        this.tvCalory = ((TextView) bindings[4]);
        this.tvEquivalent = ((TextView) bindings[6]);
        this.tvSuger = ((TextView) bindings[5]);
        setRootTag(view);

        invalidateAll();
    }

    /**
     * Uses bit 0 as the full-invalidation flag, because no toolbar bit is needed here.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        this.toolBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true when this binding is dirty; otherwise the toolbar's pending state decides.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.toolBar.hasPendingBindings();
    }

    /**
     * Always returns false, since nothing is observed, so a change notice never schedules a rebind
     * from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * Resets the flags under the lock, then runs the toolbar's pending bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    /**
     * Throws when the view's tag is not this layout's marker, including when it is null.
     */
    public static ActivityFoodDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_food_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodDetailBinding(bindingComponent, view);
    }

    static {
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1}, new int[]{R.layout.tool_bar_image});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 2);
        // The view with id R.id.name goes to slot 3, which the constructor assigns to tvName.
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.tv_calory, 4);
        sViewsWithIds.put(R.id.tv_suger, 5);
        sViewsWithIds.put(R.id.tv_equivalent, 6);
        sViewsWithIds.put(R.id.rv_list, 7);
    }
}
