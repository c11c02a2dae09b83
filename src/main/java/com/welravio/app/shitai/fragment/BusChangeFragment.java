/*
 * Plans bus transfer routes between two typed places using the AMap services. onClick reads both
 * boxes, replaces the literal "我的位置" with the device's current address, and sends two asynchronous
 * geocode queries within the city name read at creation. geoCodeResult matches each reply to its
 * query, stores the start or end point, and starts a bus route search once both are set.
 * onBusRouteSearched fills the shared path list and a new adapter; tapping a row opens the route
 * map with both points and the chosen path.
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

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.route.BusRouteMapActivity;
import com.welravio.app.shitai.ui.ContentItemBusPath;
import com.welravio.app.shitai.utils.GeocoderUtil;
import com.welravio.app.shitai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘
 */
public class BusChangeFragment extends BaseFragment implements GeocoderUtil.GeoCoderUtilListener, RouteSearch.OnRouteSearchListener {

    @Bind(R.id.ed_bus_change_begin)
    EditText edBegin;
    @Bind(R.id.ed_bus_change_end)
    EditText edEnd;
    @Bind(R.id.bt_bus_change_search)
    Button btSearch;
    @Bind(R.id.list_view_bus_change)
    ListView listView;
    /**
     * Built once in onCreate and reused for every search; it is hidden after each result and
     * dismissed only in onDestroy.
     */
    private ProgressDialog progDialog = null;// 搜索时进度条
    private LatLonPoint mStartPoint = null;//起点
    private LatLonPoint mEndPoint = null;//终点
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    private RouteSearch mRouteSearch;
    private RouteSearch.BusRouteQuery busRouteQuery;
    private GeocoderUtil geocoderUtil;
    private GeocodeQuery queryBegin;
    private GeocodeQuery queryEnd;
    private List<BusPath> mBusPathList;
    /**
     * Read once in onCreate, so it stays the same for every geocode and route query until the
     * fragment is created again.
     */
    private String mCityName;
    private MyListAdapter<BusPath> mListAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoderUtil = new GeocoderUtil(getActivity());
        geocoderUtil.setOnGeoCodeUtilListener(this);
        mRouteSearch = new RouteSearch(getActivity());
        mRouteSearch.setRouteSearchListener(this);
        mCityName = GetGPS.getInstance(getActivity()).getCityName();
        progDialog = UiUtil.getRectProgressDialog(getActivity());
        mBusPathList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_change, container, false);
        ButterKnife.bind(this, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BusRouteMapActivity.class);
                intent.putExtra("INTENT_KEY_MAP_START", mStartPoint);
                intent.putExtra("INTENT_KEY_MAP_END", mEndPoint);
                // The row position is used directly as the index into mBusPathList, which backs
                // the adapter, and the path is passed as a Parcelable.
                intent.putExtra("INTENT_KEY_PARAM", (Parcelable) mBusPathList.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is only created once results arrive, and it outlives the view; when the view
        // is rebuilt after onDestroyView, this reattaches earlier results to the new list.
        if (mListAdapter != null) {
            listView.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 点击搜索按钮开始Route搜索
     */
    @OnClick(R.id.bt_bus_change_search)
    public void onClick() {
        UiUtil.hideSoftInput(getActivity());
        String beginText = edBegin.getText().toString();
        if (TextUtils.isEmpty(beginText)) {
            ToastUtil.showToast(mActivity, R.string.bus_input_start_point, R.drawable.ic_toast_happy);
            return;
        } else if (beginText.equals("我的位置")) {
            // Only the exact text "我的位置" is replaced, using the address GetGPS holds at the time
            // of the click.
            beginText = GetGPS.getInstance(getActivity()).getmAddress();
        }
        String endText = edEnd.getText().toString();
        if (TextUtils.isEmpty(endText)) {
            ToastUtil.showToast(mActivity, R.string.bus_input_end_point, R.drawable.ic_toast_happy);
            return;
        }
        progDialog.show();
        // Both points are reset so geoCodeResult cannot combine a fresh point with one left from
        // an earlier search; the route search waits until both replies from this click arrive.
        mStartPoint = null;
        mEndPoint = null;
        queryBegin = new GeocodeQuery(beginText, mCityName);
        queryEnd = new GeocodeQuery(endText, mCityName);
        // Both requests go out together and may answer in either order; geoCodeResult handles each
        // reply according to which query object it equals.
        geocoderUtil.getLatlon(queryBegin);
        geocoderUtil.getLatlon(queryEnd);

    }

    @Override
    public void geoCodeResult(GeocodeQuery query, GeocodeAddress address) {
        if (query != null) {
            // Replies are matched against the latest queries, so a reply from an earlier click
            // matches neither and only reaches the check below.
            if (query.equals(queryBegin)) {
                if (address != null) {
                    mStartPoint = address.getLatLonPoint();
                } else {
                    // A failed lookup leaves its point null, so the route search never starts for
                    // this click even if the other point resolves.
                    ToastUtil.showToast(mActivity, R.string.bus_not_find_start_point, R.drawable.ic_toast_sad);
                    progDialog.hide();
                }
            } else if (query.equals(queryEnd)) {
                if (address != null) {
                    mEndPoint = address.getLatLonPoint();
                } else {
                    ToastUtil.showToast(mActivity, R.string.bus_not_find_end_point, R.drawable.ic_toast_sad);
                    progDialog.hide();
                }
            }
            // Worked order: the start reply arrives first and sets mStartPoint while mEndPoint is
            // still null, so nothing happens. The end reply then sets mEndPoint, and the bus
            // search runs with mode 0.
            if (mEndPoint != null && mStartPoint != null) {
                searchRouteResult(ROUTE_TYPE_BUS, 0);
            }
        } else {
            // A null query is treated as a failed geocode: the dialog is hidden and a general
            // failure toast is shown.
            progDialog.hide();
            ToastUtil.showToast(mActivity, R.string.bus_search_failure, R.drawable.ic_toast_sad);
        }

    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Uses whatever mStartPoint and mEndPoint hold at call time; geoCodeResult only calls this
        // once both are non-null.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);

        if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
            busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, mode,
                    mCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            // The answer comes back through onBusRouteSearched, via the listener set in onCreate.
            mRouteSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * 公交换乘路线查询回调函数
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        progDialog.hide();
        // Only error code 1000 is treated as a completed search; any other code gives the failure
        // toast, and a completed search with no paths gives the no-route toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                progDialog.hide();
                iniViewData(result.getPaths());

            } else {
                progDialog.hide();
                ToastUtil.showToast(mActivity, R.string.bus_not_find_way, R.drawable.ic_toast_sad);
            }
        } else {
            progDialog.hide();
            ToastUtil.showToast(mActivity, R.string.bus_search_failure, R.drawable.ic_toast_sad);
        }

    }

    private void iniViewData(List<BusPath> busPaths) {
        mBusPathList.clear();
        mBusPathList.addAll(busPaths);
        // A new adapter is built for every result set, but always over the same mBusPathList,
        // which the item click also reads.
        mListAdapter = new MyListAdapter<BusPath>(getActivity(), ContentItemBusPath.class, mBusPathList);
        // The search can finish after the view was destroyed; the data is then kept, and
        // onActivityCreated attaches it when the view returns.
        if (listView != null) {
            listView.setAdapter(mListAdapter);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

}
