/*
 * Connects AddCardParkListActivity's six view fields to their layout ids and clears them again.
 * bind looks up each id in the source, casts the view to the field's declared type and assigns it
 * to the target. unbind sets the same six fields to null so the views are not held after teardown.
 * A missing id or a view of the wrong type fails inside the finder calls, with the field name
 * string used in the error message.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class AddCardParkListActivity$$ViewBinder<T extends AddCardParkListActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair is a required lookup followed by a checked cast, so a layout without one of these
   * ids cannot bind at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearchKeyword'");
    target.etSearchKeyword = (EditText) finder.castView(view, R.id.et_search_keyword, "field 'etSearchKeyword'");
    view = finder.findRequiredView(source, R.id.iv_clear_search_keyword, "field 'ivClearSearchKeyword'");
    target.ivClearSearchKeyword = (ImageView) finder.castView(view, R.id.iv_clear_search_keyword, "field 'ivClearSearchKeyword'");
    view = finder.findRequiredView(source, R.id.xlv_park, "field 'xlvPark'");
    target.xlvPark = (XListView) finder.castView(view, R.id.xlv_park, "field 'xlvPark'");
    view = finder.findRequiredView(source, R.id.ll_park_info, "field 'llParkInfo'");
    target.llParkInfo = (LinearLayout) finder.castView(view, R.id.ll_park_info, "field 'llParkInfo'");
    view = finder.findRequiredView(source, R.id.ll_no_park, "field 'llNoPark'");
    target.llNoPark = (LinearLayout) finder.castView(view, R.id.ll_no_park, "field 'llNoPark'");
    view = finder.findRequiredView(source, R.id.ll_card_no_net, "field 'llCardNoNet'");
    target.llCardNoNet = (LinearLayout) finder.castView(view, R.id.ll_card_no_net, "field 'llCardNoNet'");
  }

  @Override public void unbind(T target) {
    target.etSearchKeyword = null;
    target.ivClearSearchKeyword = null;
    target.xlvPark = null;
    target.llParkInfo = null;
    target.llNoPark = null;
    target.llCardNoNet = null;
  }
}
