/*
 * Connects BroadCastFragment's layout to its fields. The pull-to-refresh channel list and the
 * loading view are looked up by id, cast to their field types and assigned, and the back button
 * gets a debounced click that calls onBack. unbind clears the two view fields so the target no
 * longer holds them.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;

public class BroadCastFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.BroadCastFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the source, and
    // castView does the same if the view has a different type.
    view = finder.findRequiredView(source, R.id.id_content_listview, "field 'mPuListView'");
    target.mPuListView = (PullToRefreshListView) finder.castView(view, R.id.id_content_listview, "field 'mPuListView'");
    view = finder.findRequiredView(source, R.id.id_content_loading_view, "field 'mLoadingView'");
    target.mLoadingView = (LoadingView) finder.castView(view, R.id.id_content_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPuListView = null;
    target.mLoadingView = null;
  }
}
