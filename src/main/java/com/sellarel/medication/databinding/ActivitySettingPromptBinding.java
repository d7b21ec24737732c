package com.sellarel.medication.databinding;

import android.databinding.d_2;
import android.databinding.o;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

/**
 * Binding for layout activity_setting_prompt, with two CheckBoxes in slots 1 and 2.
 */
public class ActivitySettingPromptBinding extends o {

    private static final o.b_2 sIncludes = null;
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

    public ActivitySettingPromptBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 covers the root and both CheckBoxes.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Both views must be CheckBox instances, or these casts throw ClassCastException.
        this.cbClock = (CheckBox) bindings[1];
        this.cbPush = (CheckBox) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        a(root);
        this.markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static ActivitySettingPromptBinding bind(View view, d_2 bindingComponent) {
        // The tag is checked before construction, so a view that fails the check never reaches the
        // constructor.
        if (!"layout/activity_setting_prompt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingPromptBinding(bindingComponent, view);
    }
}
