/*
 * Shows a vertical list of doctors, inflating one data-bound item view for each non-null entry,
 * with a 2-pixel grey divider after each. setDoctors rebuilds every row on each call, with no view
 * recycling, so the view is sized to its content instead of scrolling.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.subscribe.databinding.DoctorItemBinding;
import com.sellarel.subscribe.model.DoctorInfo;

import java.util.List;

public class DoctorListView extends LinearLayout {


    /**
     * The constructors chain to the three-argument one, so the vertical orientation is set
     * whichever one is used.
     */
    public DoctorListView(Context context) {
        this(context, null);
    }

    public DoctorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoctorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        // Old rows and dividers are removed first, so a null or empty list leaves the view empty.
        removeAllViews();

        for (int i = 0; i < (doctors == null ? 0 : doctors.size()); i++) {
            // Null entries get neither a row nor a divider, and the last row is also followed by a
            // divider.
            if (doctors.get(i) != null) {
                // The layout is found by name at run time. Inflating with a null parent drops the
                // item root's XML layout params, so addView applies the LinearLayout defaults:
                // full width and wrapped height.
                View itemView = LayoutInflater.from(getContext())
                        .inflate(
                                ResourceUtils.getLayoutId(getContext(), "subscribe_list_item_doctor"),
                                null);
                DoctorItemBinding binding = DataBindingUtil.bind(itemView);
                binding.setDoctor(doctors.get(i));
                addView(itemView);

                View seperator = new View(getContext());
                seperator.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2));
                seperator.setBackgroundColor(Color.parseColor("#dcdcdc"));
                addView(seperator);
            }
        }
    }
}
