/*
 * Binds PinClassifyActivity's five view fields to views looked up by resource id, and casts each
 * one to its field's type. The title_left and message_image views also get click listeners that
 * pass the clicked view to target.click. Binding and unbinding touch the same five fields, so bind
 * must run before the activity reads any of them. unbind is the inverse step that lets the views
 * go once the activity is finished with them.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zentafen.tqlm.R;

public class PinClassifyActivity$$ViewBinder<T extends PinClassifyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One View variable is reused for each lookup, and the description string names the field
        // and method that need the view, in case it is missing.
        View view;
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'click'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // Both clickable views send their clicks to the same target.click method, which tells them
        // apart by view id; the debouncing wrapper filters out rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
        target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
        view = finder.findRequiredView(source, R.id.message_image, "field 'messageImage' and method 'click'");
        target.messageImage = finder.castView(view, R.id.message_image, "field 'messageImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // The two RecyclerViews are bound only as fields; their adapters, layout managers and
        // listeners are set up by the activity itself.
        view = finder.findRequiredView(source, R.id.group_recyclerView, "field 'groupRecyclerView'");
        target.groupRecyclerView = finder.castView(view, R.id.group_recyclerView, "field 'groupRecyclerView'");
        view = finder.findRequiredView(source, R.id.child_recyclerView, "field 'childRecyclerView'");
        target.childRecyclerView = finder.castView(view, R.id.child_recyclerView, "field 'childRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, so the activity stops referencing its views; the click
        // listeners stay attached to the views themselves.
        target.titleLeft = null;
        target.searchEdit = null;
        target.messageImage = null;
        target.groupRecyclerView = null;
        target.childRecyclerView = null;
    }
}
