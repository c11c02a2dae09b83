/*
 * Connects each view field of MainIndexFragment to its view in the inflated layout, and clears
 * those fields again later. ButterKnife calls bind with a Finder and a source to search. Here the
 * source is the fragment's root view, passed by ButterKnife.bind(this, getView()). It calls unbind
 * from ButterKnife.unbind(this) in onDestroyView. All eleven lookups are required, so bind stops
 * at the first view that is missing or has the wrong type.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;

import com.welravio.app.shitai.R;

public class MainIndexFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.MainIndexFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each found view is only held until it is cast and
        // stored in its field.
        View view;
        // Each pair finds the id in source and then casts the view to the field's type. The quoted
        // text names the field in the error raised if the view is absent or of another type, so a
        // layout that lacks any of these ids fails at bind time rather than later.
        view = finder.findRequiredView(source, R.id.ll_fragment_main_index_container, "field 'llContainer'");
        target.llContainer = finder.castView(view, R.id.ll_fragment_main_index_container, "field 'llContainer'");
        view = finder.findRequiredView(source, R.id.fragment_index_pullscrollview, "field 'pullScrollview'");
        target.pullScrollview = finder.castView(view, R.id.fragment_index_pullscrollview, "field 'pullScrollview'");
        view = finder.findRequiredView(source, R.id.gallery_viewpage, "field 'mGallayViewPage'");
        target.mGallayViewPage = finder.castView(view, R.id.gallery_viewpage, "field 'mGallayViewPage'");
        view = finder.findRequiredView(source, R.id.gallery_viewpage_indicator, "field 'mGallayIndicator'");
        target.mGallayIndicator = finder.castView(view, R.id.gallery_viewpage_indicator, "field 'mGallayIndicator'");
        view = finder.findRequiredView(source, R.id.fragment_index_list, "field 'mRecommendFixListView'");
        target.mRecommendFixListView = finder.castView(view, R.id.fragment_index_list, "field 'mRecommendFixListView'");
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
        view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvLiveLeft'");
        target.mIvLiveLeft = finder.castView(view, R.id.iv_left, "field 'mIvLiveLeft'");
        view = finder.findRequiredView(source, R.id.tv_left, "field 'mTvLeft'");
        target.mTvLeft = finder.castView(view, R.id.tv_left, "field 'mTvLeft'");
        view = finder.findRequiredView(source, R.id.iv_right, "field 'mIvLiveRight'");
        target.mIvLiveRight = finder.castView(view, R.id.iv_right, "field 'mIvLiveRight'");
        view = finder.findRequiredView(source, R.id.tv_right, "field 'mTvRight'");
        target.mTvRight = finder.castView(view, R.id.tv_right, "field 'mTvRight'");
        view = finder.findRequiredView(source, R.id.pageGrid, "field 'mPageGrid'");
        target.mPageGrid = finder.castView(view, R.id.pageGrid, "field 'mPageGrid'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field set in bind, in the same order, so the fragment holds no views from a
        // destroyed layout. Code that can run after this, such as the data callback, must allow
        // for these fields being null.
        target.llContainer = null;
        target.pullScrollview = null;
        target.mGallayViewPage = null;
        target.mGallayIndicator = null;
        target.mRecommendFixListView = null;
        target.loadingView = null;
        target.mIvLiveLeft = null;
        target.mTvLeft = null;
        target.mIvLiveRight = null;
        target.mTvRight = null;
        target.mPageGrid = null;
    }
}
