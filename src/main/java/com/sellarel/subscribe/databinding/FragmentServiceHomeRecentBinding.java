/*
 * Binds the fragment_service_home_recent layout: a LinearLayout root with a header, a tag View, a
 * TextView, two LinearLayouts, an ImageView and a RecyclerView. The constructor resolves seven ids
 * to slots 1 to 7, with the ll_find_doctor_empty id drawn from com.sellarel.mcloud.R, and casts
 * each slot to its field. invalidateAll() at the end of construction leaves a first pass pending
 * until executeBindings() clears the flags.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FragmentServiceHomeRecentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout headerLayout;
    public final LinearLayout emptyLayout;
    public final ImageView findDoctorEmptyImage;
    public final LinearLayout serviceLayout;
    public final TextView moreDoctorText;
    public final RecyclerView subscribedServiceList;
    public final View tagDoctorView;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.tag_doctor, 2);
        sViewsWithIds.put(R.id.more_doctor, 3);
        sViewsWithIds.put(R.id.ll_empty, 4);
        // If the inflated layout does not carry this id, slot 5 stays empty and
        // findDoctorEmptyImage is null.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_find_doctor_empty, 5);
        sViewsWithIds.put(R.id.ll_service, 6);
        sViewsWithIds.put(R.id.rv_subscribed_service, 7);
    }

    public FragmentServiceHomeRecentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus the seven table ids, with header in slot 1 and
        // rv_subscribed_service in slot 7.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        headerLayout = (RelativeLayout) bindings[1];
        emptyLayout = (LinearLayout) bindings[4];
        findDoctorEmptyImage = (ImageView) bindings[5];
        serviceLayout = (LinearLayout) bindings[6];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        moreDoctorText = (TextView) bindings[3];
        subscribedServiceList = (RecyclerView) bindings[7];
        // tag_doctor is held as a plain View, so any view class in the layout is accepted without
        // a cast error.
        tagDoctorView = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Swaps the flags for 0 under the lock; a later invalidateAll() sets them again and
        // requests another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentServiceHomeRecentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/fragment_service_home_recent_0".equals(view.getTag())) {
            return new FragmentServiceHomeRecentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
