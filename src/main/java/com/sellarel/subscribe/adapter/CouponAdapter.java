/*
 * Binds Coupon entries to data-bound rows, filling title, bracketed content, period and validity
 * text. The display mode given at construction decides whether the content line is shown, and each
 * coupon's status picks the text colours, the divider dash and the container background.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.CouponsListItemBinding;
import com.sellarel.subscribe.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    /**
     * Replaced by the constructor's list and by setCoupons; the given list is kept by reference,
     * not copied.
     */
    List<Coupon> coupons = new ArrayList<>();
    /**
     * 显示模式，小于0时显示金额，否则不显示金额
     */
    int displayMode = -1;


    public CouponAdapter(List<Coupon> coupons, int displayMode) {
        this.coupons = coupons;
        this.displayMode = displayMode;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
        CouponViewHolder holder = new CouponViewHolder(LayoutInflater.from(p.getContext()).inflate(R.layout.coupons_list_item, p, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int pos) {
        Coupon coupon = coupons.get(pos);
        holder.binding.title.setText(coupon.getTitle());
        // Wraps the content in parentheses, e.g. content X shows as (X).
        holder.binding.content.setText("(" + coupon.getContent() + ")");
        holder.binding.period.setText(coupon.getPeriod());
        holder.binding.validContent.setText(coupon.getValidContent());

        if (displayMode < 0) {//带金额显示
        } else {//无金额显示
            // Without the amount, the content line is hidden, and the title is enlarged to 20sp
            // and pushed down.
            holder.binding.content.setVisibility(View.GONE);
            holder.binding.title.setTextSize(20);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.binding.title.getLayoutParams();
            // Converts 30dp to pixels rounded to nearest: at density 3.0, 30*3+0.5 = 90.5, which
            // truncates to 90.
            layoutParams.topMargin = (int) (30 * holder.binding.getRoot().getContext().getResources().getDisplayMetrics().density + 0.5f);
            holder.binding.title.setLayoutParams(layoutParams);
        }
        Context mContext = holder.binding.getRoot().getContext();
        // Status 0 gets the dark title, orange content and the unused dash; every other status
        // gets grey text and the used dash.
        if (coupon.getStatus() == 0) {
            holder.binding.title.setTextColor(mContext.getResources().getColor(R.color.color_030303));
            holder.binding.content.setTextColor(mContext.getResources().getColor(R.color.color_fe872a));
            holder.binding.divider.setBackgroundResource(R.drawable.shape_unuse_coupons_dash);
        } else {
            holder.binding.title.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.binding.content.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.binding.divider.setBackgroundResource(R.drawable.shape_used_coupons_dash);
        }
        // Statuses 0, 1 and 2 each pick a container background; any other value leaves the
        // background as it was.
        switch (coupon.getStatus()) {
            case 0:
                holder.binding.container.setBackgroundResource(R.drawable.coupoon_viable);
                break;
            case 1:
                holder.binding.container.setBackgroundResource(R.drawable.coupoon_used);
                break;
            case 2:
                holder.binding.container.setBackgroundResource(R.drawable.coupoon_overdue);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        CouponsListItemBinding binding;

        private CouponViewHolder(View itemView) {
            super(itemView);
            // Binds the inflated row once here so that onBindViewHolder reaches its views through
            // the binding.
            binding = (CouponsListItemBinding) android.databinding.DataBindingUtil.bind(itemView);
        }
    }

}
