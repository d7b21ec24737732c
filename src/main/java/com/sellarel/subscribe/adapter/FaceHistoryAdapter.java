/*
 * Lists a service's consult records in a RecyclerView, one data-bound row per SubscribeRecord.
 * setHistories copies the records into the adapter's own list and refreshes every row, and each
 * row's holder formats the record's content, price, date and state into its binding.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FaceHistoryItemBinding;
import com.sellarel.subscribe.model.SubscribeRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FaceHistoryAdapter extends RecyclerView.Adapter<FaceHistoryAdapter.FaceHistoryViewHolder> {

    private List<SubscribeRecord> histories = new ArrayList<>();
    private Context context;

    TreeMap sortedCache = new TreeMap();

    public FaceHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setHistories(List<SubscribeRecord> histories) {
        // A null list is ignored; an empty one clears the rows.
        if (histories == null) return;
        this.histories.clear();
        this.histories.addAll(histories);
        notifyDataSetChanged();
    }

    @Override
    public FaceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaceHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.face_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FaceHistoryViewHolder holder, int position) {
        // Binding is handed to the holder, which skips a null record and so leaves the row showing
        // whatever it held before.
        holder.bindItem(histories.get(position));
    }

    @Override
    public int getItemCount() {
        return histories == null ? 0 : histories.size();
    }


    static class FaceHistoryViewHolder extends RecyclerView.ViewHolder {

        private FaceHistoryItemBinding binding;
        /**
         * Each holder has its own formatter, which always prints two decimals: 3 becomes 3.00 and
         * 12.5 becomes 12.50.
         */
        private DecimalFormat priceFormat = new DecimalFormat("0.00");

        public FaceHistoryViewHolder(View itemView) {
            super(itemView);
            // Binds the row view that was already inflated, so the binding's views are the ones
            // inside this holder's item view.
            binding = DataBindingUtil.bind(itemView);
        }


        public void bindItem(SubscribeRecord history) {
            if (history == null) return;
            binding.content.setText(history.getContent());
            // An empty or null price clears the text so that a recycled row does not keep an
            // earlier price.
            if (TextUtils.isEmpty(history.getPrice())) {
                binding.price.setText("");
            } else {
                // A non-empty price must parse as a number or Double.valueOf throws
                // NumberFormatException; for example "8" is shown as 8.00 between the label and
                // the currency suffix.
                binding.price.setText("价格：" + priceFormat.format(Double.valueOf(history.getPrice())) + "元");
            }
            binding.time.setText(history.getDate());
            binding.state.setText(history.getStateText());
            // The state text and its background resource both come from the record, so the two
            // always match.
            binding.state.setBackgroundResource(history.getStateBackground());
        }
    }
}
