/*
 * Binds the food list layout, a right-aligned image-and-text toolbar include above a content area
 * holding a pull-to-refresh list and an empty hint, to typed fields. The constructor maps five
 * slots once, registers the toolbar as a child binding and queues a first pass. No local fields
 * are observed, so only invalidateAll marks this binding dirty, and each pass clears the flag and
 * runs the toolbar's pending bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.mcloud.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

public class ActivityFoodListBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final PullToRefreshRecyclerView prrvFoodList;
    public final RelativeLayout rlFoodContent;
    public final RelativeLayout rlFoodEmptyHint;
    /**
     * Kept private; outside code uses only the list and the two layout fields.
     */
    private final ToolBarRightImgTxtBinding toolBar;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public ActivityFoodListBinding(DataBindingComponent bindingComponent, View view) {
        // Zero observed local fields; toolbar changes are handled by the toolbar's own binding.
        super(bindingComponent, view, 0);
        mDirtyFlags = -1;

        // Five slots: the root at 0, the toolbar at 1, the content layout at 2, the list at 3 and
        // the empty hint at 4.
        Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.toolBar = ((ToolBarRightImgTxtBinding) bindings[1]);
        setContainedBinding(this.toolBar);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.prrvFoodList = ((PullToRefreshRecyclerView) bindings[3]);
        this.rlFoodContent = ((RelativeLayout) bindings[2]);
        this.rlFoodEmptyHint = ((RelativeLayout) bindings[4]);
        setRootTag(view);

        invalidateAll();
    }

    /**
     * Bit 0 is the only flag: it marks a full invalidation, which then spreads to the toolbar.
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
     * Reports this binding's flag first and otherwise the toolbar's pending state.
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
     * Returns false for every input because no field is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * Clears the flag under the lock before running the toolbar's bindings.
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
     * Only a root tagged with this layout's marker passes; anything else, null included, throws a
     * RuntimeException.
     */
    public static ActivityFoodListBinding bind(View view,  DataBindingComponent bindingComponent) {
        if (!"layout/activity_food_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodListBinding(bindingComponent, view);
    }

    static {
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"tool_bar_right_img_txt"}, new int[]{1}, new int[]{R.layout.tool_bar_right_img_txt});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_food_content, 2);
        sViewsWithIds.put(R.id.prrv_food_list, 3);
        sViewsWithIds.put(R.id.rl_food_empty_hint, 4);
    }

}
