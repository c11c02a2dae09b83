/*
 * Turns a province, city and district name into a district code by walking three levels of a
 * public weather area list. Each level needs its own request, started from the previous reply.
 * Each reply is split into name-to-code pairs. The province must match exactly, while the city and
 * district match when the given name starts with a listed name. The listener gets at most one
 * completion and is then cleared, so setOnGetDataListener must be called again before each
 * getCode.
 */
package com.welravio.app.shitai.net;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetWeatherStringCode<T> {

	private GetDataListener<T> mListener;

	private RequestQueue mQueue;

	/**
	 * Only the province is passed into the first stage, so the city and district are kept here and
	 * read when their stage runs.
	 */
	private String mProvince, mCity, mDistrict;

	private List<String> codeList = new ArrayList<String>();

	public void setOnGetDataListener(GetDataListener<T> listener) {
		mListener = listener;
	}

	public void getCode(RequestQueue queue, String province, String city,
			String district) {
		mQueue = queue;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		getProviceCode(province);
	}

	private void getProviceCode(final String province) {
		String url = "http://www.weather.com.cn/data/list3/city.xml?level=1";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// On success the listener is reached only through the district step. An
						// unmatched name at an earlier level ends the chain with no callback.
						if (response != null) {
							getSubCode(response, province);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure at any stage reports this same message and ends the chain.
						notifyFailure("Network Error!");
					}
				});
		mQueue.add(request);
	}

	// The response is a comma-separated list of "code|name" entries
	private void getSubCode(String response, String province) {
		String[] result = response.split("\\,");
		Map<String, String> codeMap = new HashMap<String, String>();
		for (String code : result) {
			String[] mResult = code.split("\\|");
			// Example: "01|A,02|B" gives {A=01, B=02}. A repeated name keeps the later code, and
			// an entry without "|" throws.
			codeMap.put(mResult[1], mResult[0]);
		}
		String provinceCode = codeMap.get(province);
		if (provinceCode != null) {
			getCityCode(mCity, provinceCode);
		}
	}

	private void getCityCode(final String city, String provinceCode) {
		// The province code is put into the file name to select that province's city list.
		String url = "http://www.weather.com.cn/data/list3/city"
				+ provinceCode + ".xml?level=2";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null)
							getSubCode1(response, city);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						notifyFailure("Network Error!");
					}
				});
		mQueue.add(request);
	}

	private void getSubCode1(String response, final String city) {
		String[] result = response.split("\\,");
		if (result.length == 0 || result == null) {
			result = new String[] { response };
		}
		Map<String, String> codeMap = new HashMap<String, String>();
		for (String code : result) {
			String[] mResult = code.split("\\|");
			codeMap.put(mResult[1], mResult[0]);
		}
		String cityCode = null;
		Iterator<String> it = codeMap.keySet().iterator();
		// HashMap order is unspecified, so if several listed names are prefixes of the city, which
		// one wins is not fixed. Example: the city "Hangzhou City" matches the listed name
		// "Hangzhou".
		while (it.hasNext()) {
			String name = it.next();
			Log.d("devlog2", name + city);
			if (city.startsWith(name)) {
				cityCode = codeMap.get(name);
				break;
			}
		}

		if (cityCode != null) {
			getDistrictCode(mDistrict, cityCode);
		}
	}

	private void getDistrictCode(final String district, String cityCode) {
		String url = "http://www.weather.com.cn/data/list3/city" + cityCode
				+ ".xml?level=3";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							getSubCode2(response, district);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						notifyFailure("Network Error!");
					}
				});
		mQueue.add(request);
	}

	private void getSubCode2(String response, final String district) {
		String[] result = response.split("\\,");
		Map<String, String> codeMap = new HashMap<String, String>();
		for (String code : result) {
			String[] mResult = code.split("\\|");
			codeMap.put(mResult[1], mResult[0]);
		}
		String districtCode = null;
		Iterator<String> it = codeMap.keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			// Same prefix rule as the city stage: a listed name longer than the district can never
			// match.
			if (district.startsWith(name)) {
				districtCode = codeMap.get(name);
				break;
			}
		}
		// An unmatched district is reported as a failure with null data, unlike unmatched earlier
		// levels, which report nothing.
		if (mListener != null) {
			if (districtCode != null)
				mListener.onGetCompleted(new GetDataResult(
						GetDataResult.SUCCESS), (T) districtCode);
			else
				mListener.onGetCompleted(new GetDataResult(
						GetDataResult.FAILURE, "Gson Parse Error!"), null);
			// Clearing the listener makes this callback one-shot, so a later reply or error on the
			// same object reaches no one.
			mListener = null;
		}
	}

	/**
	 * All three stages' error handlers share this method. Like the success path, it fires once and
	 * clears the listener.
	 */
	private void notifyFailure(String message) {
		if (mListener != null) {
			mListener.onGetCompleted(new GetDataResult(
					GetDataResult.FAILURE, message), null);
			mListener = null;
		}
	}

}
