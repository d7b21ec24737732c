/*
 * Renders a list of Question objects as editable rows and writes each answer back into its
 * Question. onBindViewHolder picks a widget set from the validator type: numeric, ranged numeric,
 * date, single choice, text, multi choice, composite or minute/second input, checklist, record
 * list or image grid. Edits are saved with setValueFromDisplay or setValue when a field loses
 * focus or a dialog is confirmed. refreshValidity evaluates each question's showOn conditions into
 * its selected flag, and updateHeaderVisibility then uses that flag to mark which rows show their
 * rule header, so the two must run in that order. Choice and date dialogs rerun both and call
 * notifyDataSetChanged, which lets rows whose conditions depend on the changed answer appear or
 * disappear.
 */
package com.sellarel.questionnaire.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.ActionSheetDialog;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.picture.PictureActivity;
import com.sellarel.profile.R;
import com.sellarel.profile.binding.ItemQuestionnaireEditBinding;
import com.sellarel.questionnaire.QuestionnaireEditActivity;
import com.sellarel.questionnaire.QuestionnaireSelectDialog;
import com.sellarel.questionnaire.model.AnswerValue;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ValueModule;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

/**
 * getItemViewType is not overridden, so every row inflates item_questionnaire_edit and the bind
 * code shows or hides its sub-layouts per question instead of using separate view types.
 */
public class QuestionnaireAdapter2 extends RecyclerView.Adapter<QuestionnaireAdapter2.QuestionnaireViewHolder> {
    /**
     * Starts the camera or the gallery from the host activity when the add button of an image grid
     * (types 8 and 10) is tapped.
     */
    private UploadManager photoPicker;
    /**
     * Only the account id is read, as the first part of generated upload file names.
     */
    private Account account;
    /**
     * Host screen that supplies the fragment manager for bottom dialogs and starts the picture
     * preview; the image click handlers cast it to QuestionnaireEditActivity.
     */
    BaseActivity activity;
    /**
     * Starts empty so getItemCount returns 0 before setItems; setItems stores the caller's list
     * itself, and answers are written into these Question objects.
     */
    List<Question> items = new ArrayList<>();
    /**
     * Fetched once in the constructor; used to hide the keyboard before dialogs open and to show
     * it when a row's input is tapped.
     */
    InputMethodManager inputMethodManager ;
    /**
     * Reassigned on every bind, so it holds the item view of the most recently bound row; type 7
     * composite views take their Context from it and showKeyboard uses its parent.
     */
    private View rootView;
    /**
     * Holds the row's binding, the row's question and, for types 8 and 10 only, the image grid
     * adapter; for other types imageAdapter stays null.
     */
    public static class QuestionnaireViewHolder extends RecyclerView.ViewHolder {
        ItemQuestionnaireEditBinding binding;
        private ImageSelectAdapter imageAdapter;

        private Question question;

        public QuestionnaireViewHolder(View itemView) {
            super(itemView);
            // The view was already inflated through DataBindingUtil.inflate in onCreateViewHolder;
            // bind obtains the binding object for that root so the holder can reach its child
            // views.
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * Exposes the image adapter set during bind, so callers holding a view holder can reach
         * the images of a type 8 or 10 row.
         */
        public ImageSelectAdapter getImageAdapter() {
            return imageAdapter;
        }

        public void setImageAdapter(ImageSelectAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
        }

        public Question getQuestion() {
            return question;
        }

        public void setQuestion(Question question) {
            this.question = question;
        }
    }

    /**
     * The InputMethodManager is looked up from the activity here, so the activity must be usable
     * as a Context when the adapter is built.
     */
    public QuestionnaireAdapter2(BaseActivity activity, Account account, UploadManager photoPicker) {
        this.photoPicker = photoPicker;
        this.account = account;
        this.activity = activity;
        this.inputMethodManager  = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * Replaces the list, then recomputes visibility before header flags because
     * updateHeaderVisibility reads the selected flag that refreshValidity sets;
     * notifyDataSetChanged rebinds every row with the new flags.
     */
    public void setItems(List<Question> items) {
        this.items = items;
        refreshValidity();
        updateHeaderVisibility();
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, so the caller sees answers as they are written into each Question.
     */
    public List<Question> getItems(){
        return items;
    }
    /**
     * Each showOn entry is a map from profileId to a rule; the entries are ORed and the pairs
     * inside a map are ANDed. For example, [{a:x, b:y}, {c:z}] makes the question visible if a
     * matches x and b matches y, or if c matches z. A null or empty showOn leaves the question
     * visible. The check reads the other questions' current values only, not whether they are
     * visible themselves.
     */
    private void refreshValidity(){
        for (Question question : items) {
            List<Map<String, String>> showOn = question.getShowOn();
            boolean isValid = true;
            if(showOn!=null && !showOn.isEmpty()) {
                isValid = false;//对该问题 显示关键字而言 只需满足默认条件之一即可
                for (Map<String, String> eachCondition : showOn) {//满足其中一个条件即可
                    // Each condition map starts as true and is judged on its own; a map with no
                    // entries therefore counts as satisfied.
                    isValid= true;
                    for (Map.Entry<String, String> matchQuestion : eachCondition.entrySet()) {
                        boolean isExistInItems = false;
                        for (Question q : items) {
                            // Every question with this profileId is checked; the first one that
                            // fails matchesRule stops this inner scan.
                            if (TextUtils.equals(q.getProfileId(),matchQuestion.getKey())){
                                isExistInItems = true;
                                // The break only leaves the scan for this key; the remaining keys
                                // are still visited, but nothing sets isValid back to true inside
                                // the same map.
                                if (!q.matchesRule(matchQuestion.getValue())) {
                                    isValid = false;
                                    break;
                                }
                            }
                        }
                        // A key naming a profileId absent from the list fails the whole condition,
                        // even if every other pair matches.
                        if (!isExistInItems) {
                            isValid = false;
                        }
                    }
                    if(isValid){
                        break;
                    }
                }
            }
            // The selected flag serves as the visibility result: onBindViewHolder hides
            // contentLayout when it is false, and updateHeaderVisibility skips such rows.
            question.setSelected(isValid);

        }
    }
    //以何种方式高亮显示rule标签，主要需要明确如果前置清单有些没有显示
    private void updateHeaderVisibility() {
        // lastRule remembers the rule of the last visible question that had one. Hidden rows do
        // not reset it, so with rules A, A(hidden), A, B the flags come out true, false, false,
        // true: one header per run of equal rules among visible rows.
        String lastRule = null;
        for (int i = 0; i < items.size(); i++) {
            Question question = items.get(i);
            if (!question.isSelected()) {
                question.setFlagged(false);
                continue;
            }
            String rule = question.getRule();
            // A null rule leaves both this question's flagged value and lastRule as they were, so
            // A, null, A gives a header only on the first A.
            if (rule == null) {
                continue;
            }
            if (lastRule == null || !TextUtils.equals(lastRule, rule)) {
                question.setFlagged(true);
                lastRule = rule;
            } else {
                question.setFlagged(false);
            }
        }
    }

    @Override
    public QuestionnaireViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the binding is
        // discarded here and looked up again in the holder constructor.
        final ItemQuestionnaireEditBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_questionnaire_edit, parent, false);
        final QuestionnaireViewHolder vh = new QuestionnaireViewHolder(binding.getRoot());

        return vh;
    }

