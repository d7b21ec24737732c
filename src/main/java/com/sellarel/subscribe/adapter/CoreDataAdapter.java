/*
 * Shows a list of NamedValue entries, each bound to a QuestionnaireAnswerHolder inflated from the
 * core data item layout. The adapter owns its list and copies the input into it, so later changes
 * to the caller's list don't appear here.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.questionnaire.model.NamedValue;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.QuestionnaireAnswerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心数据适配器
 */
public class CoreDataAdapter extends RecyclerView.Adapter<QuestionnaireAnswerHolder> {

	private List<NamedValue> items;

	public CoreDataAdapter() {
		items = new ArrayList<NamedValue>(0);
	}

	/**
	 * A null or empty input leaves the current items and display unchanged, so this can't be used
	 * to clear the list.
	 */
	public void setItems(List<NamedValue> candidates) {
		if (!CollectionUtils.isEmpty(candidates)) {
			items.clear();
			items.addAll(candidates);
			notifyDataSetChanged();
		}
	}

	@Override
	public QuestionnaireAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.follow_up_report_core_data_item, parent, false);
		return new QuestionnaireAnswerHolder(v);
	}

	@Override
	public void onBindViewHolder(QuestionnaireAnswerHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
