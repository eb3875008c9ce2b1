/*
 * Connects the add-card screen's layout views to the activity's fields and releases them again.
 * bind looks up each of ten view ids in the given source, casts each view to its field's widget
 * type and assigns it to the target. unbind sets the same ten fields back to null. Every lookup is
 * required, so bind must run after the layout containing all ten ids is in place.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class AddMyCardActivity$$ViewBinder<T extends AddMyCardActivity> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// findRequiredView fails with the quoted field description when the id is absent from the
		// source, and castView uses the same description if the view has the wrong type, so
		// binding stops rather than leaving a field null.
		target.tvParkName = (TextView) finder.castView((View) finder.findRequiredView(source,
				R.id.tv_park_name, "field 'tvParkName'"), R.id.tv_park_name, "field 'tvParkName'");
		target.etPhoneNum = (EditText) finder.castView((View) finder.findRequiredView(source,
				R.id.et_phoneNum, "field 'etPhoneNum'"), R.id.et_phoneNum, "field 'etPhoneNum'");
		target.btnFetchCode = (Button) finder.castView((View) finder.findRequiredView(source,
				R.id.btn_fetch_code, "field 'btnFetchCode'"), R.id.btn_fetch_code,
				"field 'btnFetchCode'");
		target.etSmsCode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_sms_code,
				"field 'etSmsCode'"), R.id.et_sms_code, "field 'etSmsCode'");
		target.cbIsReadRule = (CheckBox) finder.castView((View) finder.findRequiredView(source,
				R.id.cb_is_read_rule, "field 'cbIsReadRule'"), R.id.cb_is_read_rule,
				"field 'cbIsReadRule'");
		target.tvSoftRule = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_soft_rule,
				"field 'tvSoftRule'"), R.id.tv_soft_rule, "field 'tvSoftRule'");
		target.btnOK = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_ok,
				"field 'btnOK'"), R.id.btn_ok, "field 'btnOK'");
		target.llCardSupportCards = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
				R.id.ll_card_support_cards, "field 'llCardSupportCards'"),
				R.id.ll_card_support_cards, "field 'llCardSupportCards'");
		target.tv_yuyin = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_yuyin,
				"field 'tv_yuyin'"), R.id.tv_yuyin, "field 'tv_yuyin'");
		target.ll_yuyin = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_yuyin,
				"field 'll_yuyin'"), R.id.ll_yuyin, "field 'll_yuyin'");
	}

	@Override
	public void unbind(T target)
	{
		// Nulling every field bound above drops the target's references to the views; any of these
		// fields used after unbind is null.
		target.tvParkName = null;
		target.etPhoneNum = null;
		target.btnFetchCode = null;
		target.etSmsCode = null;
		target.cbIsReadRule = null;
		target.tvSoftRule = null;
		target.btnOK = null;
		target.llCardSupportCards = null;
		target.tv_yuyin = null;
		target.ll_yuyin = null;
	}
}
