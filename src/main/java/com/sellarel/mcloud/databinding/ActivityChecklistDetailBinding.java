/*
 * Binds the checklist detail layout's views to typed fields and passes rebinding work on to the
 * included toolbar layout. The constructor looks up every view once through mapBindings, using the
 * two static tables to put each view at a fixed index. It then registers the toolbar binding as a
 * child and schedules a first rebind. No view here takes a bound expression, so each pass only
 * clears the dirty state and runs the toolbar's pending bindings. Watching the toolbar as local
 * field 0 lets a toolbar change mark this binding dirty.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class ActivityChecklistDetailBinding extends ViewDataBinding {

    /**
     * Describes the single include: the toolbar layout sits under the root view at index 0, and
     * its binding is stored at index 1 of the mapped array.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots in the mapped array; for example R.id.tv_time maps to 2, so
     * bindings[2] becomes tvTime.
     */
    private static final SparseIntArray sViewsWithIds;
    public final FullRecyclerView frvList;
    public final ImageButton ibNext;
    public final ImageButton ibPrev;
    public final ImageView ivImage;
    public final LinearLayout llDoctor;
    public final RelativeLayout rlEmptyRemark;
    public final RelativeLayout rlRemark;
    public final RecyclerView rlvImg;
    public final ToolBarImgTxtBinding toolBar;
    public final TextView tvHosp;
    public final TextView tvHospHint;
    public final TextView tvRemark;
    public final TextView tvRemarkLabel;
    public final TextView tvTime;
    private final LinearLayout rootLayout;
    /**
     * Bit 0 marks a toolbar change and bit 1 marks a full invalidation; zero means nothing is
     * pending.
     */
    private long mDirtyFlags;

    public ActivityChecklistDetailBinding(DataBindingComponent bindingComponent, View view) {
        // The last argument reserves one observed local field, id 0, which onFieldChange uses for
        // the toolbar.
        super(bindingComponent, view, 1);
        mDirtyFlags = -1;

        // An array size of 15 covers the root at 0, the toolbar at 1 and the id-mapped views at 2
        // to 14; a slot whose view is absent from the layout stays null.
        Object[] bindings = mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds);
        this.frvList = ((FullRecyclerView) bindings[7]);
        this.ibNext = ((ImageButton) bindings[4]);
        this.ibPrev = ((ImageButton) bindings[3]);
        this.ivImage = ((ImageView) bindings[9]);
        this.llDoctor = ((LinearLayout) bindings[14]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        // Clears the layout marker tag on the root, the same tag that bind() checks.
        this.rootLayout.setTag(null);
        this.rlEmptyRemark = ((RelativeLayout) bindings[13]);
        this.rlRemark = ((RelativeLayout) bindings[8]);
        this.rlvImg = ((RecyclerView) bindings[12]);
        this.toolBar = ((ToolBarImgTxtBinding) bindings[1]);
        // Registers the toolbar as a child binding so that it follows this binding's lifecycle.
        setContainedBinding(this.toolBar);
        this.tvHosp = ((TextView) bindings[6]);
        this.tvHospHint = ((TextView) bindings[5]);
        this.tvRemark = ((TextView) bindings[11]);
        this.tvRemarkLabel = ((TextView) bindings[10]);
        this.tvTime = ((TextView) bindings[2]);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Overwrites any earlier flags with the full-invalidation bit, invalidates the toolbar as
     * well, and schedules a rebind instead of running one at once.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.toolBar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when any dirty bit is set here; otherwise the toolbar decides, so a
     * dirty toolbar alone still counts.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.toolBar.hasPendingBindings();
    }

    /**
     * Only local field 0, the toolbar, is observed; any other id returns false and triggers no
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImgTxtBinding) obj, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 sets bit 0 and returns true, which makes the framework schedule a rebind; other
     * field ids are ignored.
     */
    private boolean onChangeToolBar(ToolBarImgTxtBinding toolBarBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    /**
     * Reads and resets the flags under the lock, so a change that arrives during this pass stays
     * for the next one; the only work left is running the toolbar's pending bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    static {
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_txt"}, new int[]{1}, new int[]{R.layout.tool_bar_img_txt});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.ib_prev, 3);
        sViewsWithIds.put(R.id.ib_next, 4);
        sViewsWithIds.put(R.id.tv_hosp_hint, 5);
        sViewsWithIds.put(R.id.tv_hosp, 6);
        sViewsWithIds.put(R.id.frv_list, 7);
        sViewsWithIds.put(R.id.rl_remark, 8);
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.tv_remark_label, 10);
        sViewsWithIds.put(R.id.tv_remark, 11);
        sViewsWithIds.put(R.id.rlv_img, 12);
        sViewsWithIds.put(R.id.rl_empty_remark, 13);
        sViewsWithIds.put(R.id.ll_doctor, 14);
    }

    /**
     * Rejects a view whose tag is not this layout's marker and throws a RuntimeException naming
     * the tag it found; a null tag also fails the equals check.
     */
    public static ActivityChecklistDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_checklist_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChecklistDetailBinding(bindingComponent, view);
    }
}
