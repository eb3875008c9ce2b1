/*
 * CompoundButton drawn as a rounded track and a round thumb; progress from 0 to 1 places the thumb
 * and blends the track color from COLOR_OFF to COLOR_ON. setChecked animates progress over 200 ms
 * when the state changes on an attached, measured view and jumps otherwise, while
 * setCheckedImmediately always jumps. Tap toggling comes from CompoundButton calling setChecked.
 */
package cn.com.pelrara.util.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 滑动开关：点按切换，滑块动画移到开或关的一侧；setCheckedImmediately不带动画
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF39B54A;
	private static final int COLOR_OFF = 0xFFDDDDDD;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/** 滑块位置：0 关，1 开 */
	private float progress;
	private ValueAnimator animator;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Sets progress from the checked state once the superclass constructor has applied it.
		progress = isChecked() ? 1 : 0;
	}

	@Override
	public void setChecked(boolean checked) {
		// Computed before super.setChecked updates the state.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// No animation when the view is detached or not yet sized, for example while it is
		// inflated; the thumb is placed directly.
		if (changed && isAttachedToWindow() && getWidth() > 0) {
			animateTo(checked ? 1 : 0);
		} else {
			jumpTo(checked ? 1 : 0);
		}
	}

	public void setCheckedImmediately(boolean checked) {
		super.setChecked(checked);
		jumpTo(checked ? 1 : 0);
	}

	private void jumpTo(float target) {
		// A running animation is cancelled so it cannot overwrite progress afterwards.
		if (animator != null) {
			animator.cancel();
		}
		progress = target;
		invalidate();
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// Starting from the current progress lets a reversal in mid-animation continue from where
		// the thumb is.
		animator = ValueAnimator.ofFloat(progress, target).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 50x30 dp; resolveSize honours exact or at-most limits from the parent.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		// A radius of half the inner height gives a pill-shaped track and a thumb as tall as the
		// track.
		float r = h / 2;
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
		// Alpha is set after setColor because setColor replaces it; a disabled switch draws at
		// half opacity.
		paint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(isEnabled() ? 255 : 128);
		// The thumb center runs from left + r to left + r + (w − h): in a 150x90 px track at
		// progress 0.5 it sits 30 px right of the off position, with a radius 2 dp under the
		// track's.
		canvas.drawCircle(rect.left + r + (w - h) * progress, rect.top + r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}

	private static int blend(int from, int to, float f) {
		// Each channel is blended linearly and the result is always opaque: f = 0 gives from, f =
		// 1 gives to.
		return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}
}
