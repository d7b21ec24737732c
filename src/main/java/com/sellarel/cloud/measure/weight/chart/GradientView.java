/*
 * Draws a horizontal bar of equal coloured segments, one per Range, with each label below its
 * segment and the lower bound of each later range printed above the gap before it. setData stores
 * the ranges, the current value and isLeagel, precomputes the marker anchor in pointF and requests
 * a redraw. onDraw paints the segments and, when the value is positive and isLeagel is true, a
 * white-rimmed capsule marker. getCurValuePosition and getCurValueColor locate the value with the
 * same range test, and use getMinRange and getMaxRange to clamp values outside the covered span.
 */
package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.sellarel.cloud.base.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 简介：梯度值View
 */

public class GradientView extends View {
    /**
     * Default format for the boundary numbers: 18.5f prints "18.5" and 24f prints "24.0".
     */
    private static final DecimalFormat DEFAULT_DECIAML_FORMAT = new DecimalFormat("0.0");
    private Paint paint = new Paint();
    private Paint textPaint = new Paint();
    private Paint triPaint = new Paint();
    private Path path = new Path();
    /**
     * Marker anchor in pixels, with x along the bar and y at the capsule top; onDraw recomputes it
     * if it was taken before the view was measured.
     */
    private PointF pointF = new PointF();

    private List<Range> ranges;//范围数据源
    private float curVal = 0;//当前值
    /**
     * When false, onDraw draws the bar and text but no marker.
     */
    private boolean isLeagel;//是否合理
    private DecimalFormat showDecimalFormat = DEFAULT_DECIAML_FORMAT;

    private int partInterval;//每段之间的间距
    private int partHeight;//梯度的高度
    private int pdLeft;//左右内间距
    private int pdRight;//左右内间距

    /**
     * The inner radius is 1dp smaller, which leaves a 1dp white rim around the coloured marker.
     */
    private float radiusOut;//标记外圆的半径
    private float radiusIn;//标记内圆的半径

    public GradientView(Context context) {
        super(context);
        initPaintComponent();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintComponent();
    }



    /**
     * Resets the format so one passed to the four-argument overload does not carry over. Before
     * measurement the height is 0, so y becomes -5, which onDraw treats as a cue to recompute the
     * anchor.
     */
    public void setData(List<Range> ranges, float curVal, boolean isLeagel) {
        showDecimalFormat = DEFAULT_DECIAML_FORMAT;
        this.isLeagel = isLeagel;
        this.ranges = ranges;
        this.curVal = curVal;
        this.pointF.x = getCurValuePosition();
        // Puts the capsule top 5px above the bar, whose top sits at two fifths of the height.
        this.pointF.y = getMeasuredHeight()/5f*2-5;
        postInvalidate();
    }

    public void setData(List<Range> ranges, float curVal, boolean isLeagel, DecimalFormat decimalFormat) {
        this.showDecimalFormat = decimalFormat;
        this.isLeagel = isLeagel;
        this.ranges = ranges;
        this.curVal = curVal;
        this.pointF.x = getCurValuePosition();
        this.pointF.y = getMeasuredHeight()/5f*2-5;
        postInvalidate();
    }


