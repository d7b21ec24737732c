/*
 * Binds a bottom-sheet layout that holds a text input and a commit label in a LinearLayout. The
 * constructor reads the two children from the mapped slot array and publishes them as fields. A
 * click handler on commitText would read contentEdit. There is no observed data, so the flag
 * methods only track one pending-rebind bit.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class DoctorTalkBottomSheetBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 is the input and slot 2 the commit label. Slot 0 is reserved for the root.
        sViewsWithIds.put(com.sellarel.subscribe.R.id.et_content, 1);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_commit, 2);
    }
    public final android.widget.EditText contentEdit;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView commitText;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public DoctorTalkBottomSheetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root, contentEdit and commitText.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contentEdit = (android.widget.EditText) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // With its tag cleared, the root no longer passes the check in bind(), so one view is
        // bound once.
        this.rootLayout.setTag(null);
        this.commitText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The constructor's call replaces the initial -1 with this single bit.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // true while any dirty flag is set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void executeBindings() {
        // Copied and zeroed under one lock, so hasPendingBindings() reports false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static DoctorTalkBottomSheetBinding bind(View view, DataBindingComponent bindingComponent) {
        // This tag string names the dialog layout and must match the tag the inflated root
        // carries, or construction is refused.
        if (!"layout/fragment_doctor_talk_bottom_sheet_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DoctorTalkBottomSheetBinding(bindingComponent, view);
    }
}
