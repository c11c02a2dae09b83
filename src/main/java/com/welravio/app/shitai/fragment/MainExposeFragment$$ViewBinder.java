/*
 * Binds the views of MainExposeFragment's layout into its fields by resource id, and wires the
 * publish icon to the fragment's onClick. bind looks up each required view in source, casts it to
 * the field's type and stores it; the text argument names the field for the error message when a
 * view is missing. unbind sets the same five fields back to null.
 */
package com.welravio.app.shitai.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;

public class MainExposeFragment$$ViewBinder<T extends MainExposeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.iv_publish, "field 'ivPublish' and method 'onClick'");
    target.ivPublish = finder.castView(view, R.id.iv_publish, "field 'ivPublish'");
    // The debouncing listener forwards the click with the clicked view, so target.onClick can tell
    // which id was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_actionbar_back, "field 'iv_actionbar_back'");
    target.iv_actionbar_back = finder.castView(view, R.id.iv_actionbar_back, "field 'iv_actionbar_back'");
  }

  /**
   * Called through ButterKnife.unbind in the fragment's onDestroyView; after this, code that
   * touches these fields before the next bind would hit null.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.pager = null;
    target.loadingView = null;
    target.ivPublish = null;
    target.iv_actionbar_back = null;
  }
}
