/*
 * Wires MineFragment to its inflated layout. bind looks up each view by id in source, casts it to
 * the type of the matching fragment field and assigns it, then hooks the five row layouts to the
 * fragment's click method. unbind clears the same eleven fields. The fragment's fields must stay
 * non-private and in this package for the direct assignments to compile. bind must run on the
 * inflated view before any of those fields are read.
 */
package com.zentafen.tqlm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class MineFragment$$ViewBinder<T extends com.zentafen.tqlm.fragment.MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is not in the
    // layout, so a renamed or removed id fails here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    // castView casts to the field's type, so an id whose view has another class fails here.
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.set_image, "field 'setImage'");
    target.setImage = finder.castView(view, R.id.set_image, "field 'setImage'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameText'");
    target.userNameText = finder.castView(view, R.id.user_name, "field 'userNameText'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.user_id, "field 'userId'");
    // The description names both the field and the click method, since a missing view would break
    // both.
    view = finder.findRequiredView(source, R.id.client_service_center_layout, "field 'clientServiceCenterLayout' and method 'click'");
    target.clientServiceCenterLayout = finder.castView(view, R.id.client_service_center_layout, "field 'clientServiceCenterLayout'");
    // The debouncing listener drops quick repeat clicks, so a fast double tap runs click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.novice_guide_layout, "field 'noviceGuideLayout' and method 'click'");
    target.noviceGuideLayout = finder.castView(view, R.id.novice_guide_layout, "field 'noviceGuideLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_advice_layout, "field 'feedbackAdviceLayout' and method 'click'");
    target.feedbackAdviceLayout = finder.castView(view, R.id.feedback_advice_layout, "field 'feedbackAdviceLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_us_layout, "field 'aboutUsLayout' and method 'click'");
    target.aboutUsLayout = finder.castView(view, R.id.about_us_layout, "field 'aboutUsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_collection_layout, "field 'myCollectionLayout' and method 'click'");
    target.myCollectionLayout = finder.castView(view, R.id.my_collection_layout, "field 'myCollectionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the fragment holds no views after unbind; listeners already set
    // on the views are left in place.
    target.titleLeft = null;
    target.title = null;
    target.setImage = null;
    target.headImage = null;
    target.userNameText = null;
    target.userId = null;
    target.clientServiceCenterLayout = null;
    target.noviceGuideLayout = null;
    target.feedbackAdviceLayout = null;
    target.aboutUsLayout = null;
    target.myCollectionLayout = null;
  }
}
