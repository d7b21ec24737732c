/*
 * Gives typed access to a one-text item layout. The constructor takes the root and the text view
 * from mapBindings, and callers set the text themselves, since no data is bound. The dirty flag
 * only records a pending rebind, which executeBindings clears.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ItemDoctorTalkAtCommentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView textView;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // The text view fills slot 1 by id; slot 0 is kept for the root.
        sViewsWithIds.put(R.id.tv_text, 1);
    }

    public ItemDoctorTalkAtCommentBinding(DataBindingComponent bindingComponent,
                                          View root) {
        super(bindingComponent, root, 0);
        // Two slots: the tagged root and the id-matched text view.
        Object[] bindings = mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carries a binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemDoctorTalkAtCommentBinding bind(View view,
                                                      DataBindingComponent bindingComponent) {
        // A root whose tag is missing or differs from this string throws RuntimeException that
        // names the tag.
        if (!"layout/item_doctor_talk_at_comment_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDoctorTalkAtCommentBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expression targets the views, so a rebind only clears the flag, and
        // hasPendingBindings then returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
