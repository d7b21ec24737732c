/*
 * Shows a question on one line as its name and display value, joined by a full-width colon.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.questionnaire.model.Question;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemMuboxItemBinding;

import java.util.Locale;

/**
 * 键值对视图复用holder
 */
public class KeyValueHolder extends ItemViewHolder {

    private FollowUpReportQuestionnaireItemMuboxItemBinding binding;

    public KeyValueHolder(View itemView) {
        super(itemView);
        binding = android.databinding.DataBindingUtil.bind(itemView);
    }

    /**
     * For example, name "Smoking" with display value "No" gives "Smoking：No".
     */
    @Override
    public void bind(Question question) {
        binding.muboxText.setText(
                String.format(Locale.CHINA, "%s：%s", question.getName(), question.getDisplayValue())
        );
    }
}
