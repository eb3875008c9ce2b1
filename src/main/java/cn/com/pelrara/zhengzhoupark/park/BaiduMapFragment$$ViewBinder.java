/*
 * Connects a BaiduMapFragment to its layout for ButterKnife. bind looks up each required view by
 * resource ID inside source, casts it to the type of the matching field on target and assigns it.
 * unbind sets those same fields back to null. bind has to run once the fragment's layout exists,
 * since every lookup is required and a missing view stops binding with an exception.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * T is bounded to BaiduMapFragment so the assignments reach its fields directly; those fields must
 * therefore be visible within this package, not private.
 */
public class BaiduMapFragment$$ViewBinder<T extends BaiduMapFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * finder knows how to search source for an ID; the quoted field description is used only in the
   * error message when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    
    // findRequiredView fails with an exception naming the field if R.id.loc is missing, and
    // castView fails the same way if the view is not of the field's type.
    target.requestLocButton = finder.castView((View) finder.findRequiredView(source, R.id.loc, "field 'requestLocButton'"), R.id.loc, "field 'requestLocButton'");
    
    target.lly_gallery = finder.castView((View) finder.findRequiredView(source, R.id.lly_gallery, "field 'lly_gallery'"), R.id.lly_gallery, "field 'lly_gallery'");
    // The field name and the ID differ here (flow and viewflow), so renaming either one means
    // editing this line.
    target.flow = finder.castView((View) finder.findRequiredView(source, R.id.viewflow, "field 'flow'"), R.id.viewflow, "field 'flow'");
    // xlist and listView are two separate views bound from two separate IDs.
    target.xlist = finder.castView((View) finder.findRequiredView(source, R.id.xlist, "field 'xlist'"), R.id.xlist, "field 'xlist'");
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.rlyNoParking = finder.castView((View) finder.findRequiredView(source, R.id.rlyNoParking, "field 'rlyNoParking'"), R.id.rlyNoParking, "field 'rlyNoParking'");
    target.rlyParkingNoNet = finder.castView((View) finder.findRequiredView(source, R.id.rlyParkingNoNet, "field 'rlyParkingNoNet'"), R.id.rlyParkingNoNet, "field 'rlyParkingNoNet'");
    // btnGotoMap comes from btn_goto_map; several fields below also use names that differ from
    // their IDs.
    target.btnGotoMap = finder.castView((View) finder.findRequiredView(source, R.id.btn_goto_map, "field 'btnGotoMap'"), R.id.btn_goto_map, "field 'btnGotoMap'");
    target.lly_park_listMode = finder.castView((View) finder.findRequiredView(source, R.id.lly_park_listMode, "field 'lly_park_listMode'"), R.id.lly_park_listMode, "field 'lly_park_listMode'");
    target.fly_park_mapMode = finder.castView((View) finder.findRequiredView(source, R.id.fly_park_mapMode, "field 'fly_park_mapMode'"), R.id.fly_park_mapMode, "field 'fly_park_mapMode'");
    target.tv_no_data = finder.castView((View) finder.findRequiredView(source, R.id.tv_no_data, "field 'tv_no_data'"), R.id.tv_no_data, "field 'tv_no_data'");
    // editMapSearch and editListSearch come from the map and list keyword inputs, and the two
    // clear buttons below are bound the same way.
    target.editMapSearch = finder.castView((View) finder.findRequiredView(source, R.id.map_search_keyWord, "field 'editMapSearch'"), R.id.map_search_keyWord, "field 'editMapSearch'");
    target.editListSearch = finder.castView((View) finder.findRequiredView(source, R.id.list_search_keyWord, "field 'editListSearch'"), R.id.list_search_keyWord, "field 'editListSearch'");
    target.mapSearchClear = finder.castView((View) finder.findRequiredView(source, R.id.map_clear_search_keyword, "field 'mapSearchClear'"), R.id.map_clear_search_keyword, "field 'mapSearchClear'");
    target.listSearchClear = finder.castView((View) finder.findRequiredView(source, R.id.list_clear_search_keyword, "field 'listSearchClear'"), R.id.list_clear_search_keyword, "field 'listSearchClear'");
    target.tv_select_button = finder.castView((View) finder.findRequiredView(source, R.id.tv_select_button, "field 'tv_select_button'"), R.id.tv_select_button, "field 'tv_select_button'");
    target.ll_space_select = finder.castView((View) finder.findRequiredView(source, R.id.ll_space_select, "field 'll_space_select'"), R.id.ll_space_select, "field 'll_space_select'");
    target.ll_list_search_control = finder.castView((View) finder.findRequiredView(source, R.id.ll_list_search_control, "field 'll_list_search_control'"), R.id.ll_list_search_control, "field 'll_list_search_control'");
    target.tv_space_all = finder.castView((View) finder.findRequiredView(source, R.id.tv_space_all, "field 'tv_space_all'"), R.id.tv_space_all, "field 'tv_space_all'");
    target.tv_space_long = finder.castView((View) finder.findRequiredView(source, R.id.tv_space_long, "field 'tv_space_long'"), R.id.tv_space_long, "field 'tv_space_long'");
    target.tv_space_single = finder.castView((View) finder.findRequiredView(source, R.id.tv_space_single, "field 'tv_space_single'"), R.id.tv_space_single, "field 'tv_space_single'");
    target.tvMapSearch = finder.castView((View) finder.findRequiredView(source, R.id.tv_map_search, "field 'tvMapSearch'"), R.id.tv_map_search, "field 'tvMapSearch'");
    // llMapSearchMode comes from map_search_mode, and llListSearchMode below comes from
    // list_search_mode.
    target.llMapSearchMode = finder.castView((View) finder.findRequiredView(source, R.id.map_search_mode, "field 'llMapSearchMode'"), R.id.map_search_mode, "field 'llMapSearchMode'");
    target.rlMapSearchKeyWord = finder.castView((View) finder.findRequiredView(source, R.id.map_search_keyWord_rlt, "field 'rlMapSearchKeyWord'"), R.id.map_search_keyWord_rlt, "field 'rlMapSearchKeyWord'");
    // rlListSearchKeyWord comes from rl_search_keyWord_rlt, which does not follow the map_ or
    // list_ prefix used by its map counterpart.
    target.rlListSearchKeyWord = finder.castView((View) finder.findRequiredView(source, R.id.rl_search_keyWord_rlt, "field 'rlListSearchKeyWord'"), R.id.rl_search_keyWord_rlt, "field 'rlListSearchKeyWord'");
    target.llListSearchMode = finder.castView((View) finder.findRequiredView(source, R.id.list_search_mode, "field 'llListSearchMode'"), R.id.list_search_mode, "field 'llListSearchMode'");
    target.lvListSearchMode = finder.castView((View) finder.findRequiredView(source, R.id.lv_list_search_mode, "field 'lvListSearchMode'"), R.id.lv_list_search_mode, "field 'lvListSearchMode'");
    target.lvMapSearchMode = finder.castView((View) finder.findRequiredView(source, R.id.lv_map_search_mode, "field 'lvMapSearchMode'"), R.id.lv_map_search_mode, "field 'lvMapSearchMode'");
    // mapViewLayout comes from bmapView.
    target.mapViewLayout = finder.castView((View) finder.findRequiredView(source, R.id.bmapView, "field 'mapViewLayout'"), R.id.bmapView, "field 'mapViewLayout'");
  }

  /**
   * Nulls every field that bind assigns, in the same order, so the fragment keeps no view
   * references; a field added to bind needs a matching line here.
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
  }
}
