/*
 * Draws the scan overlay on top of the camera preview and animates it by scheduling its own redraw
 * on every pass. Each onDraw recomputes a centered square, shades the area around it, draws corner
 * marks and a laser line, and moves the line on for the next pass.
 */
package cn.com.pelrara.zhengzhoupark.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 预览上面的扫描框：框外半透明遮罩、四角、上下移动的扫描线和提示文字
 */
public final class ViewfinderView extends View
{
    static final long ANIMATION_DELAY = 20L;

    static final int MASK_COLOR = 0x60000000;

    static final int FRAME_COLOR = 0xFF1DA1F2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;

    private final Rect frame = new Rect();

    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // 扫描框为短边的3/4，居中
        int side = Math.min(width, height) * 3 / 4;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(MASK_COLOR);
        // Four strips cover everything outside the frame without overlapping it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四角
        paint.setColor(FRAME_COLOR);
        // Sizes are in dp scaled by density; at density 3 the corner arms are 60 px long and 12 px
        // thick.
        int len = (int) (20 * density);
        int thick = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // 扫描线
        if (laserTop < frame.top || laserTop > frame.bottom - thick)
        {
            // laserTop starts at 0, so the first draw snaps it to the frame top. Once it passes
            // frame.bottom - thick it wraps back to the top.
            laserTop = frame.top;
        }
        // Still drawn in the corner color, 2 dp tall and inset on both sides by the corner
        // thickness.
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + density * 2, paint);
        // At density 3 the line moves 9 px per redraw, and a redraw comes about every 20 ms.
        laserTop += (int) (3 * density);

        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getContext().getString(R.string.qr_scan_hint), width / 2f, frame.bottom + 30 * density, paint);

        // This self-scheduled redraw of the frame area keeps the animation running for as long as
        // the view keeps drawing.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重画扫描框
     */
    public void drawViewfinder()
    {
        // Invalidates the whole view, unlike the per-pass redraw, which covers only the frame
        // rectangle.
        invalidate();
    }
}
