/*
 * Fills the area around a centred portrait frame, whose height is 4/3 of its width, and then marks
 * the frame with brackets on its right corners and dashed lines along its top and bottom edges.
 * Sizes are given in dp and converted to pixels once in init. A single Paint and a single Path are
 * reused on every draw.
 */
package com.sellarel.libEdgeDetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description:镜子
 */
public class MirrorscopeView extends View {
    private Paint paint;
    private Path path;
    /**
     * Horizontal inset of the frame from each side, in pixels.
     */
    private int margin;
    private int color = Color.parseColor("");
    /**
     * Length of each bracket arm; the dashed lines also start three of these in from each side.
     */
    private int cornerLength = 0;
    private int strokeSize = 0;
    private int spacing;
    public MirrorscopeView(Context context) {
        super(context);
        init(context);
    }
    public MirrorscopeView(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so every constructor goes through init.
        this(context, attrs, 0);
    }
    public MirrorscopeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // The casts truncate: at density 2.75, 25dp is 68.75 px and becomes 68.
        margin = (int) dpToPx(context, 25);// 25dp
        cornerLength = (int) dpToPx(context, 20);// 20dp
        strokeSize = (int) dpToPx(context, 3);// 3dp
        spacing = (int) dpToPx(context, 14);// 14dp
    }
    public static float dpToPx(Context context, float dp) {
        // A null context gives -1, which init would store as every size.
        return context == null ? -1 : dp * context.getResources().getDisplayMetrics().density;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // store current paint width
        float paintWidth = paint.getStrokeWidth();
        // calculate frame width and height without margin
        int frameWidth = canvasWidth - 2 * margin;
        // Example: a 1080 px wide canvas at density 3 has a margin of 75, so frameWidth is 930 and
        // frameHeight is 1240.
        int frameHeight = (int) (frameWidth * 4.0F / 3.0F);
        // calculate rectangle border
        int topY = (canvasHeight - frameHeight) / 2;
        // The frame is centred vertically: with a height of 1920, topY is 340 and bottomY is 1580.
        int bottomY = canvasHeight - topY;
        int leftX = margin;
        int rightX = canvasWidth - margin;
        // Fill the mirror partition
        paint.setColor(color);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The four fills are a full-width band above topY, a strip right of rightX down to the
        // bottom, a band below bottomY from 0 to rightX, and a strip left of leftX between topY
        // and bottomY. They touch but never overlap, so a translucent fill is not doubled
        // anywhere.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(canvasWidth, 0);
        path.lineTo(canvasWidth, topY);
        path.lineTo(0, topY);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(rightX, topY);
        path.lineTo(canvasWidth, topY);
        path.lineTo(canvasWidth, canvasHeight);
        path.lineTo(rightX, canvasHeight);
        path.lineTo(rightX, topY);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(rightX, bottomY);
        path.lineTo(rightX, canvasHeight);
        path.lineTo(0, canvasHeight);
        path.lineTo(0, bottomY);
        path.lineTo(rightX, bottomY);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(0, topY);
        path.lineTo(leftX, topY);
        path.lineTo(leftX, bottomY);
        path.lineTo(0, bottomY);
        path.lineTo(0, topY);
        path.close();
        canvas.drawPath(path, paint);
        // draw border
        int adjustRectWidth = rightX - cornerLength;
        int adjustTopY = topY + cornerLength;
        // This stroke width stays in force for the dashes drawn below, and the fill-and-stroke
        // style set earlier still applies to these rects.
        paint.setStrokeWidth(strokeSize);
        paint.setColor(Color.parseColor(""));
        // The arms lie just outside the frame edge: above topY for the top arm and right of rightX
        // for the side arms.
        canvas.drawRect(adjustRectWidth, topY - strokeSize, rightX + strokeSize, topY, paint);
        canvas.drawRect(rightX, topY, rightX + strokeSize, adjustTopY, paint);
        canvas.drawRect(rightX, bottomY - cornerLength, rightX + strokeSize, bottomY + strokeSize, paint);
        canvas.drawRect(rightX - cornerLength, bottomY, rightX + strokeSize, bottomY + strokeSize, paint);
        // draw horizontal lines
        paint.setColor(Color.parseColor(""));
        int start = 3 * cornerLength;
        // The span between the two insets is split into 8 steps, and each dash covers 2/3 of a
        // step. Example: leftX 75, rightX 1005, cornerLength 60 gives start 180, step (930 −
        // 360)/8 = 71, and a dash of 71 − 23 = 48 px. Integer division leaves the last dash
        // slightly short of the right inset.
        int separatorLength = (rightX - leftX - (2 * start)) / 8;
        // top split line
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(leftX + start + separatorLength * i, topY,
                    leftX + start + separatorLength * (i + 1) - separatorLength / 3, topY, paint);
        }
        // bottom split line
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(leftX + start + separatorLength * i, bottomY,
                    leftX + start + separatorLength * (i + 1) - separatorLength / 3, bottomY, paint);
        }
        // restore the cached paint width
        paint.setStrokeWidth(paintWidth);
    }
}
