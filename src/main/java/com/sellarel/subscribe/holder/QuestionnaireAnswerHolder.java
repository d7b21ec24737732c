/*
 * Binds one questionnaire answer row by handing its named value to the data-bound layout.
 */
package com.sellarel.subscribe.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.questionnaire.model.NamedValue;
import com.sellarel.subscribe.databinding.FollowUpReportCoreDataItemBinding;

/**
 * 问卷答案复用holder
 */
public class QuestionnaireAnswerHolder extends RecyclerView.ViewHolder {

    private FollowUpReportCoreDataItemBinding binding;

    public QuestionnaireAnswerHolder(View itemView) {
        super(itemView);
        binding = android.databinding.DataBindingUtil.bind(itemView);
    }

    /**
     * Every displayed field comes from the layout's bindings to this value.
     */
    public void bind(NamedValue namedValue){
        binding.setQuestionnaire(namedValue);
    }

}
