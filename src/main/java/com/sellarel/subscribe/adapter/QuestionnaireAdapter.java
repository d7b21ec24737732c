/*
 * Shows each group of questions as one row, handing the whole group to a NestedListHolder that is
 * set read-only before binding. Only setGroups changes the data, and it copies the input into the
 * adapter's own list.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.NestedListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查适配器
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter<NestedListHolder> {

	private List<List<Question>> groups;

	public QuestionnaireAdapter() {
		groups = new ArrayList<List<Question>>(0);
	}

	/**
	 * Null or empty input is ignored, leaving the current groups on screen.
	 */
	public void setGroups(List<List<Question>> candidates) {
		if (!CollectionUtils.isEmpty(candidates)) {
			groups.clear();
			groups.addAll(candidates);
			notifyDataSetChanged();
		}
	}

	@Override
	public NestedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.follow_up_report_questionnaire_item, parent, false);
		return new NestedListHolder(v);
	}

	@Override
	public void onBindViewHolder(NestedListHolder holder, int position) {
		// Set on every bind because holders are reused across rows.
		holder.setEditable(false);
		holder.bindList(groups.get(position));
	}

	@Override
	public int getItemCount() {
		return groups.size();
	}

}
