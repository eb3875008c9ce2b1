/*
 * Binds and releases the screen's menu bar view. bind finds the required ll_findcar_menu view in
 * the source and assigns it, cast, to the target. unbind clears that reference.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ScanOptionActivity$$ViewBinder<T extends ScanOptionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.ll_findcar_menu = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_findcar_menu, "field 'll_findcar_menu'"), R.id.ll_findcar_menu, "field 'll_findcar_menu'");
    }

    @Override
    public void unbind(T target) {
        target.ll_findcar_menu = null;
    }
}
