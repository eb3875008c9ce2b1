/*
 * Copies views out of the activity's layout into the matching fields of a MainActivity and later
 * clears them. bind looks up each id through the finder, casts the result to the field's declared
 * type, and stores it. unbind sets the same seventeen fields back to null. MainActivity calls bind
 * through ButterKnife.bind(this) right after setContentView, so every id must already exist in
 * that layout.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 主要实现视图的绑定及解绑
 */

public class MainActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.main.MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView treats a missing id as an error, and the quoted text names the field in
     * that error. The same id is passed again to castView for its message, so any change to an id
     * has to be made in both places on the line.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The four frame layouts are the page containers that MainActivity shows or hides per tab.
        // The linear layouts below are the clickable bottom-bar cells.
        target.fl_home = finder.castView((View) finder.findRequiredView(source, R.id.fl_home, "field 'fl_home'"), R.id.fl_home, "field 'fl_home'");
        target.fl_near = finder.castView((View) finder.findRequiredView(source, R.id.fl_near, "field 'fl_near'"), R.id.fl_near, "field 'fl_near'");
        target.fl_msg = finder.castView((View) finder.findRequiredView(source, R.id.fl_msg, "field 'fl_msg'"), R.id.fl_msg, "field 'fl_msg'");
        target.fl_my = finder.castView((View) finder.findRequiredView(source, R.id.fl_my, "field 'fl_my'"), R.id.fl_my, "field 'fl_my'");
        target.ll_home = finder.castView((View) finder.findRequiredView(source, R.id.ll_home, "field 'll_home'"), R.id.ll_home, "field 'll_home'");
        target.ll_near = finder.castView((View) finder.findRequiredView(source, R.id.ll_near, "field 'll_near'"), R.id.ll_near, "field 'll_near'");
        target.ll_msg = finder.castView((View) finder.findRequiredView(source, R.id.ll_msg, "field 'll_msg'"), R.id.ll_msg, "field 'll_msg'");
        target.ll_my = finder.castView((View) finder.findRequiredView(source, R.id.ll_my, "field 'll_my'"), R.id.ll_my, "field 'll_my'");

        // Icons and labels are assigned per tab in the same home, near, msg, my order that
        // MainActivity.initData later relies on.
        target.iv_home = finder.castView((View) finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'"), R.id.iv_home, "field 'iv_home'");
        target.iv_near = finder.castView((View) finder.findRequiredView(source, R.id.iv_near, "field 'iv_near'"), R.id.iv_near, "field 'iv_near'");
        target.iv_msg = finder.castView((View) finder.findRequiredView(source, R.id.iv_msg, "field 'iv_msg'"), R.id.iv_msg, "field 'iv_msg'");
        target.iv_my = finder.castView((View) finder.findRequiredView(source, R.id.iv_my, "field 'iv_my'"), R.id.iv_my, "field 'iv_my'");

        target.tv_home = finder.castView((View) finder.findRequiredView(source, R.id.tv_home, "field 'tv_home'"), R.id.tv_home, "field 'tv_home'");
        target.tv_near = finder.castView((View) finder.findRequiredView(source, R.id.tv_near, "field 'tv_near'"), R.id.tv_near, "field 'tv_near'");
        target.tv_msg = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'"), R.id.tv_msg, "field 'tv_msg'");
        target.tv_my = finder.castView((View) finder.findRequiredView(source, R.id.tv_my, "field 'tv_my'"), R.id.tv_my, "field 'tv_my'");

        // tv_msg_num is the unread-message badge on the message tab, which MainActivity.updateView
        // shows or hides.
        target.tv_msg_num = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_num, "field 'tv_msg_num'"), R.id.tv_msg_num, "field 'tv_msg_num'");
    }

    /**
     * The fields cleared here must match the ones assigned in bind. A field that is assigned but
     * never cleared keeps its view referenced after unbind.
     */
    @Override
    public void unbind(T target) {
        target.fl_home = null;
        target.fl_near = null;
        target.fl_msg = null;
        target.fl_my = null;
        target.ll_home = null;
        target.ll_near = null;
        target.ll_msg = null;
        target.ll_my = null;

        target.iv_home = null;
        target.iv_near = null;
        target.iv_msg = null;
        target.iv_my = null;

        target.tv_home = null;
        target.tv_near = null;
        target.tv_msg = null;
        target.tv_my = null;

        target.tv_msg_num = null;
    }
}
