/*
 * Connects the seven view fields of ParkFavoriteActivity to the views in its layout, and clears
 * them again. bind looks up each ID through the Finder, which fails on a missing view and names
 * the field in its message, then casts the view to the field's type. unbind sets every one of
 * those fields back to null, so the activity stops holding its views.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class ParkFavoriteActivity$$ViewBinder<T extends ParkFavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast pair must use the same ID; the quoted text only serves the error
    // message when that ID is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.btn_go_map, "field 'btnGoMap'");
    target.btnGoMap = finder.castView(view, R.id.btn_go_map, "field 'btnGoMap'");
    view = finder.findRequiredView(source, R.id.ll_no_favorite, "field 'llNoFavorite'");
    target.llNoFavorite = finder.castView(view, R.id.ll_no_favorite, "field 'llNoFavorite'");
    view = finder.findRequiredView(source, R.id.ll_favorite_no_net, "field 'llFavoriteNoNet'");
    target.llFavoriteNoNet = finder.castView(view, R.id.ll_favorite_no_net, "field 'llFavoriteNoNet'");
    // The list view is found under the ID xListView, although its field is named xvParkFavorite.
    view = finder.findRequiredView(source, R.id.xListView, "field 'xvParkFavorite'");
    target.xvParkFavorite = finder.castView(view, R.id.xListView, "field 'xvParkFavorite'");
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
  }

  /**
   * After this runs, the activity's bound fields are null, so any code that touches them
   * afterwards fails.
   */
  @Override public void unbind(T target) {
    target.btnGoMap = null;
    target.llNoFavorite = null;
    target.llFavoriteNoNet = null;
    target.xvParkFavorite = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
    target.ll_content = null;
  }
}
