/*
 * Generated Butter Knife binder that finds the list view, loading view and title in the inflated
 * layout and casts them into the target's fields. It also routes clicks on the back icon to the
 * target's onBack, and unbind clears those three fields again.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

// Generated code from Butter Knife. Do not modify!
public class NetLiveFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.NetLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_content_listview, "field 'mPuListView'");
    target.mPuListView = finder.castView(view, R.id.id_content_listview, "field 'mPuListView'");
    view = finder.findRequiredView(source, R.id.id_content_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.id_content_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onBack'");
    // DebouncingOnClickListener passes the click on to doClick, so onBack runs from doClick rather
    // than from onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
  }

  /**
   * Only the three fields are nulled here; the back-icon listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.mPuListView = null;
    target.mLoadingView = null;
    target.title = null;
  }
}
