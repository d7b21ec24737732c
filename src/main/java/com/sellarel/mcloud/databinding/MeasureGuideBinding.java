/*
 * Gives typed access to the views of the measure guide layout: a CloudWebView, an error panel with
 * a reload button, a video container and a loading overlay. The layout has no includes, so
 * mapBindings fills a 6-slot array from VIEW_IDS alone and the constructor casts each slot into a
 * field. mDirtyFlags is the only state: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, and no view is updated during a rebind.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.mcloud.R;

public class MeasureGuideBinding extends ViewDataBinding  {

    /**
     * Null because this layout includes no other layouts; only VIEW_IDS drives mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.cv_guide_web, 1);
        VIEW_IDS.put(R.id.ll_error, 2);
        VIEW_IDS.put(R.id.tv_reload_btn, 3);
        VIEW_IDS.put(R.id.fl_video_container, 4);
        VIEW_IDS.put(R.id.rr_loading, 5);
    }

    public final CloudWebView cvGuideWeb;
    public final FrameLayout flVideoContainer;
    public final LinearLayout llError;
    public final RelativeLayout rrLoading;
    public final TextView tvReloadBtn;
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, so the binding reads as pending until its first rebind.
     */
    private long mDirtyFlags = -1;

    public MeasureGuideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five mapped ids at 1 through 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS);
        this.cvGuideWeb = (CloudWebView) bindings[1];
        this.flVideoContainer = (FrameLayout) bindings[4];
        this.llError = (LinearLayout) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Removes the layout tag that bind checked; setRootTag then ties this binding to the root.
        this.rootLayout.setTag(null);
        this.rrLoading = (RelativeLayout) bindings[5];
        this.tvReloadBtn = (TextView) bindings[3];
        setRootTag(root);
        this.invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used here, and with no child binding there is nothing else to
                // invalidate.
                mDirtyFlags = 1;
        }
        requestRebind();
    }

	

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    

    
    /**
     * No local observables were declared to the base class, so nothing can report a change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock; since nothing is bound, this is the whole of a rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
    public static MeasureGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this layout's tag, or construction is refused with an
        // exception.
        if (!"layout/activity_measure_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MeasureGuideBinding(bindingComponent, view);
    }
}
