/*
 * Wires the views of a NearParkListActivity into its annotated fields: bind looks up each required
 * view by id in the given source and casts it to the field's type, failing with the quoted field
 * name when the id is absent, and unbind sets every one of those fields back to null.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Each field is assigned as soon as it is found, so a failing lookup leaves the earlier fields
 * already set.
 */
public class NearParkListActivity$$ViewBinder<T extends NearParkListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_go_map, "field 'btnGoMap'");
    target.btnGoMap = finder.castView(view, R.id.btn_go_map, "field 'btnGoMap'");
    view = finder.findRequiredView(source, R.id.ll_no_favorite, "field 'llNoFavorite'");
    target.llNoFavorite = finder.castView(view, R.id.ll_no_favorite, "field 'llNoFavorite'");
    view = finder.findRequiredView(source, R.id.ll_favorite_no_net, "field 'llFavoriteNoNet'");
    target.llFavoriteNoNet = finder.castView(view, R.id.ll_favorite_no_net, "field 'llFavoriteNoNet'");
    view = finder.findRequiredView(source, R.id.xListView, "field 'xvParkFavorite'");
    target.xvParkFavorite = finder.castView(view, R.id.xListView, "field 'xvParkFavorite'");
    view = finder.findRequiredView(source, R.id.tv_no_park, "field 'tv_no_park'");
    target.tv_no_park = finder.castView(view, R.id.tv_no_park, "field 'tv_no_park'");
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
  }

  /**
   * Unbinding clears the same eight fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.btnGoMap = null;
    target.llNoFavorite = null;
    target.llFavoriteNoNet = null;
    target.xvParkFavorite = null;
    target.tv_no_park = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
    target.ll_content = null;
  }
}