    private void initPaintComponent() {
        partInterval = DensityUtils.dpToPx(getContext(), 4);
        partHeight = DensityUtils.dpToPx(getContext(), 6);
        pdLeft = DensityUtils.dpToPx(getContext(), 3);
        pdRight = DensityUtils.dpToPx(getContext(), 3);
        radiusOut = DensityUtils.dpToPx(getContext(), 3);
        radiusIn = DensityUtils.dpToPx(getContext(), 2);

        // Starts empty, so onDraw's loops draw nothing until setData supplies ranges.
        ranges = new ArrayList<>();
        paint = new Paint();
        paint.setColor(Color.parseColor("#7b7b7b"));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 14));
        textPaint.setColor(Color.parseColor("#555555"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        triPaint = new Paint();
        triPaint.setStrokeWidth(3);
        triPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        triPaint.setColor(Color.parseColor("#7b7b7b"));
        triPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Shares the width left after padding and gaps equally, rounded to whole pixels. Example:
        // width 300, pdLeft and pdRight 6, partInterval 8, three ranges: (300 - 12 - 16) / 3 =
        // 90.67, rounded to 91, so segments start at 6, 105 and 204. getCurValuePosition repeats
        // this formula so the marker lines up with the drawn segments.
        int perLength = Math.round(1f * (width - pdLeft - pdRight - partInterval * (ranges.size() - 1)) / ranges.size());
        for (int i = 0; i < ranges.size(); i++) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            paint.setColor(Color.parseColor(ranges.get(i).getColor()));
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(pdLeft + (partInterval + perLength) * i, height / 5f * 2);
            path.lineTo(pdLeft + (partInterval + perLength) * i + perLength, height / 5f * 2);
            path.lineTo(pdLeft + (partInterval + perLength) * i + perLength, height / 5f * 2 + partHeight);
            path.lineTo(pdLeft + (partInterval + perLength) * i, height / 5f * 2 + partHeight);
            path.lineTo(pdLeft + (partInterval + perLength) * i, height / 5f * 2);
            path.close();
            canvas.drawPath(path, paint);


            canvas.drawText(ranges.get(i).getLabel(), pdLeft + (partInterval + (float)perLength) * i + perLength / 2f,
                    9f * height / 10f, textPaint);
        }
        // Starts at 1 because each number is centred in the gap before segment i and shows that
        // range's lower bound, so n ranges give n - 1 numbers; with the figures above, i = 1 is
        // drawn at 6 + 99 - 4 = 101.
        for (int i = 1; i < ranges.size(); i++) {
            canvas.drawText(showDecimalFormat.format(ranges.get(i).getLowerBound()), pdLeft + (partInterval + (float)perLength) * i - partInterval / 2f
                    , height / 4f, textPaint);
        }




        //当前值标记
        if (getCurValuePosition() < 0) {
            // A non-positive curVal makes getCurValuePosition return -1, so no marker is drawn.
            return;
        }
        if(!isLeagel){
            return;
        }
        // Catches an anchor taken at zero height (y = -5) and recomputes x and y from the current
        // size.
        if(pointF.y<=0){
            pointF.x = getCurValuePosition();
            pointF.y = getMeasuredHeight()/5f*2-5;
        }
        //绘制外部白色
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Outer capsule: a circle at the top, another 11dp lower and the rectangle joining them,
        // filled white at radiusOut.
        path.addCircle(pointF.x, pointF.y,
                radiusOut, Path.Direction.CW);
        path.addCircle(pointF.x, pointF.y + DensityUtils.dpToPx(getContext(), 11),
                radiusOut, Path.Direction.CW);
        path.addRect(pointF.x - radiusOut,
                pointF.y ,
                pointF.x + radiusOut,
                pointF.y + DensityUtils.dpToPx(getContext(), 11),
                Path.Direction.CW);

        path.close();
        triPaint.setColor(Color.WHITE);
        canvas.drawPath(path, triPaint);

        //绘制内部
        path.reset();
        // Same shape at radiusIn, filled with the colour of the range holding curVal.
        path.addCircle(pointF.x , pointF.y,
                radiusIn, Path.Direction.CW);
        path.addCircle(pointF.x , pointF.y + DensityUtils.dpToPx(getContext(), 11),
                radiusIn, Path.Direction.CW);
        path.addRect(pointF.x - radiusIn,
                pointF.y ,
                pointF.x+ radiusIn,
                pointF.y + DensityUtils.dpToPx(getContext(), 11),
                Path.Direction.CW);

        path.close();
        triPaint.setColor(Color.parseColor(getCurValueColor()));
        canvas.drawPath(path, triPaint);



    }

    /**
     * Non-positive values give -1, and no usable ranges give the centre. Values at or below the
     * lowest lower bound pin to pdLeft, and at or above the highest upper bound to width -
     * pdRight. Otherwise the first range containing the value is interpolated within its segment,
     * and a value in no range falls back to the centre.
     */
    private float getCurValuePosition() {
        if (curVal <= 0) {
            return -1;
        }
        int width = getMeasuredWidth();
        float position;
        if (ranges == null || ranges.isEmpty() || this.getMinRange() == null || this.getMaxRange() == null) {
            position = width / 2f;
        } else {
            int perLength = Math.round(1f * (width - pdLeft - pdRight - partInterval * (ranges.size() - 1)) / ranges.size());
            if (curVal <= this.getMinRange().getLowerBound()) {
                position = pdLeft;
            } else if (curVal >= this.getMaxRange().getUpperBound()) {
                position = width - pdRight;
            } else {
                for (int i = 0; i < ranges.size(); i++) {
                    Range range = ranges.get(i);
                    // A value strictly between the bounds is inside, but an endpoint counts only
                    // if that side is closed, so a shared bound such as 24 can belong to just one
                    // of two adjacent ranges.
                    if ((curVal > range.getLowerBound() && curVal < range.getUpperBound()) ||
                            (range.isLowerClose() && curVal == range.getLowerBound()) ||
                            (range.isUpperClose() && curVal == range.getUpperBound())
                            ) {
                        float start = pdLeft + (partInterval + perLength) * i;
                        // With segments 91 wide starting at 6 + 99i, curVal 22 in the second range
                        // [18.5, 24) gives 105 + 3.5 / 5.5 × 91 ≈ 162.9.
                        position = start + (curVal - range.getLowerBound()) / (range.getUpperBound() - range.getLowerBound()) * perLength;
                        return position;
                    }
                }
                position = width / 2f;
            }


        }
        return position;
    }


    /**
     * Uses the same containment test as getCurValuePosition but checks the upper clamp first.
     * Returns "#FFFFFF" when there are no ranges or no range holds the value.
     */
    private String getCurValueColor() {
        if (ranges == null || ranges.isEmpty() || this.getMinRange() == null || this.getMaxRange() == null) {
            return "#FFFFFF";
        } else if (curVal >= this.getMaxRange().getUpperBound()) {
            return this.getMaxRange().getColor();
        } else if (curVal <= this.getMinRange().getLowerBound()) {
            return this.getMinRange().getColor();
        } else {
            for (int i = 0; i < ranges.size(); i++) {
                Range range = ranges.get(i);
                if ((curVal > range.getLowerBound() && curVal < range.getUpperBound()) ||
                        (range.isLowerClose() && curVal == range.getLowerBound()) ||
                        (range.isUpperClose() && curVal == range.getUpperBound())) {
                    return range.getColor();
                }
            }
        }
        return "#FFFFFF";
    }


    /**
     * The -1 start and the < 0 test treat a negative minBound as unset. With non-negative bounds,
     * the first range is taken and is then replaced only by a strictly smaller lower bound, so
     * ties keep the earlier range. An empty list gives null.
     */
    private Range getMinRange() {
        float minBound = -1;
        int index = -1;
        for (int i = 0; i < ranges.size(); i++) {
            Range range = ranges.get(i);
            if (minBound < 0 || range.getLowerBound() < minBound) {
                index = i;
                minBound = range.getLowerBound();
            }
        }
        return index < 0 ? null : ranges.get(index);
    }

    /**
     * Mirrors getMinRange over upper bounds: only a strictly larger upper bound replaces the pick,
     * and an empty list gives null.
     */
    private Range getMaxRange() {
        float maxBound = -1;
        int index = -1;
        for (int i = 0; i < ranges.size(); i++) {
            Range range = ranges.get(i);
            if (maxBound < 0 || range.getUpperBound() > maxBound) {
                index = i;
                maxBound = range.getUpperBound();
            }
        }
        return index < 0 ? null : ranges.get(index);
    }

    /**
     * One bar segment: a value span, a label, a colour string for Color.parseColor, and flags that
     * say whether each endpoint counts as inside.
     */
    public static class Range {
        private float upperBound;
        private float lowerBound;
        private String label;
        private String color;
        private boolean isLowerClose;
        private boolean isUpperClose;

        /**
         * The boxed Float bounds are unboxed on assignment, so null throws NullPointerException.
         */
        public Range(Float lowerBound, Float upperBound, String label, String color, boolean isLowerClose, boolean isUpperClose) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.label = label;
            this.color = color;
            this.isLowerClose = isLowerClose;
            this.isUpperClose = isUpperClose;
        }

        public float getUpperBound() {
            return upperBound;
        }

        public void setUpperBound(float upperBound) {
            this.upperBound = upperBound;
        }

        public float getLowerBound() {
            return lowerBound;
        }

        public void setLowerBound(float lowerBound) {
            this.lowerBound = lowerBound;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isLowerClose() {
            return isLowerClose;
        }

        public void setLowerClose(boolean lowerClose) {
            isLowerClose = lowerClose;
        }

        public boolean isUpperClose() {
            return isUpperClose;
        }

        public void setUpperClose(boolean upperClose) {
            isUpperClose = upperClose;
        }
    }
}
