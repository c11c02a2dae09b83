/*
 * Binds LiveFragment's list, loading view and title from a source view by id, and sends clicks on
 * the back icon to onBack. Each view is required, so a missing id fails the bind. unbind clears
 * the three fields but leaves the click listener on the back icon.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

public class LiveFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.LiveFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_content_listview, "field 'mPuListView'");
        target.mPuListView = finder.castView(view, R.id.id_content_listview, "field 'mPuListView'");
        view = finder.findRequiredView(source, R.id.id_content_loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.id_content_loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onBack'");
        // DebouncingOnClickListener ignores rapid repeated clicks, so quick double taps call
        // onBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mPuListView = null;
        target.mLoadingView = null;
        target.title = null;
    }
}
