/*
 * Scales a bitmap so that it covers the whole view and is centred, cropping whatever overflows, by
 * giving the view an image matrix. setImageBitmap chooses the size to fit, either the laid-out
 * size or the size stored through setMeasureWidth and setMeasureHeight, and then hands the bitmap
 * to ImageView. When no size is known the bitmap is set with the scale type left unchanged.
 */
package com.sm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 
 * 注：需要调用 setMeasureHeight和setMeasureWidth，才能获取到正确的宽度信息，然后才可在post中用setImageBitmap()
 */
public class AutoScaleImageView extends ImageView {

    Bitmap tmpBitmap;
    /**
     * Filled by the caller before layout, and read only by setImageBitmap when getWidth() is still
     * 0.
     */
    int measureWidth;
    int measureHeight;
   
    final int MSG_REQUEST_SIZE_OK = 4097;
    
    public AutoScaleImageView(Context context) {
        super(context);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The laid-out size wins, and the setMeasureWidth/Height values are used only before
        // layout. If neither width is positive, or the bitmap is null, no matrix is set.
        if (bm != null && getWidth() > 0) {
            setBestBitmap(this, bm, getWidth(), getHeight());
        } else if (bm != null && getMeasureWidth() > 0) {
            setBestBitmap(this, bm, getMeasureWidth(), getMeasureHeight());
        }
        
        // Runs after the matrix is set, so the bitmap is first drawn with the scaling already in
        // place.
        super.setImageBitmap(bm);
    }
    
    public int getMeasureWidth() {
        return measureWidth;
    }

    public void setMeasureWidth(int measureWidth) {
        this.measureWidth = measureWidth;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    // 按较大的缩放比例铺满视图并居中
    private void setBestBitmap(ImageView imageView, Bitmap bitmap, int viewWidth, int viewHeight) {
        // Takes the larger of the two ratios, for example a 400x300 view and a 200x200 bitmap give
        // 2.0 and 1.5, so 2.0 is used.
        float scale = (float)viewWidth / (float)bitmap.getWidth();
        float scaleY = (float)viewHeight / (float)bitmap.getHeight();
        if (!(scale > scaleY))
            scale = scaleY;

        float scaleWidth = scale * bitmap.getWidth();
        float scaleHeight = scale * bitmap.getHeight();
        // Negative offsets centre the overflow: the example scales to 400x400, giving subX 0 and
        // subY -50, so 50 px are cut at top and bottom.
        float subX = (viewWidth - scaleWidth) / 2;
        float subY = (viewHeight - scaleHeight) / 2;
        Matrix imgMatrix = new Matrix();
        // The image matrix only affects drawing when the scale type is MATRIX.
        imageView.setScaleType(ScaleType.MATRIX);
        // Scaling comes before translating so that the offsets stay in view pixels and are not
        // scaled too.
        imgMatrix.postScale(scale, scale);
        imgMatrix.postTranslate(subX, subY);
        imageView.setImageMatrix(imgMatrix);
    }
    
}
