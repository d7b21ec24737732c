/*
 * Binds one record row: a ValueModule.ModuleColumn is observed, and its type name and unit are
 * pushed into two text views. setRecord registers the record in observable slot 0, sets a dirty
 * bit and asks for a rebind. Later property changes on the record reach onChangeRecord, which sets
 * one bit per property. executeBindings takes and clears the bits under the lock, reads only the
 * properties whose bits are set, and then writes only the matching views. bind() first checks the
 * row's layout tag.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.questionnaire.model.ValueModule;

public class ItemQuestionnaireEditRecordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only slots 3 and 4 are looked up by id. Slots 1 and 2 hold the bound text views, which
     * mapBindings picks up from their tags instead of from this table.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_item_item_arrow, 3);
        sViewsWithIds.put(R.id.et_item_item_value, 4);
    }

    public final EditText etValue;
    public final ImageView ivArrow;
    private final RelativeLayout root;
    private final TextView tvTitle;
    public final TextView tvValue;
    private ValueModule.ModuleColumn record;
    /**
     * Bit meanings, taken from the code: 0x1 means the record was replaced or changed as a whole,
     * 0x2 is record field id 93, 0x4 is record field id 92, and 0x8 is the full invalidation.
     */
    private long mDirtyFlags = -1;

    public ItemQuestionnaireEditRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 gives one observable slot, which setRecord fills at index 0.
        super(bindingComponent, root, 1);
        // Size 5 covers the root at 0, the two tag-found views at 1 and 2, and the id-found views
        // at 3 and 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.etValue = (EditText) bindings[4];
        this.ivArrow = (ImageView) bindings[3];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.tvValue = (TextView) bindings[1];
        // The two bound text views have their tags cleared after capture, as the root does.
        this.tvValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside both masks, 0xd and 0xb, so a full invalidation rewrites both the
            // title and the value.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setRecord(ValueModule.ModuleColumn record) {
        // Moves observation from any previous record to the new one, so later property changes of
        // the new record arrive in onFieldChange as slot 0. A null record is accepted, and both
        // texts are then cleared on the next rebind.
        updateRegistration(0, record);
        this.record = record;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        // Schedules the rebind that executeBindings carries out, so the views update later, not
        // inside this call.
        super.requestRebind();
    }

    public ValueModule.ModuleColumn getRecord() {
        return record;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered slot, so any other slot falls through to false.
                return onChangeRecord((ValueModule.ModuleColumn) object, fieldId);
        }
        return false;
    }

    /**
     * Returns true only for the field ids it tracks, and each one sets just the bit for the views
     * it affects. Any other field id returns false and leaves the flags alone.
     */
    private boolean onChangeRecord(ValueModule.ModuleColumn Record, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 92:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 93: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared together under the lock, so a change that arrives
        // during this method sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recordUnit = null;
        java.lang.String recordTypeName = null;
        ValueModule.ModuleColumn record = this.record;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xb is 0x8, 0x2 and 0x1. For example, a change reported with field id 93 sets
                // only 0x2. Then 0x2 & 0xb is 2, so the unit is read, while 0x2 & 0xd is 0, so the
                // type name is skipped.
                if (((dirtyFlags & 0xbL) != 0)) {

                        if (record != null) {
                            // read record.unit
                            recordUnit = record.getUnit();
                        }
                }
                // 0xd is 0x8, 0x4 and 0x1, so a replaced record, field id 92 or a full
                // invalidation all refresh the type name.
                if (((dirtyFlags & 0xdL) != 0)) {

                        if (record != null) {
                            // read record.typeName
                            recordTypeName = record.getTypeName();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // Writes the text only when its bits are set, so the title is left untouched by a
            // change that affects only the value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, recordTypeName);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // tvValue gets the record's unit. If the record is null, recordUnit stays null and the
            // text is set to null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvValue, recordUnit);
        }
    }
    public static ItemQuestionnaireEditRecordBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/item_item_questionnaire_edit_record_0".equals(view.getTag())) {
            // Rejects any view that lacks this row layout's tag, including a view with no tag.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemQuestionnaireEditRecordBinding(bindingComponent, view);
    }
}
