/*
 * Wires up the anticoagulation pickers and a decimal input limit for hemodialysis forms. The type
 * picker and the drug picker share one map from each type name to its drug names, and both read
 * and write the same two TextViews. So the drug picker always lists the drugs of whatever type
 * text is shown, and changing the type clears a drug that no longer belongs to it.
 * limitDecimalPlaces attaches a watcher that rewrites the EditText as the user types.
 */
package com.sellarel.cloud.measure.hemodialysis.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于血透对话框的一些操作
 */
public class HemodialysisDialogHelper {


    /**
     * 设置抗凝列表弹窗
     */
    public static void setupAntiFreezingPicker(View layoutSelectAnticoagulationRef,
                                               View layoutSelectAnticoagulationNameRef,
                                               TextView tvAnticoagulationRef,
                                               TextView tvAnticoagulationNameRef,
                                               Context context) {

        // Keys are the exact type strings from the resource array, so lookups only match text
        // equal to one of them after trim.
        final Map<String, String[]> drugsByType = new HashMap<>();

        final String[] types = context.getResources().getStringArray(R.array.hd_anti_freezing_type);

        // The type array must have at least three entries. The first three map, in order, to
        // low-molecular heparin, normal heparin and citric acid drug lists.
        drugsByType.put(types[0], context.getResources().getStringArray(R.array.hd_anti_freezing_name_low_molecular_heparin));
        drugsByType.put(types[1], context.getResources().getStringArray(R.array.hd_anti_freezing_name_normal_heparin));
        drugsByType.put(types[2], context.getResources().getStringArray(R.array.hd_anti_freezing_name_citric_acid));

        // The drug picker is wired first and shares the same map, so both pickers stay consistent.
        setupAntiFreezingDrugPicker(drugsByType, layoutSelectAnticoagulationNameRef, tvAnticoagulationRef, tvAnticoagulationNameRef, context);

        layoutSelectAnticoagulationRef.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // -1 leaves no item checked when the shown text matches no type, for example on
                // first use.
                int index = -1;
                for (int i = 0; i < types.length; i++) {
                    if (TextUtils.equals(tvAnticoagulationRef.getText().toString().trim(), types[i])) {
                        index = i;
                        break;
                    }
                }

                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setSingleChoiceItems(types, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                tvAnticoagulationRef.setText(types[which]);
                                // The drugs are looked up from the text just set, not from the
                                // index, so this uses the same key the drug picker will use.
                                String[] array = drugsByType.get(tvAnticoagulationRef.getText().toString().trim());

                                boolean release = false;
                                for (String drug : array) {
                                    if (TextUtils.equals(drug, tvAnticoagulationNameRef.getText().toString().trim())) {
                                        release = true;
                                    }
                                }

                                // If the current drug name is not in the new type's list, it is
                                // cleared. Picking heparin after a citric acid drug, for example,
                                // empties the drug field.
                                if (!release) {
                                    tvAnticoagulationNameRef.setText("");
                                }


                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                alertDialog.show();
                // A tap outside the dialog closes it without changing any field.
                alertDialog.setCanceledOnTouchOutside(true);
            }
        });
    }


    /**
     * 设置抗凝药物列表弹窗
     *
     * @param drugsByType         抗凝列表
     * @param layoutSelectTip     抗凝药物选择View
     * @param tvAnticoagulationRef tvAnticoagulationRef,tip文字描述
     * @param context             上下文Context
     */
    private static void setupAntiFreezingDrugPicker(final Map<String, String[]> drugsByType,
                                                    View layoutSelectTip,
                                                    final TextView tvAnticoagulationRef,
                                                    final TextView tvAnticoagulationNameRef,
                                                    final Context context) {
        layoutSelectTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取当前选择->捞取对应的列表提供选择，如果没有选择，提示用户选择上一项
                String[] array = drugsByType.get(tvAnticoagulationRef.getText().toString().trim());
                if (array != null) {
                    // An empty drug list for a type shows a toast instead of an empty dialog.
                    if (array.length != 0) {
                        // choose index
                        int index = -1;
                        // The current drug, if it is in the list, is pre-checked. Otherwise -1
                        // checks nothing.
                        for (int i = 0; i < array.length; i++) {
                            if (TextUtils.equals(tvAnticoagulationNameRef.getText().toString().trim(), array[i])) {
                                index = i;
                                break;
                            }
                        }

                        final String[] list = array;
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setSingleChoiceItems(list, index, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog closes on the first tap, so each selection is
                                        // a single choice.
                                        tvAnticoagulationNameRef.setText(list[which]);

                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .create();
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);
                    } else {
                        Toasts.showMessage(context, "该抗凝方案未指定抗凝剂！");
                    }
                } else {
                    Toasts.showMessage(context, "请先选择抗凝方案！");
                }
            }
        });
    }

    /**
     * 输入限制小数点后的位数
     */
    public static void limitDecimalPlaces(EditText editText, int decimalPlaces) {
        // Each call adds another watcher, so calling it twice on one EditText stacks two limits.
        editText.addTextChangedListener(new DecimalTextWatcher(editText, decimalPlaces));
    }

    static class DecimalTextWatcher implements TextWatcher {
        EditText editText;
        /**
         * The default of 1 is always overwritten by the constructor argument.
         */
        private int decimalPlaces = 1;

        public DecimalTextWatcher(EditText e, int decimalPlaces) {
            editText = e;
            this.decimalPlaces = decimalPlaces;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 只允许输入指定位数的小数
            if (s.toString().contains(".")) {
                // This counts the characters after the first dot. With 2 places, "3.456" has 5 - 1
                // - 1 = 3 characters after the dot, which is more than 2.
                if (s.length() - 1 - s.toString().indexOf(".") > decimalPlaces) {
                    // The text is cut to dot index + places + 1. Here that is 1 + 2 + 1 = 4
                    // characters, giving "3.45".
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + decimalPlaces + 1);
                    // setText runs this watcher again. The recursion stops because the rewritten
                    // text passes the check.
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // 如果只有"."，则补0
            if (s.toString().trim().equals(".")) {
                // A lone "." becomes "0.", and the cursor is placed after the dot at position 2.
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            // 如果是以"0"开头，且第二个字符非"."，则只保留0
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                // A leading 0 not followed by "." is cut back to "0". Typing "05" leaves "0", so
                // no leading zeros are allowed.
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
