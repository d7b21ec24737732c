/*
 * Binds the reminder-settings layout, a root LinearLayout with two check boxes, and tracks a
 * pending rebind. The constructor fills the three slots through mapBindings, clears the root tag,
 * registers on the root and calls invalidateAll. mDirtyFlags is set by invalidateAll, read by
 * hasPendingBindings and cleared by executeBindings, each time under the instance lock. bind
 * checks the layout tag first.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivitySettingPromptBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two check box ids take slots 1 and 2. The root is at slot 0 and is found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cb_clock, 1);
        sViewsWithIds.put(R.id.cb_push, 2);
    }

    // views
    public final CheckBox cbClock;
    public final CheckBox cbPush;
    private final LinearLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1;

    public ActivitySettingPromptBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 holds the root and the two check boxes.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cbClock = (CheckBox) bindings[1];
        this.cbPush = (CheckBox) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's _0 layout tag, so a later bind on the same root fails its check.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Follows every assignment so the first rebind sees a fully built object.
        this.invalidateAll();
    }

    /**
     * Writes 0x1 under the lock and calls requestRebind after releasing it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false, because 0 observable fields were registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags inside the lock and binds nothing from the value it read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Throws for a null tag or a tag for another layout, and quotes the tag in the message.
     */
    public static ActivitySettingPromptBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_setting_prompt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingPromptBinding(bindingComponent, view);
    }
}
