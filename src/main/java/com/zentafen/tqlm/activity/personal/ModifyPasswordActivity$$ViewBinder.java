/*
 * Wires ModifyPasswordActivity's views to its fields. bind looks up six required views by resource
 * ID, casts each into the matching field of the target, and sends clicks on the back area and the
 * confirm button through a debouncing listener to target.click. unbind nulls the same six fields
 * so the activity stops holding those views.
 */
package com.zentafen.tqlm.activity.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is not in the layout, so the layout must contain every
    // view bound here; the description string names the field and the method for that failure
    // message.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'click'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.old_password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.new_password_again, "field 'newPasswordAgain'");
    target.newPasswordAgain = finder.castView(view, R.id.new_password_again, "field 'newPasswordAgain'");
    view = finder.findRequiredView(source, R.id.sure_modify, "field 'sureModify' and method 'click'");
    target.sureModify = finder.castView(view, R.id.sure_modify, "field 'sureModify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Clears exactly the fields bind set; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.title = null;
    target.oldPassword = null;
    target.newPassword = null;
    target.newPasswordAgain = null;
    target.sureModify = null;
  }
}
