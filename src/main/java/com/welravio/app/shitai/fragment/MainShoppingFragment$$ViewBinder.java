/*
 * Generated ButterKnife binder for MainShoppingFragment. bind looks up the webview and progressBar
 * views in the source, casts them and stores them in the fragment's fields, and fails if either
 * view is missing; unbind sets both fields back to null.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.welravio.app.shitai.R;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class MainShoppingFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.MainShoppingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (YouzanBrowser) finder.castView(view, R.id.webview, "field 'webview'");
    view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView; the progress callback checks for the null
   * bar this leaves behind.
   */
  @Override public void unbind(T target) {
    target.webview = null;
    target.mProgressBar = null;
  }
}
