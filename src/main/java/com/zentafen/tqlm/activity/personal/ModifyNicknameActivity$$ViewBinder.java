/*
 * Connects ModifyNicknameActivity's four views to its fields and attaches click routing. The back
 * area and the confirm button both go through one debounced listener into click, which then
 * switches on the view id. unbind nulls the four fields.
 */
package com.zentafen.tqlm.activity.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class ModifyNicknameActivity$$ViewBinder<T extends ModifyNicknameActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // titleLeft gets its click handler here, through the binder, and not in initView as the
        // other screens do.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'click'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // Debouncing drops repeat clicks that come before its reset, which keeps a double tap from
        // calling finish twice.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.nickname_edit, "field 'nicknameEdit'");
        target.nicknameEdit = finder.castView(view, R.id.nickname_edit, "field 'nicknameEdit'");
        // sureModify also routes to click, so one method handles both the back and confirm ids.
        view = finder.findRequiredView(source, R.id.sure_modify, "field 'sureModify' and method 'click'");
        target.sureModify = finder.castView(view, R.id.sure_modify, "field 'sureModify'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    // Passing the tapped view lets click tell sureModify from titleLeft by id.
                    target.click(p0);
                }
            });
    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.title = null;
        target.nicknameEdit = null;
        target.sureModify = null;
    }
}
