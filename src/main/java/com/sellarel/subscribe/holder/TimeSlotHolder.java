/*
 * Draws one row of a weekly appointment grid: seven day cells for a single time frame.
 * bindSelection gets per-day arrays of bookable and selected flags plus the frame number. It
 * styles each cell and keeps the flags, which onClick later reads to report only bookable cells.
 * Clicks reach the listener as a column and row pair.
 */
package com.sellarel.subscribe.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FaceTimeContentItemBinding;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotHolder extends ItemClickHolder implements View.OnClickListener {

    private FaceTimeContentItemBinding mBinding;

    /**
     * Index 0 to 6 matches item1 to item7. The labels and icons lists below use the same order, so
     * one index addresses one cell.
     */
    private List<LinearLayout> items = new ArrayList<>();

    private List<TextView> labels = new ArrayList<>();

    private List<ImageView> icons = new ArrayList<>();

    /**
     * Selected flags per day, held by reference from the last bindSelection.
     */
    private boolean[] status;

    /**
     * Bookable flags per day, held by reference; onClick reads them, so bindSelection must run
     * before any click.
     */
    private boolean[] enables;

    /**
     * Time frame of this row, 1 to 3 in the switch below.
     */
    int day;

    public TimeSlotHolder(View itemView,OnItemClickListener listener) {
        super(itemView,listener);
        mBinding = android.databinding.DataBindingUtil.bind(itemView);

        items.add(mBinding.item1);
        items.add(mBinding.item2);
        items.add(mBinding.item3);
        items.add(mBinding.item4);
        items.add(mBinding.item5);
        items.add(mBinding.item6);
        items.add(mBinding.item7);

        labels.add(mBinding.label1);
        labels.add(mBinding.label2);
        labels.add(mBinding.label3);
        labels.add(mBinding.label4);
        labels.add(mBinding.label5);
        labels.add(mBinding.label6);
        labels.add(mBinding.label7);

        icons.add(mBinding.icon1);
        icons.add(mBinding.icon2);
        icons.add(mBinding.icon3);
        icons.add(mBinding.icon4);
        icons.add(mBinding.icon5);
        icons.add(mBinding.icon6);
        icons.add(mBinding.icon7);

        // All seven cells share this holder as click listener, and onClick tells them apart by
        // view identity.
        mBinding.item1.setOnClickListener(this);
        mBinding.item2.setOnClickListener(this);
        mBinding.item3.setOnClickListener(this);
        mBinding.item4.setOnClickListener(this);
        mBinding.item5.setOnClickListener(this);
        mBinding.item6.setOnClickListener(this);
        mBinding.item7.setOnClickListener(this);
    }


    /**
     * The enables array may hold at most seven entries, or the list lookups throw. The status
     * array may be longer, because extra entries are skipped.
     */
    @Override
    public void bindSelection(boolean[] enables, boolean[] status,int day) {
        this.status = status;
        this.enables = enables;
        this.day = day;

        // set items enabled or not
        for (int i = 0; i < enables.length; i++) {
            if (enables[i]) {
                items.get(i).setBackgroundResource(R.drawable.face_time_content_can_click_shape);
                labels.get(i).setVisibility(View.VISIBLE);
            } else {
                items.get(i).setBackgroundResource(R.drawable.face_time_content_shape);
                labels.get(i).setVisibility(View.GONE);
            }
            // Every icon is hidden first, so a recycled row shows only the current selection.
            icons.get(i).setVisibility(View.GONE);
        }

        // show selected item
        for (int i = 0; i < status.length; i++) {
            // A selected cell shows its icon in place of its label, whether or not it is bookable.
            if (i < icons.size() && status[i]) {
                labels.get(i).setVisibility(View.GONE);
                icons.get(i).setVisibility(View.VISIBLE);
            }
        }

        // 1, 2 and 3 set the labels for morning, afternoon and evening. Any other value leaves the
        // text from the previous bind.
        switch (day) {
            case 1:
                mBinding.timeFrame.setText("上\n午");
                break;
            case 2:
                mBinding.timeFrame.setText("下\n午");
                break;
            case 3:
                mBinding.timeFrame.setText("晚\n上");
                break;
        }
    }

    /**
     * Non-bookable cells are ignored. The column is the cell index 0 to 6 and the row is day minus
     * 1; for example, the third cell in the afternoon row reports (2, 1).
     */
    @Override
    public void onClick(View view) {
        if(listener != null) {
            if(view == mBinding.item1 && enables[0]) {
                listener.onItemClick(0,day - 1);
            } else if(view == mBinding.item2 && enables[1]) {
                listener.onItemClick(1,day - 1);
            } else if(view == mBinding.item3 && enables[2]) {
                listener.onItemClick(2,day - 1);
            } else if(view == mBinding.item4 && enables[3]) {
                listener.onItemClick(3,day - 1);
            } else if(view == mBinding.item5 && enables[4]) {
                listener.onItemClick(4,day - 1);
            } else if(view == mBinding.item6 && enables[5]) {
                listener.onItemClick(5,day - 1);
            } else if(view == mBinding.item7 && enables[6]) {
                listener.onItemClick(6,day - 1);
            }
        }
    }
}
