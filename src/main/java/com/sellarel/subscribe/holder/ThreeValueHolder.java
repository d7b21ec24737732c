/*
 * Shows a question on one line as its name, a full-width colon, then its display value and its
 * unit.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.databinding.FollowUpQuestionnaireTextItemBinding;

import java.util.Locale;

/**
 * 三值视图holder
 */
public class ThreeValueHolder extends ItemViewHolder {

    private FollowUpQuestionnaireTextItemBinding binding;

    public ThreeValueHolder(View itemView) {
        super(itemView);

        binding = android.databinding.DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(Question question) {
        // Value and unit are joined with no space; for example, name "Weight", value "60" and unit
        // "kg" give "Weight：60kg".
        binding.questionTextView.setText(
                String.format(
                        Locale.CHINA,
                        "%s：%s%s",
                        question.getName(),
                        question.getDisplayValue(),
                        question.getUnit()
                )
        );
    }

}
