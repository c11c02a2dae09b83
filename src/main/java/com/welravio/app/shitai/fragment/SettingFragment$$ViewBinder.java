/*
 * Connects SettingFragment to its inflated layout: each listed id is looked up, cast and stored in
 * the matching field, and six of the views forward clicks to the fragment's single onClick method.
 * bind must run after the view exists, and unbind clears every field it set, so the fragment holds
 * no views after teardown.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

public class SettingFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; the description string names the field and method and
    // is used in the failure message if the id is not found.
    View view;
    view = finder.findRequiredView(source, R.id.setting_wifi_bt, "field 'mBtWifi' and method 'onClick'");
    target.mBtWifi = finder.castView(view, R.id.setting_wifi_bt, "field 'mBtWifi'");
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_push_message_bt, "field 'mBtPush' and method 'onClick'");
    target.mBtPush = finder.castView(view, R.id.setting_push_message_bt, "field 'mBtPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cache size text gets no listener; taps on the clean cache row are handled by the
    // enclosing layout bound next.
    view = finder.findRequiredView(source, R.id.setting_clean_cache_bt, "field 'mTvCache'");
    target.mTvCache = finder.castView(view, R.id.setting_clean_cache_bt, "field 'mTvCache'");
    view = finder.findRequiredView(source, R.id.setting_clean_cache_ll, "field 'mLlCleanCache' and method 'onClick'");
    target.mLlCleanCache = finder.castView(view, R.id.setting_clean_cache_ll, "field 'mLlCleanCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_feedback_ll, "field 'mLlFeedback' and method 'onClick'");
    target.mLlFeedback = finder.castView(view, R.id.setting_feedback_ll, "field 'mLlFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about_ll, "field 'mLlAbout' and method 'onClick'");
    target.mLlAbout = finder.castView(view, R.id.setting_about_ll, "field 'mLlAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_out, "field 'tvLoginOut' and method 'onClick'");
    target.tvLoginOut = finder.castView(view, R.id.tv_login_out, "field 'tvLoginOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the seven fields that bind assigned; the click listeners stay attached to the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mBtWifi = null;
    target.mBtPush = null;
    target.mTvCache = null;
    target.mLlCleanCache = null;
    target.mLlFeedback = null;
    target.mLlAbout = null;
    target.tvLoginOut = null;
  }
}
