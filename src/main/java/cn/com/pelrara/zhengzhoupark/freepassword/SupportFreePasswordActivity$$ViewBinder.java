/*
 * Connects the activity's annotated view fields to the views in its inflated layout, and releases
 * them again. bind looks up five required views by resource id through the finder and casts each
 * one to its field's type, so a missing id or a wrong widget type fails at bind time with the
 * field name in the message. unbind nulls the same five fields so the target no longer holds the
 * views.
 */
package cn.com.pelrara.zhengzhoupark.freepassword;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T so that subclasses of the activity can be bound by the same code.
 */
public class SupportFreePasswordActivity$$ViewBinder<T extends SupportFreePasswordActivity> implements ButterKnife.ViewBinder<T>
{

   @Override
   public void bind(ButterKnife.Finder finder, final T target, Object source)
   {
      target.ll_no_data = (LinearLayout)finder.castView(
            (View)finder.findRequiredView(source, R.id.ll_no_data, "field 'll_no_data'"), R.id.ll_no_data,
            "field 'll_no_data'");
      target.ll_no_net = (LinearLayout)finder.castView(
            (View)finder.findRequiredView(source, R.id.ll_no_net, "field 'll_no_net'"), R.id.ll_no_net,
            "field 'll_no_net'");
      target.ll_support_data = (LinearLayout)finder.castView(
            (View)finder.findRequiredView(source, R.id.ll_support_data, "field 'll_support_data'"), R.id.ll_support_data,
            "field 'll_support_data'");
      target.tv_free_passwprd_note = (TextView)finder
            .castView((View)finder.findRequiredView(source, R.id.tv_free_passwprd_note, "field 'tv_free_passwprd_note'"),
                  R.id.tv_free_passwprd_note, "field 'tv_free_passwprd_note'");
      target.sv_content = (ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.sv_content, "field 'sv_content'"),
            R.id.sv_content, "field 'sv_content'");
   }

   @Override
   public void unbind(T target)
   {
      // Clears every field set in bind; a field added to bind needs a matching null here.
      target.ll_no_data = null;
      target.ll_no_net = null;
      target.ll_support_data = null;
      target.tv_free_passwprd_note = null;
      target.sv_content = null;
   }

}
