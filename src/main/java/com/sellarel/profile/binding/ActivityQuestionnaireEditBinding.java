/*
 * Binds the questionnaire edit screen: a ResizeLinearLayout root, an included toolbar, a footer
 * layout, a prompt text, the main RecyclerView, a RecyclerViewHeader and a FullRecyclerView. It
 * declares no variables, so rebinding only forwards to the toolbar. The mask uses 0x2 for a full
 * invalidation and 0x1 for a toolbar change on field 0.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.sellarel.profile.R;
import com.sellarel.widget.ResizeLinearLayout;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class ActivityQuestionnaireEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set marks the binding dirty from the start; the constructor's invalidateAll narrows
     * this to 0x2.
     */
    private long dirtyFlags = -1L;
    public final LinearLayout footerLayout;
    public final FullRecyclerView headerRecyclerView;
    public final RecyclerView recyclerView;
    public final RecyclerViewHeader recyclerViewHeader;
    public final TextView promptText;
    public final ToolBarImgTextTextBinding toolBar;
    private final ResizeLinearLayout rootLayout;

    static {
        // Seven slots: 0 root, 1 included toolbar, 2 footer, 3 prompt text, 4 main list, 5
        // RecyclerViewHeader, 6 header list; the constructor casts each slot by these indexes, so
        // the two must stay in step.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_text_text"}, new int[]{1}, new int[]{com.sellarel.profile.R.layout.tool_bar_img_text_text});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_f, 2);
        sViewsWithIds.put(R.id.tv_questionnaire_head_prompt, 3);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.container, 4);
        sViewsWithIds.put(R.id.rvh_header, 5);
        sViewsWithIds.put(R.id.frc_header, 6);
    }

    public ActivityQuestionnaireEditBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observed-field slot, which onFieldChange handles as id 0 and casts to the
        // toolbar binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[4];
        this.headerRecyclerView = (FullRecyclerView) bindings[6];
        this.footerLayout = (LinearLayout) bindings[2];
        this.rootLayout = (ResizeLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerViewHeader = (RecyclerViewHeader) bindings[5];
        this.toolBar = (ToolBarImgTextTextBinding) bindings[1];
        setContainedBinding(this.toolBar);
        this.promptText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask, so a pending toolbar bit gives way to 0x2, and the toolbar is
            // invalidated in step.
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
        // Pending work in the included toolbar counts as pending here too.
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

    /**
     * Only field 0 sets 0x1 and returns true; any other field id is ignored and reported as
     * unhandled.
     */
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
            // Reading and clearing under the lock pairs with invalidateAll and onChangeToolBar, so
            // a flag set during execution survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
    }

    public static ActivityQuestionnaireEditBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // A root whose tag is not this layout's tag fails at once, with the found tag in the
        // message.
        if (!"layout/activity_questionnaire_edit_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ActivityQuestionnaireEditBinding(bindingComponent, view);
    }
}
