/*
 * Lists bus stops near the device and opens a route to the one tapped. On first load,
 * onActivityCreated registers with the shared GetGPS instance and requests a fix. The location
 * callback then starts an asynchronous AMap POI keyword search in the fix's city within 3000 m. A
 * successful, non-empty result fills mListPoiItem, builds the adapter and clears mFirstLoad. After
 * that, recreated views reattach the kept adapter instead of searching again. onDestroyView
 * unbinds the views and unregisters the location listener, so late callbacks must check for a null
 * view.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.route.RouteNewActivity;
import com.welravio.app.shitai.ui.ContentItemBus;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class BusNearbyFragment extends BaseFragment implements
        GetGPS.OnLocationChangedListener, PoiSearch.OnPoiSearchListener {

    @Bind(R.id.lv_bus_nearby)
    ListView lvBusNearby;
    @Bind(R.id.loading_view)
    LoadingView loadingView;
    /**
     * Shared GetGPS instance; this fragment registers with it as listener only while mFirstLoad is
     * set, and removes itself in onDestroyView.
     */
    private GetGPS mGetGPS;

    /**
     * Outlives the view so that a recreated view can reattach it without a new search; it is
     * dropped only in onDestroy.
     */
    protected MyListAdapter<PoiItem> mListAdapter;
    /**
     * Same list instance the adapter is built on, so a list position indexes both; initListView
     * refills it in place rather than replacing it.
     */
    private List<PoiItem> mListPoiItem;
    /**
     * Latest search query; onPoiSearched compares a result's query against it and ignores results
     * that belong to any other query.
     */
    private PoiSearch.Query query;

    private LatLonPoint lp;
    /**
     * first load
     */
    private boolean mFirstLoad = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirstLoad = true;
        mGetGPS = GetGPS.getInstance(getActivity());
        mListPoiItem = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_nearby, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Route start is GetGPS's last known position and the end is the stop's coordinates; a stop
     * without coordinates gets a failure toast instead of starting RouteNewActivity.
     */
    private void toRoute(PoiItem item) {
        LatLonPoint latLonMy = new LatLonPoint(GetGPS.getInstance(getActivity())
                .getMyLatitude(), GetGPS.getInstance(getActivity())
                .getMyLongitude());

        LatLonPoint latLonPoint = item.getLatLonPoint();
        if (latLonPoint != null) {
            Intent mapIntent = new Intent(getActivity(),
                    RouteNewActivity.class);
            mapIntent.putExtra("INTENT_KEY_MAP_START", latLonMy);
            mapIntent.putExtra("INTENT_KEY_MAP_END", latLonPoint);
            mapIntent.putExtra("intent_key_param_mode", 3);
            startActivity(mapIntent);
        } else {
            ToastUtil.showToast(mActivity, R.string.bus_search_failure,
                    R.drawable.ic_toast_sad);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        lvBusNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to mListPoiItem because the adapter shows that list
                // in order.
                toRoute(mListPoiItem.get(position));
            }
        });
        // The first-load branch starts the location, then search chain; otherwise the new ListView
        // from a recreated view has no adapter yet, so the kept one is set back on it.
        if (mFirstLoad) {
            mGetGPS.addLocationChangedListener(this);
            mGetGPS.requestLocation();
            loadingView.setStatus(1);
        } else if (mListAdapter != null) {
            lvBusNearby.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMyLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 counts as a usable fix; a null location or any other code sets status
        // 3 and shows a location-failure toast.
        if (amapLocation != null
                && amapLocation.getErrorCode() == 0) {
            poiSearchBus(amapLocation);
        } else {
            loadingView.setStatus(3);
            ToastUtil.showToast(mActivity, R.string.location_failure,
                    R.drawable.ic_toast_sad);
        }

    }

    /**
     * Builds a query for the first page of at most 20 items, bounded to a 3000 m circle around the
     * fix, and runs it asynchronously with this fragment as listener.
     */
    private void poiSearchBus(AMapLocation amapLocation) {

        lp = new LatLonPoint(amapLocation.getLatitude(),
                amapLocation.getLongitude());
        query = new PoiSearch.Query("公交站点", "", amapLocation.getCity());
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        if (lp != null) {
            PoiSearch poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));// 设置搜索区域为以lp点为圆心，其周围3000米范围
            poiSearch.searchPOIAsyn();// 异步搜索

        }

    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The view may be gone by now; a recreated view starts a new search while mFirstLoad is set.
        if (loadingView == null) {
            return;
        }
        // Only rCode 1000 is handled as success. A result whose query differs from the stored one
        // is dropped without touching the loading view or the list.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();
                    // A matching but empty result sets status 2 and shows a toast, leaving
                    // mFirstLoad set.
                    if (poiItems != null && poiItems.size() > 0) {
                        initListView(poiItems);
                        loadingView.setStatus(0);
                    } else {
                        loadingView.setStatus(2);
                        ToastUtil.showToast(mActivity, R.string.bus_not_find_station, R.drawable.ic_toast_sad);
                    }
                }
            } else {
                loadingView.setStatus(3);
                ToastUtil.showToast(mActivity, R.string.bus_not_find_data,
                        R.drawable.ic_toast_sad);
            }
        } else {
            loadingView.setStatus(3);
            ToastUtil.showToast(mActivity, R.string.bus_not_find_data,
                    R.drawable.ic_toast_sad);
        }
    }


    /**
     * clear then addAll keeps the same list instance that item clicks index into. A new adapter is
     * built over it and set on the current ListView.
     */
    private void initListView(List<PoiItem> result) {
        mListPoiItem.clear();
        mListPoiItem.addAll(result);
        mListAdapter = new MyListAdapter<>(getActivity(), ContentItemBus.class, mListPoiItem);
        lvBusNearby.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        mFirstLoad = false;
    }


    /**
     * Unbinding nulls the view fields, which is what the null check in onPoiSearched relies on.
     * Removing the listener stops location callbacks, but list data and adapter stay for the next
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mGetGPS.removeLocationChangedListener(this);
    }

    /**
     * Data is released only here, and onCreate rebuilds the list and sets mFirstLoad again for a
     * new instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mListPoiItem = null;
        mListAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
