/*
 * Shows a group of questions as a labelled vertical list inside one row of an outer list. The
 * constructor builds the inner adapter, decoration and layout once. bindList swaps the items and
 * sets the label and divider from the group's first question.
 */
package com.sellarel.subscribe.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.adapter.QuestionnaireItemAdapter;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.List;

/**
 * 嵌套列表视图复用holder
 */
public class NestedListHolder extends RecyclerView.ViewHolder {

    private FollowUpReportQuestionnaireItemBinding binding;

    private QuestionnaireItemAdapter adapter;

    /**
     * Kept as a field so the same instance can be removed on rebind before it might be added
     * again.
     */
    private SimpleItemDecoration itemDecoration;

    public NestedListHolder(View itemView) {
        super(itemView);
        binding = android.databinding.DataBindingUtil.bind(itemView);
        adapter = new QuestionnaireItemAdapter();
        itemDecoration = new SimpleItemDecoration(itemView.getContext());

        // Not fixed size, because the inner list's height changes with the number of questions
        // bound.
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Whether the answers of the nested list take input; the follow-up report shows them
     * read-only.
     */
    public void setEditable(boolean editable) {
        binding.recyclerView.setEnabled(editable);
    }

    /**
     * The list must not be empty: get(0) throws on an empty list. The first question decides the
     * label and the decoration for the whole group.
     */
    public void bindList(List<Question> questionList) {
        Question first = questionList.get(0);
        // lists of validator type 8 get an item decoration
        binding.recyclerView.removeItemDecoration(itemDecoration);
        if (first.getValidatorType() == 8) {
            binding.recyclerView.addItemDecoration(itemDecoration);
        }
        // The group label is taken from the first question's rule text.
        binding.labelText.setText(first.getRule());
        adapter.setItems(questionList);
    }
}
