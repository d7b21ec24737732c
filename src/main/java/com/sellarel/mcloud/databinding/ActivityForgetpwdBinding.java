/*
 * Binds the forgotten-password layout's views, the account, image-code and code input fields, the
 * image-code image, the send-code text, two inner layouts and the reset button, to typed fields.
 * It has no included layouts and observes no fields, so the only state is one dirty bit, which
 * invalidateAll sets and executeBindings clears. A pass does no view work, because no view in this
 * layout takes a bound expression.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.CleanableEditText;

public class ActivityForgetpwdBinding extends ViewDataBinding {

    /**
     * Set to null in the static block because this layout includes no other layout.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CleanableEditText ceEditAccount;
    public final CleanableEditText ceEditCode;
    public final CleanableEditText ceEditImgCode;
    public final ImageView ivSendImgCode;
    public final LinearLayout layout1;
    public final LinearLayout layout3;
    public final Button subResetPwd;
    public final TextView tvSendCode;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public ActivityForgetpwdBinding(DataBindingComponent bindingComponent, View view) {
        // No observed local fields, so onFieldChange has nothing to handle.
        super(bindingComponent, view, 0);
        mDirtyFlags = -1;

        // Nine slots: the root at 0 and eight id-mapped views at 1 to 8; slot 1 is the layout1
        // view found by id, not an include.
        Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.ceEditAccount = ((CleanableEditText) bindings[2]);
        this.ceEditCode = ((CleanableEditText) bindings[6]);
        this.ceEditImgCode = ((CleanableEditText) bindings[3]);
        this.ivSendImgCode = ((ImageView) bindings[4]);
        this.layout1 = ((LinearLayout) bindings[1]);
        this.layout3 = ((LinearLayout) bindings[7]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.subResetPwd = ((Button) bindings[8]);
        this.tvSendCode = ((TextView) bindings[5]);
        setRootTag(view);

        invalidateAll();
    }

    /**
     * With no child binding to invalidate, this only sets bit 0 and schedules a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Without a child binding, the result depends on this binding's flag alone.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false, since no field is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * A pass only resets the flag under the lock; there are no bound views or children to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged with this layout's marker; any other tag, null included, throws.
     */
    public static ActivityForgetpwdBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_forgetpwd_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityForgetpwdBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout1, 1);
        sViewsWithIds.put(R.id.ce_edit_account, 2);
        sViewsWithIds.put(R.id.ce_edit_img_code, 3);
        sViewsWithIds.put(R.id.iv_send_img_code, 4);
        sViewsWithIds.put(R.id.tv_send_code, 5);
        sViewsWithIds.put(R.id.ce_edit_code, 6);
        sViewsWithIds.put(R.id.layout3, 7);
        // The reset button is mapped by id to slot 8, which the constructor assigns to
        // subResetPwd.
        sViewsWithIds.put(R.id.subResetPwd, 8);
    }

}
