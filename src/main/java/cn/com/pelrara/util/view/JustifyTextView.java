/*
 * Draws the view's text itself, line by line, using the line breaks the TextView layout already
 * computed. Every line that is neither the last nor ended by a newline is stretched to the
 * measured view width. onDraw walks the lines, moving the shared currentY baseline down by the
 * line height, and hands stretched lines to drawJustifiedLine, which spreads the leftover width
 * evenly between characters. The superclass onDraw is not called, so only what this code draws
 * appears.
 */
package cn.com.pelrara.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView两端对齐
 */
public class JustifyTextView extends TextView {

	/**
	 * Baseline of the line being drawn; onDraw sets it and drawJustifiedLine reads it, so it only
	 * means something during a draw pass.
	 */
	private int currentY;
	private int width;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		width = getMeasuredWidth();

		String text = this.getText().toString();

		currentY = 0;
		// The first baseline sits 1.5 text sizes down: text size 40 gives y 60. The compound
		// assignment truncates to int.
		currentY += getTextSize() * 1.5;
		Layout layout = getLayout();

		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);

			String line = text.substring(lineStart, lineEnd);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			if (isNotLineEnd(line) && i < layout.getLineCount() - 1) {
				drawJustifiedLine(canvas, lineStart, line, width);
			} else if (i == layout.getLineCount() - 1) {
				// The last line is drawn half a text size higher than the running baseline and is
				// never stretched.
				canvas.drawText(line, 0, currentY - (int) (0.5 * getTextSize()), paint);
			} else {
				canvas.drawText(line, 0, currentY, paint);
			}
			currentY += getLineHeight();
		}
	}

	private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
		float x = 0;
		if (hasIndent(lineStart, line)) {
			String indent = "  ";
			canvas.drawText(indent, x, currentY, getPaint());
			x += StaticLayout.getDesiredWidth(indent, getPaint());
			line = line.substring(2);
		}

		// 把剩余宽度平均分配到每个字符之间
		float d = (this.width - width) / (line.length() - 1);
		for (int i = 0; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, x, currentY, getPaint());
			x += cw + d;
		}
	}

	private boolean hasIndent(int lineStart, String line) {
		return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
	}

	private boolean isNotLineEnd(String line) {
		// An empty line counts as a line end, so onDraw draws it plainly.
		return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
	}

}
