/*
 * Shows one checklist question in a list row: its name, then either an "unchecked" label or the
 * check date, the factor lines and a four-column grid of image thumbnails. The constructor creates
 * one read-only image adapter and registers this holder as its click listener. Every bind refills
 * that same adapter, so a recycled row shows only the current question's images. Tapping a
 * thumbnail opens the full-screen picture viewer on the host activity.
 */
package com.sellarel.subscribe.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.picture.PictureActivity;
import com.sellarel.questionnaire.adapter.ImageSelectAdapter;
import com.sellarel.questionnaire.model.AnswerValue;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.ChecklistItemBinding;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 检查结果复用holder
 */
public class CheckResultHolder extends ItemViewHolder implements OnItemClickListener {

    private ChecklistItemBinding binding;

    /**
     * Created once per holder and reused across binds, so rebinding replaces its items rather than
     * building a new adapter.
     */
    private ImageSelectAdapter adapter;

    public CheckResultHolder(View itemView) {
        super(itemView);
        binding = android.databinding.DataBindingUtil.bind(itemView);

        adapter = new ImageSelectAdapter();
        // Read-only grid: no add tile is shown, and clicks on thumbnails come back to onItemClick.
        adapter.setAddable(false);
        adapter.attachClickListeners(this);
    }

    @Override
    public void bind(Question question) {
        binding.nameText.setText(question.getName());
        // An empty answer value means the item was never checked, so the details are hidden and
        // the name gets the unchecked suffix.
        if (StringUtils.isEmpty(question.getValue())) {
            binding.contentContainer.setVisibility(View.GONE);
            binding.nameText.setText(String.format(Locale.CHINA, "%s：未检查", question.getName()));
            return;
        }
        binding.contentContainer.setVisibility(View.VISIBLE);

        AnswerValue answerValue = question.parseAnswerValue();

        StringBuilder builder = new StringBuilder();
        builder.append("检查时间：");
        // The stored date text is parsed with the yyyyMMdd pattern and then reformatted with the
        // shared display format.
        builder.append(DateUtils.DATE_FORMAT.format(DateUtils.parse(answerValue.getValueDate(), "yyyyMMdd")));
        builder.append("\n");
        List<CheckListFactor.CheckFactor> factorList = answerValue.getValues();
        // Each factor is appended through its string form, with a line break between entries and
        // none after the last; three factors give three lines joined by two breaks.
        for (int j = 0; j < factorList.size(); j++) {
            builder.append(factorList.get(j));
            if (j != factorList.size() - 1) {//排除最后一个
                builder.append("\n");
            }
        }
        binding.contentText.setText(builder.toString());

        if (!StringUtils.isEmpty(answerValue.getValueFile())) {
            // The file value is a comma-separated list of image URLs; for example, "a,b" gives two
            // thumbnails.
            String[] urlList = answerValue.getValueFile().split(",");
            ArrayList<String> images = new ArrayList<>();
            images.addAll(Arrays.asList(urlList));
            binding.imageList.setLayoutManager(new FullyGridLayoutManager(itemView.getContext(), 4));
            binding.imageList.setAdapter(adapter);
            adapter.setItems(images);
        } else {
            // Without files the adapter is emptied, so images from a previously bound question do
            // not remain.
            adapter.setItems(new ArrayList<String>());
        }
    }

    /**
     * Only clicks on the thumbnail view react. The viewer gets the clicked URL and the full list,
     * with deletion turned off. The context must be an Activity, because of the cast.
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
