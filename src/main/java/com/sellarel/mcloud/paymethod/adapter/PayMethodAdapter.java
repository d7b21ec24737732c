/*
 * Shows each pay method as a row with an icon, a name and a radio button, and keeps the pick in
 * selectedIndex. Position 0 counts as the cloud balance only when the list has more than two
 * methods. That row stays disabled until setCloudBalance supplies a balance of at least the price.
 * Each change of the pick or of the balance calls notifyDataSetChanged, so every row is bound
 * again and only the picked row's radio button is checked.
 */
package com.sellarel.mcloud.paymethod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.mcloud.paymethod.bean.PayMethod;
import com.sellarel.mcloud_framework.R;

import java.util.List;
import java.util.Locale;

/**
 * The ways to pay, one row each, of which one is picked. The cloud balance (the first method of
 * an order that is not a top-up) shows the balance once it is known, and can be picked only when
 * it covers the price.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.Holder> {

    /** Position of the picked method; -1 while none is. */
    public int selectedIndex = -1;

    private final Context context;
    private final List<PayMethod> methods;
    private final double price;
    /** The cloud balance; null until it is loaded. */
    private Double cloudBalance;

    public PayMethodAdapter(Context context, List<PayMethod> methods, double price) {
        this.context = context;
        this.methods = methods;
        this.price = price;
    }

    public PayMethod getSelected() {
        // Gives null for -1 and for any index past the end of the list, so callers must handle
        // "nothing picked".
        return selectedIndex < 0 || selectedIndex >= methods.size() ? null : methods.get(selectedIndex);
    }

    public void setCloudBalance(double balance) {
        cloudBalance = balance;
        // The check runs after the new balance is stored, so a picked cloud row whose balance
        // falls short is unpicked. For example, with a balance of 5.00 and a price of 9.99 it is
        // cleared.
        if (selectedIndex >= 0 && !isEnabled(selectedIndex)) {
            selectedIndex = -1;
        }
        notifyDataSetChanged();
    }

    private boolean isCloud(int position) {
        // The cloud row is known by position and list size alone: with two methods or fewer, no
        // row is the cloud row and every row is enabled.
        return position == 0 && methods.size() > 2;
    }

    private boolean isEnabled(int position) {
        // Non-cloud rows are always enabled; the cloud row stays disabled while the balance is
        // null, that is, not yet loaded.
        return !isCloud(position) || (cloudBalance != null && cloudBalance >= price);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_method, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        PayMethod method = methods.get(position);
        holder.icon.setImageDrawable(method.getIcon());
        holder.name.setText(method.getName());
        if (isCloud(position)) {
            holder.balance.setVisibility(View.VISIBLE);
            // Empty until the balance arrives. Locale.US keeps a dot as the decimal mark, so 12.5
            // shows as "12.50".
            holder.balance.setText(cloudBalance == null ? ""
                    : context.getString(R.string.pay_method_balance, String.format(Locale.US, "%.2f", cloudBalance)));
        } else {
            holder.balance.setVisibility(View.GONE);
        }
        boolean enabled = isEnabled(position);
        holder.itemView.setEnabled(enabled);
        holder.check.setEnabled(enabled);
        holder.check.setChecked(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the holder may since have been bound
                // to another row; NO_POSITION means the row is being removed.
                int picked = holder.getAdapterPosition();
                if (picked != RecyclerView.NO_POSITION && isEnabled(picked)) {
                    selectedIndex = picked;
                    // Every row is redrawn so the previously checked radio button turns off.
                    notifyDataSetChanged();
                }
            }
        });
        // Not clickable, so taps on the radio button go to the row's listener, and its checked
        // state only follows selectedIndex.
        holder.check.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;
        final TextView balance;
        final RadioButton check;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.pay_method_icon);
            name = (TextView) itemView.findViewById(R.id.pay_method_name);
            balance = (TextView) itemView.findViewById(R.id.pay_method_balance);
            check = (RadioButton) itemView.findViewById(R.id.pay_method_check);
        }
    }
}
