/*
 * Binds every view field of ParkingSpaceDetaiForZActivity to its view in the inflated layout, and
 * later releases them. bind resolves each resource id against the source through the ButterKnife
 * finder, requires that view to exist, and casts it to the field's declared type. It passes a
 * field description so that a failed lookup or cast can name the field. unbind sets the same 26
 * fields back to null. bind must therefore run before the activity reads any of these fields, and
 * any use of a field after unbind meets null.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * The bound T lets this binder serve the activity or any subclass. It assigns fields declared on
 * ParkingSpaceDetaiForZActivity directly, so those fields must stay non-private in that class.
 */
public class ParkingSpaceDetaiForZActivity$$ViewBinder<T extends ParkingSpaceDetaiForZActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// The id is given twice, once to find the view and once to cast it, along with the same
		// description string, so a failure at either step names the same field.
		target.llDeadline = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.ll_deadline,
						"field 'llDeadline'"), R.id.ll_deadline,
				"field 'llDeadline'");
		target.tvLongEndtime = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.tv_long_endtime,
						"field 'tvLongEndtime'"), R.id.tv_long_endtime,
				"field 'tvLongEndtime'");
		target.llLongEndtime = (LinearLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.ll_long_endtime,
						"field 'llLongEndtime'"), R.id.ll_long_endtime,
				"field 'llLongEndtime'");
		// vLongPeriod is declared as a plain View, so the found view is assigned without castView;
		// any view type in the layout fits this field.
		target.vLongPeriod = (View) finder.findRequiredView(source,
				R.id.v_long_period, "field 'vLongPeriod'");
		target.tvLongPeriod = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_long_period,
						"field 'tvLongPeriod'"), R.id.tv_long_period,
				"field 'tvLongPeriod'");
		target.llLongPeriod = (LinearLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.ll_long_period,
						"field 'llLongPeriod'"), R.id.ll_long_period,
				"field 'llLongPeriod'");
		target.ivClose = (ImageButton) finder.castView(
				(View) finder.findRequiredView(source, R.id.iv_close,
						"field 'ivClose'"), R.id.iv_close, "field 'ivClose'");
		target.llKeyboard = (LinearLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.ll_keyboard,
						"field 'llKeyboard'"), R.id.ll_keyboard,
				"field 'llKeyboard'");
		target.llRent = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.ll_rent,
						"field 'llRent'"), R.id.ll_rent, "field 'llRent'");
		target.lly_parking_navigation = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.lly_parking_navigation,
						"field 'lly_parking_navigation'"),
				R.id.lly_parking_navigation, "field 'lly_parking_navigation'");
		target.tv_parking_detail_info_name = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_info_name,
						"field 'tv_parking_detail_info_name'"),
				R.id.tv_parking_detail_info_name,
				"field 'tv_parking_detail_info_name'");
		target.tv_parking_detail_spacename = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_spacename,
						"field 'tv_parking_detail_spacename'"),
				R.id.tv_parking_detail_spacename,
				"field 'tv_parking_detail_spacename'");
		target.tv_parking_detail_price = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_price,
						"field 'tv_parking_detail_price'"),
				R.id.tv_parking_detail_price,
				"field 'tv_parking_detail_price'");
		target.tv_parking_detail_price_info = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_price_info,
						"field 'tv_parking_detail_price_info'"),
				R.id.tv_parking_detail_price_info,
				"field 'tv_parking_detail_price_info'");
		target.tv_parking_detail_starttime = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_starttime,
						"field 'tv_parking_detail_starttime'"),
				R.id.tv_parking_detail_starttime,
				"field 'tv_parking_detail_starttime'");
		target.tv_parking_detail_endtime = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_parking_detail_endtime,
						"field 'tv_parking_detail_endtime'"),
				R.id.tv_parking_detail_endtime,
				"field 'tv_parking_detail_endtime'");
		target.tv_parking_add_car = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_parking_add_car,
						"field 'tv_parking_add_car'"), R.id.tv_parking_add_car,
				"field 'tv_parking_add_car'");
		target.ll_parking_space_cars = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.ll_parking_space_cars,
						"field 'll_parking_space_cars'"),
				R.id.ll_parking_space_cars, "field 'll_parking_space_cars'");
		target.btnSubmit = (Button) finder.castView(
				(View) finder.findRequiredView(source, R.id.btn_submit,
						"field 'btnSubmit'"), R.id.btn_submit, "field 'btnSubmit'");
		target.etTel = (EditText) finder.castView(
				(View) finder.findRequiredView(source, R.id.et_tel, "field 'etTel'"),
				R.id.et_tel, "field 'etTel'");
		target.tv_zhu_note = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_zhu_note,
						"field 'tv_zhu_note'"), R.id.tv_zhu_note,
				"field 'tv_zhu_note'");
		target.rb_select_other = (RadioButton) finder.castView((View) finder
				.findRequiredView(source, R.id.rb_select_other,
						"field 'rb_select_other'"), R.id.rb_select_other,
				"field 'rb_select_other'");
		target.rl_select_other = (RelativeLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.rl_select_other,
						"field 'rl_select_other'"), R.id.rl_select_other,
				"field 'rl_select_other'");
		target.sv_parking_space_detail = (ScrollView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.sv_parking_space_detail,
						"field 'sv_parking_space_detail'"),
				R.id.sv_parking_space_detail, "field 'sv_parking_space_detail'");
		target.ivSelectTel = (ImageView) finder.castView(
				(View) finder.findRequiredView(source, R.id.iv_select_tel,
						"field 'ivSelectTel'"), R.id.iv_select_tel,
				"field 'ivSelectTel'");
		// ip_view is the custom InputPlateView, so the element at R.id.ip_view must be that class
		// or a subclass for the cast to pass.
		target.ip_view = (InputPlateView) finder.castView(
				(View) finder.findRequiredView(source, R.id.ip_view,
						"field 'ip_view'"), R.id.ip_view, "field 'ip_view'");
	}

	@Override
	public void unbind(T target) {
		target.llDeadline = null;
		target.tvLongEndtime = null;
		target.llLongEndtime = null;
		target.vLongPeriod = null;
		target.tvLongPeriod = null;
		target.llLongPeriod = null;
		target.ivClose = null;
		target.llKeyboard = null;
		target.llRent = null;
		target.lly_parking_navigation = null;
		target.tv_parking_detail_info_name = null;
		target.tv_parking_detail_spacename = null;
		target.tv_parking_detail_price = null;
		target.tv_parking_detail_price_info = null;
		target.tv_parking_detail_starttime = null;
		target.tv_parking_detail_endtime = null;
		target.tv_parking_add_car = null;
		target.ll_parking_space_cars = null;
		target.btnSubmit = null;
		target.etTel = null;
		target.tv_zhu_note = null;
		target.rb_select_other = null;
		target.rl_select_other = null;
		target.sv_parking_space_detail = null;
		target.ivSelectTel = null;
		target.ip_view = null;
	}
}
