/*
 * ImageView whose measured size follows the drawable's aspect ratio when adjustViewBounds is on
 * and exactly one dimension is fixed. The fixed side is kept and the other is scaled from the
 * drawable's intrinsic size. The scaled side is capped by the measure spec unless some ancestor
 * delays pressed state, which isParentDelayingPress detects by walking up the parent chain.
 */
package com.nortavan.totaldominationdota.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that easy fits into height or width according to the bounds
 */
public class AdjustableImageView extends AppCompatImageView {
    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true as soon as any ViewGroup ancestor asks for delayed pressed state; a parent that
     * is not a ViewGroup ends the walk with false.
     */
    private boolean isParentDelayingPress() {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup)parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if ((drawable == null)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustBounds) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);


            if(heightMode==View.MeasureSpec.EXACTLY && widthMode!=View.MeasureSpec.EXACTLY) {

                // Integer math multiplies before dividing, so a 200x100 drawable with an exact
                // height of 50 gives newW = 200 * 50 / 100 = 100. Outside a delaying parent it is
                // then capped at the available width.
                int newW = w * heightSize / h;
                if (isParentDelayingPress()) {
                    setMeasuredDimension(newW, heightSize);
                }
                else {
                    setMeasuredDimension(Math.min(newW, widthSize), Math.min(heightSize, heightSize));
                }

            }else if(widthMode==View.MeasureSpec.EXACTLY && heightMode!=View.MeasureSpec.EXACTLY) {
                int newH = h * widthSize / w;
                if (isParentDelayingPress()) {
                    setMeasuredDimension(widthSize, newH);
                }
                else {
                    setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(newH, heightSize));
                }

            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Has no initializer, so a value written through setAdjustViewBounds while the superclass
     * constructor runs is not reset when this class's fields are initialized.
     */
    boolean adjustBounds;

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
