/*
 * Binds SimpleWebActivity's web field to the view with id web_activity_webview when ButterKnife
 * binds the activity, casting it to WebView, and sets the field back to null on unbind.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class SimpleWebActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.setting.SimpleWebActivity>
    implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.web_activity_webview, "field 'web'");
    target.web = finder.castView(view, R.id.web_activity_webview, "field 'web'");
  }

  @Override
  public void unbind(T target)
  {
    target.web = null;
  }
}
