/*
 * Binds PinDuoDuoFragment's views in one pass. Each field is looked up by id, required to exist
 * and cast to the field's type, then assigned to the fragment. Two of the views also get debounced
 * click handlers that forward to the fragment's shared click(View) method. unbind clears every
 * field it set, so bind has to run before the fragment touches any of them.
 */
package com.zentafen.tqlm.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.views.MyGridView;
import com.zentafen.tqlm.views.banner.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@SuppressWarnings("unchecked")
public class PinDuoDuoFragment$$ViewBinder<T extends PinDuoDuoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of lookups does not matter, because each field depends only on its own id. The first
   * id missing from the layout fails the whole bind with the field name in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the view against the field's declared type, so a layout using a different
    // view class fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nestedScrollView, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.banner_view, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner_view, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.classify_grid_view, "field 'classifyGridView'");
    target.classifyGridView = finder.castView(view, R.id.classify_grid_view, "field 'classifyGridView'");
    view = finder.findRequiredView(source, R.id.middle_image1, "field 'middleImage1'");
    target.middleImage1 = finder.castView(view, R.id.middle_image1, "field 'middleImage1'");
    view = finder.findRequiredView(source, R.id.middle_image2, "field 'middleImage2'");
    target.middleImage2 = finder.castView(view, R.id.middle_image2, "field 'middleImage2'");
    view = finder.findRequiredView(source, R.id.middle_image3, "field 'middleImage3'");
    target.middleImage3 = finder.castView(view, R.id.middle_image3, "field 'middleImage3'");
    view = finder.findRequiredView(source, R.id.middle_image4, "field 'middleImage4'");
    target.middleImage4 = finder.castView(view, R.id.middle_image4, "field 'middleImage4'");
    // The description names both the field and the click method, so an error message shows that
    // each use depends on this id.
    view = finder.findRequiredView(source, R.id.switch_list_style, "field 'switchListImage' and method 'click'");
    target.switchListImage = finder.castView(view, R.id.switch_list_style, "field 'switchListImage'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, which stops double taps from acting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // This view shares the same click(View) handler, so the fragment tells the two apart by the
    // view passed in.
    view = finder.findRequiredView(source, R.id.message_image, "field 'messageImage' and method 'click'");
    target.messageImage = finder.castView(view, R.id.message_image, "field 'messageImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
  }

  /**
   * Nulls all 13 fields set in bind, so the fragment no longer holds views after unbinding.
   * Reading a field after this returns null.
   */
  @Override public void unbind(T target) {
    target.nestedScrollView = null;
    target.titleLeft = null;
    target.swipeRefreshLayout = null;
    target.bannerView = null;
    target.classifyGridView = null;
    target.middleImage1 = null;
    target.middleImage2 = null;
    target.middleImage3 = null;
    target.middleImage4 = null;
    target.switchListImage = null;
    target.recyclerView = null;
    target.messageImage = null;
    target.searchEdit = null;
  }
}
