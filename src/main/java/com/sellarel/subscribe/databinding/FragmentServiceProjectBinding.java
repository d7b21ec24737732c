/*
 * Binds a SubscribeService model to a layout that shows either a suspension notice or a project
 * list. setModel stores the model and marks it dirty. The framework later calls executeBindings,
 * which copies the suspension description, the formatted suspension time and two opposite
 * visibilities onto the views. mDirtyFlags is the shared state: bit 1 means the model changed and
 * bit 2 means everything is stale. Setters and callbacks set these bits under a lock, and
 * executeBindings clears them.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;

public class FragmentServiceProjectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds views found by id rather than by a binding tag, each keyed to its slot in the bindings
     * array; only the empty-prompt text, slot 5, is found this way.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout frameLayout;
    public final RecyclerView projectList;
    public final TextView emptyPromptText;
    private final LinearLayout linearLayout;
    private final TextView titleText;
    private final TextView subtitleText;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.tv_fsp_no_project_prompt, 5);
    }

    public FragmentServiceProjectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // mapBindings fills a six-element array. Slot 0 is the root layout, slots 1 to 4 are views
        // with binding tags, and slot 5 comes from sViewsWithIds. If the layout holds a view of
        // another type, its cast below throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds);
        this.frameLayout = (FrameLayout) bindings[1];
        // Slots 0 to 4 were matched by binding tag, so each tag is cleared once found;
        // emptyPromptText was matched by id and keeps its tag.
        this.frameLayout.setTag(null);
        this.linearLayout = (LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.projectList = (RecyclerView) bindings[4];
        this.projectList.setTag(null);
        this.emptyPromptText = (TextView) bindings[5];
        setRootTag(root);
        // Sets bit 2, so the first executeBindings writes every view even if setModel is never
        // called.
        invalidateAll();
    }

    public static FragmentServiceProjectBinding bind(
            View view, DataBindingComponent bindingComponent) {
        // Accepts only this exact root tag; any other tag, null included, throws RuntimeException
        // naming the tag.
        if (!"layout/fragment_service_project_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServiceProjectBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits are replaced by bit 2, which
            // executeBindings treats like a model change because it tests mask 3.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private SubscribeService model;

    public void setModel(SubscribeService model) {
        // Points observable slot 0 at the new model and away from the old one, so the new model's
        // change notifications reach onFieldChange with localFieldId 0.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((SubscribeService) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModel(SubscribeService model, int fieldId) {
        // Only fieldId 0 marks the model dirty and returns true, which schedules a rebind; any
        // specific property id returns false and leaves the views as they are.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean modelSuspendTiming = false;
        int modelViewVisibilityViewVisibility = 0;
        String DateUtilsFormatModelSuspendTimeLongDateUtilsDateFormatToPattern = null;
        String modelSuspendDesc = null;
        // Reads and clears the flags in one locked step, so a setModel call during the view writes
        // sets a fresh bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelViewVisibilityViewGONE = 0;
        SubscribeService model = this.model;
        long modelSuspendTime = 0L;

        if ((dirtyFlags & 3) != 0) {


            // With a null model the defaults stand: not suspended, time 0 and no description.
            // frameLayout is then hidden, projectList shown, titleText cleared, and time 0
            // formatted into subtitleText.
            if (model != null) {
                // read SubscribeService.suspendTime
                modelSuspendTime = model.getSuspendTime();
                // read SubscribeService.isSuspended
                modelSuspendTiming = model.isSuspended();
                // read SubscribeService.getSuspendDesc()
                modelSuspendDesc = model.getSuspendDesc();
            }
            if ((dirtyFlags & 3) != 0) {
                if (modelSuspendTiming) {
                    dirtyFlags |= 8 | 32;
                } else {
                    dirtyFlags |= 4 | 16;
                }
            }


            // read SubscribeService.isSuspended ? View.VISIBLE : View.GONE
            modelViewVisibilityViewVisibility = modelSuspendTiming
                    ? View.VISIBLE : View.GONE;
            // read SubscribeService.isSuspended ? View.GONE : View.VISIBLE
            modelViewVisibilityViewGONE = modelSuspendTiming ? View.GONE
                    : View.VISIBLE;


            // read DateUtils.format(SubscribeService.suspendTime * 1000L, DateUtils.DATE_PATTERN)
            DateUtilsFormatModelSuspendTimeLongDateUtilsDateFormatToPattern = DateUtils.format(
                    modelSuspendTime * 1000L, DateUtils.DATE_PATTERN);
        }
        // Exactly one of frameLayout and projectList is visible at a time. subtitleText receives
        // the model time multiplied by 1000 before formatting with DateUtils.DATE_PATTERN, so 90
        // becomes 90000.
        if ((dirtyFlags & 3) != 0) {
            this.frameLayout.setVisibility(modelViewVisibilityViewVisibility);
            TextViewBindingAdapter.setText(this.titleText, modelSuspendDesc);
            TextViewBindingAdapter.setText(this.subtitleText,
                    DateUtilsFormatModelSuspendTimeLongDateUtilsDateFormatToPattern);
            this.projectList.setVisibility(modelViewVisibilityViewGONE);
        }
    }

}
