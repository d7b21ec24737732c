/*
 * Binds a ScrollView layout to typed fields for a type row, a note type text, a time row and its
 * text, a description field, an image list and a save button. No variables are bound. The
 * constructor maps the tree into 8 slots, one per view, then marks the binding dirty. mDirtyFlags
 * is shared under this object's lock by invalidateAll, hasPendingBindings and executeBindings, and
 * executeBindings only clears it because there are no expressions to evaluate.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentAddFingerKarteBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final EditText desEditText;
    public final RecyclerView imagesRecyclerView;
    public final TextView noteTypeTextView;
    public final Button saveButton;
    private final ScrollView rootScrollView;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the single 0x1 bit
     * this layout uses.
     */
    private long mDirtyFlags = -1L;
    public final LinearLayout timeLayout;
    public final TextView timeTextView;
    public final LinearLayout typeLayout;

    public FragmentAddFingerKarteBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0);
        // Slot 0 is the root ScrollView, and slots 1 to 7 are the views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.saveButton = (Button) bindings[7];
        this.desEditText = (EditText) bindings[5];
        // Slot 2 comes from id et_note_type and is cast to TextView, so the view under that id
        // must be a TextView or a subclass of it.
        this.noteTypeTextView = (TextView) bindings[2];
        this.timeLayout = (LinearLayout) bindings[3];
        this.typeLayout = (LinearLayout) bindings[1];
        this.rootScrollView = (ScrollView) bindings[0];
        // Clears the layout tag on the root view once it has been matched.
        this.rootScrollView.setTag(null);
        this.imagesRecyclerView = (RecyclerView) bindings[6];
        this.timeTextView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag here, and it is assigned rather than ORed.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag stays set from invalidateAll until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change notice returns false and requests no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flag under the lock; nothing else is bound afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot its constructor cast reads; a mismatch between these numbers
        // and the casts would throw ClassCastException.
        sViewsWithIds.put(R.id.ll_type, 1);
        sViewsWithIds.put(R.id.et_note_type, 2);
        sViewsWithIds.put(R.id.ll_time, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.et_des, 5);
        sViewsWithIds.put(R.id.rlv_imgs, 6);
        sViewsWithIds.put(R.id.btn_save, 7);
    }

    public static FragmentAddFingerKarteBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag is accepted; any other tag, null included,
        // throws a RuntimeException.
        if (!"layout/fragment_add_finger_karte_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddFingerKarteBinding(bindingComponent, view);
    }
}
