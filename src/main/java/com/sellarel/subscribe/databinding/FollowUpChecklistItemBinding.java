/*
 * Binds a checklist section layout: a label, a divider and a RecyclerView under a RelativeLayout
 * root. It follows the same data binding pattern as ChecklistItemBinding. The constructor takes
 * the four views from the mapBindings array, tags the root and invalidates. There are no bound
 * variables, so executeBindings only resets the dirty flags. bind rejects any view whose tag does
 * not match this layout.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpChecklistItemBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final View divider;
    public final TextView label;
    public final RecyclerView recyclerView;
    
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 1 to 3; slot 0 is the root, which the constructor reads.
        sViewsWithIds.put( R.id.tv_follow_up_report_data_list_checklist_label, 1 );
        sViewsWithIds.put( R.id.view_follow_up_report_data_list_checklist_divider_1, 2 );
        sViewsWithIds.put( R.id.rv_follow_up_report_data_list_checklists, 3 );
    }
    
    public FollowUpChecklistItemBinding(DataBindingComponent bindingComponent, View root) {
        super( bindingComponent, root, 0 );
        // 4 is the root plus three ids. It must equal the highest index in sViewsWithIds plus one.
        final Object[] bindings = mapBindings( bindingComponent, root, 4, sIncludes, sViewsWithIds );
        this.rootLayout = (RelativeLayout) bindings[ 0 ];
        this.rootLayout.setTag( null );
        this.recyclerView = (RecyclerView) bindings[ 3 ];
        this.label = (TextView) bindings[ 1 ];
        this.divider = (View) bindings[ 2 ];
        setRootTag( root );
        // Afterwards mDirtyFlags is 0x1 and a rebind is requested.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the constructor's initial -1, means a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so this never asks for a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swapping the flags under the lock keeps this in step with invalidateAll; the copied
            // value is not used further.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }

    public static FollowUpChecklistItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // This tag differs from ChecklistItemBinding's by one path segment. Passing the other
        // item's view therefore fails here, not at a cast.
        if (!"layout/follow_up_report_data_list_checklist_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpChecklistItemBinding(bindingComponent, view);
    }

}
