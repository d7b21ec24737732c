/*
 * Gives typed access to the five views of a dialog layout: an icon, a time counter and two text
 * actions. The views come from mapBindings in the constructor, and no data is bound, so rebinding
 * only clears the dirty flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FragmentVoiceDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView voiceIcon;
    public final TextView cancelText;
    public final TextView commitText;
    public final TextView timeCountText;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.iv_voice, 1);
        sViewsWithIds.put(R.id.tv_time_count, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.tv_commit, 4);
    }

    public FragmentVoiceDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the tagged root and slots 1 to 4 come from sViewsWithIds, which is why the
        // array size is 5.
        Object[] bindings = mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds);
        this.voiceIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root alone was matched by binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.cancelText = (TextView) bindings[3];
        this.commitText = (TextView) bindings[4];
        this.timeCountText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentVoiceDialogBinding bind(View view,
                                                  DataBindingComponent bindingComponent) {
        // A root whose tag is not exactly this string, or is null, throws RuntimeException naming
        // the tag.
        if (!"layout/fragment_voice_dialog_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVoiceDialogBinding(bindingComponent, view);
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
        // Clearing the flag is the whole rebind, because no expression is bound to any view.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
