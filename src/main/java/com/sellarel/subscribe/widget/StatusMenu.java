/*
 * Deprecated horizontal row of clickable status cells separated by thin gray lines; each cell
 * shows a StatusItem's title and, optionally, a "more" icon. buildMenu rebuilds every child from
 * the items list and reports a tap on a cell to OnItemClickListener along with that cell's item.
 * Only the two constructors that take attributes set the orientation and build the row; the
 * single-argument constructor leaves the layout empty.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.widget.MenuEntry;
import com.sellarel.widget.WebMenuItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class StatusMenu extends LinearLayout {
    /**
     * Starts empty; buildMenu adds a single placeholder item when the list is still empty.
     */
    private List<StatusItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public StatusMenu(Context context) {
        super(context);
    }

    public StatusMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        buildMenu();
    }

    public StatusMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        buildMenu();
    }

    /**
     * 构建各个状态标签及其间的分隔线
     */
    private void buildMenu() {
        // Rebuilds from scratch, so calling it again never duplicates cells.
        removeAllViews();
        if (items.size() == 0) {
            items.add(new StatusItem().setColor(Color.WHITE).setIconName("cloud").setEnabled(false).setTitle("cloud"));
        }

        // A divider goes before the first cell and after every cell, so n items give n + 1
        // dividers; the placeholder case gives divider, cell, divider.
        View view = createDivider();
        addView(view);

        for (int i = 0; i < items.size(); i++) {
            final StatusItem item = items.get(i);
            final TextView textView = new TextView(getContext());
            final LinearLayout layout = new LinearLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Equal weights make the cells share the row's width.
            lp.weight = 1;
            layout.setLayoutParams(lp);
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
            layout.setGravity(Gravity.CENTER);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(17);
            textView.setText(item.title);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(Color.parseColor("#222222"));
            if (item.showMoreIcon) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), ResourceUtils.getDrawableId(getContext(), "message_ic_more"));
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(5);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            layout.addView(textView);
            addView(layout);
            addView(createDivider());

            // The listener is looked up at click time and receives the clicked cell along with the
            // item captured in this loop pass.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });
        }
        postInvalidate();
    }

    private View createDivider() {
        View view = new View(getContext());
        // Each divider is 2 pixels wide and as tall as the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.parseColor("#dcdcdc"));
        view.setLayoutParams(lp);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, StatusItem item);
    }

    /**
     * Builder-style item: each setter returns this so calls can be chained, as the placeholder in
     * buildMenu does.
     */
    public static class StatusItem implements MenuEntry, WebMenuItem {
        private String key;
        private String title;
        private String iconName;
        private String subtitle;
        private int color;
        private boolean enabled = false;
        private boolean showMoreIcon = false;

        public StatusItem setColor(int color) {
            this.color = color;
            return this;
        }

        public StatusItem setIconName(String iconName) {
            this.iconName = iconName;
            return this;
        }

        public StatusItem setSubtitle(String title) {
            this.subtitle = title;
            return this;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /** As a web page entry, the key is the page's URL. */
        @Override
        public String getUrl() {
            return key;
        }

        public StatusItem setKey(String key) {
            this.key = key;
            return this;
        }

        public StatusItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StatusItem setTitle(String name) {
            this.title = name;
            return this;
        }
    }
}
