/*
 * Connects BusChangeFragment's layout to its fields: the start and end text boxes, the search
 * button and the result list are found by id, cast and assigned. The search button also gets a
 * debounced click that calls onClick, and unbind nulls all four fields.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

public class BusChangeFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.BusChangeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_bus_change_begin, "field 'edBegin'");
    target.edBegin = (EditText) finder.castView(view, R.id.ed_bus_change_begin, "field 'edBegin'");
    view = finder.findRequiredView(source, R.id.ed_bus_change_end, "field 'edEnd'");
    target.edEnd = (EditText) finder.castView(view, R.id.ed_bus_change_end, "field 'edEnd'");
    // One lookup serves both the btSearch field and the click method, so the listener below is
    // attached to the same view that was just cast.
    view = finder.findRequiredView(source, R.id.bt_bus_change_search, "field 'btSearch' and method 'onClick'");
    target.btSearch = (Button) finder.castView(view, R.id.bt_bus_change_search, "field 'btSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.list_view_bus_change, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view_bus_change, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.edBegin = null;
    target.edEnd = null;
    target.btSearch = null;
    target.listView = null;
  }
}
