/*
 * Row of step icons showing progress with filled and empty images. updateViews rebuilds one
 * equally weighted ImageView per step, and the first currentProgress steps get the filled bitmap.
 * Both setters rebuild only when the value actually changes. The XML attributes total_progress and
 * current_progress can preset both values before the first build.
 */
package com.sellarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ProgressMonitor extends LinearLayout {

    /**
     * Field initializers run after the superclass constructor, so getResources already works here.
     * One bitmap of each kind is shared by every image view in the row.
     */
    private Bitmap filledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.celinag_jindu_one);
    private Bitmap emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.celinag_jindu_two);
    private int currentProgress = 1;
    private int totalProgress = 4;

    public ProgressMonitor(Context context) {
        this(context, null);
    }

    public ProgressMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each setter rebuilds the row when its value differs from the current one, and
        // updateViews below always builds it once more.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.progressMonitor);
            if (typedArray != null) {
                setTotalProgress(typedArray.getInt(R.styleable.progressMonitor_total_progress, 4));
                setCurrentProgress(typedArray.getInt(R.styleable.progressMonitor_current_progress, 1));
                typedArray.recycle();
            }
        }

        updateViews();
    }

    private void updateViews() {

        removeAllViews();
        setOrientation(HORIZONTAL);
        // Clamps current to total, so 6 of 4 becomes 4 of 4 and the clamped value is stored. A
        // current of zero or less leaves every step empty.
        if (currentProgress > totalProgress) currentProgress = totalProgress;
        for (int i = 0; i < totalProgress; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every step shares the spare width evenly among them.
            layoutParams.weight = 1;
            if (i < currentProgress) {
                imageView.setImageBitmap(filledBitmap);
            } else {
                imageView.setImageBitmap(emptyBitmap);
            }
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a single-step row caps its width, at one bitmap's width using AT_MOST. Any other
        // total is measured with the parent's spec unchanged.
        if (filledBitmap != null && totalProgress == 1) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(filledBitmap.getWidth() * totalProgress,MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    public void setTotalProgress(int totalProgress) {
        if (this.totalProgress == totalProgress) {
            return;
        }
        this.totalProgress = totalProgress;
        updateViews();
    }

    public void setCurrentProgress(int currentProgress) {
        if (this.currentProgress == currentProgress) {
            return;
        }
        this.currentProgress = currentProgress;
        updateViews();
    }

    public boolean isComplete() {
        // True once current reaches total, for example 4 of 4. Also true whenever total is zero or
        // negative.
        return totalProgress <= currentProgress;
    }
}
