/*
 * Fills the ButterKnife-bound view fields of CarCertificateActivity and clears them again. bind()
 * looks up each view ID in source and casts it to the field's type. The activity calls it through
 * ButterKnife.bind(this) right after setContentView, so the views already exist. unbind() sets the
 * same fields back to null. A field added with @Bind in the activity needs a matching lookup in
 * bind() and a matching null in unbind().
 */
package cn.com.pelrara.zhengzhoupark.certificate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CarCertificateActivity$$ViewBinder<T extends CarCertificateActivity> implements ButterKnife.ViewBinder<T>
{
  /**
   * findRequiredView fails with an error if the ID is not in the inflated layout. castView fails
   * if the view is not of the field's type. The "field '…'" string names the field in those error
   * messages.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.ivDrive = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_drive, "field 'ivDrive'"),R.id.iv_drive, "field 'ivDrive'");
    target.tvDriveTakePhoto = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_drive_take_photo, "field 'tvDriveTakePhoto'"),R.id.tv_drive_take_photo, "field 'tvDriveTakePhoto'");
    target.llDrive = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_drive, "field 'llDrive'"),R.id.ll_drive, "field 'llDrive'");
    target.flDrive = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_drive, "field 'flDrive'"),R.id.fl_drive, "field 'flDrive'");
    target.llIdentify1Control = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_identify1_control, "field 'llIdentify1Control'"),R.id.ll_identify1_control, "field 'llIdentify1Control'");
    target.llIdentify2Control = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_identify2_control, "field 'llIdentify2Control'"),R.id.ll_identify2_control, "field 'llIdentify2Control'");
    target.llDriveControl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_drive_control, "field 'llDriveControl'"),R.id.ll_drive_control, "field 'llDriveControl'");
    target.ivDriveTakePhoto = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_drive_take_photo, "field 'ivDriveTakePhoto'"),R.id.iv_drive_take_photo, "field 'ivDriveTakePhoto'");
    target.ll_car_brand = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_car_brand, "field 'll_car_brand'"),R.id.ll_car_brand, "field 'll_car_brand'");
    // The field is a plain View, so no castView step is needed.
    target.v_car_brand = (View) finder.findRequiredView(source, R.id.v_car_brand, "field 'v_car_brand'");
    target.ll_car_seri = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_car_seri, "field 'll_car_seri'"),R.id.ll_car_seri, "field 'll_car_seri'");
    target.v_car_seri = (View) finder.findRequiredView(source, R.id.v_car_seri, "field 'v_car_seri'");
    target.ll_car_fdjh = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_car_fdjh, "field 'll_car_fdjh'"),R.id.ll_car_fdjh, "field 'll_car_fdjh'");
    target.v_car_fdjh = (View) finder.findRequiredView(source, R.id.v_car_fdjh, "field 'v_car_fdjh'");
    target.ll_car_info = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_car_info, "field 'll_car_info'"),R.id.ll_car_info, "field 'll_car_info'");
  }

  /**
   * Releases the view references by nulling every field that bind() assigned.
   */
  @Override
  public void unbind(T target)
  {
    target.ivDrive = null;
    target.tvDriveTakePhoto = null;
    target.llDrive = null;
    target.flDrive = null;
    target.llIdentify1Control = null;
    target.llIdentify2Control = null;
    target.llDriveControl = null;
    target.ivDriveTakePhoto = null;
    target.ll_car_brand = null;
    target.v_car_brand = null;
    target.ll_car_seri = null;
    target.v_car_seri = null;
    target.ll_car_fdjh = null;
    target.v_car_fdjh = null;
    target.ll_car_info = null;
  }
}
