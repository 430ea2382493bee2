/*
 * Fills the four view fields of a PinNoticeActivity from the given source by resource id, casting
 * each found view to its field's type, and clears the same fields on unbind. The error text passed
 * with each lookup names the field, so a missing view identifies which binding failed.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.view.View;

import butterknife.ButterKnife;

import com.zentafen.tqlm.R;

public class PinNoticeActivity$$ViewBinder<T extends com.zentafen.tqlm.activity.pinduoduo.PinNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Unbinding nulls every field that bind filled, so the activity no longer holds these views.
    target.titleLeft = null;
    target.titleText = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
