/*
 * Shows a description in the tv_des text view after dropping its first and last characters, so
 * setDesc needs at least two characters; "[abc]" is shown as "abc".
 */
package com.sellarel.medication.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.medication.R;

/**
 * 描述
 */
public class MedicineDescViewHolder extends RecyclerView.ViewHolder {
    private TextView descView;

    public MedicineDescViewHolder(View itemView) {
        super(itemView);
        descView = (TextView) itemView.findViewById(R.id.tv_des);
    }

    public void setDesc(String desc) {
        descView.setText(desc.substring(1, desc.length() - 1));
    }
}
