/*
 * Binds the food search layout's views, a search box with a search icon and a delete icon, a
 * content area with the food list and an empty hint, and a category list, to typed fields beside
 * an image toolbar include. The constructor fills ten slots, registers the private toolbar as a
 * child binding and queues the first pass. No local fields are observed, so bit 0 is set only by
 * invalidateAll, and each pass clears it and runs the toolbar's pending bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.mcloud.R;
import com.sellarel.widget.CleanableEditText;

public class ActivityFoodSearchBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CleanableEditText ceSearchFood;
    public final ImageView ivDelete;
    public final ImageView ivIconSearch;
    public final LinearLayout llFoodEmptyHint;
    public final LinearLayout llFoodList;
    public final RelativeLayout rlFoodContent;
    public final RecyclerView rvFoodCategoryList;
    public final RecyclerView rvFoodList;
    /**
     * Private; callers get the search views and lists but not the toolbar binding.
     */
    private final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public ActivityFoodSearchBinding(DataBindingComponent bindingComponent, View view) {
        // Zero observed fields, so onFieldChange never has to handle a toolbar change.
        super(bindingComponent, view, 0);
        mDirtyFlags = -1;

        // Ten slots: the root at 0, the toolbar at 1 and the eight id-mapped views at 2 to 9; for
        // example R.id.rv_food_category_list maps to 9, which the constructor assigns to
        // rvFoodCategoryList.
        Object[] bindings = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        this.ceSearchFood = ((CleanableEditText) bindings[3]);
        this.ivDelete = ((ImageView) bindings[4]);
        this.ivIconSearch = ((ImageView) bindings[2]);
        this.llFoodEmptyHint = ((LinearLayout) bindings[8]);
        this.llFoodList = ((LinearLayout) bindings[6]);
        this.toolBar = ((ToolBarImageBinding) bindings[1]);
        setContainedBinding(this.toolBar);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.rlFoodContent = ((RelativeLayout) bindings[5]);
        this.rvFoodCategoryList = ((RecyclerView) bindings[9]);
        this.rvFoodList = ((RecyclerView) bindings[7]);
        setRootTag(view);

        invalidateAll();
    }

    /**
     * Sets bit 0 as the full-invalidation flag, invalidates the toolbar and schedules one rebind.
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
     * Counts as pending when bit 0 is set here or when the toolbar has pending work.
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
     * Always false: nothing is observed, so no change notice leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * The flag is cleared under the lock first, so an invalidation during the toolbar pass is kept
     * for the next pass.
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
     * Requires this layout's marker as the root tag; a mismatch throws with the found tag in the
     * message.
     */
    public static ActivityFoodSearchBinding bind(View view,  DataBindingComponent bindingComponent) {
        if (!"layout/activity_food_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodSearchBinding(bindingComponent, view);
    }

    static {
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1}, new int[]{R.layout.tool_bar_image});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon_search, 2);
        sViewsWithIds.put(R.id.ce_search_food, 3);
        sViewsWithIds.put(R.id.iv_delete, 4);
        sViewsWithIds.put(R.id.rl_food_content, 5);
        sViewsWithIds.put(R.id.ll_food_list, 6);
        sViewsWithIds.put(R.id.rv_food_list, 7);
        sViewsWithIds.put(R.id.ll_food_empty_hint, 8);
        sViewsWithIds.put(R.id.rv_food_category_list, 9);
    }
}
