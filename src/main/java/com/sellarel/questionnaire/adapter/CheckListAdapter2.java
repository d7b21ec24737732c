/*
 * Lists check factors in a RecyclerView, with one OptionWheelViewHolder per factor. Every holder
 * gets the same title and question that were given to the constructor, and bindHolder hands it the
 * factor at its position. The adapter keeps its own list of factors: setFactors replaces the
 * contents and clearFactors empties them, and each is followed by a full redraw.
 */
package com.sellarel.questionnaire.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.profile.R;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.viewholder.OptionWheelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter2 extends RecyclerView.Adapter<OptionWheelViewHolder> {

    private List<CheckListFactor.CheckFactor> factors = new ArrayList<>(0);
    private String title;
    private Question question;

    public CheckListAdapter2(String title, Question question) {
        this.title = title;
        this.question = question;
    }

    public void setFactors(List<CheckListFactor.CheckFactor> factors) {
        // A list that CollectionUtils.isEmpty reports as empty is ignored, so the old factors stay
        // on screen; clearFactors is the way to empty the adapter.
        if (CollectionUtils.isEmpty(factors)) {
            return;
        }

        // The elements are copied, so later changes to the caller's list do not reach the adapter
        // until setFactors is called again.
        this.factors.clear();
        this.factors.addAll(factors);
        notifyDataSetChanged();
    }

    public void clearFactors() {
        factors.clear();
        notifyDataSetChanged();
    }

    @Override
    public OptionWheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OptionWheelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_item_questionnaire_edit_checklist, parent, false);
        return new OptionWheelViewHolder(view, title, question);
    }

    @Override
    public void onBindViewHolder(OptionWheelViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(OptionWheelViewHolder holder, int position) {
        holder.bindFactor(factors.get(position));
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }
}
