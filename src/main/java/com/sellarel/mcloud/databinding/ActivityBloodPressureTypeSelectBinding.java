/*
 * Holds typed references to the views of the blood pressure type select screen and to the binding
 * of its included tool bar, all looked up once from the inflated view tree by the constructor. The
 * included binding is handled as a child: invalidating, checking for pending work and executing
 * bindings here each pass on to the tool bar as well. A change reported by the tool bar is
 * recorded in the dirty flags, and the next execution pass clears them.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ActivityBloodPressureTypeSelectBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static{
        // Sized for five binding slots. The include entry says the view in slot 0 holds one
        // included layout, and that layout's binding goes in slot 1.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"tool_bar_img_txt"}, new int[] {1}, new int[] {R.layout.tool_bar_img_txt});
        sViewsWithIds = new SparseIntArray();
        // Each id maps a view to its slot in the array that mapBindings returns, so iv_wrist lands
        // in bindings[2] and becomes ivWrist below.
        sViewsWithIds.put(R.id.iv_wrist, 2);
        sViewsWithIds.put(R.id.iv_arm, 3);
        sViewsWithIds.put(R.id.tv_hint, 4);
    }
    // pending rebind flags; bit 0 is set when the included tool bar changes
    private long mDirtyFlags = -1L;
    // views
    public final ToolBarImgTxtBinding toolBar;
    public final ImageView ivArm;
    public final ImageView ivWrist;
    private final LinearLayout root;
    public final TextView tvHint;

    public ActivityBloodPressureTypeSelectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument, 1, reserves one observed local field: the tool bar, which reaches
        // onFieldChange as localFieldId 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.toolBar = (ToolBarImgTxtBinding) bindings[1];
        // Registers the tool bar binding as a child of this one.
        setContainedBinding(this.toolBar);
        this.ivArm = (ImageView) bindings[3];
        this.ivWrist = (ImageView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout tag string that bind() checks, so bind()
        // cannot succeed on this root again.
        this.root.setTag(null);
        this.tvHint = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (0x2) is kept apart from bit 0, which marks tool bar changes.
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so it rebinds in the same pass instead of keeping stale
        // state.
        this.toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the tool bar counts as pending here, even when this binding's own flags
        // are 0.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, so any other id falls through to false.
                return onChangeToolBar((ToolBarImgTxtBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImgTxtBinding ToolBar, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets the flag and returns true; any other field id leaves the flags
            // unchanged.
            case 0 :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared together under the lock, so a change flagged after this
            // point stays pending for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the tool bar's own bindings inside this pass.
        executeBindingsOn(toolBar);
    }

    public static ActivityBloodPressureTypeSelectBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this layout string is accepted. A null tag or any other
        // value throws, and no binding is built.
        if (!"layout/activity_blood_pressure_type_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBloodPressureTypeSelectBinding(bindingComponent, view);
    }
}
