/*
 * Binds a selection panel with a LinearLayout root, a label, cancel and commit texts and a
 * TagFlowLayout. With no includes, variables or observed fields, its dirty mask is the only state:
 * invalidateAll sets 0x1 and executeBindings just clears it.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class FragmentQuestionnaireSelectBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    public final TextView cancelText;
    public final TextView commitText;
    public final TextView labelText;
    public final TagFlowLayout tagFlowLayout;
    private final LinearLayout rootLayout;

    static {
        // Five slots: 0 root, 1 label, 2 cancel, 3 commit, 4 the tag flow list; the constructor
        // reads them by these indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_label, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
        sViewsWithIds.put(R.id.tv_commit, 3);
        sViewsWithIds.put(R.id.tfl_list, 4);
    }

    public FragmentQuestionnaireSelectBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, which is why onFieldChange has no cases and always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tagFlowLayout = (TagFlowLayout) bindings[4];
        this.cancelText = (TextView) bindings[2];
        this.commitText = (TextView) bindings[3];
        this.labelText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding dirty and schedules a rebind whose only effect is to reset the mask.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending only while the mask is nonzero, that is, between invalidateAll and the next
        // execution.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentQuestionnaireSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Accepts only a root carrying this layout's tag; anything else throws.
        if (!"layout/fragment_questionnaire_select_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new FragmentQuestionnaireSelectBinding(bindingComponent, view);
    }
}
