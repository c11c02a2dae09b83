/*
 * Binds MainPersonalFragment's avatar, nickname and five tappable layouts to their ids, and routes
 * a click on any of them to the single onViewClicked method, which tells them apart by view id.
 * unbind nulls every field so that the fragment drops its views after onDestroyView.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

public class MainPersonalFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.MainPersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description if its id is missing, so the layout
    // must contain all seven ids.
    view = finder.findRequiredView(source, R.id.iv_personnal_head, "field 'mIvPersonnalHead' and method 'onViewClicked'");
    target.mIvPersonnalHead = finder.castView(view, R.id.iv_personnal_head, "field 'mIvPersonnalHead'");
    // DebouncingOnClickListener suppresses a click that follows another in quick succession, so
    // one tap reaches onViewClicked once; the listener captures target, which is why target is
    // declared final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The nickname shares the avatar's handler, and onViewClicked treats both ids as one case.
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickname' and method 'onViewClicked'");
    target.mTvNickname = finder.castView(view, R.id.tv_nickname, "field 'mTvNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This and the next four layouts repeat the same find, cast and listener steps.
    view = finder.findRequiredView(source, R.id.lay_shoucang, "field 'mLayShoucang' and method 'onViewClicked'");
    target.mLayShoucang = finder.castView(view, R.id.lay_shoucang, "field 'mLayShoucang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_baoliao, "field 'mLayBaoliao' and method 'onViewClicked'");
    target.mLayBaoliao = finder.castView(view, R.id.lay_baoliao, "field 'mLayBaoliao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_share, "field 'mLayShare' and method 'onViewClicked'");
    target.mLayShare = finder.castView(view, R.id.lay_share, "field 'mLayShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_jubao, "field 'mLayJubao' and method 'onViewClicked'");
    target.mLayJubao = finder.castView(view, R.id.lay_jubao, "field 'mLayJubao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_setting, "field 'mLaySetting' and method 'onViewClicked'");
    target.mLaySetting = finder.castView(view, R.id.lay_setting, "field 'mLaySetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set; the click listeners stay attached to the views.
    target.mIvPersonnalHead = null;
    target.mTvNickname = null;
    target.mLayShoucang = null;
    target.mLayBaoliao = null;
    target.mLayShare = null;
    target.mLayJubao = null;
    target.mLaySetting = null;
  }
}
