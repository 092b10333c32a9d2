/*
 * Custom view that draws a round checkbox as a ring, a filled inner circle and a check-mark
 * stroke, and animates between checked and unchecked on click. onLayout derives all geometry from
 * the view width. onDraw draws the ring and then the check from the shared fields sweepAngle,
 * fillAlpha and progress. The animators in animateOn and animateOff rewrite those three fields
 * each frame and then invalidate. A single Paint is reused for every shape, so each setup method
 * resets style, width, color and alpha before drawing.
 */
package com.nortavan.totaldominationdota.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.migration.ThemeAttrs;

/*
* iOS like checkbox similar to CheckBox with animation things
* */

public class AnimCheckBox extends View {
	private Paint paint;
	private RectF outerBounds;
	private RectF innerBounds;
	private Path path;

	private final double sin27 = Math.sin(Math.toRadians(27));
	private final double sin63 = Math.sin(Math.toRadians(63));

	private int viewSize;
	private int strokeWidth;
	private int radius;

	private float offsetX;
	private float sweepAngle;

	// component of the arcs
	private float innerInset;
	private float baseOffset;

	// in check state
	private float midPoint;
	private float checkGap;
	private float tailLength;
	private float progress;

	/**
	 * Starts true, matching sweepAngle 0 and fillAlpha 255 from construction; onLayout then sets
	 * progress to the full check length.
	 */
	private boolean checked;

	private OnCheckedChangeListener checkedChangeListener;

	private int fillAlpha;
	private int strokeColor;
	private int fillColor;

	/// алиматор
	ValueAnimator animator = null;

	/*
	* initializing
	* */
	public AnimCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerBounds = new RectF();
		innerBounds = new RectF();
		path = new Path();
		checked = true;
		fillAlpha = 255;
		strokeWidth = 2;
		strokeColor = Color.BLUE;
		fillColor = Color.WHITE;

