/*
 * Gives typed access to the questionnaire edit item layout's views: headers, record and image
 * lists, edit fields, units, icons and a date row. No data is bound, so rebinding only clears a
 * dirty flag. The constructor has mapBindings fill a 27-slot array from the static id table and
 * copies each slot into a field under its own name. It then stores the binding on the root and
 * invalidates. bind() accepts only a view that carries this layout's tag.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class ItemQuestionnaireEditBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots run from 1 to 26, with slot 0 kept for the root. Two entries, tv_title (slot 11) and
     * tv_unit (slot 20), take their ids from the mcloud R class. All other entries use this
     * module's R class. An entry with the wrong R class would point at an id that is absent from
     * this layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.tv_head, 2);
        sViewsWithIds.put(R.id.ll_questionnaire_record, 3);
        sViewsWithIds.put(R.id.tv_questionnaire_record_name, 4);
        sViewsWithIds.put(R.id.view_questionnaire_record_divider, 5);
        sViewsWithIds.put(R.id.rv_questionnaire_records, 6);
        sViewsWithIds.put(R.id.ll_questionnaire_image, 7);
        sViewsWithIds.put(R.id.tv_questionnaire_image_title, 8);
        sViewsWithIds.put(R.id.frv_questionnaire_image, 9);
        sViewsWithIds.put(R.id.ll_questionnaire_edit_container, 10);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_title, 11);
        sViewsWithIds.put(R.id.tv_value, 12);
        sViewsWithIds.put(R.id.et_value, 13);
        sViewsWithIds.put(R.id.ll_comp_temp, 14);
        sViewsWithIds.put(R.id.et_v1, 15);
        sViewsWithIds.put(R.id.tv_u1, 16);
        sViewsWithIds.put(R.id.et_v2, 17);
        sViewsWithIds.put(R.id.tv_u2, 18);
        sViewsWithIds.put(R.id.ll_comp, 19);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_unit, 20);
        sViewsWithIds.put(R.id.iv_next, 21);
        sViewsWithIds.put(R.id.rl_item_questionnaire_date, 22);
        sViewsWithIds.put(R.id.iv_item_arrow, 23);
        sViewsWithIds.put(R.id.tv_item_questionnaire_date, 24);
        sViewsWithIds.put(R.id.rv_item_questionnaire_edit_checklist, 25);
        sViewsWithIds.put(R.id.frv_item_questionnaire_edit_pic, 26);
    }

    public final ImageView arrowIcon;
    /**
     * Field names do not follow the view ids, so the slot index in the constructor is the only
     * link. For example, pictureList is slot 26, which is frv_item_questionnaire_edit_pic, and
     * imageList is slot 9, which is frv_questionnaire_image.
     */
    public final FullRecyclerView pictureList;
    public final FullRecyclerView imageList;
    public final LinearLayout compLayout;
    public final RelativeLayout dateLayout;
    public final TextView dateText;
    public final LinearLayout editContainer;
    public final EditText etV1;
    public final EditText etV2;
    public final EditText etValue;
    public final TextView head;
    public final LinearLayout imageContainer;
    public final TextView imageTitle;
    public final LinearLayout compTempLayout;
    public final LinearLayout contentLayout;
    /**
     * A plain RecyclerView, unlike the two FullRecyclerView fields above. Its slot is 25,
     * rv_item_questionnaire_edit_checklist.
     */
    public final RecyclerView checklistView;
    public final RecyclerView recordList;
    public final LinearLayout recordContainer;
    public final TextView recordName;
    private final LinearLayout root;
    public final TextView title;
    public final ImageView nextIcon;
    public final TextView unit1;
    public final TextView unit2;
    public final TextView unit;
    public final TextView value;
    /**
     * Typed as a plain View, so any view type works at slot 5, view_questionnaire_record_divider.
     */
    public final View divider;
    /**
     * Starts with all bits set, so a pending rebind is reported even before the constructor's
     * invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1;

    public ItemQuestionnaireEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 27 must stay one above the highest slot (26) in sViewsWithIds. Adding a view to
        // the table means raising this count.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.etV1 = (EditText) bindings[15];
        this.etV2 = (EditText) bindings[17];
        this.etValue = (EditText) bindings[13];
        // Each cast must match the widget type in the layout at that slot. Otherwise a
        // ClassCastException is thrown here while the binding is built.
        this.pictureList = (FullRecyclerView) bindings[26];
        this.imageList = (FullRecyclerView) bindings[9];
        this.arrowIcon = (ImageView) bindings[23];
        this.nextIcon = (ImageView) bindings[21];
        this.compLayout = (LinearLayout) bindings[19];
        this.compTempLayout = (LinearLayout) bindings[14];
        this.contentLayout = (LinearLayout) bindings[1];
        this.editContainer = (LinearLayout) bindings[10];
        this.imageContainer = (LinearLayout) bindings[7];
        this.recordContainer = (LinearLayout) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Removes the layout tag from the root after the view has been accepted and mapped.
        this.root.setTag(null);
        this.dateLayout = (RelativeLayout) bindings[22];
        this.checklistView = (RecyclerView) bindings[25];
        this.recordList = (RecyclerView) bindings[6];
        this.head = (TextView) bindings[2];
        this.dateText = (TextView) bindings[24];
        this.imageTitle = (TextView) bindings[8];
        this.recordName = (TextView) bindings[4];
        this.title = (TextView) bindings[11];
        this.unit1 = (TextView) bindings[16];
        this.unit2 = (TextView) bindings[18];
        this.unit = (TextView) bindings[20];
        this.value = (TextView) bindings[12];
        this.divider = (View) bindings[5];
        // Attaches this binding to the root view so it can be fetched later from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks for a rebind to be scheduled. The work itself is done in executeBindings.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observable variables are registered (the super constructor was given 0), so changes
        // never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flags, because no view here is filled from data.
            mDirtyFlags = 0;
        }
    }

    public static ItemQuestionnaireEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/item_questionnaire_edit_0".equals(view.getTag())) {
            // Thrown both for a foreign tag and for a missing one, since equals is called on the
            // literal.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemQuestionnaireEditBinding(bindingComponent, view);
    }
}
