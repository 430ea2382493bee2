/*
 * Binds the collection screen's views to the activity's fields. bind looks up each required view
 * by id in the source and casts it into the matching field. For the back control, the right-hand
 * text and the delete text, it also installs a click listener that forwards the tapped view to the
 * target's click method. unbind clears the same eight fields, so it pairs with an earlier bind on
 * the same target.
 */
package com.zentafen.tqlm.activity.personal;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyCollectionActivity$$ViewBinder<T extends com.zentafen.tqlm.activity.personal.MyCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field and method that need this view, for the error
    // ButterKnife raises when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'click'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so one burst of taps
    // reaches click only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // title gets no listener; only the three views bound for 'click' respond to taps.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText' and method 'click'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_text, "field 'deleteText' and method 'click'");
    target.deleteText = finder.castView(view, R.id.delete_text, "field 'deleteText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nestedScrollView, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerView_recommend, "field 'recyclerViewRecommend'");
    target.recyclerViewRecommend = finder.castView(view, R.id.recyclerView_recommend, "field 'recyclerViewRecommend'");
  }

  /**
   * Nulls every field bind assigned, so the activity no longer holds these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.title = null;
    target.rightText = null;
    target.deleteText = null;
    target.swipeRefreshLayout = null;
    target.nestedScrollView = null;
    target.recyclerView = null;
    target.recyclerViewRecommend = null;
  }
}
