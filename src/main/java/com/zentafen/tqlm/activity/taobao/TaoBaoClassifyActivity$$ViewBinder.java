/*
 * Wires the nine views of the category screen into the matching fields of a TaoBaoClassifyActivity
 * by resource id. Four of them, the sort labels, also get click listeners that all call the
 * activity's single click method. bind must run before any field is read. unbind only clears the
 * fields again, and the activity calls it from onDestroy.
 */
package com.zentafen.tqlm.activity.taobao;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.androidkun.xtablayout.XTabLayout;
import com.zentafen.tqlm.R;

/**
 * T is bounded by TaoBaoClassifyActivity so the binder can write that activity's package-private
 * view fields directly on any subclass.
 */
public class TaoBaoClassifyActivity$$ViewBinder<T extends TaoBaoClassifyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, so a layout without one of these ids makes
   * binding fail with the quoted description. castView then converts the result to the field's
   * declared type, for example RelativeLayout for titleLeft.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.message_image, "field 'messageImage'");
    target.messageImage = finder.castView(view, R.id.message_image, "field 'messageImage'");
    view = finder.findRequiredView(source, R.id.tabLayout_main, "field 'xTabLayout'");
    target.xTabLayout = finder.castView(view, R.id.tabLayout_main, "field 'xTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // The description names both the field and the method because this view also receives the
    // click listener below; the same pattern repeats for the other three sort labels.
    view = finder.findRequiredView(source, R.id.comprehensive_select, "field 'comprehensiveSelect' and method 'click'");
    target.comprehensiveSelect = finder.castView(view, R.id.comprehensive_select, "field 'comprehensiveSelect'");
    // DebouncingOnClickListener filters a click that follows the previous one too closely, so a
    // rapid double tap on a sort label triggers click once rather than toggling the sort direction
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sales_volume_select, "field 'salesVolumeSelect' and method 'click'");
    target.salesVolumeSelect = finder.castView(view, R.id.sales_volume_select, "field 'salesVolumeSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.time_select, "field 'timeSelect' and method 'click'");
    target.timeSelect = finder.castView(view, R.id.time_select, "field 'timeSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.after_coupon_price_select, "field 'afterCouponPriceSelect' and method 'click'");
    target.afterCouponPriceSelect = finder.castView(view, R.id.after_coupon_price_select, "field 'afterCouponPriceSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.searchEdit = null;
    target.messageImage = null;
    target.xTabLayout = null;
    target.viewPager = null;
    target.comprehensiveSelect = null;
    target.salesVolumeSelect = null;
    target.timeSelect = null;
    target.afterCouponPriceSelect = null;
  }
}
