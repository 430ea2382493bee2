/*
 * Connects the three views of ClientServiceCenterActivity to its fields and releases them again.
 * bind looks up each id in the source and casts it to the field's type. unbind nulls the same
 * three fields.
 */
package com.zentafen.tqlm.activity.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.zentafen.tqlm.R;

public class ClientServiceCenterActivity$$ViewBinder<T extends ClientServiceCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the layout lacks the id, so
        // a missing view shows up at bind time rather than as a later null.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.client_service_qq, "field 'clientServiceQQ'");
        target.clientServiceQQ = finder.castView(view, R.id.client_service_qq, "field 'clientServiceQQ'");
    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.title = null;
        target.clientServiceQQ = null;
    }
}
