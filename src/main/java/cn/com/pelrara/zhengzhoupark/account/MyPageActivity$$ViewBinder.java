/*
 * Wires the views of MyPageActivity's inflated layout into its annotated fields, and later clears
 * them. bind looks up each view id in source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it on the target. unbind sets the same 24 fields back to null.
 * bind must run after the content view is set, because every lookup is required and fails when the
 * id is absent from the layout. A new bound view needs a line in both methods, or its field keeps
 * the old view after unbinding.
 */
package cn.com.pelrara.zhengzhoupark.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.RoundImageView;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over MyPageActivity and its subclasses, so one binder serves them all; it assigns the
 * package-private fields directly, which is why it lives in the activity's package.
 */
public class MyPageActivity$$ViewBinder<T extends MyPageActivity> implements  ButterKnife.ViewBinder<T>{
    /**
     * Every assignment follows one pattern. findRequiredView returns the view with that id from
     * source, or raises an error whose message uses the quoted field description. castView then
     * converts the view to the field's type and fails with the same description if the layout
     * declares a different class.
     */
    @Override
    public void bind(ButterKnife.Finder finder,final T target,Object source){
        target.ll_ok= finder.castView((View)finder.findRequiredView(source,R.id.ll_ok,"field 'll_ok'"), R.id.ll_ok,"field 'll_ok'");
        target.ll_cancel= finder.castView((View)finder.findRequiredView(source,R.id.ll_cancel,"field 'll_cancel'"), R.id.ll_cancel,"field 'll_cancel'");
        target.rl_lock_operate= finder.castView((View)finder.findRequiredView(source,R.id.rl_lock_operate,"field 'rl_lock_operate'"), R.id.rl_lock_operate,"field 'rl_lock_operate'");
        target.rl_person_info= finder.castView((View)finder.findRequiredView(source,R.id.rl_person_info,"field 'rl_person_info'"),R.id.rl_person_info,"field 'rl_person_info'");
        target.rl_mycar= finder.castView((View)finder.findRequiredView(source,R.id.rl_mycar,"field 'rl_mycar'"), R.id.rl_mycar,"field 'rl_mycar'");
        target.rl_myspace= finder.castView((View)finder.findRequiredView(source,R.id.rl_myspace,"field 'rl_myspace'"), R.id.rl_myspace,"field 'rl_myspace'");
        target.rl_mybill= finder.castView((View)finder.findRequiredView(source,R.id.rl_mybill,"field 'rl_mybill'"), R.id.rl_mybill,"field 'rl_mybill'");
        target.rl_favorite_parks= finder.castView((View)finder.findRequiredView(source,R.id.rl_favorite_parks,"field 'rl_favorite_parks'"), R.id.rl_favorite_parks,"field 'rl_favorite_parks'");
        target.rl_my_wallet= finder.castView((View)finder.findRequiredView(source,R.id.rl_my_wallet,"field 'rl_my_wallet'"), R.id.rl_my_wallet,"field 'rl_my_wallet'");
        target.tv_free_password= finder.castView((View)finder.findRequiredView(source,R.id.tv_free_password,"field 'tv_free_password'"), R.id.tv_free_password,"field 'tv_free_password'");
        target.rl_free_password= finder.castView((View)finder.findRequiredView(source,R.id.rl_free_password,"field 'rl_free_password'"), R.id.rl_free_password,"field 'rl_free_password'");
        // sb_auto_lock and iv_person_info use the project's own view classes, so the layout must
        // declare exactly those classes (or subclasses) for the cast to succeed.
        target.sb_auto_lock= finder.castView((View)finder.findRequiredView(source,R.id.sb_auto_lock,"field 'sb_auto_lock'"), R.id.sb_auto_lock,"field 'sb_auto_lock'");
        target.rl_auto_lock= finder.castView((View)finder.findRequiredView(source,R.id.rl_auto_lock,"field 'rl_auto_lock'"), R.id.rl_auto_lock,"field 'rl_auto_lock'");
        target.rl_help= finder.castView((View)finder.findRequiredView(source,R.id.rl_help,"field 'rl_help'"),R.id.rl_help,"field 'rl_help'");
        target.rl_advice= finder.castView((View)finder.findRequiredView(source,R.id.rl_advice,"field 'rl_advice'"), R.id.rl_advice,"field 'rl_advice'");
        target.tv_cache_size= finder.castView((View)finder.findRequiredView(source,R.id.tv_cache_size,"field 'tv_cache_size'"),R.id.tv_cache_size,"field 'tv_cache_size'");
        target.rl_clean_cache= finder.castView((View)finder.findRequiredView(source,R.id.rl_clean_cache,"field 'rl_clean_cache'"), R.id.rl_clean_cache,"field 'rl_clean_cache'");
        target.rl_about= finder.castView((View)finder.findRequiredView(source,R.id.rl_about,"field 'rl_about'"), R.id.rl_about,"field 'rl_about'");
        target.fl_root= finder.castView((View)finder.findRequiredView(source,R.id.fl_root,"field 'fl_root'"), R.id.fl_root,"field 'fl_root'");
        target.iv_person_info= finder.castView((View)finder.findRequiredView(source,R.id.iv_person_info,"field 'iv_person_info'"),R.id.iv_person_info,"field 'iv_person_info'");
        target.tv_login_state= finder.castView((View)finder.findRequiredView(source,R.id.tv_login_state,"field 'tv_login_state'"),R.id.tv_login_state,"field 'tv_login_state'");
        target.tv_user_name= finder.castView((View)finder.findRequiredView(source,R.id.tv_user_name,"field 'tv_user_name'"), R.id.tv_user_name,"field 'tv_user_name'");
        target.tv_telno= finder.castView((View)finder.findRequiredView(source,R.id.tv_telno,"field 'tv_telno'"), R.id.tv_telno,"field 'tv_telno'");
        target.rl_my_invoice= finder.castView((View)finder.findRequiredView(source,R.id.rl_my_invoice,"field 'rl_my_invoice'"), R.id.rl_my_invoice,"field 'rl_my_invoice'");
    }
    /**
     * Nulls each of the 24 fields that bind assigned, in the same order, so the activity no longer
     * holds views after unbinding. Code that dereferences these fields afterwards, such as a late
     * network callback, would hit null.
     */
    @Override
    public void unbind(T target){
        target.ll_ok=null;
        target.ll_cancel=null;
        target.rl_lock_operate=null;
        target.rl_person_info=null;
        target.rl_mycar=null;
        target.rl_myspace=null;
        target.rl_mybill=null;
        target.rl_favorite_parks=null;
        target.rl_my_wallet=null;
        target.tv_free_password=null;
        target.rl_free_password=null;
        target.sb_auto_lock=null;
        target.rl_auto_lock=null;
        target.rl_help=null;
        target.rl_advice=null;
        target.tv_cache_size=null;
        target.rl_clean_cache=null;
        target.rl_about=null;
        target.fl_root=null;
        target.iv_person_info=null;
        target.tv_login_state=null;
        target.tv_user_name=null;
        target.tv_telno=null;
        target.rl_my_invoice=null;
    }
}
