/*
 * Shows an image-type question as a read-only four-column grid of thumbnails. The grid and its
 * adapter are wired once in the constructor. Each bind only swaps the adapter's URL list. Tapping
 * a thumbnail opens the full-screen picture viewer.
 */
package com.sellarel.subscribe.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.picture.PictureActivity;
import com.sellarel.questionnaire.adapter.ImageSelectAdapter;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemImageItemBinding;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片题型复用holder
 */
public class ImageQuestionHolder extends ItemViewHolder implements OnItemClickListener {

    private FollowUpReportQuestionnaireItemImageItemBinding binding;

    /**
     * One adapter per holder; each bind replaces its items, so a recycled row never mixes in an
     * earlier question's pictures.
     */
    private ImageSelectAdapter adapter = new ImageSelectAdapter();

    public ImageQuestionHolder(View itemView) {
        super(itemView);

        adapter.setAddable(false);
        adapter.attachClickListeners(this);

        binding = android.databinding.DataBindingUtil.bind(itemView);
        // Layout manager and adapter are set here once, so bind does not need to touch the
        // RecyclerView setup.
        binding.picsRecycler.setHasFixedSize(true);
        binding.picsRecycler.setLayoutManager(new FullyGridLayoutManager(itemView.getContext(), 4));
        binding.picsRecycler.setAdapter(adapter);
    }

    @Override
    public void bind(Question question) {
        // The question value is a comma-separated list of image URLs. An empty value clears the
        // adapter.
        if (!StringUtils.isEmpty(question.getValue())) {
            // For example, "u1,u2,u3" splits into three URLs.
            List<String> pics = Arrays.asList(question.getValue().split(","));
            // The split result is copied into a new ArrayList, because Arrays.asList gives a
            // fixed-size view rather than an ArrayList.
            ArrayList<String> images = new ArrayList<>();
            images.addAll(pics);
            adapter.setItems(images);
        } else {
            adapter.setItems(new ArrayList<String>());
        }
    }

    /**
     * Only thumbnail clicks react. The viewer gets the clicked URL, the whole list and no delete
     * option. The context must be an Activity for the cast.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (view.getId() == R.id.iv_img_questionnaire) {
            Intent intent = new Intent(itemView.getContext(), PictureActivity.class);
            intent.putExtra("del", "N");//不展示删除
            intent.putExtra("url", adapter.getItems().get(position));
            intent.putStringArrayListExtra("img_url_list", adapter.getItems());
            ((Activity) itemView.getContext()).startActivityForResult(intent, 103);
        }

    }
}
