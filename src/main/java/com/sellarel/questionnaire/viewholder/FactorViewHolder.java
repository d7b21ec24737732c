/*
 * Binds one editable column of a questionnaire record row and writes every change back into the
 * Question passed in at construction. bind attaches the column and shows the value already stored
 * for it. A click then does one of two things depending on the format type. For type 1 it opens a
 * numeric EditText whose range is checked when focus is lost. For type 4 it opens a single-choice
 * dialog built from an enum map. Both the text watcher and the dialog store edits through
 * setRecordField, keyed by the column name.
 */
package com.sellarel.questionnaire.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellarel.framework.Logger;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.profile.binding.ItemQuestionnaireEditRecordBinding;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ValueModule;

import java.util.Collection;

/**
 * 问卷选择框的holder
 */
public class FactorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemQuestionnaireEditRecordBinding binding;
    private InputMethodManager inputMethod;
    private View rootView;
    private Question factor;


    public FactorViewHolder(View itemView, Question factor) {
        super(itemView);
        this.rootView = itemView;
        this.factor = factor;
        binding = (ItemQuestionnaireEditRecordBinding) android.databinding.DataBindingUtil.bind(itemView);
        inputMethod = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        itemView.setOnClickListener(this);
        // Registered once per holder. On every text change it stores the text under the currently
        // bound column, including setText calls made by bind and by the range check. This is why
        // bind must set the record before touching the text.
        binding.etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                factor.setRecordField(binding.getRecord().getColumn(), editable.toString());
                // For validator type 9 on the follow_measure_bs profile, any edit to this column
                // clears a non-empty value_period field.
                if (factor.getValidatorType() == 9 && "follow_measure_bs".contentEquals(factor.getProfileId()) && StringUtils.isNotEmpty(factor.getRecordField("value_period"))) {
                    factor.setRecordField("value_period", "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        ValueModule.ModuleColumn column = binding.getRecord();
        // Only format types 1 and 4 react to clicks; other types do nothing.
        switch (column.getFormatType()) {
            case 1:
                binding.etValue.setVisibility(View.VISIBLE);
                binding.etValue.requestFocus();
                binding.etValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                binding.etValue.setSelection(binding.etValue.getText().length());
                showKeyboard(binding.etValue);
                // The -1 sentinels are overwritten by whichever parse matches the column's decimal
                // mode. The other array keeps them and is not read.
                int[] intRange = {-1, -1};
                float[] floatRange = {-1.0F, -1.0F};
                if (column.getDecimalMode() == 0) {
                    binding.etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                    intRange = column.parseIntRange();
                } else {
                    binding.etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    floatRange = column.parseFloatRange();
                }
                final int[] jIntRange = intRange;
                final float[] jFLoatRange = floatRange;
                // Each click installs a new focus listener that replaces the previous one and
                // captures this click's range. The check runs when the field loses focus.
                binding.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String data = binding.etValue.getText().toString();
                            if (StringUtils.isNotEmpty(data)) {
                                if (column.getDecimalMode() == 0) {
                                    int value = Integer.parseInt(data);
                                    // Bounds are inclusive. With a range of 10-200, 200 is kept,
                                    // while 201 is rejected, toasted and cleared.
                                    if (value < jIntRange[0] || value > jIntRange[1]) {
                                        Toasts.showFormatted(itemView.getContext(), "%s不在范围%d-%d之间", data, jIntRange[0], jIntRange[1]);
                                        // Clearing fires afterTextChanged, which stores an empty
                                        // string for the column. The line below then stores the
                                        // same empty text again.
                                        binding.etValue.setText(null);
                                    }
                                } else {
                                    float value = Float.parseFloat(data);

                                    // Float.compare keeps the same inclusive bounds for decimal
                                    // columns.
                                    if (Float.compare(value, jFLoatRange[0]) < 0 || Float.compare(value, jFLoatRange[1]) > 0) {
                                        Toasts.showFormatted(itemView.getContext(), "%s不在范围%s-%s之间", data, String.valueOf(jFLoatRange[0]), String.valueOf(jFLoatRange[1]));
                                        binding.etValue.setText(null);
                                    }
                                }
                                factor.setRecordField(column.getColumn(), binding.etValue.getText().toString());
                            }
                        }

                    }
                });

                break;
            case 4:
                String value = binding.tvValue.getText().toString();
                final ArrayMap<String, String> map = column.parseEnumMap();
                Collection<String> texts = map.values();
                final String[] texs = new String[texts.size()];
                texts.toArray(texs);
                // Defaults to the first choice when the shown text matches none; if several texts
                // match, the last one wins. Example: with texts A, B, C and B shown, index 1 is
                // preselected.
                int index = 0;
                for (int i = 0; i < texs.length; i++) {
                    if (value.contentEquals(texs[i])) {
                        index = i;
                    }
                }
                AlertDialog dialog = new AlertDialog.Builder(itemView.getContext())
                        .setSingleChoiceItems(texs, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The record stores the enum key while the label shows its text.
                                // keyAt lines up with texs because ArrayMap's values view iterates
                                // in index order.
                                String key = map.keyAt(which);
                                String value = texs[which];
                                factor.setRecordField(column.getColumn(), key);
                                binding.tvValue.setText(value);
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the column to the binding and shows the value already stored in the Question under
     * that column's name.
     */
    public void bind(ValueModule.ModuleColumn column) {

        // Must come before the setText below, because the text watcher reads the bound record to
        // pick the column key.
        binding.setRecord(column);
        String value = factor.getRecordField(column.getColumn());
        switch (column.getFormatType()) {
            case 1:
                binding.etValue.setText(value);
                binding.etValue.setVisibility(View.VISIBLE);
                break;
            case 4:
                final ArrayMap<String, String> map = column.parseEnumMap();
                // For enum columns the stored value is a key, and its display text is put into the
                // record's unit. An unknown or missing key leaves the unit unchanged.
                int index = map.indexOfKey(value);
                if (index >= 0) {
                    binding.getRecord().setUnit(map.valueAt(index));
                }

                break;
            default:
                break;
        }

        // Makes sure the column's field exists as an empty string when nothing usable was stored
        // for it.
        if (StringUtils.isEmpty(value)) factor.setRecordField(column.getColumn(), "");
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(EditText editView) {
        // First asks for the keyboard without flags. isActive with no argument reports whether the
        // input method is active in the window at all.
        inputMethod.showSoftInput(editView, 0);
        ViewParent viewParent = rootView.getParent();
        if (!inputMethod.isActive()) {
            Logger.log("Questionnaire", "edit parent show imm failed");
            // Retries only when the row is attached to a parent: it relays out, refocuses the row,
            // then forces the keyboard open.
            if (viewParent != null) {
                viewParent.requestLayout();
                rootView.requestFocus();
                inputMethod.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
