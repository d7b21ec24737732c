/*
 * Shows questions as read-only answer rows, grouped by rule. setQuestions reorders the input so
 * that questions sharing a rule prefix sit together, then sets each question's selected flag from
 * its showOn conditions, then redraws. bindHolder relies on that order and that flag. An answered,
 * selected question gets a styled text row, with headers and footers chosen by comparing it with
 * its nearest answered neighbours. A group with no answered question shows one empty placeholder
 * instead.
 */
package com.sellarel.questionnaire.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.profile.R;
import com.sellarel.profile.binding.ItemQuestionnaireBinding;
import com.sellarel.questionnaire.model.Question;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionnaireAdapter.ItemViewHolder> {
    /**
     * Starts empty. After setQuestions it holds the new list built by groupQuestions, not the
     * caller's list, and getQuestions returns it directly.
     */
    private List<Question> questions = new ArrayList<>();

    public void setQuestions(List<Question> questions) {
        // The order matters: grouping runs first, the showOn pass then sets flags on the grouped
        // list, and only after that are rows redrawn.
        this.questions = groupQuestions(questions);
        updateAnswerStatus();
        notifyDataSetChanged();
    }

    public List<Question> getQuestions() {
        return this.questions;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemQuestionnaireBinding binding;

        ItemViewHolder(View itemView) {
            super(itemView);
            binding = (ItemQuestionnaireBinding) DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        ItemQuestionnaireBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_questionnaire, parent, false);
        return new ItemViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        Question question = questions.get(position);
        ItemQuestionnaireBinding binding = holder.binding;
        // Holders are recycled, so every optional view is hidden first. Without this, a row could
        // keep a header, footer or styled text left from a question it showed before.
        binding.rlHead.setVisibility(View.GONE);
        binding.tvContentEmpty.setVisibility(View.GONE);
        binding.tvContentStyle100.setVisibility(View.GONE);
        binding.tvContentStyle101.setVisibility(View.GONE);
        binding.tvContentStyle102.setVisibility(View.GONE);
        binding.vContentType102Head.setVisibility(View.GONE);
        binding.vContentType102Foot.setVisibility(View.GONE);
        binding.footer.setVisibility(View.GONE);
        if (question.getValue() != null && question.isSelected()) {
            String title = question.getTitle();
            String unit = question.getUnit();
            // A null style counts as 0, which matches no case. Such a row shows no styled text but
            // can still get the rule header and footer.
            switch (question.getStyle() == null ? 0 : question.getStyle()) {
                case 100:
                    binding.tvContentStyle100.setVisibility(View.VISIBLE);
                    // For example, title "Height", display value "170" and unit "cm" give
                    // "Height:170cm"; a null title or unit becomes empty.
                    binding.tvContentStyle100.setText((title == null ? "" : title) + ":" + question.getDisplayValue() + (unit == null ? "" : unit));
                    break;
                case 101:
                    binding.tvContentStyle101.setVisibility(View.VISIBLE);
                    binding.tvContentStyle101.setText((title == null ? "" : title) + ":" + question.getDisplayValue() + (unit == null ? "" : unit));
                    break;
                case 102:
                    binding.tvContentStyle102.setVisibility(View.VISIBLE);
                    binding.tvContentStyle102.setText((title == null ? "" : title) + ":" + question.getDisplayValue() + (unit == null ? "" : unit));

                    // 前一个已回答的问题不是 102 样式（或不存在）时显示头部
                    boolean showHeader = false;
                    // Scans back past unanswered or hidden questions to the nearest answered one.
                    // In a run of consecutive answered 102 rows, only the first gets the head, and
                    // through the forward scan below only the last gets the foot.
                    for (int i = position - 1; i >= 0; i--) {
                        if (questions.get(i).getValue() == null || !questions.get(i).isSelected()) {
                            continue;
                        }
                        if (questions.get(i).getStyle() == null || questions.get(i).getStyle() != 102) {
                            binding.vContentType102Head.setVisibility(View.VISIBLE);
                            showHeader = true;
                        } else {
                            showHeader = true;
                        }
                        break;
                    }
                    if (!showHeader) {
                        binding.vContentType102Head.setVisibility(View.VISIBLE);
                    }

                    boolean showFooter = false;
                    // This mirrors the scan above: the foot shows when the next answered question
                    // is not style 102, or when there is none.
                    for (int i = position + 1; i < questions.size(); i++) {
                        if (questions.get(i).getValue() == null || !questions.get(i).isSelected()) {
                            continue;
                        }
                        if (questions.get(i).getStyle() == null || questions.get(i).getStyle() != 102) {
                            binding.vContentType102Foot.setVisibility(View.VISIBLE);
                            showFooter = true;
                        } else {
                            showFooter = true;
                        }
                        break;
                    }
                    if (!showFooter) {
                        binding.vContentType102Foot.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            String rule = question.getRule();
            // The rule header shows when the nearest earlier answered question has a different
            // rule or does not exist. For example, answered rules A, A, B give headers on the
            // first A and on B.
            if (rule != null) {
                boolean showHeader = false;
                for (int i = position - 1; i >= 0; i--) {
                    if (questions.get(i).getValue() == null || !questions.get(i).isSelected()) {
                        continue;
                    }
                    if (!TextUtils.equals(questions.get(i).getRule(), rule)) {
                        binding.rlHead.setVisibility(View.VISIBLE);
                        binding.tvHead.setText(rule);
                        showHeader = true;
                    } else {
                        showHeader = true;
                    }
                    break;
                }
                if (!showHeader) {
                    binding.rlHead.setVisibility(View.VISIBLE);
                    binding.tvHead.setText(rule);
                }
            }

            if (rule != null) {
                // The footer closes a run: it shows when the next answered question has another
                // rule or does not exist. With A, A, B, it shows on the second A and on B.
                boolean showFooter = false;
                for (int i = position + 1; i < questions.size(); i++) {
                    if (questions.get(i).getValue() == null || !questions.get(i).isSelected()) {
                        continue;
                    }
                    if (!TextUtils.equals(questions.get(i).getRule(), rule)) {
                        binding.footer.setVisibility(View.VISIBLE);
                    }
                    showFooter = true;
                    break;
                }
                if (!showFooter) {
                    binding.footer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 同一分组内没有已回答的问题时，只在分组第一项显示空内容
            boolean isAll = true;
            // TextUtils.equals treats two null rules as equal, so questions without a rule are
            // checked as one group. The comparison uses the full rule, not the prefix used by
            // groupQuestions.
            for (Question q : questions) {
                if (TextUtils.equals(q.getRule(), question.getRule())
                        && q.getValue() != null && q.isSelected()) {
                    isAll = false;
                }
            }
            if (isAll) {
                // Only the first row of a run of equal rules shows the placeholder, header and
                // footer, so an unanswered group appears once and the rest of its rows stay fully
                // hidden.
                if (position <= 0 || !TextUtils.equals(questions.get(position - 1).getRule(), question.getRule())) {
                    binding.rlHead.setVisibility(View.VISIBLE);
                    binding.tvHead.setText(question.getRule());

                    binding.footer.setVisibility(View.VISIBLE);
                    binding.tvContentEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the question's style, with null mapped to 0, the same mapping
        // bindHolder's switch uses.
        Integer viewType = questions.get(position).getStyle();
        return viewType == null ? 0 : viewType;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    // 按规则 "->" 前的部分分组，保持首次出现的顺序
    private List<Question> groupQuestions(List<Question> qs) {
        List<Question> result = new ArrayList<>();
        LinkedHashMap<String, ArrayList<Question>> map = new LinkedHashMap<>();
        // qs must not be null. A null rule and an empty rule share the key "". For example, rules
        // A->1, B, A->2, null come out as A->1, A->2, B, null.
        for (int i = 0; i < qs.size(); i++) {
            Question q = qs.get(i);
            String key = q.getRule();
            if (key == null) {
                key = "";
            } else if (key.contains("->")) {
                key = key.split("->")[0];
            }
            if (map.containsKey(key)) {
                map.get(key).add(q);
            } else {
                ArrayList<Question> vs = new ArrayList<>();
                vs.add(q);
                map.put(key, vs);
            }
        }
        for (String key : map.keySet()) {
            result.addAll(map.get(key));
        }
        return result;
    }

    // 任一显示条件中的所有项都被满足时，该问题才显示
    private void updateAnswerStatus() {
        // Each showOn map is one alternative, and its entries pair a profile id with a rule for
        // the question holding that id. An entry passes only when some question has that id and
        // every question checked with that id matches. An unknown id fails the entry, while a null
        // or empty showOn list leaves the question shown.
        for (Question q : questions) {
            List<Map<String, String>> maps = q.getShowOn();
            boolean isShow = true;
            if (maps != null && !maps.isEmpty()) {
                isShow = false;
                for (Map<String, String> map : maps) {
                    boolean all = true;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        boolean equals = false;
                        for (Question question : questions) {
                            if (TextUtils.equals(question.getProfileId(), entry.getKey())) {
                                equals = question.matchesRule(entry.getValue());
                                if (!equals) {
                                    all = false;
                                    break;
                                }
                            }
                        }
                        if (!equals) {
                            all = false;
                        }
                    }
                    if (all) {
                        isShow = true;
                        break;
                    }
                }
            }
            // The flag is overwritten for every question, so visibility is recomputed from scratch
            // each time setQuestions runs.
            q.setSelected(isShow);
        }
    }
}
