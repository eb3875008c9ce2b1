/*
 * Binds the thirteen text fields of ChangeDetailActivity to the views of its content layout, and
 * clears them again. bind looks up each view by id in the source, casts it to the field's type and
 * stores it on the target. unbind sets the same fields back to null so the activity no longer
 * holds its views.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ChangeDetailActivity$$ViewBinder<T extends ChangeDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tvOrderId'");
		target.tvOrderId = finder.castView(view, R.id.tv_order_id, "field 'tvOrderId'");
		view = finder.findRequiredView(source, R.id.tv_order_time, "field 'tvOrderTime'");
		target.tvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'tvOrderTime'");
		view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
		target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
		view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
		target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
		view = finder.findRequiredView(source, R.id.tv_park, "field 'tvPark'");
		target.tvPark = finder.castView(view, R.id.tv_park, "field 'tvPark'");
		view = finder.findRequiredView(source, R.id.tv_space_code, "field 'tvSpaceCode'");
		target.tvSpaceCode = finder.castView(view, R.id.tv_space_code, "field 'tvSpaceCode'");
		view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
		target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
		view = finder.findRequiredView(source, R.id.sftv_rent_time, "field 'sftvRentTime'");
		target.sftvRentTime = finder.castView(view, R.id.sftv_rent_time, "field 'sftvRentTime'");
		view = finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
		target.tvPlate = finder.castView(view, R.id.tv_plate, "field 'tvPlate'");
		view = finder.findRequiredView(source, R.id.tv_book_time, "field 'tvBookTime'");
		target.tvBookTime = finder.castView(view, R.id.tv_book_time, "field 'tvBookTime'");
		view = finder.findRequiredView(source, R.id.tv_in_time, "field 'tvInTime'");
		target.tvInTime = finder.castView(view, R.id.tv_in_time, "field 'tvInTime'");
		view = finder.findRequiredView(source, R.id.tv_out_time, "field 'tvOutTime'");
		target.tvOutTime = finder.castView(view, R.id.tv_out_time, "field 'tvOutTime'");
		view = finder.findRequiredView(source, R.id.tv_stay_time, "field 'tvStayTime'");
		target.tvStayTime = finder.castView(view, R.id.tv_stay_time, "field 'tvStayTime'");
	}

	@Override
	public void unbind(T target) {
		target.tvOrderId = null;
		target.tvOrderTime = null;
		target.tvAmount = null;
		target.tvOrderStatus = null;
		target.tvPark = null;
		target.tvSpaceCode = null;
		target.tvPrice = null;
		target.sftvRentTime = null;
		target.tvPlate = null;
		target.tvBookTime = null;
		target.tvInTime = null;
		target.tvOutTime = null;
		target.tvStayTime = null;
	}
}
