/*
 * Caches one weather result for the app behind a lazily created singleton. getWeatherData answers
 * from the cache when it holds a value. Otherwise it posts a FeedApi weather body to the
 * "feed.pre.api.url" endpoint and stores the result only if the request succeeds. release drops
 * both the instance and the cache.
 */
package com.welravio.app.shitai.api;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.bean.weather.Weather;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class WeatherManager {

    private static WeatherManager mWeatherManager;
    private Weather weatherData;

    private WeatherManager() {
    }

    /**
     * Creates the instance on the first call; after release, the next call creates a new, empty
     * one.
     */
    public static WeatherManager getInstance() {
        if (mWeatherManager == null) {
            mWeatherManager = new WeatherManager();
        }
        return mWeatherManager;
    }

    public void getWeatherData(RequestQueue queue,
                               final GetDataListener<Weather> listener) {
        if (weatherData != null) {
            listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
                    weatherData);
            return;
        }

        GetJsonData gjd = new GetJsonData<Weather>();
        gjd.setOnGetDataListener(new GetDataListener<Weather>() {

            @Override
            public void onGetStarted() {
            }

            // Only a successful reply is cached and passed on; on failure the caller's listener is
            // not called at all, and onGetStarted is never forwarded.
            @Override
            public void onGetCompleted(GetDataResult result, Weather data) {
                if (result.isSuccess()) {
                    weatherData = data;
                    listener.onGetCompleted(result, data);
                }
            }
        });
        gjd.post(queue, ConfigManager.instance().getUrlById(
                "feed.pre.api.url"), GetJsonData.getPostParam("json",
                FeedApi.getWeatherJsonValue()), Weather.class);
    }

    public void release() {
        mWeatherManager = null;
        weatherData = null;
    }
}
