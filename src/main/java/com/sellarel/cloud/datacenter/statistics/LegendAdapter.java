/*
 * Supplies the rows of the pie chart legend list, each showing a coloured dot, the description and
 * the zero-padded count of one LegendItem. setItems swaps in a whole new list and notifies the
 * list view to redraw. Rows are recycled: getView inflates the layout and attaches a ViewHolder
 * only when no view is passed in. The holder then fills the row, creating its dot view or changing
 * the dot's colour.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

import java.util.List;

public class LegendAdapter extends BaseAdapter {
    private List<LegendItem> items;
    private Context context;

    public LegendAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LegendItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean hasItems() {
        // Null and empty are treated alike, so in both cases getCount is 0 and getLegendItem
        // returns null.
        return items != null && items.size() != 0;
    }

    @Override
    public int getCount() {
        return hasItems() ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getLegendItem(position);
    }

    public LegendItem getLegendItem(int position) {
        return hasItems() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows get a holder; recycled rows already carry one in their tag, which bindView
        // reads.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pie_legend, parent, false);

            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        bindView(convertView, getLegendItem(position));
        return convertView;
    }

    private void bindView(View convertView, LegendItem item) {
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.fillFromItem(item);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView descriptionView, valueView;
        private RelativeLayout container;
        private CircleView circleView;

        private Context context;

        public ViewHolder(View root) {
            super(root);
            this.context = root.getContext();
        }

        @Override
        public void init(View rootView) {
            container = (RelativeLayout) rootView.findViewById(R.id.rl_legend);

            descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
            valueView = (TextView) rootView.findViewById(R.id.tv_value);
        }

        @Override
        public void fillFromItem(Object obj) {
            super.fillFromItem(obj);

            LegendItem item = (LegendItem) obj;
            // A null item leaves the row unchanged.
            if (item != null) {
                // The dot view is created once per holder and reused; a recycled row repaints it
                // only when the colour differs.
                if (circleView == null) {
                    circleView = new CircleView(context, item.getColor());
                    circleView.invalidate();
                } else if (circleView.color != item.getColor()) {
                    // 复用的视图需要改为当前项的颜色
                    circleView.color = item.getColor();
                    circleView.invalidate();
                }
                // removeAllViews also detaches circleView from this container, so the following
                // addView does not throw for a view that already has a parent.
                container.removeAllViews();
                container.addView(circleView);

                descriptionView.setText(item.getDescription());
                valueView.setText(String.format("%02d", item.getValue()));
                valueView.setTextColor(item.getTextColor());
            }

        }
    }

    /**
     * Draws a filled circle with a fixed radius of 10 pixels in the given colour.
     */
    private class CircleView extends View {
        private Paint paint;
        private float radius;
        private float centerX;
        private float centerY;
        private PaintFlagsDrawFilter drawFilter;
        private int color;

        public CircleView(Context context, int color) {
            super(context);
            this.color = color;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Log.d("zhangsan", "left:" + getLeft() + ",bottom:" + getBottom() + ",right:" + getRight() + ",top:" + getTop());
            // Integer division happens before the value is stored as a float, so left 0 and right
            // 25 give 12.
            centerX = (getLeft() + getRight()) / 2;
            centerY = (getBottom() + getTop()) / 2;
            radius = 10;

            if (paint == null) {
                paint = new Paint();
            }
            paint.setColor(color);

            paint.setAntiAlias(true);

            // While set, the filter adds anti-aliasing and bitmap filtering to every paint; it is
            // created once and reused across draws.
            if (drawFilter == null) {
                drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            // The canvas's previous filter is restored after drawing, so later drawing on the same
            // canvas is unaffected.
            DrawFilter previousFilter = canvas.getDrawFilter();
            canvas.setDrawFilter(drawFilter);
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.setDrawFilter(previousFilter);
        }

    }
}