		initFromAttributes(attrs); // get attributes of the view
	}

	/**
	 * The scaled size is truncated to an int. At density 1.5 or 2.75, 2 dp gives 3 px or 5 px.
	 */
	private int dpToPx(int dp) { return (int) (getContext().getResources().getDisplayMetrics().density * dp);}

	/**
	 * The ring is drawn as two arcs from 202 degrees: sweepAngle degrees at full alpha, then the
	 * remaining degrees as a negative sweep at alpha 64. With sweepAngle 90 that is 90 solid
	 * degrees and 270 faded ones, and the fill circle is drawn last.
	 */
	private void drawRing(Canvas canvas) {
		// draw a circle on fist
		setupOutlinePaint();
		canvas.drawArc(outerBounds,202, sweepAngle, false, paint);

		////// then draw the rest of the circle faded
		setupTrackPaint();
		canvas.drawArc(outerBounds, 202, sweepAngle - 360, false, paint);

		///// then draw a fill
		setupFillPaint();
		canvas.drawArc(innerBounds, 0, 360, false, paint);
	}

	/**
	 * progress is the distance travelled along the check, measured along the axes. Up to the
	 * corner at (viewSize*2/3 - offsetX, viewSize*2/3) only the short stroke grows. Up to
	 * tailLength the long stroke rises from the corner. Past tailLength the start point slides
	 * along the short stroke by scroll, so the short stroke shrinks. viewSize * 2 / 3 is integer
	 * math: 100 gives 66.
	 */
	private void drawCheck(Canvas canvas) {
		if(progress == 0)
			return;

		setupCheckPaint();
		path.reset();
		if (progress <= viewSize * 2 / 3 - offsetX - innerInset) {
			path.moveTo(innerInset, innerInset + offsetX);
			path.lineTo(innerInset + progress, innerInset + offsetX + progress);
		}else if (progress <= tailLength){
			path.moveTo(innerInset, innerInset + offsetX);
			path.lineTo(viewSize * 2 / 3 - offsetX, viewSize * 2 / 3);
			path.lineTo(progress + innerInset, viewSize * 2 / 3 - (progress - (viewSize * 2 / 3 - offsetX - innerInset)));
		}else{
			float scroll = progress - tailLength;

			path.moveTo(innerInset + scroll, innerInset + offsetX + scroll);
			path.lineTo(viewSize * 2 / 3 - offsetX, viewSize * 2 / 3);
			path.lineTo(tailLength + innerInset + scroll, viewSize * 2 / 3 - (tailLength - (viewSize * 2 / 3 - offsetX - innerInset) + scroll));

		}

		canvas.drawPath(path, paint);
	}


	private void initFromAttributes(AttributeSet attrs) {
		if ( attrs != null) {
			// Indexes 0, 1 and 2 of ThemeAttrs.attrIds are read as fill color, stroke color and
			// stroke width. The default width is 2 dp converted to pixels, so strokeWidth holds
			// pixels on both branches.
			TypedArray ta = getContext().obtainStyledAttributes(attrs, ThemeAttrs.attrIds);

			strokeWidth = (int) ta.getDimension(2, dpToPx(strokeWidth));
			strokeColor = ta.getColor(1, strokeColor);
			fillColor = ta.getColor(0, fillColor);

			ta.recycle();
		}
		else {
			strokeWidth = dpToPx(strokeWidth);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!checked);
			}
		});

	}

	private void setupTrackPaint() {
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		// Alpha is set after the color because Paint.setColor also replaces the alpha.
		paint.setAlpha(64);
	}

	private void setupCheckPaint() {
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
	}

	private void setupFillPaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		paint.setAlpha(fillAlpha);
	}

	private void setupOutlinePaint() {
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
	}

	private void animateToggle() {
		// Any running animator is cancelled first so two animators never write progress and
		// sweepAngle over the same frames.
		clearAnimation();
		if (animator != null)
			animator.cancel();
		if (checked)
			animateOn();
		else
			animateOff();
	}

	private void animateOn() {
		animator = new ValueAnimator();

		// progress runs from 0 to travel, the full check length, while fillAlpha runs from 0 to
		// 255. sweepAngle shrinks from 360 to 0 over the first ratio of the fraction, the share of
		// travel taken by tailLength, and stays 0 after.
		float travel = (midPoint + tailLength - innerInset) ;
		float ratio =  (tailLength) / (travel);
		float angleScale = 360 / ratio;

		animator.setFloatValues(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float fraction = a.getAnimatedFraction();

				progress = fraction * travel;

				if (fraction <= ratio)
					sweepAngle = (int) ((ratio - fraction) * angleScale);
				else
					sweepAngle = 0;

				fillAlpha = (int) (fraction * 255);
				invalidate();
			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.start();
	}

	private void animateOff() {
		animator = new ValueAnimator();

		// The reverse: progress falls from travel to 0 and fillAlpha from 255 to 0. sweepAngle
		// stays 0 until the fraction reaches ratio, which is (midPoint - innerInset) / travel,
		// then grows to 360 at the end.
		float travel = (tailLength + midPoint - innerInset);
		float ratio = ((midPoint - innerInset) / (travel));
		float angleScale = 360 / (1 - (ratio));

		animator.setFloatValues(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float fraction = a.getAnimatedFraction();

				progress = (1 - fraction) * travel;

				if (fraction >= ratio)
					sweepAngle = (int) ((fraction - ratio) * angleScale);
				else
					sweepAngle = 0;

				fillAlpha = (int) ((1 - fraction) * 255);
				invalidate();
			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public ValueAnimator getAnimator() {
		return animator;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Does nothing when the state is unchanged, so the listener only hears real changes. Without
	 * animation the three drawing fields jump straight to their end values. The listener is called
	 * as soon as the state changes, before any animation has finished.
	 */
	public void setCheckedWithAnimation(boolean isChecked, boolean animate) {
		if (isChecked == checked)
			return;

		checked = isChecked;

		if (animate)
			animateToggle();
		else {
			if (checked) {
				fillAlpha = 255;
				sweepAngle = 0;
				progress = tailLength + midPoint - innerInset;
			}
			else {
				fillAlpha = 0;
				sweepAngle = 360;
				progress = 0;
			}
			invalidate();
		}
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(checked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawRing(canvas);
		drawCheck(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// All geometry comes from the width alone, which onMeasure keeps equal to the height. For
		// a 100 px view with 4 px strokes this gives radius 46, offsetX about 24.1, innerInset
		// about 7.0, midPoint about 20.8, checkGap about 21.7 and tailLength about 57.5, so a
		// checked box starts with progress about 71.3.
		viewSize = getWidth();
		radius = (getWidth() - 2 * strokeWidth)/ 2;

		//outer ring is inset by one stroke
		outerBounds.set(strokeWidth, strokeWidth, viewSize - strokeWidth, viewSize - strokeWidth);
		// inner ring is inset by one stroke and one half stroke ( for stroke width )
		innerBounds.set(outerBounds);
		innerBounds.inset(strokeWidth / 2, strokeWidth / 2);

		// compute size of the checked check
		offsetX = (float) ((viewSize / 2)  - (radius * sin27 + (radius - radius * sin63)));
		innerInset = (float) (radius * (1 -sin63)) + strokeWidth / 2;

		baseOffset = 0;
		midPoint = (viewSize * 2 / 3 - offsetX) * 0.33F + innerInset;
		checkGap = (viewSize / 3 + offsetX) * 0.38F + baseOffset;

		tailLength  = viewSize -(checkGap + midPoint);
		progress = checked ? tailLength + midPoint - innerInset : 0;
	}

	/**
	 * When both specs are AT_MOST, the size becomes 40 dp less the margins on the tighter axis,
	 * which needs MarginLayoutParams. In every case the smaller side less padding is used for both
	 * dimensions, giving a square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

		// will be auto sizing only keep square shaped view
		if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
			widthSize = Math.min(dpToPx(40)  - p.leftMargin - p.rightMargin, dpToPx(40) - p.bottomMargin - p.topMargin);
			heightSize = widthSize;
		}

		int smallest = Math.min(widthSize - getPaddingLeft() - getPaddingRight(),heightSize - getPaddingBottom() - getPaddingTop());

		setMeasuredDimension(smallest,smallest);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// Property
	public void setAnimator(ValueAnimator animator) {
		this.animator = animator;
	}

	public void setChecked(boolean isChecked) {
		setCheckedWithAnimation(isChecked, true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}


	/**
	 * Interface definition for a callback to be invoked when the checked
	 * state changed.
	 */
	public interface OnCheckedChangeListener {

		/**
		 * Called when the checked state has changed.
		 *
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(boolean isChecked);
	}
}
