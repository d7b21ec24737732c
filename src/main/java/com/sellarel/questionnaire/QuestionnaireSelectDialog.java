/*
 * Bottom-sheet picker that lets the user choose several tags from a list and returns the chosen
 * strings. newInstance stores the title, the tag strings and the preselected positions in the
 * fragment arguments. onViewCreated reads them back, gives the tags and preselection to the flow
 * layout's adapter, and wires the cancel and commit texts. On commit the selected positions are
 * mapped back to their strings in list order and passed to the listener set through
 * setOnSelectListener, after which the sheet closes.
 */
package com.sellarel.questionnaire;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.profile.R;
import com.sellarel.profile.binding.FragmentQuestionnaireSelectBinding;
import com.sellarel.questionnaire.adapter.BottomSelectTagAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QuestionnaireSelectDialog extends BottomSheetDialogFragment {

    FragmentQuestionnaireSelectBinding binding;
    OnSelectListener listener;

    public interface OnSelectListener {
        void onSelected(List<String> item);
    }

    BottomSelectTagAdapter adapter;

    /**
     * Defaults that onViewCreated replaces with the argument values; selectedItems holds positions
     * into items, not the strings.
     */
    ArrayList<String> items = new ArrayList<>();
    LinkedHashSet<Integer> selectedItems = new LinkedHashSet<>();

    public static QuestionnaireSelectDialog newInstance(String title, ArrayList<String> items, LinkedHashSet<Integer> selectedItems) {

        QuestionnaireSelectDialog adice = new QuestionnaireSelectDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("box", items);
        args.putSerializable("selectItems", selectedItems);
        adice.setArguments(args);
        return adice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_questionnaire_select, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The arguments must come from newInstance; the "box" list and "selectItems" set are read
        // back under the same keys.
        items = getArguments().getStringArrayList("box");
        selectedItems = (LinkedHashSet<Integer>) getArguments().getSerializable("selectItems");
        adapter = new BottomSelectTagAdapter(items);
        binding.tagFlowLayout.setAdapter(adapter);
        adapter.setSelectedList(selectedItems);
        binding.labelText.setText(getArguments().getString("title"));

        binding.commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the commit tap does nothing and the sheet stays open.
                if (listener != null) {
                    List<String> selectedItems = new ArrayList<>();
                    Set<Integer> positions = binding.tagFlowLayout.getSelectedList();
                    // Walking items by index keeps the result in list order, whatever order the
                    // tags were tapped in; e.g. positions {2, 0} over [a, b, c] give [a, c].
                    for (int i = 0; i < items.size(); i++) {
                        if (positions.contains(i)) {
                            selectedItems.add(items.get(i));
                        }
                    }
                    listener.onSelected(selectedItems);

                    dismiss();
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after newInstance; the listener is a plain field and is
     * not stored in the arguments.
     */
    public QuestionnaireSelectDialog setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

}
