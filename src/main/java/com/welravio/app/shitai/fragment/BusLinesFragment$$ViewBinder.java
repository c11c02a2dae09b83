/*
 * Connects BusLinesFragment's layout to its fields: the line name box, the search button and the
 * result list are found by id, cast and assigned, and the button gets a debounced click that calls
 * onClick. unbind nulls the three fields.
 */
package com.welravio.app.shitai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welravio.app.shitai.R;

public class BusLinesFragment$$ViewBinder<T extends com.welravio.app.shitai.fragment.BusLinesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_bus_line, "field 'mEdBusLine'");
    target.mEdBusLine = (EditText) finder.castView(view, R.id.ed_bus_line, "field 'mEdBusLine'");
    view = finder.findRequiredView(source, R.id.bt_bus_line, "field 'mBtBusLine' and method 'onClick'");
    target.mBtBusLine = (Button) finder.castView(view, R.id.bt_bus_line, "field 'mBtBusLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    // Each lookup fails with its description if the id is missing from the layout or the view has
    // a different type.
    view = finder.findRequiredView(source, R.id.list_view_bus_line, "field 'mListViewBusLine'");
    target.mListViewBusLine = (ListView) finder.castView(view, R.id.list_view_bus_line, "field 'mListViewBusLine'");
  }

  @Override public void unbind(T target) {
    target.mEdBusLine = null;
    target.mBtBusLine = null;
    target.mListViewBusLine = null;
  }
}
