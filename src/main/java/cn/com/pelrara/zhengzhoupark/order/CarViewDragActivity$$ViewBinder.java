/*
 * Binds the single ImageView of CarViewDragActivity from its layout, failing when iv_car is
 * absent, and clears the field again on unbind.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CarViewDragActivity$$ViewBinder<T extends CarViewDragActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_car, "field 'ivCar'");
    target.ivCar = (ImageView) finder.castView(view, R.id.iv_car, "field 'ivCar'");
  }

  @Override public void unbind(T target) {
    target.ivCar = null;
  }
}
