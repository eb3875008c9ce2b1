/*
 * Binds CarShareActivity's phone field, submit button and clear-phone icon from source into the
 * target's fields, using findRequiredView so a missing view fails during binding. unbind sets all
 * three fields to null so the activity releases its views.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CarShareActivity$$ViewBinder<T extends CarShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phone_num, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.btn_share_car_submit, "field 'btnShareCarSubmit'");
    target.btnShareCarSubmit = finder.castView(view, R.id.btn_share_car_submit, "field 'btnShareCarSubmit'");
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'ivClearPhone'");
    target.ivClearPhone = finder.castView(view, R.id.iv_clear_phone, "field 'ivClearPhone'");
  }

  @Override public void unbind(T target) {
    target.etPhoneNum = null;
    target.btnShareCarSubmit = null;
    target.ivClearPhone = null;
  }
}
