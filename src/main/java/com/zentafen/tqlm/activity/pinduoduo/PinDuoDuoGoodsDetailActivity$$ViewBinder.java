/*
 * Binds the detail screen's views for ButterKnife: bind looks up each of fourteen required views
 * in the source by resource id, casts it to the target field's declared type and stores it on the
 * activity. Four of those views (collect image, buy button, receive-coupon text and coupon layout)
 * also get a click listener that forwards to the activity's single onClick(View), which then
 * branches on the view id. unbind clears the same fourteen fields, so bind must run before the
 * activity touches any of them.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.view.View;

import com.zentafen.tqlm.R;

public class PinDuoDuoGoodsDetailActivity$$ViewBinder<T extends com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoGoodsDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Runs once from ButterKnife.bind(this) in the activity's onCreate, after setContentView,
   * because the lookups search the inflated layout in source and fail if it has not been set yet.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in ButterKnife's error message when a required view is
    // absent from the layout or has the wrong type, so it names the field that failed.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.banner_view, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner_view, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.discount_price, "field 'discountPrice'");
    target.discountPrice = finder.castView(view, R.id.discount_price, "field 'discountPrice'");
    view = finder.findRequiredView(source, R.id.origin_price, "field 'originPrice'");
    target.originPrice = finder.castView(view, R.id.origin_price, "field 'originPrice'");
    view = finder.findRequiredView(source, R.id.has_sale, "field 'hasSale'");
    target.hasSale = finder.castView(view, R.id.has_sale, "field 'hasSale'");
    view = finder.findRequiredView(source, R.id.collect_image, "field 'collectImage' and method 'onClick'");
    target.collectImage = finder.castView(view, R.id.collect_image, "field 'collectImage'");
    // DebouncingOnClickListener drops further clicks until the next main-thread frame, so a quick
    // double tap on the collect icon triggers one add or delete request, not two.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_title, "field 'goodsTitle'");
    target.goodsTitle = finder.castView(view, R.id.goods_title, "field 'goodsTitle'");
    view = finder.findRequiredView(source, R.id.goods_description, "field 'goodsDescription'");
    target.goodsDescription = finder.castView(view, R.id.goods_description, "field 'goodsDescription'");
    view = finder.findRequiredView(source, R.id.coupon_price, "field 'couponPrice'");
    target.couponPrice = finder.castView(view, R.id.coupon_price, "field 'couponPrice'");
    view = finder.findRequiredView(source, R.id.my_gridView, "field 'myGridView'");
    target.myGridView = finder.castView(view, R.id.my_gridView, "field 'myGridView'");
    view = finder.findRequiredView(source, R.id.buy_immediately, "field 'buyImmediately' and method 'onClick'");
    target.buyImmediately = finder.castView(view, R.id.buy_immediately, "field 'buyImmediately'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_coupon, "field 'receiveCoupon' and method 'onClick'");
    target.receiveCoupon = finder.castView(view, R.id.receive_coupon, "field 'receiveCoupon'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout' and method 'onClick'");
    target.couponLayout = finder.castView(view, R.id.coupon_layout, "field 'couponLayout'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called from ButterKnife.unbind in onDestroy; nulling the fields lets the destroyed activity
   * drop its view references, and any later access to these fields from a late callback would see
   * null.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.title = null;
    target.bannerView = null;
    target.discountPrice = null;
    target.originPrice = null;
    target.hasSale = null;
    target.collectImage = null;
    target.goodsTitle = null;
    target.goodsDescription = null;
    target.couponPrice = null;
    target.myGridView = null;
    target.buyImmediately = null;
    target.receiveCoupon = null;
    target.couponLayout = null;
  }
}
