/*
 * A TextureView that, once given a width to height ratio, measures itself to the largest size with
 * that ratio that fits within the space its parent offers.
 */
package com.veltebex.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Negative values are rejected. Zero in either value turns the ratio off, and requestLayout
     * makes the new ratio take effect on the next measure.
     */
    public void setAspectRatio(int width, int height) {
        if (width<0 || height<0) throw new IllegalArgumentException("Size cannot be negative.");
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) setMeasuredDimension(width, height);
        else {
            // With a 4:3 ratio and a 1080 by 1920 space, 1080 is less than 1920 * 4 / 3 = 2560, so
            // the view keeps 1080 wide and becomes 1080 * 3 / 4 = 810 tall. Otherwise the height
            // is kept and the width is scaled down.
            if (width < height * mRatioWidth / mRatioHeight) setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            else setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
