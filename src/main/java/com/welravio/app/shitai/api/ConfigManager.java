/*
 * Holds the app's remote configuration as one shared instance. update fetches the feed at
 * cofnigUrl, and dealParseData turns the JSON into the dataSource and services lists plus a
 * redirect map. putConfigToMap then indexes each entry by its id so getUrlById and
 * getParamValueById can look values up. The two lists also travel through an Android Bundle so the
 * index can be rebuilt after the activity is recreated. checkConfigRedirect picks another config
 * URL for a given device id or app version. The lookups find nothing until a response or a
 * restored Bundle has filled the index.
 */
package com.welravio.app.shitai.api;

import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.base.BaseNet;
import com.welravio.app.shitai.common.JsonUtil;
import com.welravio.app.shitai.common.MapingUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Created on the first instance() call; every caller then shares the same lists and maps.
     */
    private static ConfigManager mConfigMg;
    /**
     * Raw entries from base.dataSource and base.services, kept alongside configMap because they
     * are what onSaveInstanceState writes out and onLoadInstanceState reads back.
     */
    private ArrayList<HashMap<String, Object>> dataSourceArray = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> servicesArray = new ArrayList<>();
    /**
     * Parsed from the response's top-level redirect object, cleared on every parse, and read only
     * by checkConfigRedirect.
     */
    private Map<String, Object> redirectMap = new HashMap<>();
    /**
     * Index from each entry's id to the whole entry map; when dataSource and services share an id,
     * the services entry wins because it is indexed second.
     */
    private Map<String, Object> configMap = new HashMap<>();
    /**
     * Starts at the constant feed URL; setCofnigUrl and setMode both overwrite it, and only update
     * reads it.
     */
    private String cofnigUrl = Constants.CONFIG_FEED_URL;

    private ConfigManager() {

    }

    public static ConfigManager instance() {
        if (mConfigMg == null) {
            mConfigMg = new ConfigManager();
        }
        return mConfigMg;
    }

    public String getCofnigUrl() {
        return cofnigUrl;
    }

    public void setCofnigUrl(String cofnigUrl) {
        this.cofnigUrl = cofnigUrl;
    }

    public void setMode(String url) {
        cofnigUrl = url;
    }

    /**
     * Expects a Bundle filled by onSaveInstanceState, since both lists are read back and
     * re-indexed, services again after dataSource; redirectMap is left as it was.
     */
    public void onLoadInstanceState(Bundle savedInstanceState) {
        configMap.clear();
        dataSourceArray = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("data");
        servicesArray = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("service");
        putConfigToMap(dataSourceArray);
        putConfigToMap(servicesArray);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", dataSourceArray);
        outState.putSerializable("service", servicesArray);
    }

    /**
     * Fetches the config feed through an anonymous BaseNet whose parseData routes the body to
     * dealParseData, so parsing stays here while the listeners passed in belong to the caller.
     */
    public void update(RequestQueue queue, BaseNet.SuccessListener sucListener, BaseNet.ErrorListener errorListener) {
        String url = null;
        String paramValue = null;
        // Mode 0 splits the stored URL into a base and a json parameter, mode 1 sends it
        // unchanged, and any other mode leaves url null.
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                // the json parameter is carried in the config url itself
                String[] split = cofnigUrl.split("\\?json=");
                // For a stored URL of the form base?json=value, split[0] is base and split[1] is
                // value; the URL has to contain ?json= for split[1] to exist.
                url = split[0];
                paramValue = split[1];
                break;
            case 1:
                url = cofnigUrl;
                break;
        }
        new BaseNet() {
            @Override
            protected void parseData(String reponseString) {
                dealParseData(reponseString);
            }
        }.get(queue, url, paramValue, sucListener, errorListener);
    }

    /**
     * Both maps are cleared before parsing, so a malformed response leaves them empty rather than
     * stale, and the JSONException is only printed. A list is replaced only when its key is
     * present, so a response without base.services keeps the old servicesArray even though
     * configMap no longer indexes it.
     */
    protected void dealParseData(String reponse) {
        configMap.clear();
        redirectMap.clear();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(reponse);
            if (jsonObj.has("base")) {
                JSONObject obj = jsonObj.getJSONObject("base");
                if (obj.has("dataSource")) {
                    dataSourceArray = (ArrayList<HashMap<String, Object>>) JsonUtil.jsonToList(obj
                            .getJSONArray("dataSource"));
                    putConfigToMap(dataSourceArray);
                }
                if (obj.has("services")) {
                    servicesArray = (ArrayList<HashMap<String, Object>>) JsonUtil.jsonToList(obj
                            .getJSONArray("services"));
                    putConfigToMap(servicesArray);
                }
            }
            if (jsonObj.has("redirect")) {
                redirectMap = JsonUtil.jsonToMap(jsonObj.getJSONObject("redirect"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries without an id are skipped; a repeated id keeps the later entry.
     */
    private void putConfigToMap(ArrayList<HashMap<String, Object>> array) {
        for (HashMap<String, Object> config : array) {
            String id = MapingUtil.getMappingValue(config, "id");
            if (id != null) {
                configMap.put(id, config);
            }
        }
    }

    /**
     * Returns the entry's url value, or null when the id is unknown or maps to something other
     * than a Map.
     */
    public String getUrlById(String id) {
        Object obj = MapingUtil.getMappingObject(configMap, id);
        if (obj != null && obj instanceof Map<?, ?>) {
            return MapingUtil.getMappingValue((Map<String, Object>) obj, "url");
        }
        return null;
    }

    public String getParamValueById(String id, String paramKey) {
        Object obj = MapingUtil.getMappingObject(configMap, id);
        if (obj != null && obj instanceof Map<?, ?>) {
            // The lookup key is built as params. plus the name, so a paramKey of json asks the
            // entry for params.json.
            return MapingUtil.getMappingValue((Map<String, Object>) obj, "params." + paramKey);
        }
        return null;
    }

    /**
     * True only when some dataSource or services entry has the id feed.greeting; the entry's
     * contents are not examined.
     */
    public boolean checkGreeting() {
        Object greeting = configMap.get("feed.greeting");
        return greeting != null;
    }

    /**
     * Device rules are checked before version rules. For devices, the values of the deviceId map
     * are compared with the given id, its keys ignored, and the first matching rule ends the
     * device search. Returns null when nothing matches.
     */
    public String checkConfigRedirect(String deviceId, String version) {
        String targetConfig = null;
        if (redirectMap == null) {
            return targetConfig;
        }
        Object devices = MapingUtil.getMappingObject(redirectMap, "devices");
        if (devices != null && devices instanceof ArrayList<?>) {
            for (Object deviceItem : ((ArrayList<?>) devices)) {
                if (deviceItem instanceof Map<?, ?>) {
                    Map<String, Object> deviceItemMap = (Map<String, Object>) deviceItem;
                    if (deviceItemMap != null) {
                        Map<String, Object> deviceIdMap = (Map<String, Object>) deviceItemMap.get("deviceId");
                        if (deviceIdMap != null) {
                            Collection deviceIds = deviceIdMap.values();
                            if (deviceIds != null) {
                                if (deviceIds.contains(deviceId)) {
                                    targetConfig = (String) deviceItemMap.get("configUrl");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty configUrl from a device rule counts as no match, so the version rules are then
        // tried.
        if (targetConfig != null && targetConfig.length() != 0) {
            return targetConfig;
        }

        Object versions = MapingUtil.getMappingObject(redirectMap, "versions");
        if (versions != null && versions instanceof ArrayList<?>) {
            for (Object versionItem : ((ArrayList<?>) versions)) {
                if (versionItem instanceof Map<?, ?>) {
                    Map<String, Object> versionItemMap = (Map<String, Object>) versionItem;
                    ArrayList<String> numVersions = (ArrayList<String>) versionItemMap.get("numbers");
                    if (numVersions != null) {
                        for (String numVer : numVersions) {
                            if (numVer.equals(version)) {
                                targetConfig = (String) versionItemMap.get("configUrl");
                                // This break leaves only the numbers loop, so later version rules
                                // are still scanned and the last matching rule's configUrl is
                                // returned.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return targetConfig;
    }
}