    @Override
    public void onBindViewHolder(final QuestionnaireViewHolder holder, final int position) {
        // Updated before any branch runs, so views created below and showKeyboard use this row's
        // item view until another row binds.
        rootView = holder.itemView;
        // A non-recyclable holder is not returned to the pool, so the listeners and dynamically
        // added children set below are not carried over to another question's row.
        holder.setIsRecyclable(false);
        final Question question = items.get(position);
        holder.setQuestion(question);

        // Reset on every bind because only the type 7 minute/second question makes this layout
        // visible.
        holder.binding.compTempLayout.setVisibility(View.GONE);
        String rule = question.getRule();
        // The rule text is set even when the header is hidden; only rows flagged by
        // updateHeaderVisibility show it.
        holder.binding.head.setText(rule == null ? "" : rule);
        if (question.isFlagged()) {
            holder.binding.head.setVisibility(View.VISIBLE);
        } else {
            holder.binding.head.setVisibility(View.GONE);
        }

        // Falls back to the name when the title is empty.
        holder.binding.title.setText(StringUtils.isEmpty(question.getTitle()) ? question.getName() : question.getTitle());
        holder.binding.unit.setText(question.getUnit());
        switch (question.getValidatorType()) {
            // Free decimal input; the typed text reaches the question only when the field loses
            // focus, so reading the items while it still has focus gives the old value.
            case 0:
                holder.binding.etValue.setVisibility(View.VISIBLE);
                holder.binding.value.setVisibility(View.GONE);
                holder.binding.etValue.setText(question.getDisplayValue());
                // Tapping anywhere in the row focuses the field, moves the cursor to the end and
                // asks for the keyboard.
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.binding.etValue.requestFocus();
                        holder.binding.etValue.setSelection(holder.binding.etValue.length());
                        showKeyboard(holder.binding.etValue);
                    }
                });
                // Numeric keyboard allowing a decimal point; the length filter limits the text to
                // 8 characters, point included.
                holder.binding.etValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER);
                holder.binding.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                holder.binding.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            question.setValueFromDisplay(holder.binding.etValue.getText().toString().trim());
                        }
                    }
                });
                break;
            // Decimal input with an optional range taken from the validator.
            case 1: {
                holder.binding.etValue.setVisibility(View.VISIBLE);
                holder.binding.value.setVisibility(View.GONE);
                holder.binding.etValue.setText(question.getDisplayValue());
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.binding.etValue.requestFocus();
                        holder.binding.etValue.setSelection(holder.binding.etValue.length());
                        showKeyboard(holder.binding.etValue);
                    }
                });
                holder.binding.etValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER);
                holder.binding.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                // The "num:" prefix is dropped and the rest split on "-"; "num:10-200" gives min
                // "10" and max "200". Without a "-" both stay empty and no range check is made.
                String validator = question.getValidator();
                validator = validator.replace("num:", "");
                String min = "";
                String max = "";
                if (validator.contains("-")) {
                    String[] param = validator.split("-");
                    if (param.length >= 2) {
                        min = param[0];
                        max = param[1];
                    }
                }
                final String finMin = min;
                final String finMax = max;
                holder.binding.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Per-field snapshot of the text taken when focus arrives; it is restored if
                    // the value entered afterwards is rejected.
                    String preStr = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (!hasFocus) {
                            // Range checking on focus loss happens only when both bounds were
                            // parsed; otherwise the text is saved as typed.
                            if(!TextUtils.isEmpty(finMin)&&!TextUtils.isEmpty(finMax)){
                                String currentStr = holder.binding.etValue.getText().toString().trim();
                                // Clearing the field clears the answer without a range check.
                                if (StringUtils.isEmpty(currentStr)) {
                                    question.setValueFromDisplay("");
                                } else {
                                    try {
                                        // With min 10 and max 200, typing "250" shows the range
                                        // toast, puts the snapshot back in the field and stores
                                        // the snapshot as the answer. Text that Float cannot
                                        // parse, such as ".", takes the catch branch with the same
                                        // result.
                                        float f = Float.valueOf(currentStr);
                                        if (f < Float.valueOf(finMin) || f > Float.valueOf(finMax)) {
                                            String errMessage = "数值范围应在" + finMin + "-" + finMax + "之间";
                                            Toasts.showMessage(v.getContext(), errMessage);
                                            holder.binding.etValue.setText(preStr);
                                            question.setValueFromDisplay(preStr);
                                        } else {
                                            question.setValueFromDisplay(holder.binding.etValue.getText().toString().trim());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toasts.showMessage(v.getContext(), "数值范围应在" + finMin + "-" + finMax + "之间");
                                        holder.binding.etValue.setText(preStr);
                                        question.setValueFromDisplay(preStr);
                                    }
                                }
                            } else {
                                question.setValueFromDisplay(holder.binding.etValue.getText().toString().trim());
                            }
                        } else {
                            // Focus gained: remember the current text as the value to fall back
                            // to.
                            preStr = holder.binding.etValue.getText().toString().trim();
                        }
                    }
                });

                break;
            }
            // Read-only date text opened by a date picker dialog.
            case 2: {
                holder.binding.etValue.setVisibility(View.GONE);
                holder.binding.value.setVisibility(View.VISIBLE);
                String value = question.getDisplayValue();
                if (StringUtils.isEmpty(value)) {
                    // An unanswered date question is filled with today's date on bind, stored with
                    // setValue, so binding alone records an answer.
                    holder.binding.value.setText(DateUtils.format(DateUtils.now(), "yyyy-MM-dd"));
                    question.setValue(DateUtils.format(DateUtils.now(), "yyyy-MM-dd"));

                } else {
                    holder.binding.value.setText(value);
                }
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                        final Calendar c = Calendar.getInstance();
                        // The calendar starts at now; if the stored text cannot be parsed as
                        // yyyy-MM-dd it stays at now.
                        if (question.getDisplayValue() != null) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            try {
                                c.setTime(simpleDateFormat.parse(question.getDisplayValue().trim()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            c.setTime(new Date());
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(holder.binding.getRoot().getContext());
                        View content = LayoutInflater.from(holder.binding.getRoot().getContext())
                                .inflate(R.layout.datepick_content, null);
                        final DatePicker picker = (DatePicker) content.findViewById(R.id.data);
                        // The change listener does nothing; the picker is read only when the
                        // submit button is pressed.
                        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH),
                                new DatePicker.OnDateChangedListener() {

                                    @Override
                                    public void onDateChanged(DatePicker view,
                                                              int year, int monthOfYear, int dayOfMonth) {
                                    }
                                });
                        // Selectable range is from the start of 1900 up to the current moment, so
                        // future dates cannot be picked.
                        long nowTime = System.currentTimeMillis();
                        Calendar firstCalendar = new GregorianCalendar(1900, 0, 1);
                        long minTime = firstCalendar.getTimeInMillis();

                        picker.setMinDate(minTime);
                        picker.setMaxDate(nowTime);
                        builder.setView(content);
                        builder.setTitle(question.getTitle());
                        builder.setPositiveButton(R.string.public_submit,
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        int year = picker.getYear();
                                        // DatePicker months are zero-based; index 2 becomes 3 and
                                        // is padded to "03", giving yyyy-MM-dd text.
                                        int month = picker.getMonth() + 1;
                                        String monthStr = (month < 10) ? ("0" + month) : ("" + month);
                                        int day = picker.getDayOfMonth();
                                        String dayStr = (day < 10) ? ("0" + day) : ("" + day);
                                        String datePickString = year + "-" + monthStr + "-" + dayStr;
                                        // Other questions' showOn rules may depend on this date,
                                        // so visibility and headers are recomputed and all rows
                                        // rebound.
                                        question.setValueFromDisplay(datePickString);
                                        refreshValidity();
                                        updateHeaderVisibility();
                                        notifyDataSetChanged();

                                    }
                                });
                        // Cancel only closes the dialog; the stored value is untouched.
                        builder.setNegativeButton(R.string.public_cancle,
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                    }
                                });

                        Dialog datePickDialog = builder.create();
                        datePickDialog.setCanceledOnTouchOutside(false);//点击dialog区域外不消失
                        datePickDialog.show();
                    }
                });
                break;
            }
            // Types 3 and 4 both show a single-choice list built from the question's options.
            case 3:
            case 4:
                holder.binding.etValue.setVisibility(View.GONE);
                holder.binding.value.setVisibility(View.VISIBLE);
                holder.binding.value.setText(question.getDisplayValue());
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                        final List<String> options = question.getOptions();
                        // -1 leaves no item checked; if two options equal the current value the
                        // loop keeps the last index.
                        int oldSelectIndex = -1;
                        for (int i = 0; i < options.size(); i++) {
                            String s = options.get(i);
                            if (TextUtils.equals(s, question.getDisplayValue())) {
                                oldSelectIndex = i;
                            }
                        }
                        // The local array shadows the items field within this listener and only
                        // feeds the dialog.
                        CharSequence[] items = new CharSequence[options.size()];
                        for (int j = 0; j < items.length; j++) {
                            items[j] = options.get(j);
                        }
                        Context context = view.getContext();
                        AlertDialog.Builder aldg = new AlertDialog.Builder(context)
                                .setSingleChoiceItems(items, oldSelectIndex,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Choosing an item saves it at once and closes the
                                                // dialog; there is no separate confirm button.
                                                question.setValueFromDisplay(options.get(which));
                                                refreshValidity();
                                                updateHeaderVisibility();
                                                notifyDataSetChanged();
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                        AlertDialog alertDialog = aldg.create();
                        alertDialog.show();
                        // Set after show; touching outside closes the dialog without changing the
                        // answer.
                        alertDialog.setCanceledOnTouchOutside(true);
                    }
                });
                break;
            // Free text, saved on focus loss like type 0; this branch sets no length filter.
            case 5:
                holder.binding.etValue.setVisibility(View.VISIBLE);
                holder.binding.value.setVisibility(View.GONE);
                holder.binding.etValue.setText(question.getDisplayValue());
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.binding.etValue.requestFocus();
                        holder.binding.etValue.setSelection(holder.binding.etValue.length());
                        showKeyboard(holder.binding.etValue);
                    }
                });
                holder.binding.etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                holder.binding.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            question.setValueFromDisplay(holder.binding.etValue.getText().toString().trim());
                        }
                    }
                });
                break;
            // Multiple choice shown through QuestionnaireSelectDialog.
            case 6:
                holder.binding.etValue.setVisibility(View.GONE);
                holder.binding.value.setVisibility(View.VISIBLE);
                holder.binding.value.setText(question.getDisplayValue());
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                        // Preselects each option whose text equals one of the question's mubox
                        // labels; LinkedHashSet keeps option order and drops repeated indices.
                        LinkedHashSet<Integer> selectIndex = new LinkedHashSet<>();
                        ArrayList<String> options = question.getOptions();
                        List<String> muboxLabels = question.getMuboxLabels();
                        for (int i = 0; i < options.size(); i++) {
                            String item = options.get(i);
                            for (String label : muboxLabels) {
                                if (TextUtils.equals(item, label)) {
                                    selectIndex.add(i);
                                    break;
                                }
                            }
                        }
                        QuestionnaireSelectDialog selectDialog = QuestionnaireSelectDialog.newInstance(question.getTitle(), options, selectIndex);
                        selectDialog
                                .setOnSelectListener(new QuestionnaireSelectDialog.OnSelectListener() {
                                    @Override
                                    public void onSelected(List<String> choices) {
                                        // Joins the choices with ASCII commas: ["A","B"] becomes
                                        // "A,B" and an empty choice list becomes "".
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < choices.size(); i++) {
                                            sb.append(choices.get(i));
                                            if (i < choices.size() - 1) {
                                                sb.append(",");
                                            }
                                        }
                                        question.setValueFromDisplay(sb.toString());
                                        refreshValidity();
                                        updateHeaderVisibility();
                                        notifyDataSetChanged();
                                    }
                                })
                                .show(activity.getSupportFragmentManager(), "BottomQuestionnaireSelectFragment");
                    }
                });
                break;
            // Type 7 is either the minute/second input for one fixed profileId or a text or
            // composite input driven by the validator.
            case 7:
                // Only this profileId uses the two numeric fields etV1 (minutes) and etV2
                // (seconds).
                if (TextUtils.equals(question.getProfileId(), "module_operation_af_time")) {
                    holder.binding.etValue.setVisibility(View.GONE);
                    holder.binding.value.setVisibility(View.GONE);
                    holder.binding.compTempLayout.setVisibility(View.VISIBLE);
                    holder.binding.compLayout.setVisibility(View.GONE);
                    String time = question.getDisplayValue();
                    if (TextUtils.isEmpty(time)) {
                        holder.binding.etV1.setText("");
                        holder.binding.etV2.setText("");
                    } else {
                        // "3min20s" splits into ["3","20s"], giving etV1 "3" and etV2 "20". "45s"
                        // takes the else branch and gives etV1 "" and etV2 "45". For "5min" the
                        // split has one element, so etV1 gets "5" and etV2 is left untouched.
                        if (time.contains("min")) {
                            String[] timeArr = time.split("min");
                            if (timeArr.length >= 1) {
                                holder.binding.etV1.setText(time.split("min")[0]);
                            }
                            if (timeArr.length >= 2) {
                                if (timeArr[1].contains("s")) {
                                    String[] timesArr = timeArr[1].split("s");
                                    if (timesArr.length >= 1) {
                                        holder.binding.etV2.setText(timeArr[1].split("s")[0]);
                                    } else {
                                        holder.binding.etV2.setText("");
                                    }

                                } else {
                                    holder.binding.etV2.setText("");
                                }
                            }
                        } else {
                            holder.binding.etV1.setText("");
                            if (time.contains("s")) {
                                String[] timesArr = time.split("s");
                                if (timesArr.length >= 1) {
                                    holder.binding.etV2.setText(time.split("s")[0]);
                                } else {
                                    holder.binding.etV2.setText("");
                                }

                            } else {
                                holder.binding.etV2.setText("");
                            }
                        }
                    }
                    // Focuses the first empty field, minutes before seconds; if both hold text,
                    // the tap does nothing.
                    holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(holder.binding.etV1.getText())) {
                                holder.binding.etV1.requestFocus();
                                holder.binding.etV1.setSelection(holder.binding.etV1.length());
                                showKeyboard(holder.binding.etV1);
                            } else {
                                if (TextUtils.isEmpty(holder.binding.etV2.getText())) {
                                    holder.binding.etV2.requestFocus();
                                    holder.binding.etV2.setSelection(holder.binding.etV2.length());
                                    showKeyboard(holder.binding.etV2);
                                }
                            }
                        }
                    });
                    // Integer-only keyboards: unlike types 0 and 1, no decimal flag is set.
                    holder.binding.etV1.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER);
                    holder.binding.etV2.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER);
                    holder.binding.etV1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    holder.binding.etV2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

                    // Leaving either field rebuilds the whole value: "3" and "20" give "3min20s",
                    // only "20" gives "20s", only "3" gives "3min", and two empty fields give "".
                    holder.binding.etV1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                if (TextUtils.isEmpty(holder.binding.etV1.getText())) {
                                    if (TextUtils.isEmpty(holder.binding.etV2.getText())) {
                                        question.setValueFromDisplay("");
                                    } else {
                                        question.setValueFromDisplay(holder.binding.etV2.getText().toString().trim() + "s");
                                    }
                                } else {
                                    if (TextUtils.isEmpty(holder.binding.etV2.getText())) {
                                        //etV1 有值 etV2 无值
                                        question.setValueFromDisplay(holder.binding.etV1.getText().toString().trim() + "min");
                                    } else {
                                        //etV1 有值 etV2 有值
                                        question.setValueFromDisplay(holder.binding.etV1.getText().toString().trim() + "min" + holder.binding.etV2.getText().toString().trim() + "s");
                                    }
                                }
                            }
                        }
                    });
                    // Same composition as the minutes field, so the answer is correct whichever
                    // field loses focus last.
                    holder.binding.etV2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                if (TextUtils.isEmpty(holder.binding.etV1.getText())) {
                                    if (TextUtils.isEmpty(holder.binding.etV2.getText())) {
                                        question.setValueFromDisplay("");
                                    } else {
                                        question.setValueFromDisplay(holder.binding.etV2.getText().toString().trim() + "s");
                                    }
                                } else {
                                    if (TextUtils.isEmpty(holder.binding.etV2.getText())) {
                                        //etV1 有值 etV2 无值
                                        question.setValueFromDisplay(holder.binding.etV1.getText().toString().trim() + "min");
                                    } else {
                                        //etV1 有值 etV2 有值
                                        question.setValueFromDisplay(holder.binding.etV1.getText().toString().trim() + "min" + holder.binding.etV2.getText().toString().trim() + "s");
                                    }
                                }
                            }
                        }
                    });

                } else {
                    String validator = question.getValidator();
                    // A validator shorter than 5 characters, or one with neither an ASCII nor a
                    // full-width comma, gets a plain text field; otherwise the composite layout is
                    // built.
                    if (validator.length() < 5 || !(validator.contains(",") || validator.contains("，"))) {
                        holder.binding.etValue.setVisibility(View.VISIBLE);
                        holder.binding.value.setVisibility(View.GONE);
                        holder.binding.compLayout.setVisibility(View.GONE);
                        holder.binding.compTempLayout.setVisibility(View.GONE);
                        holder.binding.etValue.setText(question.getDisplayValue());
                        holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.binding.etValue.requestFocus();
                                holder.binding.etValue.setSelection(holder.binding.etValue.length());
                                showKeyboard(holder.binding.etValue);
                            }
                        });
                        holder.binding.etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        // Plain text here is capped at 50 characters, unlike the 8-character
                        // numeric fields.
                        holder.binding.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        holder.binding.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    question.setValueFromDisplay(holder.binding.etValue.getText().toString().trim());
                                }

                            }
                        });
                    } else {
                        holder.binding.etValue.setVisibility(View.GONE);
                        holder.binding.value.setVisibility(View.GONE);
                        holder.binding.compTempLayout.setVisibility(View.GONE);
                        holder.binding.compLayout.setVisibility(View.VISIBLE);
                        // Children from an earlier bind are removed before the composite row is
                        // rebuilt, so its inputs are not duplicated.
                        holder.binding.compLayout.removeAllViews();
                        // The first five characters are dropped, and the rest is split on either
                        // comma into factors, one per input group.
                        validator = validator.substring(5);
                        String[] factorArr = validator.split("[，,]");
                        String valueStr = question.getDisplayValue();
                        String[] value = null;
                        // The stored answer is split with the same pattern, so factor i pairs with
                        // value[i].
                        if (StringUtil.isBlank(valueStr)) {
                            value = new String[0];
                        } else {
                            value = valueStr.split("[，,]");
                        }
                        for (int i = 0; i < factorArr.length; i++) {
                            String factor = factorArr[i];
                            // A factor holds at most one placeholder between "&#" and "#&"; the
                            // text before it becomes a label, the placeholder an input and the
                            // text after it another label.
                            Pattern p = Pattern.compile("&#.+?#&");
                            Matcher m = p.matcher(factor);
                            // A factor without a placeholder adds no views of its own, only the
                            // separator that follows it.
                            if (m.find()) {
                                String[] str = factor.split("&#.+?#&");
                                if (str.length > 0) {
                                    if (!TextUtils.isEmpty(str[0])) {
                                        TextView textView = new TextView(rootView.getContext());
                                        textView.setTextColor(Color.parseColor("#333333"));
                                        textView.setTextSize(16);
                                        textView.setMaxWidth(400);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        textView.setLayoutParams(params);
                                        textView.setText(str[0]);
                                        holder.binding.compLayout.addView(textView);
                                    }
                                }
                                String valueSub = "";
                                // Removing the factor's label texts from its stored part leaves
                                // the input text: factor "weight&#k#&kg" with stored part
                                // "weight60kg" yields "60". When fewer values than factors are
                                // stored, the input starts empty.
                                if (value.length >= i + 1) {
                                    valueSub = value[i];
                                    for (int s = 0; s < str.length; s++) {
                                        valueSub = valueSub.replace(str[s], "");
                                    }
                                }
                                String group = m.group();
                                // Only classification 0 creates an EditText; other results add no
                                // input for this placeholder.
                                int valueType = question.classifyValidator(group.substring(2, group.length() - 2));
                                switch (valueType) {
                                    case 0:
                                        final EditText et1 = new EditText(rootView.getContext());
                                        et1.setTextColor(Color.parseColor("#777777"));
                                        et1.setTextSize(16);
                                        et1.setMinWidth(50);
                                        et1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER);
                                        et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                        LinearLayout.LayoutParams et1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        et1.setLayoutParams(et1Params);
                                        et1.setText(valueSub);
                                        // On focus loss the row's children are concatenated in
                                        // order, labels and separators included, so labels
                                        // "weight" and "kg" around "60" give "weight60kg". The
                                        // split done on bind can then recover each input's text.
                                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                            @Override
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                boolean isEmpty = false;
                                                if (!hasFocus) {
                                                    StringBuilder sb = new StringBuilder();
                                                    for (int i = 0; i < holder.binding.compLayout.getChildCount(); i++) {
                                                        View childAt = holder.binding.compLayout.getChildAt(i);
                                                        if (childAt instanceof TextView) {
                                                            // EditText extends TextView, so it has to be tested
                                                            // inside the TextView check to tell inputs from
                                                            // labels.
                                                            if (childAt instanceof EditText) {
                                                                EditText et = (EditText) childAt;
                                                                String s = et.getText().toString().trim();
                                                                if (StringUtils.isEmpty(s)) {
                                                                    isEmpty = true;
                                                                } else {
                                                                    sb.append(s);
                                                                }
                                                            } else {
                                                                String text = ((TextView) childAt).getText().toString().trim();
                                                                if (!StringUtils.isEmpty(text)) {
                                                                    sb.append(text);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // If any input is empty the earlier answer is kept
                                                    // unchanged.
                                                    if (!isEmpty) {
                                                        question.setValueFromDisplay(sb.toString());
                                                    }
                                                }
                                            }
                                        });
                                        holder.binding.compLayout.addView(et1);
                                        break;
                                    default:
                                        break;
                                }
                                // The text after the placeholder, if any, follows the input as a
                                // label.
                                if (str.length > 1) {
                                    if (!TextUtils.isEmpty(str[1])) {
                                        TextView textView = new TextView(rootView.getContext());
                                        textView.setTextColor(Color.parseColor("#777777"));
                                        textView.setTextSize(16);
                                        textView.setMaxWidth(400);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        textView.setLayoutParams(params);
                                        textView.setText(str[1]);
                                        holder.binding.compLayout.addView(textView);
                                    }
                                }

                            }
                            // A full-width comma label goes between factors; it becomes part of
                            // the saved string and matches the split pattern on the next bind.
                            if (i < factorArr.length - 1) {
                                TextView textView2 = new TextView(rootView.getContext());
                                textView2.setTextColor(Color.parseColor("#777777"));
                                textView2.setTextSize(16);
                                textView2.setMaxWidth(400);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textView2.setLayoutParams(params);
                                textView2.setText("，");
                                holder.binding.compLayout.addView(textView2);
                            }
                        }
                    }
                }
                break;
            // Checklist with a checked/unchecked choice, an inspection date, factor rows and an
            // image grid.
            case 8: {
                holder.setIsRecyclable(false);
                // Template answer built from the validator; it supplies the factors and value type
                // when the question is switched to checked or dated for the first time.
                final AnswerValue value = question.parseAnswerValueFromValidator();
                final CheckListAdapter2 adapter = new CheckListAdapter2(value.getValueType(), question);
                final ImageSelectAdapter imageAdapter=new ImageSelectAdapter();
                final boolean isAgreed;
                // Captured at bind: an empty stored value means not yet checked, which hides the
                // image grid and date and preselects index 0 in the choice dialog.
                isAgreed = StringUtils.isEmpty(question.getValue());
                if (isAgreed) {
                    holder.binding.unit.setText("未检查");
                    holder.binding.pictureList.setVisibility(View.GONE);
                    holder.binding.dateLayout.setVisibility(View.GONE);

                } else {
                    holder.binding.unit.setText("已检查");
                    holder.binding.pictureList.setVisibility(View.VISIBLE);
                    holder.binding.dateLayout.setVisibility(View.VISIBLE);
                    // The stored answer supplies the date, the factors shown by the checklist
                    // adapter and a comma-separated list of image file names.
                    AnswerValue parsedValue = question.parseAnswerValue();
                    // The date is stored as yyyyMMdd and shown with DateUtils.DATE_FORMAT.
                    holder.binding.dateText.setText(DateUtils.DATE_FORMAT.format(DateUtils.parse(parsedValue.getValueDate(), "yyyyMMdd")));
                    adapter.setFactors(parsedValue.getValues());
                    ArrayList<String> list = new ArrayList<>();
                    // Images are loaded only when file names exist; otherwise the grid adapter
                    // stays empty.
                    if (!StringUtils.isEmpty(parsedValue.getValueFile())) {
                        list.addAll(Arrays.asList(parsedValue.getValueFile().split(",")));
                        imageAdapter.setItems(list);
                    }
                }
                holder.binding.etValue.setVisibility(View.GONE);
                holder.binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                        Context context = view.getContext();

                        AlertDialog alertDialog;
                        // Index 0 is the not-yet-checked entry and index 1 the checked one. The
                        // preselection uses isAgreed from the last bind, so it catches up with a
                        // choice made here only after the row rebinds.
                        alertDialog = new AlertDialog.Builder(context).setSingleChoiceItems(R.array.check_list_checked_questionnaire, isAgreed ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] stringArray = activity.getResources().getStringArray(R.array.check_list_checked_questionnaire);
                                holder.binding.unit.setText(stringArray[which]);
                                // Checking copies the template factors, sets today's date in
                                // yyyyMMdd for storage and yyyy-MM-dd for display, and stores the
                                // template's string form as the answer. Unchecking clears factors
                                // and images and sets the answer to null. Neither path reruns
                                // refreshValidity.
                                if (which == 1) {
                                    adapter.setFactors(value.getValues());
                                    value.setValueDate(DateUtils.format(DateUtils.now(), "yyyyMMdd"));
                                    holder.binding.dateText.setText(DateUtils.format(DateUtils.now(), "yyyy-MM-dd"));
                                    holder.binding.pictureList.setVisibility(View.VISIBLE);
                                    holder.binding.dateLayout.setVisibility(View.VISIBLE);
                                    question.setValue(value.toString());

                                } else {
                                    adapter.clearFactors();
                                    imageAdapter.getItems().clear();
                                    imageAdapter.notifyDataSetChanged();
                                    holder.binding.pictureList.setVisibility(View.GONE);
                                    holder.binding.dateLayout.setVisibility(View.GONE);
                                    question.setValue(null);
                                }
                                dialog.dismiss();
                            }
                        }).create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    }
                });
                // Lets the inspection date of a checked item be changed.
                holder.binding.dateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                        final Calendar c = Calendar.getInstance();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(holder.binding.getRoot().getContext());
                        View content = LayoutInflater.from(holder.binding.getRoot().getContext())
                                .inflate(R.layout.datepick_content, null);
                        final DatePicker picker = (DatePicker) content.findViewById(R.id.data);
                        // The picker starts from the shown yyyy-MM-dd text, or from today when the
                        // text is empty.
                        String datestr = holder.binding.dateText.getText().toString();
                        if (!StringUtils.isEmpty(datestr)) {
                            c.setTime(DateUtils.parse(datestr, "yyyy-MM-dd"));
                        }
                        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH),
                                null);
                        long nowTime = System.currentTimeMillis();
                        Calendar firstCalendar = new GregorianCalendar(1900, 0, 1);
                        long minTime = firstCalendar.getTimeInMillis();
                        picker.setMinDate(minTime);
                        picker.setMaxDate(nowTime);
                        builder.setView(content);
                        builder.setTitle("检查时间");
                        builder.setPositiveButton(R.string.public_submit, new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                int year = picker.getYear();
                                int month = picker.getMonth() + 1;
                                int day = picker.getDayOfMonth();
                                String monthStr = DateUtils.padTwoDigits(month);
                                String dayStr = DateUtils.padTwoDigits(day);
                                // The same year, month and day are written twice: dashed for
                                // display, then compact yyyyMMdd for storage, matching the format
                                // parsed on bind.
                                String datePickString = String.format(Locale.CHINA, "%d-%s-%s", year, monthStr, dayStr);
                                holder.binding.dateText.setText(datePickString);
                                datePickString = String.format(Locale.CHINA, "%d%s%s", year, monthStr, dayStr);
                                // With no answer yet, the template gets the date and becomes the
                                // answer. Otherwise the stored answer is parsed again so its
                                // factors and files are kept and only the date changes.
                                if (StringUtils.isEmpty(question.getValue())) {
                                    value.setValueDate(datePickString);
                                    question.setValue(value.toString());
                                } else {
                                    AnswerValue answerValue = question.parseAnswerValue();
                                    answerValue.setValueDate(datePickString);
                                    question.setValue(answerValue.toString());
                                }
                                // Rebinds every row so this one redraws from the new value;
                                // visibility is not recomputed here.
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.public_cancle, null);
                        Dialog datePickDialog = builder.create();
                        datePickDialog.setCanceledOnTouchOutside(false);//点击dialog区域外不消失
                        datePickDialog.show();
                    }
                });
                // Factor rows for this checklist, laid out vertically.
                holder.binding.checklistView.setHasFixedSize(false);
                holder.binding.checklistView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                // The decoration is added only when none exists, so repeated setup of the same
                // list does not stack dividers.
                if (holder.binding.checklistView.getItemDecorationCount() == 0)
                    holder.binding.checklistView.addItemDecoration(new SimpleItemDecoration(activity));
                holder.binding.checklistView.setAdapter(adapter);
                // The add button opens a photo source sheet and a thumbnail opens the preview;
                // both first pass upload details to the host.
                imageAdapter.attachClickListeners(new OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder childView, int position2) {
                        // The upload name is built from the account id, the literal "check", the
                        // template's value type and the "jpg" extension.
                        final String responsName = FileNameUtil.buildFileName(account.getId(), "check", value.getValueType(),
                                "jpg");
                        // The name, the path under IMAGE_PATH_PREFIX and this row's adapter
                        // position are handed to the host, which is cast to
                        // QuestionnaireEditActivity; any other host type would throw
                        // ClassCastException here.
                        String uploadPath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + responsName;
                        ((QuestionnaireEditActivity) activity).setUploadTag(responsName);
                        ((QuestionnaireEditActivity) activity).setUploadPath(uploadPath);
                        ((QuestionnaireEditActivity) activity).setItemPosition(position);
                        // Which control was tapped is told apart by view id: the add button or an
                        // image thumbnail.
                        if (view.getId() == R.id.iv_add_questionnaire) {
                            inputMethodManager.hideSoftInputFromWindow(holder.binding.getRoot().getWindowToken(),0);
                            ActionSheetDialog
                                    .newInstance(R.layout.pic_select_pop_window_questionnaire,
                                            new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off})
                                    .setClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Only the camera path receives the prepared file
                                            // name; the gallery path passes just the activity, and
                                            // the cancel entry does nothing.
                                            if (v.getId() == R.id.tv_take_pic) {
                                                photoPicker.takePhotoFromActivity(activity, responsName);
                                            } else if (v.getId() == R.id.tv_from_photo_album) {
                                                photoPicker.pickFileFromActivity(activity);
                                            } else if (v.getId() == R.id.tv_call_off) {
                                            }

                                        }
                                    }).show(activity.getSupportFragmentManager(), "BottomFragment");
                        } else if (view.getId() == R.id.iv_img_questionnaire) {
                            // Opens the preview for the tapped image with deletion allowed ("del"
                            // = "Y") and the full list, under request code 103.
                            Intent intent = new Intent(activity, PictureActivity.class);
                            intent.putExtra("del", "Y");
                            // position2 indexes this row's image list, while position, set on the
                            // host above, is the row in the questionnaire.
                            intent.putExtra("url", imageAdapter.getItems().get(position2));
                            intent.putStringArrayListExtra("img_url_list", imageAdapter.getItems());
                           activity.startActivityForResult(intent, 103);
                        }
                    }
                });
                holder.setImageAdapter(imageAdapter);
                // Images are laid out four per row.
                holder.binding.pictureList.setLayoutManager(new FullyGridLayoutManager(activity, 4));
                holder.binding.pictureList.setAdapter(imageAdapter);
                break;
            }
            // Read-only record list built from the question's value module; the edit container is
            // hidden.
            case 9: {
                ValueModule module = question.parseValueModule();
                RecordAdapter recordAdapter = new RecordAdapter(question);
                holder.binding.recordContainer.setVisibility(View.VISIBLE);
                holder.binding.editContainer.setVisibility(View.GONE);
                holder.binding.recordName.setText(question.getName());
                // The record name and divider are shown only for modules "bp" and "bs".
                boolean showDivider = "bp".contentEquals(module.getModule()) || "bs".contentEquals(module.getModule());
                holder.binding.recordName.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                holder.binding.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                holder.binding.recordList.setHasFixedSize(false);
                if (holder.binding.recordList.getItemDecorationCount() == 0)
                    holder.binding.recordList.addItemDecoration(new SimpleItemDecoration(holder.binding.getRoot().getContext()));
                holder.binding.recordList.setLayoutManager(new LinearLayoutManager(holder.binding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
                holder.binding.recordList.setAdapter(recordAdapter);
                // Records are passed in after the adapter is attached to the list.
                recordAdapter.setRecords(module.getValues());
                break;
            }
            // Image question: a four-column grid whose uploads are named after the question's
            // profileId.
            case 10: {
                final ImageSelectAdapter QuestionImageAdapter=new ImageSelectAdapter();
                QuestionImageAdapter.attachClickListeners(new OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder childView, int position2) {
                        // Unlike type 8, the name is built from the account id and profileId only,
                        // with no "check" part or value type.
                        final String responsName = FileNameUtil.buildFileName(account.getId(), question.getProfileId(), "jpg");
                        String uploadPath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + responsName;
                        ((QuestionnaireEditActivity) activity).setUploadTag(responsName);
                        ((QuestionnaireEditActivity) activity).setUploadPath(uploadPath);
                        ((QuestionnaireEditActivity) activity).setItemPosition(position);
                        if (view.getId() == R.id.iv_add_questionnaire) {
                            ActionSheetDialog
                                    .newInstance(R.layout.pic_select_pop_window_questionnaire,
                                            new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off})
                                    .setClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (v.getId() == R.id.tv_take_pic) {
                                                photoPicker.takePhotoFromActivity(activity, responsName);
                                            } else if (v.getId() == R.id.tv_from_photo_album) {
                                                photoPicker.pickFileFromActivity(activity);
                                            } else if (v.getId() == R.id.tv_call_off) {
                                            }

                                        }
                                    }).show(activity.getSupportFragmentManager(), "BottomFragment");
                        } else if (view.getId() == R.id.iv_img_questionnaire) {
                            Intent intent = new Intent(activity, PictureActivity.class);
                            intent.putExtra("del", "Y");
                            intent.putExtra("url", QuestionImageAdapter.getItems().get(position2));
                            intent.putStringArrayListExtra("img_url_list", QuestionImageAdapter.getItems());
                            activity.startActivityForResult(intent, 103);
                        }
                    }
                });
                holder.setImageAdapter(QuestionImageAdapter);
                holder.binding.editContainer.setVisibility(View.GONE);
                holder.binding.imageContainer.setVisibility(View.VISIBLE);
                holder.binding.imageTitle.setText(question.getName());
                holder.binding.imageList.setLayoutManager(new FullyGridLayoutManager(activity, 4));
                holder.binding.imageList.setAdapter(QuestionImageAdapter);
                // This local list shadows the items field and holds the question's stored image
                // references.
                ArrayList<String> items = question.getImageValues();
                // Images are loaded only when references exist; otherwise the grid starts empty.
                if (!CollectionUtils.isEmpty(items)) {
                    QuestionImageAdapter.setItems(items);
                }
                break;
            }
            default:
                break;
        }
        // Applied after the switch so the visibility from refreshValidity holds for every
        // validator type.
        if (question.isSelected()) {
            holder.binding.contentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.binding.contentLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Asks for the keyboard; if the input method reports it is not active, it re-lays out the
     * parent of rootView, focuses rootView and retries with SHOW_FORCED. rootView is the most
     * recently bound row, which may not be the row that holds et.
     */
    private void showKeyboard(EditText et) {
        inputMethodManager.showSoftInput(et,0);
        ViewParent viewParent = rootView.getParent();
        if(!inputMethodManager.isActive()){
            Logger.debug("Questionnaire","edit parent show imm failed");
            if(viewParent!=null) {
                viewParent.requestLayout();
                rootView.requestFocus();
                inputMethodManager.showSoftInput(et,InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, including rows whose content is hidden by refreshValidity.
        return items.size();
    }
}
