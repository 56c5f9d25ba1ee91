/*
 * Sizes an image view so that it fills the width it is given and takes its height from an image's
 * aspect ratio, capped at maxHeight when that is positive. A size set through setPreImageSize or
 * the two setters takes precedence over the current drawable's intrinsic size, so the view can
 * hold its final shape before the image arrives. The setters do not request a new layout; the
 * values take effect on the next measure pass.
 */
package com.sm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoHeightImageView extends ImageView {

    // 预判原始图片的大小
    int preImageWidth = 0;
    int preImageHeight = 0;
    /**
     * Stays 0 when the one- or three-argument constructor is used, and the positive checks in
     * onMeasure treat 0 as no cap.
     */
    int maxHeight;

    public AutoHeightImageView(Context context) {
        super(context);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.maxHeight
        });
        // With no maxHeight attribute the cap is Integer.MAX_VALUE, so the Math.min calls never
        // shorten the height.
        maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        a.recycle();
    }

    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is tested, so a positive width with a zero height measures to zero
        // height.
        if (getPreImageWidth() > 0) {
            int ImageViewWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up, so for example a 720 px width with a 400x300 preset gives 540, or 500
            // when maxHeight is 500.
            int ImageViewHeight = (int)Math.ceil(ImageViewWidth * (float)getPreImageHeight() / getPreImageWidth());
            setMeasuredDimension(ImageViewWidth, maxHeight > 0 ? Math.min(ImageViewHeight, maxHeight) : ImageViewHeight);
        } else {
            Drawable d = getDrawable();
            
            if (d != null) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // The same ratio taken from the drawable, for example a 600x900 drawable in a 400
                // px width gives 600.
                int height = (int)Math.ceil((float)width * d.getIntrinsicHeight() / d.getIntrinsicWidth()); 
                
                if (maxHeight > 0)
                    height = Math.min(height, maxHeight);
                
                setMeasuredDimension(width, height);
            } else {
                // With neither a preset size nor a drawable, ImageView's own measurement is used.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setPreImageSize(int width, int height) {
        setPreImageWidth(width);
        setPreImageHeight(height);
    }

    public int getPreImageWidth() {
        return preImageWidth;
    }

    public void setPreImageWidth(int preImageWidth) {
        this.preImageWidth = preImageWidth;
    }

    public int getPreImageHeight() {
        return preImageHeight;
    }

    public void setPreImageHeight(int preImageHeight) {
        this.preImageHeight = preImageHeight;
    }

}
