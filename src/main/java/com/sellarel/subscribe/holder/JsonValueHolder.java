package com.sellarel.subscribe.holder;

import android.view.View;

import com.google.gson.Gson;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.SingleValue;
import com.sellarel.subscribe.databinding.FollowUpQuestionnaireTextItemBinding;

import java.util.Locale;

/**
 * Json值视图复用holder
 */
public class JsonValueHolder extends ItemViewHolder {

    private FollowUpQuestionnaireTextItemBinding binding;

    public JsonValueHolder(View itemView) {
        super(itemView);
        binding = android.databinding.DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(Question question) {
        // The question value is JSON that maps onto SingleValue, or empty when unanswered. Only value1
        // is shown after the name and full-width colon.
        SingleValue simpleValue = new Gson().fromJson(question.getValue(), SingleValue.class);
        Object value1 = simpleValue == null ? "" : simpleValue.getValue1();
        binding.questionTextView.setText(
                String.format(Locale.CHINA, "%s：%s", question.getName(), value1)
        );
    }
}
