/*
 * Turns each string into a FlowLayout tag by inflating item_bottom_questionnaire_select and
 * setting the string as its text.
 */
package com.sellarel.questionnaire.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class BottomSelectTagAdapter extends TagAdapter<String> {
    public BottomSelectTagAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // The cast needs the layout's root to be a TextView. It is inflated without attaching so
        // that FlowLayout adds it itself.
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_questionnaire_select, parent, false);
        tv.setText(s);
        return tv;
    }
}
