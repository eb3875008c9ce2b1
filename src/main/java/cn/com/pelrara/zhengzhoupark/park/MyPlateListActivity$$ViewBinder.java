/*
 * Connects MyPlateListActivity's five view fields to the views with matching resource ids in the
 * given source, and clears those fields again. ButterKnife.bind(this) in the activity resolves
 * this class by its name, so bind runs during onCreate.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 我的车辆ViewBinder
 */
public class MyPlateListActivity$$ViewBinder<T extends MyPlateListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, reporting the quoted field description, if the layout lacks the
        // id. castView then converts the found View to the field's declared type, such as Button
        // here or SwipeRefreshLayout below.
        target.btnAddPlate = finder.castView(finder.findRequiredView(source, R.id.btn_add_plate, "field 'btnAddPlate'"), R.id.btn_add_plate, "field 'btnAddPlate'");
        target.llNoPlate = finder.castView(finder.findRequiredView(source, R.id.ll_no_plate, "field 'llNoPlate'"), R.id.ll_no_plate, "field 'llNoPlate'");
        target.llNoNet = finder.castView(finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'"), R.id.ll_no_net, "field 'llNoNet'");
        target.llCar = finder.castView(finder.findRequiredView(source, R.id.ll_car, "field 'llCar'"), R.id.ll_car, "field 'llCar'");
        target.srlCarInfo = finder.castView(finder.findRequiredView(source, R.id.srl_car_info, "field 'srlCarInfo'"), R.id.srl_car_info, "field 'srlCarInfo'");
    }

    @Override
    public void unbind(T target) {
        // Setting each bound field to null drops the activity's references to its views. Any later
        // use of them would throw a NullPointerException.
        target.btnAddPlate = null;
        target.llNoPlate = null;
        target.llNoNet = null;
        target.llCar = null;
        target.srlCarInfo = null;
    }
}
