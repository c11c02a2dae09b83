/*
 * Binds the two view fields of BusNearbyFragment to their views by id. bind finds each required
 * view in the source and casts it onto the target's field, and unbind sets both fields back to
 * null so the fragment no longer holds the old view hierarchy.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.LoadingView;

public class BusNearbyFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.BusNearbyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_bus_nearby, "field 'lvBusNearby'");
    target.lvBusNearby = (ListView) finder.castView(view, R.id.lv_bus_nearby, "field 'lvBusNearby'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) finder.castView(view, R.id.loading_view, "field 'loadingView'");
  }

  @Override public void unbind(T target) {
    target.lvBusNearby = null;
    target.loadingView = null;
  }
}
