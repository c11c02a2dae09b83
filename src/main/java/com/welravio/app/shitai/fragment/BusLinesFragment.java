/*
 * Searches bus lines by name in the current city using the AMap bus line service. onClick reads
 * the name typed into mEdBusLine, shows a progress dialog and starts an asynchronous search for
 * the first page of up to 20 lines. onBusLineSearched closes the dialog, accepts only a reply to
 * the latest query made by line name, and copies its lines into mLineItems for the list. Tapping a
 * row opens the line detail screen with the chosen line as a Parcelable extra.
 */
package com.welravio.app.shitai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.route.BusLineListActivity;
import com.welravio.app.shitai.ui.ContentItemBusLines;
import com.welravio.app.shitai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//公交路线
public class BusLinesFragment extends BaseFragment implements BusLineSearch.OnBusLineSearchListener {

    @Bind(R.id.ed_bus_line)
    EditText mEdBusLine;
    @Bind(R.id.bt_bus_line)
    Button mBtBusLine;
    @Bind(R.id.list_view_bus_line)
    ListView mListViewBusLine;
    private ProgressDialog progDialog = null;// 搜索时进度条
    private BusLineQuery busLineQuery;
    private BusLineSearch busLineSearch;
    private MyListAdapter<BusLineItem> mListAdapter;
    /**
     * Backs the list adapter and the item click; its contents survive a destroyed view, since
     * showSearchResult refills it before checking the view.
     */
    private List<BusLineItem> mLineItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLineItems = new ArrayList<>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_lines, container, false);
        ButterKnife.bind(this, view);
        mListViewBusLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BusLineListActivity.class);
                // The row position indexes mLineItems directly, the same list the adapter was
                // built over.
                intent.putExtra("INTENT_KEY_PARAM", (Parcelable) mLineItems.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 点击搜索按钮开始公交线路搜索
     */
    @OnClick(R.id.bt_bus_line)
    public void onClick() {
        // This text becomes the query keyword, searched by line name; the city passed below comes
        // from GetGPS.
        String city = mEdBusLine.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtil.showToast(mActivity, R.string.bus_input_line_name, R.drawable.ic_toast_happy);
            return;
        }
        showProgressDialog();
        busLineQuery = new BusLineQuery(city, BusLineQuery.SearchType.BY_LINE_NAME,
                GetGPS.getInstance(getActivity().getApplicationContext()).getCityName());
        busLineQuery.setPageSize(20);// 设置每页返回多少条数据
        busLineQuery.setPageNumber(0);// 设置查询页码
        // A new search object is created on each click and bound to the query stored in
        // busLineQuery, which onBusLineSearched compares replies against.
        busLineSearch = new BusLineSearch(getActivity(), busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);// 设置数据返回的监听器
        busLineSearch.searchBusLineAsyn();// 开始搜索
        UiUtil.hideSoftInput(getActivity());
    }

    /**
     * 公交路线搜索返回的结果回调
     */
    @Override
    public void onBusLineSearched(BusLineResult result, int rCode) {
        // The dialog is dismissed before any check, so it closes on every reply, including errors
        // and stale ones.
        dissMissProgressDialog();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // If the user searched again before this reply came back, busLineQuery has moved
                // on, and the older result is reported as not found instead of being shown.
                if (result.getQuery().equals(busLineQuery)) {// 是否是同一条
                    // A matching query of another category produces neither a list nor a toast.
                    if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {// 判断查询类型，是否是按公交线路名称查询
                        // All three conditions must hold: at least one page, a non-null line list
                        // and at least one line. Otherwise the not-found toast is shown.
                        if (result.getPageCount() > 0
                                && result.getBusLines() != null
                                && result.getBusLines().size() > 0) {
                            showSearchResult(result.getBusLines());
                        } else {
                            ToastUtil.showToast(mActivity, R.string.bus_not_find_data, R.drawable.ic_toast_sad);
                        }
                    }

                } else {
                    ToastUtil.showToast(mActivity, R.string.bus_not_find_data, R.drawable.ic_toast_sad);
                }
            } else {
                ToastUtil.showToast(mActivity, R.string.bus_not_find_data, R.drawable.ic_toast_sad);
            }
        } else {
            // Any code other than 1000 is reported as a search failure.
            ToastUtil.showToast(mActivity, R.string.bus_search_failure, R.drawable.ic_toast_sad);
        }
    }

    /**
     * 显示公交路线搜索结果
     */
    private void showSearchResult(List<BusLineItem> busLines) {
        mLineItems.clear();
        mLineItems.addAll(busLines);
        // When the view has been destroyed, the new lines are kept in mLineItems but no adapter is
        // built.
        if (mListViewBusLine == null) {
            return;
        }
        mListAdapter = new MyListAdapter<>(getActivity(), ContentItemBusLines.class, mLineItems);
        mListViewBusLine.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused, and its settings are applied again on every show;
        // being cancelable lets the back key close it.
        if (progDialog == null) {
            progDialog = new ProgressDialog(getActivity());
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索....");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissMissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the three bound fields; showSearchResult checks mListViewBusLine for that case.
        ButterKnife.unbind(this);
    }
}
