/*
 * RecyclerView adapter for recommended-reading items. Each row shows an image, a title and a note,
 * and tapping the row opens MoreArticlesActivity with the item's URL and the current account.
 * setItems replaces the whole list and redraws it. Each view holder keeps its bound item so that
 * the click handler can use it.
 */
package com.sellarel.cloud.measure;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CommonResultDetailRecoReadingItem;

import java.util.ArrayList;
import java.util.List;

public class RecoReadingAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter. setItems copies the caller's entries into it, so later changes to the
     * caller's list are not seen until setItems is called again.
     */
    private List<CommonResultDetailRecoReadingItem> items = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes every holder through createItemHolder,
        // which returns a ReadingViewHolder.
        this.bindItem((ReadingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    public void setItems(List<CommonResultDetailRecoReadingItem> items) {
        // A null list is ignored and the current items stay. An empty list clears the adapter.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(ReadingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public ReadingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the row's root element are not
        // applied.
        return new ReadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_result_detail_reco_adapter, null));
    }


    protected class ReadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView imageView;
        private TextView titleView;
        private TextView contentView;
        private LinearLayout itemLayout;
        private CommonResultDetailRecoReadingItem item;

        public ReadingViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_crdra_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_crdra_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_crdra_content);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_crdra_item);
        }

        /**
         * Only the item layout gets this listener (in bind), and clicks with any other view id do
         * nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_crdra_item:
                    openMoreArticles();
                    break;
            }
        }

        private void openMoreArticles() {
            // item stays null until bind has run, so a click before that does nothing.
            if (item != null) {
                Bundle bundle = new Bundle();
                bundle.putString("key_more_url", item.getUrl());
                // The bundle passes both the article URL and the current account to
                // MoreArticlesActivity.start.
                bundle.putSerializable("Account:current_account", AccountProxy.getInstance().getCurrentAccount());
                MoreArticlesActivity.start(itemView.getContext(), bundle);
            }

        }

        public void bind(CommonResultDetailRecoReadingItem item) {
            this.item = item;
            ImageLoader.getInstance();
            ImageLoader.loadImageWithTag(item.getImgUrl(), imageView, ImageLoader.sharedObject);
            titleView.setText(item.getTitle());
            contentView.setText(item.getNote());
            // The listener is set again on every bind. Setting it replaces the previous one, so
            // recycling a holder does not stack listeners.
            itemLayout.setOnClickListener(this);
        }
    }
}
