/*
 * Binds the five views of the search screen by id into the fields of TaoBaoSearchActivity and
 * clears them again in unbind. No click listeners are attached here, so the activity sets up its
 * own listeners after calling ButterKnife.bind.
 */
package com.zentafen.tqlm.activity.taobao;

import android.view.View;

import butterknife.ButterKnife;

import com.zentafen.tqlm.R;

public class TaoBaoSearchActivity$$ViewBinder<T extends TaoBaoSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id must exist in the layout behind source; a missing view stops the bind with an error
   * naming the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy, after which these fields are
   * null.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.searchEdit = null;
    target.rightText = null;
    target.gridView = null;
    target.recyclerView = null;
  }
}
