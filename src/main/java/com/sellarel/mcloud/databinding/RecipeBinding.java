/*
 * Maps the recipe layout's views: a content frame, a web container holding a CloudWebView, a
 * fragment container, and the included right-image-text toolbar kept as a private child binding.
 * mapBindings fills six slots, and the constructor casts each one into a field, links the toolbar
 * and invalidates everything. No observable local fields are declared, so only invalidateAll marks
 * this binding dirty. A rebind just clears the flag and runs the toolbar's bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.mcloud.R;

public class RecipeBinding extends ViewDataBinding  {
	private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    static {
        // Six slots: the root at 0, the toolbar at 1, and content, fl_web_container, wv_recipe and
        // fragment_container at 2 to 5.
        INCLUDES = new IncludedLayouts(6);
        INCLUDES.setIncludes(0, new String[] {"tool_bar_right_img_txt"}, new int[] {1}, new int[] {R.layout.tool_bar_right_img_txt});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.content, 2);
        VIEW_IDS.put(R.id.fl_web_container, 3);
        VIEW_IDS.put(R.id.wv_recipe, 4);
        VIEW_IDS.put(R.id.fragment_container, 5);
    }

    private long mDirtyFlags = -1;
    public final FrameLayout content;
    public final FrameLayout flWebContainer;
    public final FrameLayout fragmentContainer;
    public final CloudWebView wvRecipe;
    private final LinearLayout rootLayout;
    /**
     * Private, so code outside this class cannot reach the toolbar binding through a field.
     */
    private final ToolBarRightImgTxtBinding includedToolBar;

    public RecipeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields, so onFieldChange never has a field to report and always
        // returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS);
        this.content = (FrameLayout) bindings[2];
        this.flWebContainer = (FrameLayout) bindings[3];
        this.fragmentContainer = (FrameLayout) bindings[5];
        this.includedToolBar = (ToolBarRightImgTxtBinding) bindings[1];
        setContainedBinding(includedToolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.wvRecipe = (CloudWebView) bindings[4];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 (value 1), the only flag this binding uses, and invalidates the
                // toolbar with it.
                mDirtyFlags = 1;
        }
        includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Toolbar work counts as pending here even when this binding's own flag is 0.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Cleared under the lock; the value read is the state that this rebind settles.
            mDirtyFlags = 0;
        }

        this.executeBindingsOn(this.includedToolBar);
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
    public static RecipeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view not tagged exactly with this layout's tag string.
        if (!"layout/activity_recipe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecipeBinding(bindingComponent, view);
    }

}
