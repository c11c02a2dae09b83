/*
 * Wraps the app's server calls as asynchronous POSTs, each started by one method. Each method gets
 * a JSON string from FeedApi or AccountApi. It puts that string in a one-entry form map under the
 * key "json" and hands it to the shared OkHttpManager, along with the caller's GetJsonListener and
 * the bean class expected for the reply. Methods that act for a user also pass an Authorization
 * header map, whose value is the token stored in preferences under "preference_users_token". No
 * method returns a value, so results reach the caller only through the listener.
 */
package com.welravio.app.shitai.request;

import android.content.Context;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.AccountApi;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.AccountParamBean;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.FusionMediaDate;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.channel.Channel;
import com.welravio.app.shitai.bean.channel.NetLiveActivityInfo;
import com.welravio.app.shitai.bean.channel.NetLiveHotCommentBean;
import com.welravio.app.shitai.bean.channel.NetLiveHotPhotosCommentBean;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.publish.PublishResult;
import com.welravio.app.shitai.bean.special.SpecialSummary;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class API {
    /**
     * Read on every call, so a config loaded after this object was built is used.
     * Nearly every call posts to this one URL, and the JSON body alone picks the operation.
     */
    private String baseUrl() {
        return ConfigManager.instance().getUrlById("feed.pre.api.url");
    }
    /**
     * Taken from OkHttpManager.getInstance() in the constructor and used for every request this
     * object sends.
     */
    private OkHttpManager okHttpManager;
    /**
     * Passed to PreferenceUtil.getInstance each time the Authorization token is read.
     */
    private Context context;

    public API() {
        this.okHttpManager = OkHttpManager.getInstance();
    }

    /**
     * Builds a new mutable one-entry map. It serves both as the form body ("json" mapped to the
     * payload) and as the header map ("Authorization" mapped to the token). A null value is stored
     * as is, because HashMap accepts null.
     */
    public static Map<String, String> getPostParam(
            String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    /**
     * The type, time and action arguments go to the JSON builder unchanged, and
     * NetLiveActivityInfo is the bean class passed for the reply.
     */
    public void getNetLiveChannel(String type, String time, String action, GetJsonListener getNetLiveChannelListener) {
        String url = baseUrl();
        String jsonData = FeedApi.getNetLiveChannelJsonValue(type, time, action);
        okHttpManager.postAsyn(url, getPostParam("json", jsonData), getNetLiveChannelListener, NetLiveActivityInfo.class);
    }

    /**
     * The limit goes into the JSON body as an int, and the reply class is NetLiveHotCommentBean.
     */
    public void getHotCommentChannel(String contentId, String type, String action, int limit, GetJsonListener getHotCommentChannelListener) {
        String url = baseUrl();
        String params = FeedApi.getHotCommentJsonValue(contentId, type, action, limit);
        okHttpManager.postAsyn(url, getPostParam("json", params), getHotCommentChannelListener, NetLiveHotCommentBean.class);
    }

    public void getHotPhotosCommentChannel(String action, String type, int limit, GetJsonListener getHotPhotosCommentChannelListener) {
        String url = baseUrl();
        String params = FeedApi.getHotPhotosCommentJsonValue(action, type, limit);
        okHttpManager.postAsyn(url, getPostParam("json", params), getHotPhotosCommentChannelListener, NetLiveHotPhotosCommentBean.class);
    }

    public void getFUsionMediaData(GetJsonListener getFUsionMediaData) {
        String url = baseUrl();
        String params = FeedApi.getFUsionMediaJsonData();
        okHttpManager.postAsyn(url, getPostParam("json", params), getFUsionMediaData, FusionMediaDate.class);
    }

    /**
     * Unlike the other feed calls, the URL itself is built from the base URL plus the menu's
     * params id, and the same id also goes into the body. A null menu or a null getParams() throws
     * NullPointerException before any request is made.
     */
    public void getVideoCateData(MenuTargetView menu, GetJsonListener getFUsionMediaData) {
        String url = FeedApi.getCategoryUrl(baseUrl(), menu.getParams().getId());
        String params = FeedApi.getCategoryJsonValue(menu.getParams().getId());
        okHttpManager.postAsyn(url, getPostParam("json", params), getFUsionMediaData, Category.class);
    }

    public void getVodSummary(String contentId, String contentType, GetJsonListener getFUsionMediaData) {
        String url = baseUrl();
        // Passes null as the third argument of the summary builder. getPollingSummary calls the
        // same builder with a poll id, so both replies use Summary.
        String params = FeedApi.getSummaryJsonValue(contentId, contentType, null);
        okHttpManager.postAsyn(url, getPostParam("json", params), getFUsionMediaData, Summary.class);
    }

    public void getLiveCate(GetJsonListener getLiveCateListener) {
        String url = baseUrl();
        // The category kind is fixed to "livecategory" instead of coming from the caller.
        String params = FeedApi.getLiveCateJsonValue("livecategory");
        okHttpManager.postAsyn(url, getPostParam("json", params), getLiveCateListener, Category.class);
    }

    public void getLiveChannel(String uuid, GetJsonListener getLiveChannelListener) {
        String url = baseUrl();
        String params = FeedApi.getLiveChannelJsonValue(uuid);
        okHttpManager.postAsyn(url, getPostParam("json", params), getLiveChannelListener, Channel.class);
    }

    public void sendCommend(String contentId, String target, String content, String locatoin, GetJsonListener getSendCommendListener) {
        String url = baseUrl();
        String params = FeedApi.getSendFollowJsonValue(contentId, target, content, locatoin, null);
        // The token is read from preferences at call time, so a login or logout between two calls
        // changes the header that is sent.
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getSendCommendListener, Summary.class);
    }

    public void sendFavorite(String contentId, String targetId, String contentType, boolean status, GetJsonListener getSendFavoriteListener) {
        String url = baseUrl();
        String params = FeedApi.getSendFavoriteJsonValue(contentId, targetId, contentType, status);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getSendFavoriteListener, Summary.class);
    }

    public void sendPraise(String contentId, String target, GetJsonListener getSendFavoriteListener) {
        String url = baseUrl();
        String params = FeedApi.getSendPraiseJsonValue(contentId, target);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getSendFavoriteListener, BaseBean.class);
    }

    /**
     * Shares FeedApi.getSummaryJsonValue with getVodSummary; only the id and content type differ.
     */
    public void getPollingSummary(String pollId, String contentType, GetJsonListener getPollingSummaryListener) {
        String url = baseUrl();
        String params = FeedApi.getSummaryJsonValue(pollId, contentType, null);
        okHttpManager.postAsyn(url, getPostParam("json", params), getPollingSummaryListener, Summary.class);
    }

    public void searchPollingItem(String pollId, String query, GetJsonListener searchPollingItemListener) {
        String url = baseUrl();
        String params = FeedApi.getPollingSearchItemJsonValue(pollId, query);
        okHttpManager.postAsyn(url, getPostParam("json", params), searchPollingItemListener, Summary.class);
    }

    public void getPollingRank(String pollId, GetJsonListener getPollingRankListener) {
        String url = baseUrl();
        // The second argument of the rank builder is always null here.
        String params = FeedApi.getPollingRankSummaryJsonValue(pollId, null);
        okHttpManager.postAsyn(url, getPostParam("json", params), getPollingRankListener, Summary.class);
    }

    /**
     * The vote count is passed as a String, and the reply is read as ResultBean rather than
     * Summary.
     */
    public void sendPolling(String activeId, String itemId, String number, String type, GetJsonListener sendPollingListener) {
        String url = baseUrl();
        String params = FeedApi.getSendPollingJsonValue(activeId, itemId, number, type);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), sendPollingListener, ResultBean.class);
    }

    public void sendPolling_visitor(String activeId, String itemId, String number, String type, GetJsonListener sendPollingListener) {
        String url = baseUrl();
        String params = FeedApi.getSendPollingJsonValue(activeId, itemId, number, type);
        // Builds the same JSON as sendPolling, but the request carries no Authorization header and
        // so no user token.
        okHttpManager.postAsyn(url, getPostParam("json", params), sendPollingListener, ResultBean.class);
    }

    public void getPollingItemSummary(ContentTargetView pollItems, GetJsonListener getPollingItemSummaryListener) {
        String url = baseUrl();
        // The whole ContentTargetView goes to the builder, which picks the fields it needs from
        // it.
        String params = FeedApi.getPollinItemSummaryJsonValue(pollItems);
        okHttpManager.postAsyn(url, getPostParam("json", params), getPollingItemSummaryListener, Summary.class);
    }

    public void getSpecialSummary(String specialId, GetJsonListener getSpecialSummaryListener) {
        String url = baseUrl();
        String params = FeedApi.getSpecialSummaryJsonValue(specialId);
        okHttpManager.postAsyn(url, getPostParam("json", params), getSpecialSummaryListener, SpecialSummary.class);
    }

    /**
     * The caller supplies no listener. The anonymous listener below ignores start, success and
     * failure alike, so the outcome of this request is not reported back to the caller.
     */
    public void sendWebClickCount(String uuid, String type) {
        String url = baseUrl();
        String params = FeedApi.getWebClickCountJsonValue(uuid, type);
        okHttpManager.postAsyn(url, getPostParam("json", params), new GetJsonListener<BaseBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseBean baseBean) {

            }

            @Override
            public void onFailed(ProviderResult providerResult) {

            }
        }, BaseBean.class);
    }

    public void getSearchAllData(String keyword, String type, String count, String extra, GetJsonListener getSearchAllDataListener) {
        String url = baseUrl();
        // The count is passed as a String, and the reply is read as Content.
        String params = FeedApi.getSearchAllJsonValue(keyword, type, count, extra);
        okHttpManager.postAsyn(url, getPostParam("json", params), getSearchAllDataListener, Content.class);
    }

    public void publishData(String content, String tag, String latitude, String longitude, String[] images, String[] videos, String adress, GetJsonListener publishDataListener) {
        String url = baseUrl();
        // The image and video arrays go straight to the JSON builder, and the reply is read as
        // PublishResult.
        String params = FeedApi.getPublishJsonValue(content, tag, latitude, longitude, images, videos, adress);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), publishDataListener, PublishResult.class);
    }

    public void updateInfo(String objectId, String type, String content, String thumb, GetJsonListener updateInfoListener) {
        // Posts to the account URL from AccountApi instead of the feed base URL.
        String url = AccountApi.getRegisterUrl();
        // Only objectId, type, content and thumb are filled in, and the builder's other five
        // parameters get null.
        String params = AccountApi.getUpdateAllJsonValue(objectId, type, content, null, null, thumb, null, null, null);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), updateInfoListener, AccountParamBean.class);
    }

    public void sendExposeComment(String targetId, String target, String content, String readStatus, String userId, GetJsonListener getSendCommendListener) {
        String url = baseUrl();
        // The read status and user id the caller supplies go into the body alongside the comment
        // text.
        String params = FeedApi.getSendPostFollowJsonValue(targetId, target, content, readStatus, userId);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getSendCommendListener, Summary.class);
    }

    public void sendExposeLike(String exposeId, String userId, String target, GetJsonListener sendExposeLikeListener) {
        String url = baseUrl();
        // The reply class is Summary, as with sendExposeComment.
        String params = FeedApi.getExposeLikeJsonValue(exposeId, userId, target);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), sendExposeLikeListener, Summary.class);
    }

    public void deleteExpose(String exposeId, String targetId, String content, GetJsonListener getdeleteExposeListener) {
        String url = baseUrl();
        // The reply is a plain BaseBean.
        String params = FeedApi.getDeleteExoposeJsonValue(exposeId, targetId, content);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getdeleteExposeListener, BaseBean.class);
    }

    public void report(String remind, String contentId, String target, String content, GetJsonListener reportListener) {
        String url = baseUrl();
        String params = FeedApi.getReportJsonValue(remind, contentId, target, content);
        // Posted without an Authorization header, unlike the delete calls on either side of it.
        okHttpManager.postAsyn(url, getPostParam("json", params), reportListener, BaseBean.class);
    }

    public void deleteFavorite(String targetId, String contentId, String contentType, GetJsonListener sendExposeLikeListener) {
        String url = baseUrl();
        // Sends the Authorization token, and the reply is a plain BaseBean.
        String params = FeedApi.getdeleteFavoritJsonValue(targetId, contentId, contentType);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), sendExposeLikeListener, BaseBean.class);
    }

    public void deleteFollow(String targetId, String contentId, String contentType, String userId, GetJsonListener sendExposeLikeListener) {
        String url = baseUrl();
        // Same shape as deleteFavorite, plus a user id in the body.
        String params = FeedApi.getdeleteFollowJsonValue(targetId, contentId, contentType, userId);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), sendExposeLikeListener, BaseBean.class);
    }

    public void getMyContent(String action, String type, String target, int limit, GetJsonListener getMyContentListener) {
        String url = baseUrl();
        // Expects Content like getSearchAllData, but unlike it sends the Authorization header.
        String params = FeedApi.getMyContentJsonValue(action, type, target, limit);
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), getMyContentListener, Content.class);
    }


    /**
     * 评论接口
     */
    public void pushCommentData(String contentId, String contretntType, String targetId, GetJsonListener pushCommentDataListener) {
        String url = baseUrl();
        // The user id is read from preferences through the application instance, while the token
        // on the next line is read through the context field. Both are read at call time.
        String params = FeedApi.getPushCommentDataJsonValue(contentId, contretntType, PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id"), targetId);
        // The reply class is NetLiveHotCommentBean, the same one getHotCommentChannel uses.
        okHttpManager.postAsynWithHeader(url, getPostParam("json", params), getPostParam("Authorization", PreferenceUtil.getInstance(context).getString("preference_users_token")), pushCommentDataListener, NetLiveHotCommentBean.class);
    }
}
