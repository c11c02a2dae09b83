/*
 * Copies three views from the inflated layout into the fragment's annotated fields, and clears
 * them again on unbind. bind looks up each view by id as a required view, then casts it to the
 * type of the field it fills. unbind sets all three fields to null, so the fragment keeps no
 * references to views after its view is torn down.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;

public class MainFindFragment$$ViewBinder<T extends MainFindFragment> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the target field; ButterKnife puts it in the error it throws when a required
    // view is missing or the cast fails.
    view = finder.findRequiredView(source, R.id.fragment_find_container_linear, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.fragment_find_container_linear, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.fragment_find_pullscrollview, "field 'pullscrollview'");
    target.pullscrollview = finder.castView(view, R.id.fragment_find_pullscrollview, "field 'pullscrollview'");
    view = finder.findRequiredView(source, R.id.fragment_find_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.fragment_find_loading, "field 'loadingView'");
  }

  @Override public void unbind(T target) {
    // ButterKnife.unbind in MainFindFragment.onDestroyView ends up here; the fields stay null
    // until the next bind.
    target.llContainer = null;
    target.pullscrollview = null;
    target.loadingView = null;
  }
}
