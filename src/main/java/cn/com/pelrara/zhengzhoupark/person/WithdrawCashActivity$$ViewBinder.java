/*
 * Copies the views of the withdraw-cash screen into the activity's fields, and clears them again
 * later. ButterKnife.bind(this) in the activity hands its instance to bind. bind looks up each id
 * in the source view hierarchy, casts the view to the field's declared type and assigns it. unbind
 * sets the same twelve fields back to null, releasing the view references. bind must run after the
 * layout is inflated, because every lookup here is required and fails if the view does not exist.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * T must be WithdrawCashActivity or a subclass, since every statement reads or writes its
 * package-visible view fields directly.
 */
public class WithdrawCashActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.person.WithdrawCashActivity> implements ButterKnife.ViewBinder<T>
{
    /**
     * Each field gets the same two calls: findRequiredView finds the view by id in source, and
     * castView converts it to the field's declared type. The quoted field description names the
     * field in the error when the lookup or the cast fails.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // Adding a new bound view means adding one such assignment here and a matching null
        // assignment in unbind, with the same id and description.
        target.tvBalanceUnit = finder.castView((View) finder.findRequiredView(source,
                                                                              R.id.tv_balance_unit,
                                                                              "field 'tvBalanceUnit'"),
                                               R.id.tv_balance_unit,
                                               "field 'tvBalanceUnit'");
        target.tvBalance = finder.castView((View) finder.findRequiredView(source,
                                                                          R.id.tv_balance,
                                                                          "field 'tvBalance'"),
                                           R.id.tv_balance,
                                           "field 'tvBalance'");
        target.tvWithdrawUnit = finder.castView((View) finder.findRequiredView(source,
                                                                               R.id.tv_withdraw_unit,
                                                                               "field 'tvWithdrawUnit'"),
                                                R.id.tv_withdraw_unit,
                                                "field 'tvWithdrawUnit'");
        target.etCash = finder.castView((View) finder.findRequiredView(source,
                                                                       R.id.et_cash,
                                                                       "field 'etCash'"),
                                        R.id.et_cash,
                                        "field 'etCash'");
        target.tvSendMsg = finder.castView((View) finder.findRequiredView(source,
                                                                          R.id.tv_send_msg,
                                                                          "field 'tvSendMsg'"),
                                           R.id.tv_send_msg,
                                           "field 'tvSendMsg'");
        target.btnGetCode = finder.castView((View) finder.findRequiredView(source,
                                                                           R.id.btn_get_code,
                                                                           "field 'btnGetCode'"),
                                            R.id.btn_get_code,
                                            "field 'btnGetCode'");
        target.etCode = finder.castView((View) finder.findRequiredView(source,
                                                                       R.id.et_code,
                                                                       "field 'etCode'"),
                                        R.id.et_code,
                                        "field 'etCode'");
        target.etAlipay = finder.castView((View) finder.findRequiredView(source,
                                                                         R.id.et_alipay,
                                                                         "field 'etAlipay'"),
                                          R.id.et_alipay,
                                          "field 'etAlipay'");
        target.etName = finder.castView((View) finder.findRequiredView(source,
                                                                       R.id.et_name,
                                                                       "field 'etName'"),
                                        R.id.et_name,
                                        "field 'etName'");
        target.btnOk = finder.castView((View) finder.findRequiredView(source,
                                                                      R.id.btn_ok,
                                                                      "field 'btnOk'"),
                                       R.id.btn_ok,
                                       "field 'btnOk'");
        // The voice-code link and its container are bound like the others. The activity toggles
        // their visibility and enabled state after binding.
        target.tv_yuyin = finder.castView((View) finder.findRequiredView(source,
                                                                         R.id.tv_yuyin,
                                                                         "field 'tv_yuyin'"),
                                          R.id.tv_yuyin,
                                          "field 'tv_yuyin'");
        target.ll_yuyin = finder.castView((View) finder.findRequiredView(source,
                                                                         R.id.ll_yuyin,
                                                                         "field 'll_yuyin'"),
                                          R.id.ll_yuyin,
                                          "field 'll_yuyin'");

    }

    /**
     * The fields are nulled in the same order they were set. After this call, any use of these
     * fields in the activity hits null instead of a stale view.
     */
    @Override
    public void unbind(T target)
    {
        target.tvBalanceUnit = null;
        target.tvBalance = null;
        target.tvWithdrawUnit = null;
        target.etCash = null;
        target.tvSendMsg = null;
        target.btnGetCode = null;
        target.etCode = null;
        target.etAlipay = null;
        target.etName = null;
        target.btnOk = null;
        target.tv_yuyin = null;
        target.ll_yuyin = null;
    }
}
