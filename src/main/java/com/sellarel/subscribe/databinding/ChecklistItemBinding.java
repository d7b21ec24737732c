/*
 * Binds the views of one checklist item layout to typed fields, following Android data binding's
 * ViewDataBinding pattern. The static id table gives each view its slot in the array that
 * mapBindings fills. The constructor casts each slot to its field, tags the root and marks
 * everything dirty. bind checks the root's layout tag before constructing. No variables are bound,
 * so executeBindings only clears the dirty flags.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class ChecklistItemBinding extends ViewDataBinding {
    
    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 has no entry; the constructor
     * reads it as the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    public final FullRecyclerView imageList;
    public final LinearLayout itemContainer;
    public final TextView contentText;
    public final LinearLayout contentContainer;
    public final TextView nameText;
    
    private final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so a fresh binding already reports pending work. invalidateAll then
     * narrows the flags to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put( R.id.ll_report_checklist_item, 1 );
        sViewsWithIds.put( R.id.tv_report_checklist_name, 2 );
        sViewsWithIds.put( R.id.ll_report_checklist_item_1, 3 );
        sViewsWithIds.put( R.id.tv_report_checklist_content, 4 );
        sViewsWithIds.put( R.id.frv_report_checklist_imgs, 5 );
    }
    
    public ChecklistItemBinding(DataBindingComponent bindingComponent, View root) {
        super( bindingComponent, root, 0 );
        // 6 is the array size: the root at 0 plus the five ids in sViewsWithIds. Adding a view
        // means raising this count and adding an id entry, or the cast of the new slot fails.
        final Object[] bindings = mapBindings( bindingComponent, root, 6, sIncludes, sViewsWithIds );
        this.imageList = (FullRecyclerView) bindings[ 5 ];
        this.itemContainer = (LinearLayout) bindings[ 1 ];
        this.contentContainer = (LinearLayout) bindings[ 3 ];
        this.rootLayout = (RelativeLayout) bindings[ 0 ];
        // The root's tag is cleared after mapping, and setRootTag below then tags the root with
        // this binding.
        this.rootLayout.setTag( null );
        this.contentText = (TextView) bindings[ 4 ];
        this.nameText = (TextView) bindings[ 2 ];
        setRootTag( root );
        // This leaves the dirty flags nonzero and schedules a rebind, so hasPendingBindings is
        // true until executeBindings runs.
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
            // Any nonzero bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared under the lock so that an invalidateAll from another
            // thread is not lost. With no variables bound, nothing uses the copy afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }

    public static ChecklistItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag this layout's inflation sets. Any other tag, including null,
        // throws here, before the constructor casts any view.
        if (!"layout/follow_up_report_data_list_checklist_item_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChecklistItemBinding(bindingComponent, view);
    }

}
