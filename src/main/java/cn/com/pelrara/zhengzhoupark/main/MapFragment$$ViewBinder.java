/*
 * Attaches MapFragment's view fields to the views in a layout and detaches them again. bind looks
 * up each field's view by resource id in source, casts it to the field's type and assigns it.
 * unbind sets the same fields back to null. bind must run before the fragment reads any of these
 * fields, and after unbind they are all null, so later code must not use them.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The fields are read and written directly on the target, so none of them can be private in
 * MapFragment.
 */
public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is absent from source, findRequiredView throws with the
   * quoted description, which names the field, and bind stops there, leaving the later fields
   * unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the single local view: the view is looked up by id, then castView converts
    // it to the field's declared type and fails with the same description if the view is of
    // another type.
    view = finder.findRequiredView(source, R.id.loc, "field 'requestLocButton'");
    target.requestLocButton = finder.castView(view, R.id.loc, "field 'requestLocButton'");
    view = finder.findRequiredView(source, R.id.lly_gallery, "field 'lly_gallery'");
    target.lly_gallery = finder.castView(view, R.id.lly_gallery, "field 'lly_gallery'");
    view = finder.findRequiredView(source, R.id.viewflow, "field 'flow'");
    target.flow = finder.castView(view, R.id.viewflow, "field 'flow'");
    view = finder.findRequiredView(source, R.id.xlist, "field 'xlist'");
    target.xlist = finder.castView(view, R.id.xlist, "field 'xlist'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rlyNoParking, "field 'rlyNoParking'");
    target.rlyNoParking = finder.castView(view, R.id.rlyNoParking, "field 'rlyNoParking'");
    view = finder.findRequiredView(source, R.id.rlyParkingNoNet, "field 'rlyParkingNoNet'");
    target.rlyParkingNoNet = finder.castView(view, R.id.rlyParkingNoNet, "field 'rlyParkingNoNet'");
    view = finder.findRequiredView(source, R.id.btn_goto_map, "field 'btnGotoMap'");
    target.btnGotoMap = finder.castView(view, R.id.btn_goto_map, "field 'btnGotoMap'");
    view = finder.findRequiredView(source, R.id.lly_park_listMode, "field 'lly_park_listMode'");
    target.lly_park_listMode = finder.castView(view, R.id.lly_park_listMode, "field 'lly_park_listMode'");
    view = finder.findRequiredView(source, R.id.fly_park_mapMode, "field 'fly_park_mapMode'");
    target.fly_park_mapMode = finder.castView(view, R.id.fly_park_mapMode, "field 'fly_park_mapMode'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tv_no_data'");
    target.tv_no_data = finder.castView(view, R.id.tv_no_data, "field 'tv_no_data'");
    // Id and field names differ in several pairs, as here. Each quoted text names the target
    // field, so an error points at MapFragment's field rather than at the layout id.
    view = finder.findRequiredView(source, R.id.map_search_keyWord, "field 'editMapSearch'");
    target.editMapSearch = finder.castView(view, R.id.map_search_keyWord, "field 'editMapSearch'");
    view = finder.findRequiredView(source, R.id.list_search_keyWord, "field 'editListSearch'");
    target.editListSearch = finder.castView(view, R.id.list_search_keyWord, "field 'editListSearch'");
    view = finder.findRequiredView(source, R.id.map_clear_search_keyword, "field 'mapSearchClear'");
    target.mapSearchClear = finder.castView(view, R.id.map_clear_search_keyword, "field 'mapSearchClear'");
    view = finder.findRequiredView(source, R.id.list_clear_search_keyword, "field 'listSearchClear'");
    target.listSearchClear = finder.castView(view, R.id.list_clear_search_keyword, "field 'listSearchClear'");
    view = finder.findRequiredView(source, R.id.tv_select_button, "field 'tv_select_button'");
    target.tv_select_button = finder.castView(view, R.id.tv_select_button, "field 'tv_select_button'");
    view = finder.findRequiredView(source, R.id.ll_space_select, "field 'll_space_select'");
    target.ll_space_select = finder.castView(view, R.id.ll_space_select, "field 'll_space_select'");
    view = finder.findRequiredView(source, R.id.ll_list_search_control, "field 'll_list_search_control'");
    target.ll_list_search_control = finder.castView(view, R.id.ll_list_search_control, "field 'll_list_search_control'");
    view = finder.findRequiredView(source, R.id.tv_space_all, "field 'tv_space_all'");
    target.tv_space_all = finder.castView(view, R.id.tv_space_all, "field 'tv_space_all'");
    view = finder.findRequiredView(source, R.id.tv_space_long, "field 'tv_space_long'");
    target.tv_space_long = finder.castView(view, R.id.tv_space_long, "field 'tv_space_long'");
    view = finder.findRequiredView(source, R.id.tv_space_single, "field 'tv_space_single'");
    target.tv_space_single = finder.castView(view, R.id.tv_space_single, "field 'tv_space_single'");
    view = finder.findRequiredView(source, R.id.tv_map_search, "field 'tvMapSearch'");
    target.tvMapSearch = finder.castView(view, R.id.tv_map_search, "field 'tvMapSearch'");
    view = finder.findRequiredView(source, R.id.map_search_mode, "field 'llMapSearchMode'");
    target.llMapSearchMode = finder.castView(view, R.id.map_search_mode, "field 'llMapSearchMode'");
    // The description follows the field, not the id, here too.
    view = finder.findRequiredView(source, R.id.map_search_keyWord_rlt, "field 'rlMapSearchKeyWord'");
    target.rlMapSearchKeyWord = finder.castView(view, R.id.map_search_keyWord_rlt, "field 'rlMapSearchKeyWord'");
    view = finder.findRequiredView(source, R.id.rl_search_keyWord_rlt, "field 'rlListSearchKeyWord'");
    target.rlListSearchKeyWord = finder.castView(view, R.id.rl_search_keyWord_rlt, "field 'rlListSearchKeyWord'");
    view = finder.findRequiredView(source, R.id.list_search_mode, "field 'llListSearchMode'");
    target.llListSearchMode = finder.castView(view, R.id.list_search_mode, "field 'llListSearchMode'");
    view = finder.findRequiredView(source, R.id.lv_list_search_mode, "field 'lvListSearchMode'");
    target.lvListSearchMode = finder.castView(view, R.id.lv_list_search_mode, "field 'lvListSearchMode'");
    view = finder.findRequiredView(source, R.id.lv_map_search_mode, "field 'lvMapSearchMode'");
    target.lvMapSearchMode = finder.castView(view, R.id.lv_map_search_mode, "field 'lvMapSearchMode'");
    // The map view id is bound to the mapViewLayout field, so the field holds the map view itself.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mapViewLayout'");
    target.mapViewLayout = finder.castView(view, R.id.bmapView, "field 'mapViewLayout'");
    view = finder.findRequiredView(source, R.id.ll_right, "field 'll_right'");
    target.ll_right = finder.castView(view, R.id.ll_right, "field 'll_right'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
    target.iv_right = finder.castView(view, R.id.iv_right, "field 'iv_right'");
    view = finder.findRequiredView(source, R.id.tv_fujin, "field 'tv_fujin'");
    target.tv_fujin = finder.castView(view, R.id.tv_fujin, "field 'tv_fujin'");
    view = finder.findRequiredView(source, R.id.tv_chewei, "field 'tv_chewei'");
    target.tv_chewei = finder.castView(view, R.id.tv_chewei, "field 'tv_chewei'");
  }

  /**
   * Clears the fields bind assigns, in the same order, so no reference to these views remains in
   * them. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.requestLocButton = null;
    target.lly_gallery = null;
    target.flow = null;
    target.xlist = null;
    target.listView = null;
    target.rlyNoParking = null;
    target.rlyParkingNoNet = null;
    target.btnGotoMap = null;
    target.lly_park_listMode = null;
    target.fly_park_mapMode = null;
    target.tv_no_data = null;
    target.editMapSearch = null;
    target.editListSearch = null;
    target.mapSearchClear = null;
    target.listSearchClear = null;
    target.tv_select_button = null;
    target.ll_space_select = null;
    target.ll_list_search_control = null;
    target.tv_space_all = null;
    target.tv_space_long = null;
    target.tv_space_single = null;
    target.tvMapSearch = null;
    target.llMapSearchMode = null;
    target.rlMapSearchKeyWord = null;
    target.rlListSearchKeyWord = null;
    target.llListSearchMode = null;
    target.lvListSearchMode = null;
    target.lvMapSearchMode = null;
    target.mapViewLayout = null;
    target.ll_right = null;
    target.iv_right = null;
    target.tv_fujin = null;
    target.tv_chewei = null;
  }
}
