/*
 * Binds a checklist row layout to one CheckListFactor.CheckFactor variable, writing its cname into
 * nameText and its unit into unitText; every other view is exposed for callers to drive.
 * setCheckFactor sets mask bit 0x1 and invalidateAll sets 0x2. executeBindings reads the factor
 * and updates both texts when either bit is set, so the work happens on the scheduled rebind, not
 * in the setter.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.profile.R;

public class ItemQuestionnaireEditChecklistBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout compTempLayout;
    public final LinearLayout contentLayout;
    public final EditText firstValueEdit;
    public final TextView firstUnitText;
    public final EditText secondValueEdit;
    public final TextView secondUnitText;
    public final EditText valueEdit;
    public final ImageView nextIcon;
    public final TextView nameText;
    public final TextView unitText;
    public final TextView valueText;
    private CheckListFactor.CheckFactor checkFactor;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // This map covers views 3 to 11; slots 1 and 2, nameText and unitText, are the two views
        // whose tags the constructor clears and executeBindings writes.
        sViewsWithIds.put(R.id.ll_content, 3);
        sViewsWithIds.put(R.id.tv_value, 4);
        sViewsWithIds.put(R.id.et_value, 5);
        sViewsWithIds.put(R.id.ll_comp_temp, 6);
        sViewsWithIds.put(R.id.et_v1, 7);
        sViewsWithIds.put(R.id.tv_u1, 8);
        sViewsWithIds.put(R.id.et_v2, 9);
        sViewsWithIds.put(R.id.tv_u2, 10);
        sViewsWithIds.put(R.id.iv_next, 11);
    }

    public ItemQuestionnaireEditChecklistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots, indexes 0 through 11, match the casts below; slot 0 is the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.firstValueEdit = (EditText) bindings[7];
        this.secondValueEdit = (EditText) bindings[9];
        this.valueEdit = (EditText) bindings[5];
        this.nextIcon = (ImageView) bindings[11];
        this.compTempLayout = (LinearLayout) bindings[6];
        this.contentLayout = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.firstUnitText = (TextView) bindings[8];
        this.secondUnitText = (TextView) bindings[10];
        this.unitText = (TextView) bindings[2];
        this.unitText.setTag(null);
        this.valueText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Uses 0x2 so a full invalidation stays distinct from 0x1, which setCheckFactor sets;
            // executeBindings treats either the same.
            dirtyFlags = 0x2L;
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

    /**
     * Stores the factor, marks 0x1 and notifies observers of the property before scheduling a
     * rebind; the text views change only when executeBindings runs.
     */
    public void setCheckFactor(CheckListFactor.CheckFactor checkFactor) {
        this.checkFactor = checkFactor;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    public CheckListFactor.CheckFactor getCheckFactor() {
        return this.checkFactor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String checkFactorCname = null;
        java.lang.String checkFactorUnit = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CheckListFactor.CheckFactor checkFactor = this.checkFactor;
        // Mask 0x3 covers both bits: after setCheckFactor alone (0x1) or invalidateAll alone (0x2)
        // the test passes; with mask 0, both texts keep their current values.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null factor leaves both strings null, and they are still passed to the text views
            // below.
            if (checkFactor != null) {
                // read checkFactor.cname
                checkFactorCname = checkFactor.getCname();
                // read checkFactor.unit
                checkFactorUnit = checkFactor.getUnit();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, checkFactorCname);
            TextViewBindingAdapter.setText(this.unitText, checkFactorUnit);
        }
    }

    public static ItemQuestionnaireEditChecklistBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with this row layout's tag is accepted; anything else throws with the
        // found tag.
        if (!"layout/item_item_questionnaire_edit_checklist_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ItemQuestionnaireEditChecklistBinding(bindingComponent, view);
    }
}
