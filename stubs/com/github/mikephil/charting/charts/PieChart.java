// Stand-in for the pie chart library no registry serves (com.github.mikephil.charting): a view
// drawing its data set as a pie, clockwise from twelve o'clock, one slice per value in the set's
// colours. Each slice is labelled with its share of the total (formatted by the data's value
// formatter) and, unless turned off, with its x label; a description, if set, sits in the bottom
// right corner. Touch, rotation and highlighting are settings only: this stand-in draws the pie
// still.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true;
    private boolean drawSliceText = true;
    private boolean rotationEnabled = true;
    private boolean touchEnabled = true;
    private String description = "";
    private Highlight[] highlighted;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data; the chart is empty until new data is set. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data set, this stub draws nothing, while MPAndroidChart draws its "no chart
        // data" text in the middle of the view.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float total = set.getYValueSum();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f * 0.9f;
        if (radius <= 0 || total <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] starts = new float[entries.size()];
        float angle = -90;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            starts[i] = angle;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        float textRadius = radius * 0.65f;
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
            textRadius = radius * 0.75f;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
        paint.setColor(data.getValueTextColor());
        List<String> labels = data.getXVals();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry.getVal() <= 0) {
                continue;
            }
            double middle = Math.toRadians(starts[i] + entry.getVal() / total * 180f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            float percent = entry.getVal() / total * 100f;
            String value = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(percent) : String.valueOf(percent);
            canvas.drawText(value, x, y, paint);
            int index = entry.getXIndex();
            if (drawSliceText && labels != null && index >= 0 && index < labels.size()) {
                canvas.drawText(labels.get(index), x, y + data.getValueTextSize() * 1.2f, paint);
            }
        }
        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.BLACK);
            canvas.drawText(description, getWidth() - getPaddingRight() - 10,
                    getHeight() - getPaddingBottom() - 10, paint);
        }
    }
}
