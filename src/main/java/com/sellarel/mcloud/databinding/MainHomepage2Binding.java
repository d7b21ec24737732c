/*
 * Binds a LinearLayout-rooted layout of 30 id'd views to final fields, in this slot order: a
 * MyScrollView, then three measure entries, each made of a LinearLayout, ShadowLayout, ImageView
 * and TextView. After those come a single TextView, then five entries each made of a LinearLayout,
 * ImageView and TextView, and finally a FrameLayout. The static table sets the slot of each id,
 * and the constructor casts every slot to its field type. The remaining methods keep one dirty
 * value, which executeBindings clears without touching any view.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ShadowLayout;
import com.sellarel.mcloud.R;
import com.sellarel.widget.MyScrollView;

public class MainHomepage2Binding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * The icon, container and label of each non-measure entry come from three consecutive slots.
     * For example, the check list uses slots 24, 25 and 26.
     */
    public final ImageView checkListIcon;
    public final LinearLayout checkList;
    public final TextView checkListLabel;
    public final ImageView extranealIcon;
    public final LinearLayout extraneal;
    public final TextView extranealLabel;
    public final FrameLayout serviceContainer;
    public final ImageView hemodialysisIcon;
    public final LinearLayout hemodialysis;
    public final TextView hemodialysisLabel;
    public final ImageView karteIcon;
    public final LinearLayout karte;
    public final TextView karteLabel;
    public final ImageView measure1Icon;
    public final LinearLayout measure1;
    public final ImageView measure2Icon;
    public final LinearLayout measure2;
    public final ImageView measure3Icon;
    public final LinearLayout measure3;
    public final TextView measure1Label;
    public final TextView measure2Label;
    public final TextView measure3Label;
    public final ImageView medicineIcon;
    public final LinearLayout medicine;
    public final TextView medicineLabel;
    public final TextView moreMeasureLabel;
    public final MyScrollView scrollView;
    /**
     * These three fields come from slots 3, 7 and 11, which sit between each measure container and
     * its icon.
     */
    public final ShadowLayout shadow1;
    public final ShadowLayout shadow2;
    public final ShadowLayout shadow3;
    private long dirtyFlags;
    private final LinearLayout root;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Slot 1 is the scroll view. The later ids are listed in slot order, and the casts in the
        // constructor depend on that order.
        viewsWithIds.put(R.id.sv_scroll, 1);
        // Each measure entry takes four slots: measure1 uses 2 to 5, measure2 uses 6 to 9 and
        // measure3 uses 10 to 13.
        viewsWithIds.put(R.id.ll_measure1, 2);
        viewsWithIds.put(R.id.sl_measure1, 3);
        viewsWithIds.put(R.id.iv_measure1, 4);
        viewsWithIds.put(R.id.tv_measure1, 5);
        viewsWithIds.put(R.id.ll_measure2, 6);
        viewsWithIds.put(R.id.sl_measure2, 7);
        viewsWithIds.put(R.id.iv_measure2, 8);
        viewsWithIds.put(R.id.tv_measure2, 9);
        viewsWithIds.put(R.id.ll_measure3, 10);
        viewsWithIds.put(R.id.sl_measure3, 11);
        viewsWithIds.put(R.id.iv_measure3, 12);
        viewsWithIds.put(R.id.tv_measure3, 13);
        // Slot 14 stands alone, between the measure groups and the entry triples that start at
        // slot 15.
        viewsWithIds.put(R.id.tv_more_measure, 14);
        // From here, each entry is a LinearLayout, ImageView and TextView triple, in slots 15-17,
        // 18-20, 21-23, 24-26 and 27-29.
        viewsWithIds.put(R.id.ll_hemodialysis, 15);
        viewsWithIds.put(R.id.iv_hemodialysis, 16);
        viewsWithIds.put(R.id.tv_hemodialysis, 17);
        viewsWithIds.put(R.id.ll_extraneal, 18);
        viewsWithIds.put(R.id.iv_extraneal, 19);
        viewsWithIds.put(R.id.tv_extraneal, 20);
        viewsWithIds.put(R.id.ll_medicine, 21);
        viewsWithIds.put(R.id.iv_medicine, 22);
        viewsWithIds.put(R.id.tv_medicine, 23);
        viewsWithIds.put(R.id.ll_check_list, 24);
        viewsWithIds.put(R.id.iv_check_list, 25);
        viewsWithIds.put(R.id.tv_check_list, 26);
        viewsWithIds.put(R.id.ll_karte, 27);
        viewsWithIds.put(R.id.iv_karte, 28);
        viewsWithIds.put(R.id.tv_karte, 29);
        // The last id takes slot 30, so the array passed to mapBindings has 31 entries, counting
        // the root.
        viewsWithIds.put(R.id.fl_service_home_container, 30);
    }

    public MainHomepage2Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 keeps every bit pending until invalidateAll at the end of the constructor sets the
        // value to 1.
        this.dirtyFlags = -1;
        // The casts below are grouped by type, not by slot. If any view's type changes in the
        // layout, the matching cast must change too, or construction fails with
        // ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 31, includes, viewsWithIds);
        this.serviceContainer = (FrameLayout) bindings[30];
        this.checkListIcon = (ImageView) bindings[25];
        this.extranealIcon = (ImageView) bindings[19];
        this.hemodialysisIcon = (ImageView) bindings[16];
        this.karteIcon = (ImageView) bindings[28];
        this.measure1Icon = (ImageView) bindings[4];
        this.measure2Icon = (ImageView) bindings[8];
        this.measure3Icon = (ImageView) bindings[12];
        this.medicineIcon = (ImageView) bindings[22];
        this.checkList = (LinearLayout) bindings[24];
        this.extraneal = (LinearLayout) bindings[18];
        this.hemodialysis = (LinearLayout) bindings[15];
        this.karte = (LinearLayout) bindings[27];
        this.measure1 = (LinearLayout) bindings[2];
        this.measure2 = (LinearLayout) bindings[6];
        this.measure3 = (LinearLayout) bindings[10];
        this.medicine = (LinearLayout) bindings[21];
        this.root = (LinearLayout) bindings[0];
        // Clears the layout tag string that bind() matched, so a second bind() on this view no
        // longer passes.
        this.root.setTag(null);
        this.shadow1 = (ShadowLayout) bindings[3];
        this.shadow2 = (ShadowLayout) bindings[7];
        this.shadow3 = (ShadowLayout) bindings[11];
        // Slot 1 must hold a MyScrollView. A plain ScrollView in the layout would fail this cast.
        this.scrollView = (MyScrollView) bindings[1];
        this.checkListLabel = (TextView) bindings[26];
        this.extranealLabel = (TextView) bindings[20];
        this.hemodialysisLabel = (TextView) bindings[17];
        this.karteLabel = (TextView) bindings[29];
        this.measure1Label = (TextView) bindings[5];
        this.measure2Label = (TextView) bindings[9];
        this.measure3Label = (TextView) bindings[13];
        this.medicineLabel = (TextView) bindings[23];
        this.moreMeasureLabel = (TextView) bindings[14];
        // Ties the root view to this binding before the first invalidate.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock shared with hasPendingBindings and executeBindings.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, such as the 1 written by invalidateAll, means a rebind is
            // pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Resetting to 0 is the whole rebind, because no view values are set here.
            this.dirtyFlags = 0;
        }
    }

    public static MainHomepage2Binding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only this exact tag string is accepted. Views from any other layout, or views without a
        // tag, throw.
        if ("layout/fragment_main_homepage_2_0".equals(view.getTag())) {
            return new MainHomepage2Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
