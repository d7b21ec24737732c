/*
 * Turns each string of the given list into a TextView tag for a FlowLayout.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FlowTagAdapter extends TagAdapter<String> {

    public FlowTagAdapter(List<String> tags) {
        super(tags);
    }

    @Override
    public View getView(FlowLayout parent, int position, String text) {
        // Inflated with attachToRoot false so the parent's layout params apply while the flow
        // layout places the view itself.
        TextView tagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R
                .layout.tag_view_layout, parent, false);
        tagView.setText(text);
        return tagView;
    }
}
