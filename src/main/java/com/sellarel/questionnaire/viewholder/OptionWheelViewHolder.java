/*
 * Shows one check item of a checklist answer. The user either types a value or picks one from a
 * wheel, when OptionsResolver has fixed choices for the question type and item name. The answer
 * lives as a serialized string on the Question. Every change parses it with parseAnswerValue,
 * replaces the value of the entry at this holder's adapter position, and writes the string back
 * with setValue. selectedIndex and selectedValue carry the wheel selection between the picker's
 * callbacks.
 */
package com.sellarel.questionnaire.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.profile.R;
import com.sellarel.profile.binding.ItemQuestionnaireEditChecklistBinding;
import com.sellarel.questionnaire.model.AnswerValue;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.support.OptionsResolver;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.dialog.WheelPickerDialog;

public class OptionWheelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemQuestionnaireEditChecklistBinding binding;
    private InputMethodManager inputMethod;
    /**
     * Profile code handed to OptionsResolver as profileId.
     */
    private String questionType;
    private Question factor;
    /**
     * Starts at 0, so the first picker preselects the first option. bindFactor resets it to 0 for
     * each bound row.
     */
    private int selectedIndex = 0;
    /**
     * Text written on confirm. It is filled from options at selectedIndex when the picker opens,
     * then replaced by each wheel selection.
     */
    private String selectedValue;


    public OptionWheelViewHolder(View itemView, String questionType, Question factor) {
        super(itemView);
        this.factor = factor;
        this.questionType = questionType;
        inputMethod = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        binding = (ItemQuestionnaireEditChecklistBinding) android.databinding.DataBindingUtil.bind(itemView);
        // Every text change rewrites the whole answer string, including the setText calls in
        // bindFactor and in the confirm handler. This relies on the adapter position equalling the
        // entry's index in the parsed values list.
        binding.valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AnswerValue answerValue = factor.parseAnswerValue();
                CheckListFactor.CheckFactor checkFactor = answerValue.getValues().get(getAdapterPosition());
                checkFactor.value = editable.toString();
                factor.setValue(answerValue.toString());
            }
        });
        itemView.setOnClickListener(this);
    }

    public void bindFactor(CheckListFactor.CheckFactor checkFactor) {

        binding.setCheckFactor(checkFactor);
        selectedIndex = 0;
        selectedValue = null;
        // Fires the text watcher, which writes this same value back into the answer string.
        binding.valueEdit.setText(checkFactor.value);
        binding.valueEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        String[] options = OptionsResolver.getOptions(itemView.getContext(), questionType, binding.getCheckFactor().name);
        // With no fixed choices, the field becomes an editable, focused text box with the cursor
        // at the end and the keyboard shown.
        if (options == null){
            binding.valueEdit.setVisibility(View.VISIBLE);
            binding.valueEdit.setFocusableInTouchMode(true);
            binding.valueEdit.requestFocus();
            binding.valueEdit.setSelection(binding.valueEdit.length());
            showKeyboard(binding.valueEdit);
        }else {
            // Preselects a value so that confirming without scrolling still writes one. If
            // selectedIndex is past the end, selectedValue keeps whatever it held before.
            if (options.length>selectedIndex) {
                selectedValue = options[selectedIndex];
            }
            // Making the field non-focusable leaves the picker as the only way to change it.
            binding.valueEdit.setFocusable(false);
            binding.valueEdit.setFocusableInTouchMode(false);
            WheelPickerDialog.show(itemView.getContext(), 2, selectedIndex, options, null,itemView.getContext().getString(R.string.cancel_text), itemView.getContext().getString(R.string.confirm_text), new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int index, String text) {
                    super.onSelected(index, text);
                    // Stores the reported index minus 2. That stored value is passed back as the
                    // start index the next time the picker opens.
                    selectedIndex = index-2;
                    selectedValue = text;
                }
            }, new DialogInterface.OnClickListener() {
                // Cancel writes nothing. A scroll before cancelling has still already changed
                // selectedIndex and selectedValue for the next open.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // setText already triggers the watcher's write, so the explicit update below
                    // writes the same value a second time.
                    binding.valueEdit.setText(selectedValue);
                    AnswerValue answerValue = factor.parseAnswerValue();
                    CheckListFactor.CheckFactor checkFactor = answerValue.getValues().get(getAdapterPosition());
                    checkFactor.value = selectedValue;
                    factor.setValue(answerValue.toString());
                }
            });
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(EditText editView) {
        inputMethod.showSoftInput(editView, 0);
        ViewParent viewParent = itemView.getParent();
        if (!inputMethod.isActive()) {
            com.sellarel.framework.Logger.log("Questionnaire", "edit parent show imm failed");
            // Retries only when the row is attached to a parent: it relays out, refocuses the row,
            // then forces the keyboard open.
            if (viewParent != null) {
                viewParent.requestLayout();
                itemView.requestFocus();
                inputMethod.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
            }
        }

    }
}
