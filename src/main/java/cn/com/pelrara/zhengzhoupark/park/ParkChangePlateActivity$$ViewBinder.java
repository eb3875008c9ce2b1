/*
 * Wires the five widgets that ParkChangePlateActivity uses. bind finds each id in the source
 * through the finder, casts the view to the field's widget type and stores it on the target.
 * unbind clears the same fields. Every field uses findRequiredView, so bind needs a layout that
 * holds all five ids. The quoted text passed with each id names the field in the finder's error
 * message.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.R;

public class ParkChangePlateActivity$$ViewBinder<T extends ParkChangePlateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bSubmit, "field 'bSubmit'");
        target.bSubmit = (Button) finder.castView(view, R.id.bSubmit, "field 'bSubmit'");
        view = finder.findRequiredView(source, R.id.tv_old_plate, "field 'tv_old_plate'");
        target.tv_old_plate = (TextView) finder.castView(view, R.id.tv_old_plate, "field 'tv_old_plate'");
        view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
        target.ivClose = (ImageButton) finder.castView(view, R.id.iv_close, "field 'ivClose'");
        view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
        target.llKeyboard = (LinearLayout) finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
        view = finder.findRequiredView(source, R.id.ip_view, "field 'ip_view'");
        target.ip_view = (InputPlateView) finder.castView(view, R.id.ip_view, "field 'ip_view'");
    }

    /**
     * Sets to null every field that bind filled, so the target no longer holds its views. If a
     * bound field is added or removed, change bind and this method together.
     */
    @Override
    public void unbind(T target) {
        target.bSubmit = null;
        target.tv_old_plate = null;
        target.ivClose = null;
        target.llKeyboard = null;
        target.ip_view = null;
    }
}
