/*
 * Binds the item_doctor_talk_comment layout and exposes its text view and nested RecyclerView as
 * public fields. The constructor maps the two children by id, registers itself on the root and
 * requests one rebind. executeBindings only resets the dirty flag, because no variables are bound.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class DoctorTalkCommentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 and 2 in the mapBindings array; slot 0 is the root, so the array size is 3.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    public final RecyclerView rvList;
    public final TextView tvText;
    /**
     * invalidateAll sets this to 1 and executeBindings sets it back to 0; hasPendingBindings
     * reports whether it is nonzero.
     */
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_text, 1);
        sViewsWithIds.put(R.id.rv_list, 2);
    }

    public DoctorTalkCommentBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag, so a second bind on the same view throws.
        this.rootLayout.setTag(null);
        this.rvList = (RecyclerView) bindings[2];
        this.tvText = (TextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * The tag string ties the view to the comment-row layout, so a view inflated from another
     * layout fails here instead of in a cast.
     */
    public static DoctorTalkCommentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_doctor_talk_comment_0".equals(view.getTag())) {
            return new DoctorTalkCommentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
