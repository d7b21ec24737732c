/*
 * Binds the questionnaire screen layout: a ResizeLinearLayout root, an included toolbar binding
 * and a RecyclerView. It declares no variables, so a rebind only runs the toolbar's bindings. A
 * bit mask tracks dirtiness: invalidateAll sets 0x2, and a change the toolbar reports on field 0
 * adds 0x1. bind checks the root view's layout tag before constructing.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.profile.R;
import com.sellarel.widget.ResizeLinearLayout;

public class ActivityQuestionnaireBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding counts as dirty until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    public final RecyclerView recyclerView;
    private final ResizeLinearLayout rootLayout;
    public final ToolBarImgTextTextBinding toolBar;

    static {
        // Three slots: index 0 is the root, which includes the toolbar layout at index 1; the
        // container id maps to index 2, the RecyclerView.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_text_text"}, new int[]{1}, new int[]{com.sellarel.profile.R.layout.tool_bar_img_text_text});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.sellarel.mcloud.R.id.container, 2);
    }

    public ActivityQuestionnaireBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[2];
        this.rootLayout = (ResizeLinearLayout) bindings[0];
        // Clearing the root's tag drops the layout tag that bind checked; setRootTag then
        // associates this binding with the root.
        this.rootLayout.setTag(null);
        this.toolBar = (ToolBarImgTextTextBinding) bindings[1];
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the mask rather than OR-ing, so any pending toolbar bit is replaced by
            // 0x2.
            dirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImgTextTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolBar(ToolBarImgTextTextBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and cleared under the same lock that invalidateAll and onChangeToolBar use, so
            // a flag set during execution survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
    }

    public static ActivityQuestionnaireBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        if (!"layout/activity_questionnaire_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ActivityQuestionnaireBinding(bindingComponent, view);
    }
}
