/*
 * Copies views from a visitor registration layout into the fields of a VisitorRigistActivity. bind
 * looks up each id in source through the ButterKnife Finder, casts the view to the type the field
 * expects and assigns it. unbind later writes null back into the same fields, in the same order.
 * bind has to run after the layout is in place on source, because every lookup is required: a
 * missing id or a view of the wrong type throws instead of leaving a field null. The quoted string
 * passed with each lookup only labels that error.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * T may be VisitorRigistActivity or any subclass; the fields are written directly from this class,
 * so they must stay visible to the package rather than private.
 */
public class VisitorRigistActivity$$ViewBinder<T extends VisitorRigistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run top to bottom and stop at the first failure, so if, say, the tenth id is missing,
   * the first nine fields are already set and the rest keep their old values.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup and no step depends on another, so a pair can be
    // moved or dropped on its own, as long as the matching line in unbind and the field in the
    // activity change with it.
    View view;
    // Each pair is the same two steps: findRequiredView fetches the view under the id or throws,
    // then castView converts it to the field's declared type, which it takes from the assignment
    // rather than from an argument.
    view = finder.findRequiredView(source, R.id.ll_no_park, "field 'llNoPark'");
    target.llNoPark = finder.castView(view, R.id.ll_no_park, "field 'llNoPark'");
    view = finder.findRequiredView(source, R.id.btn_go_map, "field 'btn_go_map'");
    target.btn_go_map = finder.castView(view, R.id.btn_go_map, "field 'btn_go_map'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
    target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
    view = finder.findRequiredView(source, R.id.tv_park_name, "field 'tvParkName'");
    target.tvParkName = finder.castView(view, R.id.tv_park_name, "field 'tvParkName'");
    view = finder.findRequiredView(source, R.id.tv_park_address, "field 'tvParkAddress'");
    target.tvParkAddress = finder.castView(view, R.id.tv_park_address, "field 'tvParkAddress'");
    view = finder.findRequiredView(source, R.id.rl_park_select, "field 'rlParkSelect'");
    target.rlParkSelect = finder.castView(view, R.id.rl_park_select, "field 'rlParkSelect'");
    // Field and id names need not match: ll_car_num lands in llCarPlateNum, and the label quotes
    // the field, so an error names the Java field while the layout must still carry ll_car_num.
    view = finder.findRequiredView(source, R.id.ll_car_num, "field 'llCarPlateNum'");
    target.llCarPlateNum = finder.castView(view, R.id.ll_car_num, "field 'llCarPlateNum'");
    view = finder.findRequiredView(source, R.id.ll_car_rigist_plate, "field 'llCarRigistPlate'");
    target.llCarRigistPlate = finder.castView(view, R.id.ll_car_rigist_plate, "field 'llCarRigistPlate'");
    view = finder.findRequiredView(source, R.id.et_car_visitor, "field 'etCarVisitor'");
    target.etCarVisitor = finder.castView(view, R.id.et_car_visitor, "field 'etCarVisitor'");
    view = finder.findRequiredView(source, R.id.et_car_tel, "field 'etCarTel'");
    target.etCarTel = finder.castView(view, R.id.et_car_tel, "field 'etCarTel'");
    view = finder.findRequiredView(source, R.id.tv_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.tv_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rlSex'");
    target.rlSex = finder.castView(view, R.id.rl_sex, "field 'rlSex'");
    view = finder.findRequiredView(source, R.id.ll_female, "field 'llFemale'");
    target.llFemale = finder.castView(view, R.id.ll_female, "field 'llFemale'");
    view = finder.findRequiredView(source, R.id.tv_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.tv_male, "field 'tvMale'");
    view = finder.findRequiredView(source, R.id.ll_male, "field 'llMale'");
    target.llMale = finder.castView(view, R.id.ll_male, "field 'llMale'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rl_time, "field 'rlTime'");
    target.rlTime = finder.castView(view, R.id.rl_time, "field 'rlTime'");
    view = finder.findRequiredView(source, R.id.sb_has_car, "field 'sbHasCar'");
    target.sbHasCar = finder.castView(view, R.id.sb_has_car, "field 'sbHasCar'");
    view = finder.findRequiredView(source, R.id.rl_has_car, "field 'rlHasCar'");
    target.rlHasCar = finder.castView(view, R.id.rl_has_car, "field 'rlHasCar'");
    view = finder.findRequiredView(source, R.id.ll_has_car_num, "field 'llHasCarNum'");
    target.llHasCarNum = finder.castView(view, R.id.ll_has_car_num, "field 'llHasCarNum'");
    view = finder.findRequiredView(source, R.id.ll_has_car_plate, "field 'llHasCarPlate'");
    target.llHasCarPlate = finder.castView(view, R.id.ll_has_car_plate, "field 'llHasCarPlate'");
    view = finder.findRequiredView(source, R.id.ll_has_car, "field 'llHasCar'");
    target.llHasCar = finder.castView(view, R.id.ll_has_car, "field 'llHasCar'");
    // R.id.btn_ok is looked up only inside this activity's source;
    // VisitorRigistRuleActivity$$ViewBinder uses the same id against its own layout, so the two
    // screens do not interfere.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
    target.llKeyboard = finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.sv_rigist, "field 'svRigist'");
    target.svRigist = finder.castView(view, R.id.sv_rigist, "field 'svRigist'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_root, "field 'llRoot'");
    view = finder.findRequiredView(source, R.id.ll_rigist, "field 'llRigist'");
    target.llRigist = finder.castView(view, R.id.ll_rigist, "field 'llRigist'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.tv_parking_tip, "field 'tvParkingTip'");
    target.tvParkingTip = finder.castView(view, R.id.tv_parking_tip, "field 'tvParkingTip'");
    view = finder.findRequiredView(source, R.id.rl_note, "field 'rlNote'");
    target.rlNote = finder.castView(view, R.id.rl_note, "field 'rlNote'");
    view = finder.findRequiredView(source, R.id.tv_period_time, "field 'tvPeriodTime'");
    target.tvPeriodTime = finder.castView(view, R.id.tv_period_time, "field 'tvPeriodTime'");
    view = finder.findRequiredView(source, R.id.ll_period_time, "field 'llPeriodTime'");
    target.llPeriodTime = finder.castView(view, R.id.ll_period_time, "field 'llPeriodTime'");
    view = finder.findRequiredView(source, R.id.tv_day_time, "field 'tvDayTime'");
    target.tvDayTime = finder.castView(view, R.id.tv_day_time, "field 'tvDayTime'");
    view = finder.findRequiredView(source, R.id.ll_day_time, "field 'llDayTime'");
    target.llDayTime = finder.castView(view, R.id.ll_day_time, "field 'llDayTime'");
    view = finder.findRequiredView(source, R.id.rl_time_method, "field 'rlTimeMethod'");
    target.rlTimeMethod = finder.castView(view, R.id.rl_time_method, "field 'rlTimeMethod'");
    // Here castView is skipped and the found View is assigned as is, so the vTime field takes a
    // plain View; the same holds below for vStartTime, vEndTime and both plate input fields, which
    // accept any widget class in the layout.
    view = finder.findRequiredView(source, R.id.v_time, "field 'vTime'");
    target.vTime = view;
    view = finder.findRequiredView(source, R.id.v_start_time, "field 'vStartTime'");
    target.vStartTime = view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.rl_start_time, "field 'rlStartTime'");
    target.rlStartTime = finder.castView(view, R.id.rl_start_time, "field 'rlStartTime'");
    view = finder.findRequiredView(source, R.id.v_end_time, "field 'vEndTime'");
    target.vEndTime = view;
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.rl_end_time, "field 'rlEndTime'");
    target.rlEndTime = finder.castView(view, R.id.rl_end_time, "field 'rlEndTime'");
    view = finder.findRequiredView(source, R.id.ll_plate_change, "field 'll_plate_change'");
    target.ll_plate_change = finder.castView(view, R.id.ll_plate_change, "field 'll_plate_change'");
    view = finder.findRequiredView(source, R.id.tv_plate_change, "field 'tv_plate_change'");
    target.tv_plate_change = finder.castView(view, R.id.tv_plate_change, "field 'tv_plate_change'");
    // sb_lock is cast like sbHasCar above to whatever type its field declares; if the layout puts
    // a different widget class under R.id.sb_lock, castView throws with the label "field
    // 'sb_lock'".
    view = finder.findRequiredView(source, R.id.sb_lock, "field 'sb_lock'");
    target.sb_lock = finder.castView(view, R.id.sb_lock, "field 'sb_lock'");
    view = finder.findRequiredView(source, R.id.rl_lock, "field 'rl_lock'");
    target.rl_lock = finder.castView(view, R.id.rl_lock, "field 'rl_lock'");
    view = finder.findRequiredView(source, R.id.ll_lock, "field 'll_lock'");
    target.ll_lock = finder.castView(view, R.id.ll_lock, "field 'll_lock'");
    // These fields, like all the others, hold valid references only between bind and unbind; the
    // binder checks neither visibility nor state and only stores references.
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
    // fl_root and ll_root, which is bound earlier, are distinct ids stored in distinct fields;
    // renaming one in the layout does not affect the other.
    view = finder.findRequiredView(source, R.id.fl_root, "field 'fl_root'");
    target.fl_root = finder.castView(view, R.id.fl_root, "field 'fl_root'");
    view = finder.findRequiredView(source, R.id.ll_visit_plate_change, "field 'll_visit_plate_change'");
    target.ll_visit_plate_change = finder.castView(view, R.id.ll_visit_plate_change, "field 'll_visit_plate_change'");
    view = finder.findRequiredView(source, R.id.tv_visit_plate_change, "field 'tv_visit_plate_change'");
    target.tv_visit_plate_change = finder.castView(view, R.id.tv_visit_plate_change, "field 'tv_visit_plate_change'");
    // The last two lookups are also uncast; if either id is missing from the layout, bind fails
    // here after all earlier fields have been assigned.
    view = finder.findRequiredView(source, R.id.v_plate_input_top, "field 'v_plate_input_top'");
    target.v_plate_input_top = view;
    view = finder.findRequiredView(source, R.id.v_plate_input_bottom, "field 'v_plate_input_bottom'");
    target.v_plate_input_bottom = view;
  }

  /**
   * Undoes bind by nulling each field it set, so the target stops holding views once its layout is
   * torn down. It needs no Finder or source because it only writes fields. Code that touches these
   * fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    // The order matches bind one for one; a field added to bind without a line here keeps its view
    // after unbind.
    target.llNoPark = null;
    target.btn_go_map = null;
    target.llNoNet = null;
    target.tvParkName = null;
    target.tvParkAddress = null;
    target.rlParkSelect = null;
    target.llCarPlateNum = null;
    target.llCarRigistPlate = null;
    target.etCarVisitor = null;
    target.etCarTel = null;
    target.tvFemale = null;
    target.rlSex = null;
    target.llFemale = null;
    target.tvMale = null;
    target.llMale = null;
    target.tvTime = null;
    target.rlTime = null;
    target.sbHasCar = null;
    target.rlHasCar = null;
    target.llHasCarNum = null;
    target.llHasCarPlate = null;
    target.llHasCar = null;
    target.btnOk = null;
    target.llKeyboard = null;
    target.ivClose = null;
    target.svRigist = null;
    target.llRoot = null;
    target.llRigist = null;
    target.tvNote = null;
    target.tvParkingTip = null;
    target.rlNote = null;
    target.tvPeriodTime = null;
    target.llPeriodTime = null;
    target.tvDayTime = null;
    target.llDayTime = null;
    target.rlTimeMethod = null;
    target.vTime = null;
    target.vStartTime = null;
    target.tvStartTime = null;
    target.rlStartTime = null;
    target.vEndTime = null;
    target.tvEndTime = null;
    target.rlEndTime = null;
    target.ll_plate_change = null;
    target.tv_plate_change = null;
    target.sb_lock = null;
    target.rl_lock = null;
    target.ll_lock = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
    target.fl_root = null;
    target.ll_visit_plate_change = null;
    target.tv_visit_plate_change = null;
    target.v_plate_input_top = null;
    target.v_plate_input_bottom = null;
  }
}
