/*
 * Shows one question per row, choosing the holder and layout from the question's validator type,
 * which also serves as the view type. RecyclerView calls getItemViewType, then onCreateViewHolder
 * with that type, then onBindViewHolder, so each holder only binds questions of the type it was
 * built for.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.CheckResultHolder;
import com.sellarel.subscribe.holder.ImageQuestionHolder;
import com.sellarel.subscribe.holder.ItemViewHolder;
import com.sellarel.subscribe.holder.JsonValueHolder;
import com.sellarel.subscribe.holder.KeyValueHolder;
import com.sellarel.subscribe.holder.ThreeValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷条目项
 */
public class QuestionnaireItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

	private List<Question> items;

	public QuestionnaireItemAdapter() {
		items = new ArrayList<Question>(0);
	}

	/**
	 * Null or empty input is ignored, so the previous questions stay; otherwise the input is
	 * copied into the adapter's own list.
	 */
	public void setItems(List<Question> candidates) {
		if (!CollectionUtils.isEmpty(candidates)) {
			items.clear();
			items.addAll(candidates);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);
		return items.get(position).getValidatorType();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Types 0 to 3, 5 and 7 share the text layout with a ThreeValueHolder; 4 and 6 use the
		// mubox layout with a KeyValueHolder; 8 uses the checklist layout, and 10 the image
		// layout.
		switch (viewType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 7:
			View v = inflater.inflate(R.layout.follow_up_report_questionnaire_item_text_item, parent, false);
			holder = new ThreeValueHolder(v);
			break;
		case 4:
		case 6:
			v = inflater.inflate(R.layout.follow_up_report_questionnaire_item_mubox_item, parent, false);
			holder = new KeyValueHolder(v);
			break;
		case 8:
			v = inflater.inflate(R.layout.follow_up_report_data_list_checklist_item_item, parent, false);
			holder = new CheckResultHolder(v);
			break;
		case 9:
			// Type 9 reuses the text layout but binds through JsonValueHolder.
			v = inflater.inflate(R.layout.follow_up_report_questionnaire_item_text_item, parent, false);
			holder = new JsonValueHolder(v);
			break;
		case 10:
			v = inflater.inflate(R.layout.follow_up_report_questionnaire_item_image_item, parent, false);
			holder = new ImageQuestionHolder(v);
			break;
		default:
			// Any unlisted type falls back to the same text row as types 0 to 3.
			v = inflater.inflate(R.layout.follow_up_report_questionnaire_item_text_item, parent, false);
			holder = new ThreeValueHolder(v);
			break;
		}
		return holder;

	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
