/*
 * Provides static helpers that each send one feed write operation to a single shared endpoint.
 * Every method creates a fresh GetJsonData, attaches the caller's listener, and posts to the URL
 * that ConfigManager maps to the id "feed.pre.api.url". The post carries one form field named
 * "json", whose value comes from a FeedApi builder. The operations differ only in the builder they
 * call and in the class the reply is parsed into, Summary or ResultBean. No state is kept between
 * calls, so the helpers can be called in any order and each request stands alone.
 */
package com.welravio.app.shitai.api;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetJsonData;

public class SendApi {

    /**
     * The literal null fills the fourth parameter of getdeleteFollowJsonValue, so callers cannot
     * set it; the reply is parsed as Summary.
     */
    public static void deletePostFollow(RequestQueue queue,
                                        GetDataListener<Summary> listener,
                                        String userId, String targetUserId, String postId) {
        // A new GetJsonData per call means the listener set here belongs to this one request.
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        // The request goes onto the caller's Volley queue, so the reply reaches the listener
        // later. The raw GetJsonData type skips generic checking, so the listener's type and the
        // class passed last must be kept in step by hand, as Summary here.
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getdeleteFollowJsonValue(userId, targetUserId, postId,
                                null)), Summary.class);
    }

    /**
     * userId, province, city and tags go to the builder unchanged, and the tags array is passed as
     * the same reference.
     */
    public static void addPostLocalCityData(RequestQueue queue,
                                            GetDataListener<Summary> listener, String userId,
                                            String currentProvince, String currentCity, String[] tags) {
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getAddPostLocalJsonValue(userId, currentProvince,
                                currentCity, tags)), Summary.class);
    }

    /**
     * Uses the same body inputs as addPostLocalCityData, with postId added in second position; the
     * reply is parsed as Summary.
     */
    public static void updatePostLocalCityData(RequestQueue queue,
                                               GetDataListener<Summary> listener, String userId,
                                               String postId, String currentProvince,
                                               String currentCity, String[] tags) {
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getUpdatePostLocalJsonValue(userId, postId,
                                currentProvince, currentCity, tags)),
                Summary.class);
    }

    /**
     * The reply is parsed as ResultBean, so the listener must be typed for ResultBean; only userId
     * and localId enter the body.
     */
    public static void deleteLocalPost(RequestQueue queue,
                                       GetDataListener<ResultBean> listener, String userId,
                                       String localId) {
        GetJsonData gjd = new GetJsonData<ResultBean>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getDeleteLocalCityJsonValue(userId, localId)),
                ResultBean.class);
    }

    /**
     * action is passed through verbatim as the builder's third argument, and no value check
     * happens here, so any string the caller gives is sent.
     */
    public static void attentUser(RequestQueue queue,
                                  GetDataListener<ResultBean> listener, String userId,
                                  String targetUserId, String action) {
        GetJsonData gjd = new GetJsonData<ResultBean>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getAttentUserJsonValue(userId, targetUserId, action)),
                ResultBean.class);
    }

    /**
     * sig is sent as given, with no length or null check in this method.
     */
    public static void sendSignature(RequestQueue queue,
                                     GetDataListener<ResultBean> listener, String userId,
                                     String sig) {
        GetJsonData gjd = new GetJsonData<ResultBean>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi.getSignatureJsonValue(
                        userId, sig)), ResultBean.class);
    }

    /**
     * Title, the image array, description and address go into one body; the reply is parsed as
     * Summary.
     */
    public static void paikeData(RequestQueue queue,
                                 GetDataListener<Summary> listener, String userId,
                                 String title, String[] displayImgs, String desc, String address) {
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json",
                        FeedApi.getAddPaikeJsonValue(userId, title, displayImgs,
                                desc, address)), Summary.class);
    }

    /**
     * Only paikeId enters the body; this is the one helper here that sends no userId.
     */
    public static void deletePaike(RequestQueue queue,
                                   GetDataListener<ResultBean> listener, String paikeId) {
        GetJsonData gjd = new GetJsonData<ResultBean>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getdeletePaikeJsonValue(paikeId)), ResultBean.class);
    }

    /**
     * userId and paikeId form the body; the reply is parsed as Summary.
     */
    public static void likePaike(RequestQueue queue,
                                 GetDataListener<Summary> listener, String userId, String paikeId) {
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getSendLikePaikeJsonValue(userId, paikeId)),
                Summary.class);
    }

    /**
     * Six values, including phone and the displayImgs array, are passed to getAddHelpJsonValue in
     * this order; the reply is parsed as Summary.
     */
    public static void postHelp(RequestQueue queue,
                                GetDataListener<Summary> listener, String userId, String title,
                                String content, String[] displayImgs, String phone, String address) {
        GetJsonData gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(listener);
        gjd.post(queue, ConfigManager.instance().getUrlById(
                        "feed.pre.api.url"),
                GetJsonData.getPostParam("json", FeedApi
                        .getAddHelpJsonValue(
                                userId, title, content, displayImgs, phone, address)),
                Summary.class);
    }

}
