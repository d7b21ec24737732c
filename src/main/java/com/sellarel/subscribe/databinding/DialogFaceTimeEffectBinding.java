/*
 * Gives calling code the dialog's tip text and confirm button as public fields. The layout has no
 * variables, so binding passes only clear the flags. The constructor maps the root and two
 * id-matched children, then schedules one pass.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class DialogFaceTimeEffectBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_tip, 1);
        viewsWithIds.put(R.id.btn_confirm, 2);
    }

    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView tip;
    @NonNull
    private final RelativeLayout root;
    private long dirtyFlags = -1;

    public DialogFaceTimeEffectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three entries: the root plus the two mapped children.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.confirmButton = (Button) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.tip = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks a pass as pending; executeBindings clears the mark without touching any view.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock ends the pending state reported by hasPendingBindings.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogFaceTimeEffectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails fast with a RuntimeException if the view was not inflated from this dialog layout.
        if (!"layout/dialog_face_time_effect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogFaceTimeEffectBinding(bindingComponent, view);
    }
}
