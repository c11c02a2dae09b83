/*
 * Binds the five views of CommentActivity's layout to its fields by resource id and routes clicks
 * on the comment bar and the publish button to the activity's onViewClicked. unbind clears those
 * same fields again. The string passed with each lookup only describes the field for the error
 * raised when a required view is absent from the layout.
 */
package com.welravio.app.shitai.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

public class CommentActivity$$ViewBinder<T extends com.welravio.app.shitai.activity.CommentActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is looked up in source and then cast to the field's type, so a missing id
   * or a wrong view type fails here rather than later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_content_listview, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.id_content_listview, "field 'mPullListView'");
    view = finder.findRequiredView(source, R.id.id_content_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.id_content_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.tv_cotent, "field 'mTvCotent'");
    target.mTvCotent = finder.castView(view, R.id.tv_cotent, "field 'mTvCotent'");
    view = finder.findRequiredView(source, R.id.lay_comment, "field 'mLayComment' and method 'onViewClicked'");
    target.mLayComment = finder.castView(view, R.id.lay_comment, "field 'mLayComment'");
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the comment dialog
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'mTvPublish' and method 'onViewClicked'");
    target.mTvPublish = finder.castView(view, R.id.tv_publish, "field 'mTvPublish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(final T target) {
    target.mPullListView = null;
    target.mLoadingView = null;
    target.mTvCotent = null;
    target.mLayComment = null;
    target.mTvPublish = null;
  }
}
