/*
 * Binds six views of the search result screen into the activity's fields by their ids, and sends
 * clicks on the two sort labels to the activity's click method. bind must run after the layout is
 * set, and unbind must run when the screen is torn down.
 */
package com.zentafen.tqlm.activity.taobao;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TaoBaoSearchResultActivity$$ViewBinder<T extends TaoBaoSearchResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from the layout, and its message names the field.
   * So a missing view fails at bind time, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.<RelativeLayout>castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.<SmartRefreshLayout>castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recyclerView, "field 'recyclerView'");
    // The same view fills a field and carries the click handler, so its message names both. Clicks
    // go through ButterKnife's debouncing listener, which drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.comprehensive_select, "field 'comprehensiveSelect' and method 'click'");
    target.comprehensiveSelect = finder.<TextView>castView(view, R.id.comprehensive_select, "field 'comprehensiveSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sales_volume_select, "field 'salesVolumeSelect' and method 'click'");
    target.salesVolumeSelect = finder.<TextView>castView(view, R.id.sales_volume_select, "field 'salesVolumeSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Called from the activity's onDestroy through ButterKnife.unbind, so the destroyed screen no
   * longer holds its views.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.title = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.comprehensiveSelect = null;
    target.salesVolumeSelect = null;
  }
}
