/*
 * Shows an AMap 2D map and reverse-geocodes the latitude and longitude passed as string extras in
 * the launching Intent. onCreate reads the extras, and init builds the two markers, the
 * GeocodeSearch with this activity as its listener, the progress dialog and the LatLonPoint.
 * onResume then sends the asynchronous reverse-geocode query, so the lookup runs again each time
 * the activity resumes. Results return through onRegeocodeSearched (or onGeocodeSearched for
 * forward queries from getLatlon), which close the dialog, move the camera and the matching
 * marker, and toast the address or an error. The activity's lifecycle calls are forwarded to the
 * MapView.
 */
package com.welravio.app.shitai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.common.AMapUtil;
import com.welravio.app.shitai.utils.ToastUtil;

/**
 * 将经纬度转为地址信息
 */
public class GeocoderActivity extends Activity implements
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Receives every lifecycle call the activity gets; the map does not render or release
     * correctly without them.
     */
    private MapView mapView;
    /**
     * Stays null until init runs; the null check there keeps the markers from being added twice.
     */
    private AMap aMap;
    /**
     * Created in init and set to null in onDestroy; showDialog uses it without a null check, so
     * queries must start between those two points.
     */
    private ProgressDialog progDialog = null;// 进度条
    /**
     * Text of the last successful toast, rebuilt by whichever callback succeeded.
     */
    private String addressName;
    private GeocodeSearch geocoderSearch;
    /**
     * Blue marker moved by forward-geocode results.
     */
    private Marker geoMarker;
    /**
     * Red marker moved by reverse-geocode results.
     */
    private Marker regeoMarker;
    /**
     * Built once from the Intent extras; onResume queries with it and onRegeocodeSearched places
     * the marker and camera from it, not from the result.
     */
    private LatLonPoint latLonPoint;
    private String mLongitude;//经度
    private String mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geocoder_activity);
        mapView = (MapView) findViewById(R.id.map);
        // Must run before init calls getMap, because the map is taken from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // Both extras are strings and must hold parsable numbers, because init converts them with
        // Double.parseDouble.
        mLatitude = getIntent().getStringExtra("latitude");
        mLongitude = getIntent().getStringExtra("longitude");
        init();
    }

    /**
     * geoCoderSearch 地址查询
     * regeoCoderSearch 经纬度查询
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        progDialog = new ProgressDialog(this);

        // LatLonPoint takes latitude first; parseDouble throws if either extra is missing or not
        // numeric, so the activity cannot start without both.
        latLonPoint = new LatLonPoint(Double.parseDouble(mLatitude),Double.parseDouble(mLongitude));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Runs on every resume, so returning to the screen shows the dialog and queries again.
        getAddress(latLonPoint);//调用查询
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The dialog is dismissed before the reference is dropped so it is not left attached to a
        // destroyed window.
        if (progDialog != null) {
            progDialog.dismiss();
        }
        progDialog = null;
    }

    /**
     * 显示进度条
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Cancelable, so the user can close the spinner; the callback still arrives later and
        // calls dismiss on the closed dialog.
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 响应地理编码 latLonPoint
     */
    public void getLatlon(final String name) {
        showDialog();
        // The second argument limits the search to the given city code; the first address in the
        // result is the one shown.
        GeocodeQuery query = new GeocodeQuery(name, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步查询地址
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        showDialog();
        // The parameter hides the field; the marker is placed from the field, so query and marker
        // agree only when the field is passed, as onResume does.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Dismissing first closes the dialog on every branch, including errors.
        dismissDialog();
        // Code 1000 is success (as in the other AMap searches). 27 and 32 get the network and key
        // messages. Any other code is appended to the generic error text so its value is visible.
        if (rCode == 1000) {
            // An empty or missing address list counts as no result even with a success code; only
            // element zero is used.
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Zoom level 15 centres the camera on the found point.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()),
                        15));// 设置所查经纬度周围的放大比例。
                geoMarker.setPosition(AMapUtil.convertToLatLng(address
                        .getLatLonPoint()));
                // Joins the point's string form and the formatted address on two lines, e.g. the
                // point text, a newline, then the address.
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                ToastUtil.showToast(
                        GeocoderActivity.this, addressName, R.drawable.ic_toast_happy);
            } else {
                ToastUtil.showToast(
                        GeocoderActivity.this, R.string.no_result, R.drawable.ic_toast_sad);
            }
        } else if (rCode == 27) {
            ToastUtil.showToast(
                    GeocoderActivity.this, R.string.error_network, R.drawable.ic_toast_sad);
        }
        else if (rCode == 32) {
            ToastUtil.showToast( GeocoderActivity.this, R.string.error_key, R.drawable.ic_toast_sad);
        } else {
            ToastUtil.showToast( GeocoderActivity.this,
                    getString(R.string.error_other) + rCode, R.drawable.ic_toast_sad);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissDialog();
        // Uses the same code scheme as onGeocodeSearched: 1000 success, 27 network, 32 key, any
        // other code appended to the generic error text.
        if (rCode == 1000) {
            // A null result, address or formatted address all fall through to the no-result toast.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Appends "附近" ("nearby") because the address is the closest match within the
                // 200-metre radius.
                addressName = result.getRegeocodeAddress().getFormatAddress()+ "附近";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                ToastUtil.showToast(
                        GeocoderActivity.this, addressName, R.drawable.ic_toast_happy);
            } else {
                ToastUtil.showToast(
                        GeocoderActivity.this, R.string.no_result, R.drawable.ic_toast_sad);
            }
        } else if (rCode == 27) {
            ToastUtil.showToast(
                    GeocoderActivity.this, R.string.error_network, R.drawable.ic_toast_sad);
        }
        else if(rCode==32){
            ToastUtil.showToast( GeocoderActivity.this, R.string.error_key, R.drawable.ic_toast_sad);
        } else {
            ToastUtil.showToast( GeocoderActivity.this,getString(R.string.error_other) + rCode, R.drawable.ic_toast_sad);

        }
    }
}
