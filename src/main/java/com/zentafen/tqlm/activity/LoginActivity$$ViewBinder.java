/*
 * Looks up the login screen's seven views through a ButterKnife Finder and stores them in the
 * package-visible fields of a LoginActivity. Clicks on five of them (close, login, forget
 * password, register and wx image) are routed to the target's single click method. The account and
 * password fields get no listener. unbind clears the same seven fields, so bind must have run on
 * that target first.
 */
package com.zentafen.tqlm.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field and method that needed it. The same view object then receives both the field
    // assignment and the click listener.
    view = finder.findRequiredView(source, R.id.close_text, "field 'closeText' and method 'click'");
    target.closeText = finder.castView(view, R.id.close_text, "field 'closeText'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches click once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account_edit, "field 'accountEdit'");
    target.accountEdit = finder.castView(view, R.id.account_edit, "field 'accountEdit'");
    view = finder.findRequiredView(source, R.id.password_edit, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.password_edit, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.login_text, "field 'loginText' and method 'click'");
    target.loginText = finder.castView(view, R.id.login_text, "field 'loginText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password_text, "field 'forgetPasswordText' and method 'click'");
    target.forgetPasswordText = finder.castView(view, R.id.forget_password_text, "field 'forgetPasswordText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.free_register_text, "field 'freeRegisgerText' and method 'click'");
    target.freeRegisgerText = finder.castView(view, R.id.free_register_text, "field 'freeRegisgerText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wx_image, "field 'wxImage' and method 'click'");
    target.wxImage = finder.castView(view, R.id.wx_image, "field 'wxImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned. The click listeners stay attached to the views
   * themselves; only the activity's references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.closeText = null;
    target.accountEdit = null;
    target.passwordEdit = null;
    target.loginText = null;
    target.forgetPasswordText = null;
    target.freeRegisgerText = null;
    target.wxImage = null;
  }
}
