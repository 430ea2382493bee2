/*
 * Binds SettingsActivity's view fields to views in its inflated layout, attaches click listeners
 * to six of them that forward to the activity's click method, and clears the fields again on
 * unbind. Each view is looked up by id and cast to the field's declared type before being stored
 * on the target. bind must run before the activity touches any of these fields, and unbind only
 * nulls the fields.
 */
package com.zentafen.tqlm.activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

/**
 * T is bounded by SettingsActivity so bind can write its package-private fields and call its click
 * method directly.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // missing from the layout, so a renamed id shows up at bind time and not as a later
    // NullPointerException.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The description names both the field and the method because this view also receives the
    // click listener attached below.
    view = finder.findRequiredView(source, R.id.head_layout, "field 'headLayout' and method 'click'");
    target.headLayout = finder.castView(view, R.id.head_layout, "field 'headLayout'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap can't open two screens. Every listener here calls the same click method,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.nickname_layout, "field 'nicknameLayout' and method 'click'");
    target.nicknameLayout = finder.castView(view, R.id.nickname_layout, "field 'nicknameLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.wx_bind_layout, "field 'wxBindLayout' and method 'click'");
    target.wxBindLayout = finder.castView(view, R.id.wx_bind_layout, "field 'wxBindLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.modify_password_layout, "field 'modifyPasswordLayout' and method 'click'");
    target.modifyPasswordLayout = finder.castView(view, R.id.modify_password_layout, "field 'modifyPasswordLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_cache_layout, "field 'clearCacheLayout' and method 'click'");
    target.clearCacheLayout = finder.castView(view, R.id.clear_cache_layout, "field 'clearCacheLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    // Display-only views, so no listener is attached to them.
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.wx_bind, "field 'wxBind'");
    target.wxBind = finder.castView(view, R.id.wx_bind, "field 'wxBind'");
    view = finder.findRequiredView(source, R.id.cache_size, "field 'cacheSize'");
    target.cacheSize = finder.castView(view, R.id.cache_size, "field 'cacheSize'");
    // Last clickable view; the description mentions the click method for the same reason as the
    // rows above.
    view = finder.findRequiredView(source, R.id.exit_loin, "field 'exitLogin' and method 'click'");
    target.exitLogin = finder.castView(view, R.id.exit_loin, "field 'exitLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    // No listener is set here; SettingsActivity attaches one itself in isAuthorize, depending on
    // the current login state.
    view = finder.findRequiredView(source, R.id.taobao_logout_layout, "field 'taobaoLogoutLayout'");
    target.taobaoLogoutLayout = finder.castView(view, R.id.taobao_logout_layout, "field 'taobaoLogoutLayout'");
    view = finder.findRequiredView(source, R.id.taobao_action, "field 'taobaoAciton'");
    target.taobaoAciton = finder.castView(view, R.id.taobao_action, "field 'taobaoAciton'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same fourteen fields that bind assigned, so the activity stops referencing its
    // views after unbinding.
    target.titleLeft = null;
    target.title = null;
    target.headLayout = null;
    target.nicknameLayout = null;
    target.wxBindLayout = null;
    target.modifyPasswordLayout = null;
    target.clearCacheLayout = null;
    target.headImage = null;
    target.nickname = null;
    target.wxBind = null;
    target.cacheSize = null;
    target.exitLogin = null;
    target.taobaoLogoutLayout = null;
    target.taobaoAciton = null;
  }
}
