/*
 * Fills the fragment's @Bind fields: bind looks up each required view in the source by id and
 * casts it to the field's type, and unbind clears both fields again.
 */
package com.welravio.app.shitai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.PageGridView;

public class FusionMediaFragment$$ViewBinder<T extends com.welravio.app.shitai.activity.FusionMediaFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.id_content_loading_view, "field 'mLoadingView'");
    target.mLoadingView = (LoadingView) finder.castView(view, R.id.id_content_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.pageGrid, "field 'pageGrid'");
    target.pageGrid = (PageGridView) finder.castView(view, R.id.pageGrid, "field 'pageGrid'");
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
    target.pageGrid = null;
  }
}
