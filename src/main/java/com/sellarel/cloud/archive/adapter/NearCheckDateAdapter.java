/*
 * Lists recent check records with checkboxes and lets the user tick up to a limit set from
 * outside. The selection is kept as adapter positions in selectedIds: toggleSelection adds or
 * removes a position within the limit, and bindItem ticks the checkbox for positions found there.
 * Each row shows the formatted date and either the record's type name, when its value type is
 * among FactorManager's selected item codes, or a "其他" label.
 */
package com.sellarel.cloud.archive.adapter;

import android.text.TextUtils;

import com.sellarel.cloud.archive.factor.FactorManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ItemNearCheckDateBinding;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearCheckDateAdapter extends ListBindingAdapter<CheckListFactor, ItemNearCheckDateBinding> {

    private int selectionLimit = 0;
    List<Integer> selectedIds = new ArrayList<>();

    public NearCheckDateAdapter() {
        super(R.layout.item_near_check_date);
    }

    public void setSelectionLimit(int selectionLimit) {
        // The limit is three minus the argument: 1 leaves 2 picks, 3 or more leaves 0 or less so
        // toggling does nothing, and a negative argument is capped at 3.
        this.selectionLimit = 3 - selectionLimit;
        if (this.selectionLimit > 3) {
            this.selectionLimit = 3;
        }
    }

    public void toggleSelection(Integer position) {
        if (selectionLimit > 0) {
            if (!selectedIds.contains(position)) {
                // A new pick beyond the limit is refused; the redraw resets the rows to the stored
                // selection.
                if (selectedIds.size() >= selectionLimit) {
                    notifyDataSetChanged();
                } else {
                    selectedIds.add(position);
                    notifyDataSetChanged();
                }
            } else {
                // position is an Integer, so remove(Object) deletes that value rather than the
                // entry at that index.
                selectedIds.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.rl_near_check, R.id.rb};
    }

    @Override
    public void bindItem(DataBindingViewHolder<ItemNearCheckDateBinding> holder, ItemNearCheckDateBinding binding, CheckListFactor factor) {
        int position = holder.getAdapterPosition();
        if (selectedIds.contains(position)) {
            binding.checkBox.setChecked(true);
        } else {
            binding.checkBox.setChecked(false);
        }
        binding.tvDate.setText(formatDate(factor.getValueDate()));
        //选中显示项
        if (FactorManager.getInstance().getSelectedItemCodes().contains(factor.getValueType())) {
            binding.tvValueType.setText(factor.getTypeName());
        } else {
            String itemLabel = factor.getItemLabel();
            // An empty label, or one already equal to "其他", shows just "其他"; any other label is
            // put after "其他-".
            if (TextUtils.isEmpty(itemLabel) || TextUtils.equals("其他", itemLabel)) {
                binding.tvValueType.setText("其他");
            } else {
                binding.tvValueType.setText("其他-" + itemLabel);
            }
        }
    }

    public String formatDate(String inputDate) {
        String expect = "";
        try {
            Date oldDate = DateUtils.VALUE_DATE_FORMAT.parse(inputDate);
            expect = DateUtils.DATE_FORMAT.format(oldDate);
        } catch (Exception e) {
        }
        return expect;
    }
}
