/*
 * Binding for activity_recharge_detail. The constructor gets the root and six views from
 * mapBindings in one array, and casts each to its field. No data flows into the views: setOrder
 * only stores the order, onFieldChange watches nothing, and executeBindings only clears the dirty
 * flags. The screen fills the views itself.
 */
package com.sellarel.mcloud_framework.recharge;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud_framework.R;

/**
 * Binding of activity_recharge_detail, the payment screen: what is paid for, the amount, the list
 * of pay methods and the pay button. The order is held for the screen, which writes its texts.
 */
public class RechargeDetailBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the bindings array. Slot 0 is the root, so slots start
        // at 1 and must match the casts in the constructor.
        sViewsWithIds.put(R.id.tv_pay_project, 1);
        sViewsWithIds.put(R.id.tv_money, 2);
        sViewsWithIds.put(R.id.tv_recharge_info, 3);
        sViewsWithIds.put(R.id.tv_recharge_money, 4);
        sViewsWithIds.put(R.id.rv_pay_way, 5);
        sViewsWithIds.put(R.id.bt_recharge, 6);
    }

    public final TextView moneyText;
    public final TextView payProject;
    public final RecyclerView payWayList;
    public final Button rechargeButton;
    public final TextView rechargeInfoText;
    public final TextView rechargeMoneyText;
    private final LinearLayout rootLayout;
    private Order mOrder;
    /**
     * All bits are set until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;

    public RechargeDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 slots: the root plus the six ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.payProject = (TextView) bindings[1];
        this.moneyText = (TextView) bindings[2];
        this.rechargeInfoText = (TextView) bindings[3];
        this.rechargeMoneyText = (TextView) bindings[4];
        this.payWayList = (RecyclerView) bindings[5];
        this.rechargeButton = (Button) bindings[6];
        // Stores this binding on the root view, whose own tag was cleared just above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setOrder(Order order) {
        // No rebind is requested, and nothing in this class reads the order.
        this.mOrder = order;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static RechargeDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view throws.
        if (!"layout/activity_recharge_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RechargeDetailBinding(bindingComponent, view);
    }
}
