/*
 * Shows a list of department names in a RecyclerView in which one row at a time is highlighted as
 * selected. The adapter keeps the names and the selected index, and onBindViewHolder styles each
 * row from that index. One shared click handler reads the row's position back from its view tag,
 * moves the selection, rebinds the old and new rows, then reports the click to the optional
 * OnItemClickListener. setDepartments replaces the contents and resets the selection to the first
 * row.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentViewAdapter extends RecyclerView.Adapter<DepartmentViewAdapter.DepartmentViewHolder> {

    private List<String> departments;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row, starting at 0 so the first row is selected by default; it is
     * not checked against the list size, so with an empty list no row matches it.
     */
    private int selectedPosition;

    public DepartmentViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        departments = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, so a later setDepartments clears and refills
     * that same list.
     */
    public DepartmentViewAdapter(Context context, List<String> departments) {
        inflater = LayoutInflater.from(context);
        this.departments = departments;
    }

    public void setDepartments(List<String> departments) {
        // Copying first keeps the call working when the argument is the adapter's own list,
        // because clearing before copying would empty both.
        List<String> copy = new ArrayList<>(departments);
        this.departments.clear();
        this.departments.addAll(copy);
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.depart_item, parent, false);
        return new DepartmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder holder, int position) {
        // The paint belongs to the TextView, so its fake-bold flag is set in both branches;
        // otherwise a recycled row would keep the previous row's weight.
        TextPaint paint = holder.nameView.getPaint();
        holder.nameView.setBackgroundResource(R.drawable.depart_item_bg);
        holder.nameView.setText(departments.get(position));
        // The selected row gets opaque dark grey bold text (ARGB 0xFF333333); every other row gets
        // opaque light grey normal text (0xFF999999).
        if (selectedPosition == position) {
            holder.nameView.setTextColor(0xFF333333);
            paint.setFakeBoldText(true);
        } else {
            holder.nameView.setTextColor(0xFF999999);
            paint.setFakeBoldText(false);
        }
        // The position is stored as the tag at bind time so the one shared click handler can read
        // it back instead of each row holding its own listener.
        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(itemClickHandler);
    }

    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            int oldPos = selectedPosition;
            selectedPosition = position;
            // Rebinding just the old and new rows restyles both without a full refresh. For
            // example, with selection 2 a tap on row 5 rebinds rows 2 and 5; tapping the already
            // selected row rebinds that one row twice.
            notifyItemChanged(oldPos);
            notifyItemChanged(selectedPosition);
            // The listener is told after the selection has moved, and it gets null as its second
            // argument.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, null, position);
        }
    };

    @Override
    public void onViewRecycled(DepartmentViewHolder holder) {
        super.onViewRecycled(holder);

    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
