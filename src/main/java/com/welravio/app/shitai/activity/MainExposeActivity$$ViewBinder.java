/*
 * Connects MainExposeActivity's annotated fields to the views in its layout. bind looks up each
 * required view by id, casts it to the field's type and stores it, and sends clicks on the publish
 * image to the activity's onClick. unbind clears the same four fields again. bind must therefore
 * run before the activity touches those fields, and they read null again after unbind.
 */
package com.welravio.app.shitai.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;

public class MainExposeActivity$$ViewBinder<T extends MainExposeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = (SlidingTabLayout) finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = (View) finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) finder.castView(view, R.id.loading_view, "field 'loadingView'");
    view = (View) finder.findRequiredView(source, R.id.iv_publish, "field 'ivPublish' and method 'onClick'");
    target.ivPublish = (ImageView) finder.castView(view, R.id.iv_publish, "field 'ivPublish'");
    // The debouncing listener drops clicks that follow too quickly on an earlier one, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.pager = null;
    target.loadingView = null;
    target.ivPublish = null;
  }
}
