/*
 * Binds the search contact layout: a search EditText, a RecyclerView of results, an empty-state
 * text, and the included image toolbar as a child binding in slot 1. The constructor casts the
 * five mapped slots into fields, links the toolbar and invalidates everything. Toolbar field
 * changes set bit 0 of mDirtyFlags, and invalidateAll sets bit 1. hasPendingBindings and
 * executeBindings both take in the toolbar as well.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class SearchContactBinding extends ViewDataBinding  {
    private static final IncludedLayouts INCLUDES;
	private static final SparseIntArray VIEW_IDS;
	static {
        // Five slots: the root at 0, the toolbar at 1, and et_search, rlv and tv_empty at 2 to 4.
        INCLUDES = new IncludedLayouts(5);
        INCLUDES.setIncludes(0, new String[] {"tool_bar_image"}, new int[] {1}, new int[] {R.layout.tool_bar_image});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.et_search, 2);
        VIEW_IDS.put(R.id.rlv, 3);
        VIEW_IDS.put(R.id.tv_empty, 4);
    }

    private long mDirtyFlags = -1;
    /**
     * Read from slot 2; the view with id et_search must be an EditText.
     */
    public final EditText etSearch;
    public final RecyclerView recyclerView;
    public final TextView tvEmpty;
    private final LinearLayout rootLayout;
    public final ToolBarImageBinding includedToolBar;

    public SearchContactBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 registers one observable local field, the toolbar, handled as case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS);
        this.etSearch = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.includedToolBar = (ToolBarImageBinding) bindings[1];
        setContainedBinding(includedToolBar);
        this.tvEmpty = (TextView) bindings[4];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns value 2 (bit 1), replacing any bit 0 already set, then invalidates the
            // toolbar too.
            mDirtyFlags = 2;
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
        // A toolbar with pending work makes this binding report pending as well.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0:
                // Toolbar field 0 sets bit 0 and returns true to ask for a rebind; other field ids
                // return false.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are zeroed under the lock; the rebind then only runs the toolbar's bindings.
            mDirtyFlags = 0;
        }

        executeBindingsOn(this.includedToolBar);
    }

    public static SearchContactBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root view's tag is exactly this layout's tag string.
        if (!"layout/activity_search_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchContactBinding(bindingComponent, view);
    }

}
