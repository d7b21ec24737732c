/*
 * Shows a list of image URLs and opens PictureActivity on a tap. It passes the tapped URL along
 * with the whole list, so the viewer can page through every image of the item.
 */
package com.sellarel.subscribe.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.subscribe.PictureActivity;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.DoctorTalkImgBinding;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    ArrayList<String> imageUrls = new ArrayList<>();

    public void setImageUrls(ArrayList<String> imageUrls) {
        // Keeps the given list itself rather than a copy, so the caller should hand over a list it
        // will not change later.
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor_talk_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        ImageLoader.loadImageDefault(imageUrls.get(position), holder.binding.img);
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind. A holder without a
                // position ignores the tap rather than indexing the list with NO_POSITION.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                PictureActivity.launch(v.getContext(), imageUrls.get(adapterPosition), imageUrls);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        DoctorTalkImgBinding binding;

        public ImageViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
