/*
 * Connects FeedBackAdviceActivity's title bar, input field and commit button to its fields. Clicks
 * on commit are routed into the activity's click method. unbind nulls all four fields.
 */
package com.zentafen.tqlm.activity.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class FeedBackAdviceActivity$$ViewBinder<T extends FeedBackAdviceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.input_advice, "field 'inputAdvice'");
        target.inputAdvice = finder.castView(view, R.id.input_advice, "field 'inputAdvice'");
        // The description names both the field and the method because this one view supplies the
        // commit field and the click handler.
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'click'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        // DebouncingOnClickListener drops further clicks that arrive before its reset, so a fast
        // double tap on commit triggers click only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    // The view that was tapped is passed on, and click uses its id to pick the
                    // action.
                    target.click(p0);
                }
            });
    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.title = null;
        target.inputAdvice = null;
        target.commit = null;
    }
}
