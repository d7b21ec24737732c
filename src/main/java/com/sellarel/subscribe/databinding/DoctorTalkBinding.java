/*
 * Holds direct references to the views of the item_doctor_talk layout so callers can fill them
 * without searching the tree. The constructor walks the inflated tree once through mapBindings and
 * uses the id table to put each view in a fixed slot. It then stores itself on the root and
 * schedules a first rebind. No variables are bound, so dirtyFlags only records that a rebind was
 * requested, and executeBindings clears it without touching any view. Instances are meant to come
 * from bind, which rejects a root whose layout tag does not match.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class DoctorTalkBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root, so
     * numbering starts at 1, and the largest value, 22, is why the constructor asks for an array
     * of size 23.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_text, 1);
        sViewsWithIds.put(R.id.ll_img, 2);
        sViewsWithIds.put(R.id.rv_img, 3);
        sViewsWithIds.put(R.id.ll_article, 4);
        sViewsWithIds.put(R.id.iv_article, 5);
        sViewsWithIds.put(R.id.tv_article, 6);
        sViewsWithIds.put(R.id.ll_schedule, 7);
        sViewsWithIds.put(R.id.iv_schedule, 8);
        sViewsWithIds.put(R.id.tv_schedule, 9);
        sViewsWithIds.put(R.id.rl_voice, 10);
        sViewsWithIds.put(R.id.frv_voice, 11);
        sViewsWithIds.put(R.id.tv_time, 12);
        sViewsWithIds.put(R.id.tv_view_count, 13);
        sViewsWithIds.put(R.id.tv_delete, 14);
        sViewsWithIds.put(R.id.ll_zan, 15);
        sViewsWithIds.put(R.id.iv_zan, 16);
        sViewsWithIds.put(R.id.tv_zan, 17);
        sViewsWithIds.put(R.id.ll_comment, 18);
        sViewsWithIds.put(R.id.tv_comment, 19);
        sViewsWithIds.put(R.id.ll_like, 20);
        sViewsWithIds.put(R.id.tv_like, 21);
        sViewsWithIds.put(R.id.rv_list, 22);
    }

    public final FullRecyclerView frvVoice;
    public final ImageView ivArticle;
    public final ImageView ivSchedule;
    public final ImageView ivZan;
    public final LinearLayout llArticle;
    public final LinearLayout llComment;
    public final LinearLayout llImg;
    public final LinearLayout llLike;
    public final LinearLayout llSchedule;
    public final LinearLayout llZan;
    private final LinearLayout rootLayout;
    public final RelativeLayout rlVoice;
    public final RecyclerView rvImg;
    public final RecyclerView rvList;
    public final TextView tvArticle;
    public final TextView tvComment;
    public final TextView tvDelete;
    public final TextView tvLike;
    public final TextView tvSchedule;
    public final TextView tvText;
    public final TextView tvTime;
    public final TextView tvViewCount;
    public final TextView tvZan;

    /**
     * Nonzero while a rebind is pending; every read and write of it happens inside a synchronized
     * (this) block.
     */
    private long dirtyFlags;

    public DoctorTalkBinding(DataBindingComponent bindingComponent, View view) {
        // Declares zero local fields, so no object is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, view, 0);
        dirtyFlags = -1L;

        // Each cast below relies on the layout having the matching widget type at that id; any
        // other type fails here with a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, view, 23, sIncludes, sViewsWithIds);
        frvVoice = (FullRecyclerView) bindings[11];
        ivArticle = (ImageView) bindings[5];
        ivSchedule = (ImageView) bindings[8];
        ivZan = (ImageView) bindings[16];
        llArticle = (LinearLayout) bindings[4];
        llComment = (LinearLayout) bindings[18];
        llImg = (LinearLayout) bindings[2];
        llLike = (LinearLayout) bindings[20];
        llSchedule = (LinearLayout) bindings[7];
        llZan = (LinearLayout) bindings[15];
        rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checks, so this view cannot pass bind a second
        // time.
        rootLayout.setTag(null);
        rlVoice = (RelativeLayout) bindings[10];
        rvImg = (RecyclerView) bindings[3];
        rvList = (RecyclerView) bindings[22];
        tvArticle = (TextView) bindings[6];
        tvComment = (TextView) bindings[19];
        tvDelete = (TextView) bindings[14];
        tvLike = (TextView) bindings[21];
        tvSchedule = (TextView) bindings[9];
        tvText = (TextView) bindings[1];
        tvTime = (TextView) bindings[12];
        tvViewCount = (TextView) bindings[13];
        tvZan = (TextView) bindings[17];
        // Stores this binding on the root view, after the tag check that bind relies on has
        // been cleared.
        setRootTag(view);
        // Sets the flag and asks the framework to run executeBindings later, so hasPendingBindings
        // is true right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reading and clearing the flags under one lock means a request that arrives after
            // this point sets them again and schedules another pass.
            long flag = dirtyFlags;
            dirtyFlags = 0L;
        }

    }

    /**
     * Accepts only a root tagged with this layout's tag string; any other tag, including null,
     * throws a RuntimeException that names the tag it found.
     */
    public static DoctorTalkBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_doctor_talk_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new DoctorTalkBinding(bindingComponent, view);
    }
}
