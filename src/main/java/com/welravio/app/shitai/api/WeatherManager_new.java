/*
 * Fetches weather, weather index and area list data from an external weather API by GET. It keeps
 * the last successful result of each in a lazily created singleton. Each fetch method first checks
 * its own cache and, on a hit, calls the listener at once with a SUCCESS result. On a miss it
 * wraps the caller's listener so that a successful reply is stored before being passed on. A
 * second getWeatherCity overload reads a JSON asset into a string instead of using the network,
 * and release empties the caches and drops the instance.
 */
package com.welravio.app.shitai.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.bean.weather.Weather_City;
import com.welravio.app.shitai.bean.weather.Weather_Exponent;
import com.welravio.app.shitai.bean.weather.Weather_new;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class WeatherManager_new {

    private static WeatherManager_new mWeatherManager;
    private Weather_new weatherData;
    private Weather_Exponent weatherExponent;
    private String exponentDistrict;
    private Weather_City wCity;

    private WeatherManager_new() {

    }

    public static WeatherManager_new getInstance() {
        if (mWeatherManager == null) {
            mWeatherManager = new WeatherManager_new();
        }
        return mWeatherManager;
    }

    /**
     * When bool is true, a network request is always made. When it is false, any cached result is
     * returned whatever district is passed, because this cache does not record which district it
     * came from.
     */
    public void getWeatherData(RequestQueue queue, String district, Boolean bool, final GetDataListener<Weather_new> listener) {

        if (weatherData != null && !bool) {
            listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), weatherData);
            return;
        }

        GetJsonData gjd = new GetJsonData<Weather_new>();
        gjd.setOnGetDataListener(new GetDataListener<Weather_new>() {

            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(GetDataResult result, Weather_new data) {
                if (result.isSuccess()) {
                    weatherData = data;
                    listener.onGetCompleted(result, data);
                }
            }
        });
        ConfigManager.instance().getUrlById("feed.pre.api.url");

        // URLEncoder.encode escapes the district so that spaces and non-ASCII names survive in the
        // query string.
        String url = "http://api.36wu.com/Weather/GetMoreWeather?district=" + URLEncoder.encode(district) + "&authkey=YOUR_36WU_AUTHKEY";
        gjd.get(queue, url, Weather_new.class);
    }

    /**
     * 获取指数信息
     *
     * @param queue
     * @param district
     * @param listener
     */
    public void getWeatherExponent(RequestQueue queue, final String district, final GetDataListener<Weather_Exponent> listener) {

        // The index cache holds the last successful result and is returned only for the same
        // district; a different district requests fresh data.
        if (weatherExponent != null && district.equals(exponentDistrict)) {
            listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), weatherExponent);
            return;
        }

        GetJsonData gjd = new GetJsonData<Weather_Exponent>();
        gjd.setOnGetDataListener(new GetDataListener<Weather_Exponent>() {

            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(GetDataResult result, Weather_Exponent data) {
                if (result.isSuccess()) {
                    // district is final so this callback can record it; writing it together with
                    // weatherExponent keeps the cached index paired with the district it was
                    // fetched for.
                    weatherExponent = data;
                    exponentDistrict = district;
                    listener.onGetCompleted(result, data);
                }
            }
        });
        String url = "http://api.36wu.com/Weather/GetWeatherIndex?district=" + URLEncoder.encode(district) + "&authkey=YOUR_36WU_AUTHKEY";
        gjd.get(queue, url, Weather_Exponent.class);
    }

    /**
     * 获取所有城市列表
     */
    public void getWeatherCity(RequestQueue queue, final GetDataListener<Weather_City> listener){
        // The area list takes no parameters, so one cached copy serves every caller until release.
        if (wCity != null) {
            listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), wCity);
            return;
        }

        GetJsonData gjd = new GetJsonData<Weather_City>();
        gjd.setOnGetDataListener(new GetDataListener<Weather_City>() {

            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(GetDataResult result, Weather_City data) {
                if (result.isSuccess()) {
                    wCity = data;
                    listener.onGetCompleted(result, data);
                }
            }
        });
        String url = "http://api.36wu.com/Weather/GetAreaList?authkey=YOUR_36WU_AUTHKEY";
        gjd.get(queue, url, Weather_City.class);
    }

    /**
     * 获取全国城市列表，本地数据
     *
     */
    public String getWeatherCity(Context context,String path) {
        // Returns null only when opening or reading the asset throws IOException; the exception is
        // printed, not rethrown.
        String response = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             //打开assets的json文件输入流
             InputStream inputStream =context.getAssets().open(path);
             // Reads in 1024-byte chunks into memory, so the whole asset is held at once; an empty
             // asset yields an empty string.
             byte[] buffer = new byte[1024];
             int length = 0;
             while ((length = inputStream.read(buffer))!=-1) {
                 outputStream.write(buffer,0,length);
                 }
             // After the loop the bytes are decoded in one step with the platform default charset,
             // so the asset must be stored in that charset.
             inputStream.close();
            //将json数据整体变成字符串，避免多字节字符被分段截断
            return outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Clearing the static reference makes the next getInstance build a fresh manager.
     * exponentDistrict is left set, but with weatherExponent null the index cache check still
     * misses.
     */
    public void release() {
        mWeatherManager = null;
        weatherData = null;
        weatherExponent = null;
        wCity = null;
    }
}
