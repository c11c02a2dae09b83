/*
 * Builds the request strings the app sends to its content server. Most methods create a new
 * PostParamBean, set terminal to "android" plus a fixed or caller-given mode, copy their arguments
 * into mode-specific fields, and serialize the bean into JSON text with a fresh Gson. The url
 * helpers combine a base url with a name, tag or ids, either by concatenation or by filling
 * "<...>" tokens. Many methods switch on Constants.CUR_DEBUG_MODE: mode 0 builds the JSON body or
 * keeps the url as given, mode 1 does token substitution in the url helpers, and any unmatched
 * mode yields null. The only field is the constant page size, so the static methods do not depend
 * on each other and can be called in any order.
 */
package com.welravio.app.shitai.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.bean.PostParamBean;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.credit.CreditItem;

public class FeedApi {

	/**
	 * Sent as the pageSize string in the paged builders, where 15 + "" gives "15".
	 * getHotCommentJsonValue and getHotPhotosCommentJsonValue set only currentPage and never send
	 * it.
	 */
	private static final int DEFAULT_GET_PAGE_NUM = 15;

	/**
	 * 获取图片地址接口
	 * 
	 * @param imageUrl
	 * @param imageName
	 * @return
	 */

	public static String getImageUrl(String imageUrl, String imageName) {

		// A null name returns null before the mode switch, so neither branch dereferences it.
		// imageUrl itself is not checked.
		if (imageName == null) {
			return null;
		}
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return (imageName.startsWith("http://")
					|| imageName.startsWith("https://") ? ""
					: imageUrl) + imageName;
		case 1:
			// In mode 1, imageUrl is a template. String.replace swaps every "<imageName>" token
			// for the name, and a template without the token comes back unchanged.
			return imageUrl.replace("<imageName>", imageName);
		}
		// Any mode other than 0 or 1 falls through to null, as in every switch in this class.
		return null;
	}

	/**
	 * 获取视频地址接口
	 * 
	 * @param videoUrl
	 *            地址
	 * @param videoName
	 * @return
	 */

	public static String getVideoUrl(String videoUrl, String videoName) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			// Mode 0 concatenates base and name directly, with no null check and no full-address
			// check, unlike getImageUrl.
			return videoUrl + videoName;
		case 1:
			// Mode 1 fills the same "<imageName>" token that image templates use, not a
			// video-specific one.
			return videoUrl.replace("<imageName>", videoName);
		}
		return null;
	}

	/**
	 * 获取列表页面信息接口
	 * 
	 * @param url
	 * @param menuId
	 * @return
	 */
	public static String getCategoryUrl(String url, String menuId) {
		// Only mode 1 reads menuId, substituting it for the "<menuId>" token. Mode 0 returns url
		// as given.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			return url.replace("<menuId>", menuId);
		}
		return null;
	}

	/**
	 * 获取启动队列地址
	 * 
	 * @return
	 */

	public static String getLauncherJsonValue() {
		// Only mode 0 builds a body, and that body is just terminal plus the fixed mode
		// "launcher". Every other debug mode returns null.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("launcher");
			return new Gson().toJson(postParamBean);
		}
		return null;
	}

	/**
	 * Builds the main-menu request. When Constants.APP_TYPE is 4 it also sets fileName; for any
	 * other app type fileName is never set.
	 */
	public static String getMenuJsonValue() {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("mainmenu");
			if (Constants.APP_TYPE == 4) {
				postParamBean.setFileName("mainmenu-2.0.0");
			}
			return new Gson().toJson(postParamBean);
		}
		return null;
	}

	/**
	 * The caller's id is passed through as id with no emptiness check, unlike the bean-based
	 * getContentJsonValue.
	 */
	public static String getCategoryJsonValue(String id) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("category");
			postParamBean.setId(id);
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getContentUrl(String url, String category, int pageNum) {

		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Mode 1 fills both placeholders in order, with pageNum written as decimal text.
			// Category "7" and page 2 turn "c=<categoryId>&p=<pagenum>" into "c=7&p=2". Mode 0
			// ignores both arguments.
			return url.replace("<categoryId>", category).replace("<pagenum>",
					pageNum + "");
		}
		return null;
	}

	/**
	 * Paged request for any mode string. It has no debug-mode switch, so it never returns null.
	 */
	public static String getContentJsonValue(String mode, int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode(mode);
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	/**
	 * Reads menuId and id from bean, so bean must be non-null.
	 */
	public static String getContentJsonValue(CategoryTargetView bean, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			// A menuId of exactly "polling" switches the mode to "pollingactivity"; any other
			// value, including null, gives "content". equals is called on the literal, so a null
			// menuId does not throw.
			if ("polling".equals(bean.getMenuId())) {
				postParamBean.setMode("pollingactivity");// location:pollingactivity；
			} else {
				postParamBean.setMode("content");
			}
			postParamBean.setMenuId(bean.getMenuId());

			// TextUtils.isEmpty is true for both null and "", so categoryId is set only when the
			// bean carries a non-empty id. menuId is set either way.
			if (!TextUtils.isEmpty(bean.getId()))
				postParamBean.setCategoryId(bean.getId());
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	/**
	 * Fixed-mode paged list with no debug-mode switch; only the page number varies.
	 */
	public static String getHfHomeContent(int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("homequestionlist");
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	public static String getHfQuestionContent(String mode, String categoryId,
			int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode(mode);// location: questionlist;
		// categoryId is sent under departmentId, and only when non-null. An empty string is still
		// sent.
		if (null != categoryId) {
			postParamBean.setDepartmentId(categoryId);// keywords:departmentid
		}
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	public static String getHfSearchContentJsonValue(String menuId,
			String categoryId, int pageNum, String title) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("search");
			postParamBean.setMenuId(menuId);
			postParamBean.setTitle(title);
			// A non-empty categoryId is always sent. When it is null or empty, an explicit empty
			// categoryId is set only if Constants.APP_TYPE is 3 and menuId is "home"; in every
			// other such case categoryId is never set.
			if (!TextUtils.isEmpty(categoryId)) {
				postParamBean.setCategoryId(categoryId);
			} else {
				if (Constants.APP_TYPE == 3
						&& "home".equals(menuId)) {
					postParamBean.setCategoryId("");
				}
			}
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}

		return null;
	}

	public static String getContentFilterJsonValue(String menuId,
			String lat, String lon, String extraParams,
			int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("filtercontent");
			postParamBean.setMenuId(menuId);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			postParamBean.setLat(lat);
			postParamBean.setLon(lon);
			// The splice below works on this finished text rather than on the bean, so
			// serialization has to happen first.
			String params = gson.toJson(postParamBean);

			// append the raw extra fields before the closing brace
			StringBuilder builder = new StringBuilder(params);
			// params.length() - 1 is the index of the closing '}' of the serialized object, so the
			// fragment lands just inside it. params {"a":"1"} with extraParams "b":"2" gives
			// {"a":"1","b":"2"}. extraParams must therefore be one or more key:value members with
			// no braces and no leading comma, and the added comma relies on params already holding
			// a member.
			builder.insert(params.length() - 1, "," + extraParams);

			return builder.toString();
		}

		return null;
	}

	/**
	 * Same search body as getHfSearchContentJsonValue, but with no categoryId handling.
	 */
	public static String getSearchContentJsonValue(String menuId, int pageNum,
			String title) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("search");
			postParamBean.setMenuId(menuId);
			postParamBean.setTitle(title);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}

		return null;
	}

	public static String getSummaryUrl(String url, String id) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Mode 1 replaces every "<contentId>" token with id. Mode 0 ignores id and returns url
			// as given.
			return url.replace("<contentId>", id);
		}
		return null;
	}

	public static String getSummaryJsonValue(String mode, String id,
			String handle) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("summary");
			// The parameter named mode is sent as menuId; the request mode itself is always
			// "summary".
			postParamBean.setMenuId(mode);
			postParamBean.setId(id);
			// handleFlag is set only for a non-null handle, so a null handle skips the setter
			// entirely.
			if (null != handle) {
				postParamBean.setHandleFlag(handle);
			}
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getFollowUrl(String url, String category, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Same substitution as getContentUrl: "<categoryId>" then "<pagenum>" in mode 1, url
			// unchanged in mode 0.
			return url.replace("<categoryId>", category).replace("<pagenum>",
					pageNum + "");
		}
		return null;
	}

	public static String getFollowJsonValue(CategoryTargetView bean, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("follow");
			// bean must be non-null. Its menuId, id and fromFlag are copied through unchecked.
			postParamBean.setMenuId(bean.getMenuId());
			postParamBean.setId(bean.getId());
			postParamBean.setFromFlag(bean.getFromFlag());
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	/**
	 * Paged per-member list where the caller picks the mode. menuId and memberId are sent as
	 * given.
	 */
	public static String getMyContentJsonValue(String menuId, String memberId,
			String mode, int pageNum) {

		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode(mode);
			postParamBean.setMenuId(menuId);
			postParamBean.setMemberId(memberId);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getMyFollowUrl(String url, String category, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Same two-token substitution as getContentUrl and getFollowUrl.
			return url.replace("<categoryId>", category).replace("<pagenum>",
					pageNum + "");
		}
		return null;
	}

	public static String getMyFollowJsonValue(String menuId, String memberId,
			int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			// Fixed "myfollows" mode; otherwise the same paged shape as getMyContentJsonValue.
			postParamBean.setMode("myfollows");
			postParamBean.setMenuId(menuId);
			postParamBean.setMemberId(memberId);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getMyFavoriteUrl(String url, String category,
			int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Same two-token substitution as getContentUrl.
			return url.replace("<categoryId>", category).replace("<pagenum>",
					pageNum + "");
		}
		return null;
	}

	/**
	 * No categoryId field is sent here: the second argument fills memberId.
	 */
	public static String getMyFavoriteJsonValue(String menuId,
			String categoryId, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("myfavorites");
			postParamBean.setMenuId(menuId);
			postParamBean.setMemberId(categoryId);// location: 会员ID; keywords：memberid
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getMyMomentsUrl(String url, String category, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			return url;
		case 1:
			// Same two-token substitution as getContentUrl.
			return url.replace("<categoryId>", category).replace("<pagenum>",
					pageNum + "");
		}
		return null;
	}

	public static String getMyMomentsJsonValue(String menuId,
			String categoryId, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("mymoments");
			// As in getMyFavoriteJsonValue, the second argument fills memberId, and the mode is
			// fixed to "mymoments".
			postParamBean.setMemberId(categoryId);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	/**
	 * 用户收藏
	 * 
	 * @param providerCategoryId
	 *            栏目id
	 * @param articleId
	 *            内容Id
	 * @param memberId
	 *            用户Id
	 * @param collect
	 *            true 收藏; false 取消收藏
	 * @return
	 */
	public static String getSendFavoriteJsonValue(String providerCategoryId,
			String articleId, String memberId, boolean collect) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// collect picks the mode. true sends "sendfavorites" with memberId; false sends
		// "deletefavorites" and never sets memberId. menuId and id are set in both cases.
		if (collect) {
			postParamBean.setMode("sendfavorites");
			postParamBean.setMemberId(memberId);
		} else {
			postParamBean.setMode("deletefavorites");
		}
		postParamBean.setMenuId(providerCategoryId);
		postParamBean.setId(articleId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 用户点赞
	 * 
	 * @param newsId
	 * @param memberId
	 * @return
	 */

	public static String getSendPraiseJsonValue(String newsId, String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// newsId is sent as id together with memberId under the fixed mode "sendnewslike".
		postParamBean.setMode("sendnewslike");
		postParamBean.setMemberId(memberId);
		postParamBean.setId(newsId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 文章评论
	 * 
	 * @param menuId
	 *            栏目id
	 * @param id
	 *            内容Id
	 * @param memberId
	 *            用户Id
	 * @param content
	 *            评论内容
	 * @param rataBar
	 *            评星等级（若无需评星,传null）
	 * @return
	 */

	public static String getSendFollowJsonValue(String menuId, String id,
			String memberId, String content, String rataBar) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("sendfollow");// 回复评论
		postParamBean.setMenuId(menuId);
		postParamBean.setId(id);
		postParamBean.setMemberId(memberId);
		postParamBean.setContent(content);
		// star is set only when rataBar is non-null, so a comment without a rating never calls
		// setStar.
		if (null != rataBar) {
			postParamBean.setStar(rataBar);
		}
		return gson.toJson(postParamBean);
	}

	/**
	 * 用户投票
	 * 
	 * @param id
	 *            内容id(活动Id)
	 * @param memberId
	 *            用户Id
	 * @param votes
	 *            0 或 -1 或 1(票数)
	 * @return
	 */

	public static String getSendVoteJsonValue(String id, String memberId,
			String votes) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("sendvote");
		postParamBean.setId(id);
		postParamBean.setMemberId(memberId);
		// votes travels in the content field as given; no range check is made here.
		postParamBean.setContent(votes);
		return gson.toJson(postParamBean);
	}

	public static String getPublishJsonValue(String menuId, String categoryId,
			String memberId, String content, String[] images,
			String[] videoName, String videoUrl) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMenuId(menuId);
		postParamBean.setMode("publish");
		postParamBean.setCategoryId(categoryId);
		postParamBean.setMemberId(memberId);
		postParamBean.setContent(content);
		// All arguments are passed through with no null handling. The videoName array fills videos
		// and the single videoUrl string fills type.
		postParamBean.setImages(images);
		postParamBean.setVideos(videoName);
		postParamBean.setType(videoUrl);
		return gson.toJson(postParamBean);
	}

	/**
	 * 发布评论
	 * 
	 * @param updateContentActivityId
	 *            栏目id
	 * @param contentId
	 *            内容id
	 * @param memberId
	 *            用户Id
	 * @param memberParentId
	 *            父评论id(添加评论时传null)
	 * @param content
	 *            评论内容
	 * @return
	 */
	public static String getSendPostFollowJsonValue(
			String updateContentActivityId, String contentId, String memberId,
			String memberParentId, String content) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("sendfollow");// 回复评论
		postParamBean.setMenuId(updateContentActivityId);
		postParamBean.setId(contentId);
		postParamBean.setMemberId(memberId);
		// A null memberParentId skips setMemberParentId. This shares the "sendfollow" mode with
		// getSendFollowJsonValue and getPushCommentDataJsonValue and differs from them only in
		// this optional field.
		if (null != memberParentId) {
			postParamBean.setMemberParentId(memberParentId);
		}
		postParamBean.setContent(content);
		return gson.toJson(postParamBean);
	}

	/**
	 * 点赞
	 * 
	 * @param followId
	 *            评论id
	 * @param memberId
	 *            用户Id
	 * @return
	 */
	public static String getSendPostLikeJsonValue(String followId,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Same "sendlike" mode as getExposeLikeJsonValue, but no menuId is sent.
		postParamBean.setMode("sendlike");
		postParamBean.setId(followId);
		postParamBean.setMemberId(memberId);
		return gson.toJson(postParamBean);
	}

	public static String getExposeLikeJsonValue(String menuId, String id,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("sendlike");
		postParamBean.setId(id);
		postParamBean.setMemberId(memberId);
		// The only difference from getSendPostLikeJsonValue is this menuId.
		postParamBean.setMenuId(menuId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 删除文章
	 * 
	 * @param follow
	 *            评论Id
	 * @return
	 */
	public static String getdeletePostJsonValue(String follow) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("deletemoments");
		// Only the id is sent under mode "deletemoments"; no member or menu id is included.
		postParamBean.setId(follow);
		return gson.toJson(postParamBean);
	}

	public static String getDeleteExoposeJsonValue(String menuId,
			String followId, String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("deletepublish");
		postParamBean.setMemberId(memberId);
		postParamBean.setMenuId(menuId);
		// followId is sent as id alongside both the member and menu ids under mode
		// "deletepublish".
		postParamBean.setId(followId);
		return gson.toJson(postParamBean);
	}

	public static String getReportJsonValue(String menuId, String contentId,
			String memberId, String reason) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("report");
		postParamBean.setMemberId(memberId);
		postParamBean.setMenuId(menuId);
		// contentId and reason go into dedicated report fields rather than into id and content.
		postParamBean.setReportContentId(contentId);
		postParamBean.setReportReason(reason);
		return gson.toJson(postParamBean);
	}

	/**
	 * 删除评论
	 * 
	 * @param menuId
	 *            栏目id
	 * @param followId
	 *            评论Id
	 * @param contentId
	 *            内容id(无此关键词传null)
	 * @param memberId
	 *            用户Id(无此关键词传null)
	 * @return
	 */
	public static String getdeleteFollowJsonValue(String menuId,
			String followId, String contentId, String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("deletefollow");
		postParamBean.setMenuId(menuId);
		// contentId and memberId are set unconditionally. Following the Javadoc's null convention,
		// a null reaches the setters directly instead of being skipped as in the builders with
		// null checks.
		postParamBean.setContentId(contentId);
		postParamBean.setMemberId(memberId);
		postParamBean.setId(followId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 取消管理收藏
	 * 
	 * @param menuId
	 *            栏目Id
	 * @param id
	 *            收藏ID
	 * @param memberId
	 *            用户Id
	 * @return
	 */
	public static String getdeleteFavoritJsonValue(String menuId, String id,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Same mode as the collect=false branch of getSendFavoriteJsonValue, but this one also
		// sends memberId.
		postParamBean.setMode("deletefavorites");
		postParamBean.setMenuId(menuId);
		postParamBean.setMemberId(memberId);
		postParamBean.setId(id);
		return gson.toJson(postParamBean);
	}

	/**
	 * 反馈
	 * 
	 * @param name
	 * @param feedback
	 *            反馈内容
	 * @param phone
	 * @return
	 */

	public static String getFeedBackJsonValue(String name, String feedback,
			String phone) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("feedback");
		postParamBean.setName(name);
		postParamBean.setContent(feedback);
		// The phone argument is stored in the email field.
		postParamBean.setEmail(phone);
		return gson.toJson(postParamBean);
	}

	public static String getAddPostLocalJsonValue(String categoryId,
			String memberId, String mode, String[] url) {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// The request mode is fixed to "addlocalcity". The argument called mode is a raw JSON
		// member fragment, spliced in the same way as extraParams in getContentFilterJsonValue.
		postParamBean.setMode("addlocalcity");
		postParamBean.setCategoryId(categoryId);
		postParamBean.setMemberId(memberId);
		postParamBean.setImages(url);
		String paParamString = gson.toJson(postParamBean);
		StringBuilder builder = new StringBuilder(paParamString);
		// Inserts just before the closing brace: serialized {"x":1} with mode "y":2 becomes
		// {"x":1,"y":2}. The fragment must be key:value members without braces or a leading comma.
		builder.insert(paParamString.length() - 1, "," + mode);

		return builder.toString();
	}

	public static String getUpdatePostLocalJsonValue(String contentId,
			String categoryId, String memberId, String mode, String[] url) {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("updatelocalcity");
		postParamBean.setId(contentId);
		postParamBean.setCategoryId(categoryId);
		postParamBean.setMemberId(memberId);
		postParamBean.setImages(url);
		String paParamString = gson.toJson(postParamBean);
		StringBuilder builder = new StringBuilder(paParamString);
		// Same splice as getAddPostLocalJsonValue, with contentId added as id and the mode set to
		// "updatelocalcity".
		builder.insert(paParamString.length() - 1, "," + mode);

		return builder.toString();
	}

	public static String getDeleteLocalCityJsonValue(String categoryId,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("deletelocalcity");
		// categoryId is sent as menuId and memberId as id.
		postParamBean.setMenuId(categoryId);
		postParamBean.setId(memberId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 电子节目单
	 * 
	 * url dateFormat tag是标记
	 * 
	 * @return
	 */
	public static String getEpgUrl(String url, String tag, int dateFormat) {
		// Plain concatenation with no encoding and no separator before tag, so url must end where
		// tag can follow directly. url "U?", tag "c=5" and dateFormat 1 give "U?c=5&day=1".
		return url + tag + "&day=" + dateFormat;
	}

	public static String getPersonCenterContentJsonValue(String menuId,
			String memberId, String ids, int pageNum) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("personalcenter");
			postParamBean.setMenuId(menuId);
			postParamBean.setMemberId(memberId);
			// ids goes into personalCenterMemberId, a separate field from memberId.
			postParamBean.setPersonalCenterMemberId(ids);
			postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			postParamBean.setCurrentPage(pageNum + "");
			return gson.toJson(postParamBean);
		}

		return null;
	}

	// 关注用戶
	public static String getAttentUserJsonValue(String mode, String folowId,
			String befolowId) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("followandunfollow");
			// The argument named mode is sent as menuId, while the request mode is fixed to
			// "followandunfollow". folowId and befolowId fill the two follow member fields.
			postParamBean.setMenuId(mode);
			postParamBean.setFollowMemberId(folowId);
			postParamBean.setFollowedMemberId(befolowId);
			return gson.toJson(postParamBean);
		}
		return null;
	}

	// 修改用戶签名
	public static String getSignatureJsonValue(String memberId, String signature) {
		// Only mode 0 builds the body; any other mode returns null, as in the other switched
		// builders.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("updatesignature");
			postParamBean.setMemberId(memberId);
			postParamBean.setSignature(signature);
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getWeatherJsonValue() {

		// Weather request carrying only terminal and mode; null outside debug mode 0.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("weather");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getCreditJsonValue() {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("config");
			// Only terminal, mode "config" and config_name are set.
			postParamBean.setConfig_name("credit");
			return gson.toJson(postParamBean);
		}
		return null;
	}

	/**
	 * item must be non-null. Its action type and type are copied, and userId fills memberId.
	 */
	public static String getCreditActionJsonValue(CreditItem item, String userId) {
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			Gson gson = new Gson();
			PostParamBean postParamBean = new PostParamBean();
			postParamBean.setTerminal("android");
			postParamBean.setMode("credit");
			// post：第三方增加积分的请求。
			postParamBean.setAction(item.getActionType());
			postParamBean.setType(item.getType());
			postParamBean.setMemberId(userId);
			return gson.toJson(postParamBean);
		}
		return null;
	}

	public static String getEpgJsonValue(String channelId, int pos) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("channelline");
		postParamBean.setMenuId("epg");
		postParamBean.setChannelId(channelId);
		// pos is written as decimal text into day, so 0 becomes "0". menuId is fixed to "epg".
		postParamBean.setDay(pos + "");
		return gson.toJson(postParamBean);
	}

	public static String getVideoContentJsonValue(String vodCategoryId,
			int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Sends mode "content" with menuId "vodlist". getVodContentJsonValue sends the same fields
		// under "summary" and "vod".
		postParamBean.setMode("content");// location: content
		postParamBean.setMenuId("vodlist");
		postParamBean.setCategoryId(vodCategoryId);
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	/**
	 * Argument order differs from field order: phone fills signupCellphone, name fills signupName,
	 * groupPerson fills signupNumber and beizhu fills note.
	 */
	public static String getSendBaomingJsonValue(String activityId, String phone, String name, String groupPerson,
			String beizhu) {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("activitysignup");
		postParamBean.setActivityId(activityId);// keywords: activityid
		postParamBean.setSignupNumber(groupPerson);
		postParamBean.setNote(beizhu);
		postParamBean.setSignupName(name);
		postParamBean.setSignupCellphone(phone);
		return gson.toJson(postParamBean);
	}

	public static String getAddPaikeJsonValue(String memberid, String content, String[] images, String videoName,
			String videoUrl) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("addpaiker");
		postParamBean.setMemberId(memberid);
		postParamBean.setContent(content);
		postParamBean.setImages(images);
		// videoName fills videoUrl and videoUrl fills type. In getPublishJsonValue, by contrast,
		// the names array goes to videos.
		postParamBean.setVideoUrl(videoName);
		postParamBean.setType(videoUrl);
		return gson.toJson(postParamBean);
	}

	public static String getSendLikePaikeJsonValue(String paikeId, String memberId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("sendpaikerlike");
		// paikeId is sent as id together with memberId under mode "sendpaikerlike".
		postParamBean.setId(paikeId);
		postParamBean.setMemberId(memberId);
		return gson.toJson(postParamBean);
	}

	public static String getdeletePaikeJsonValue(String positionId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("deletepaiker");
		// positionId is the only payload field besides terminal and mode.
		postParamBean.setId(positionId);
		return gson.toJson(postParamBean);
	}

	/**
	 * 投票
	 * 
	 * @param activityId
	 * @param rankId
	 * @param nickId
	 * @param uniqueId
	 * @return
	 */
	public static String getSendPollingJsonValue(String activityId, String rankId, String nickId, String uniqueId) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("sendpolling");
		// Field mapping: activityId to id, nickId to memberId, uniqueId to deviceId, rankId to
		// pollingItemId.
		paramBean.setId(activityId);
		paramBean.setMemberId(nickId);
		paramBean.setDeviceId(uniqueId);
		paramBean.setPollingItemId(rankId);
		return gson.toJson(paramBean);
	}

	/**
	 * 名次
	 * 
	 * @param id
	 * @param handle
	 * @return
	 */
	public static String getPollingRankSummaryJsonValue(String id,
			String handle) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("pollingrank");
		paramBean.setId(id);
		// handleFlag is set only when handle is non-null, mirroring getSummaryJsonValue.
		if (null != handle) {
			paramBean.setHandleFlag(handle);
		}
		return gson.toJson(paramBean);
	}

	/**
	 * 评论投票
	 * 
	 * @param bean
	 * @return
	 */
	public static String getPollinItemSummaryJsonValue(ContentTargetView bean) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("summary");
		// bean must be non-null. Its pollingId, not its id, fills id, alongside pollingItemId and
		// menuId.
		paramBean.setId(bean.getPollingId());
		paramBean.setPollingItemId(bean.getPollingItemId());
		paramBean.setMenuId(bean.getMenuId());
		return gson.toJson(paramBean);
	}

	/**
	 * 在票圈搜索评论
	 * 
	 * @param pollId
	 * @param key
	 * @return
	 */
	public static String getPollingSearchItemJsonValue(String pollId, String key) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("searchpollingitem");
		// pollId is sent as id.
		paramBean.setId(pollId);
		paramBean.setKeyword(key);
		return gson.toJson(paramBean);
	}

	/**
	 * 在票圈搜索列表
	 * 
	 * @param bean
	 * @return
	 */
	public static String getPollingSearchSummaryJsonValue(
			ContentTargetView bean, String... str) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("searchcandidate");
		// bean must be non-null; its own id is sent here.
		paramBean.setId(bean.getId());
		// The keyword is read only when at least one extra argument is given and the first one is
		// non-null; any further arguments are ignored. Calling with bean alone sends no keyword.
		if (str.length > 0 && str[0] != null)
			paramBean.setKeyword(str[0]);
		return gson.toJson(paramBean);
	}

	/**
	 * 话费 问题详情
	 * 
	 * @param questionId
	 * @return
	 */
	public static String getHfQuestionSummary(String questionId) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("questiondetail");// location: 问题ID
		// Only questionId identifies the question; id is not set.
		paramBean.setQuestionId(questionId);// keywords:questionid
		return gson.toJson(paramBean);
	}

	/**
	 * 话费 添加人
	 * 
	 * @param questionId
	 * @param memberId
	 */

	public static String getSeedLikeJsonValue(String questionId, String memberId) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("sendquestionlike");// location: 问题ID
		// Same questionId field as getHfQuestionSummary, plus memberId under mode
		// "sendquestionlike".
		paramBean.setQuestionId(questionId);// keywords:questionid
		paramBean.setMemberId(memberId);
		return gson.toJson(paramBean);
	}

	/**
	 * 話費回復
	 * 
	 * @param pageNum
	 * @param categoryId
	 * @return
	 */
	public static String getHfFollowContent(String categoryId, String mode,
			int pageNum) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode(mode);// location: 问题ID
		// The caller supplies the mode, and categoryId is sent as questionId.
		paramBean.setQuestionId(categoryId);// keywords:questionid
		paramBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		paramBean.setCurrentPage(pageNum + "");
		return gson.toJson(paramBean);
	}

	/**
	 * 话费 回复
	 * 
	 * @param memberId
	 * @param questionId
	 * @param content
	 * @param images
	 * @param videoName
	 * @return
	 */
	public static String getSendReplyJsonValue(String memberId,
			String questionId, String content, String[] images,
			String videoName) {
		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		paramBean.setMode("publishresponse");
		paramBean.setMemberId(memberId);
		paramBean.setQuestionId(questionId);
		paramBean.setContent(content);
		// images is set only when non-null and non-empty, and videoName likewise. An empty array
		// or "" therefore skips the setter just as null does.
		if (null != images && images.length > 0) {
			paramBean.setImages(images);
		}
		if (null != videoName && videoName.length() > 0) {
			paramBean.setVideoUrl(videoName);
		}
		return gson.toJson(paramBean);
	}

	/**
	 * 话费 添加提问
	 * 
	 * @param memberid
	 * @param departId
	 * @param content
	 * @param images
	 * @param videoName
	 * @param videoUrl
	 * @return
	 */
	public static String getAddHelpJsonValue(String memberid, String departId,
			String content, String[] images, String videoName, String videoUrl) {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("publishquestion");// location: 会员ID
		postParamBean.setMemberId(memberid);
		postParamBean.setContent(content);
		// departmentId is set only for a non-null departId.
		if (null != departId) {
			postParamBean.setDepartmentId(departId);
		}

		// Unlike getSendReplyJsonValue, images and videoUrl are always set. A null array becomes
		// an empty array, and a null or empty videoName becomes "", so these fields carry empty
		// values rather than being skipped.
		if (null != images) {
			postParamBean.setImages(images);
		} else {
			postParamBean.setImages(new String[0]);
		}

		if (null != videoName && videoName.length() > 0) {
			postParamBean.setVideoUrl(videoName);
		} else {
			postParamBean.setVideoUrl("");
		}
		// type takes videoUrl as given, null included.
		postParamBean.setType(videoUrl);

		return gson.toJson(postParamBean);
	}

	/**
	 * 首页
	 * 
	 * @return
	 */

	public static String getHomeJsonValue() {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Home request carrying terminal and mode only.
		postParamBean.setMode("home");
		return gson.toJson(postParamBean);
	}

	public static String getMenuCateGoryJsonValue() {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Mode "find" with no other field.
		postParamBean.setMode("find");
		return gson.toJson(postParamBean);
	}

	public static String getPersonalMenuJsonValue() {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Mode "personalmenu" with no other field.
		postParamBean.setMode("personalmenu");
		return gson.toJson(postParamBean);
	}

	public static String getLiveSummaryJsonValue(String menuId, String id) {

		Gson gson = new Gson();
		PostParamBean paramBean = new PostParamBean();
		paramBean.setTerminal("android");
		// Same body as mode 0 of getSummaryJsonValue, but with no debug-mode switch and no
		// handleFlag.
		paramBean.setMode("summary");
		paramBean.setMenuId(menuId);
		paramBean.setId(id);

		return gson.toJson(paramBean);
	}

	public static String getVodContentJsonValue(String vodCategoryId,
			int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Mode "summary" with menuId "vod", paged like getVideoContentJsonValue.
		postParamBean.setMode("summary");
		postParamBean.setMenuId("vod");
		postParamBean.setCategoryId(vodCategoryId);
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	/**
	 * Paged per-member list with the caller's mode. Compared with getMyContentJsonValue it has no
	 * menuId and no debug-mode switch.
	 */
	public static String getMyContentByMode(String mode, int pageNum,
			String userId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode(mode);
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		postParamBean.setCurrentPage(pageNum + "");
		postParamBean.setMemberId(userId);
		return gson.toJson(postParamBean);
	}

	public static String getLiveCateJsonValue(String menuId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// The menuId argument becomes the request mode, and no menuId field is sent.
		// getLiveChannelJsonValue builds the identical body.
		postParamBean.setMode(menuId);
		return gson.toJson(postParamBean);
	}

	public static String getLiveChannelJsonValue(String menuId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Same body as getLiveCateJsonValue: the argument becomes the mode.
		postParamBean.setMode(menuId);
		return gson.toJson(postParamBean);
	}

	public static String getSpecialSummaryJsonValue(String mSpecialId) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// mSpecialId fills id under mode "spotlight".
		postParamBean.setId(mSpecialId);
		postParamBean.setMode("spotlight");
		return gson.toJson(postParamBean);
	}

	public static String getWebClickCountJsonValue(String url, String fromFlag) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// The link address is sent in the id field, with fromFlag, under mode "link".
		postParamBean.setId(url);
		postParamBean.setMode("link");
		postParamBean.setFromFlag(fromFlag);
		return gson.toJson(postParamBean);
	}

	public static String getSearchAllJsonValue(String searchText,
			String seachType, String mDate, String currentPage) {

		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode("search");
		postParamBean.setKeyword(searchText);
		postParamBean.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		// currentPage is passed through as text rather than built from an int. mDate goes into day
		// and seachType into searchType.
		postParamBean.setCurrentPage(currentPage);
		postParamBean.setSearchType(seachType);
		postParamBean.setDay(mDate);
		return gson.toJson(postParamBean);
	}

	public static String getNetLiveChannelJsonValue(String menuId, String id,
			String mode) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// The arguments cross over: menuId becomes the request mode and mode becomes menuId.
		postParamBean.setMode(menuId);
		postParamBean.setId(id);
		postParamBean.setMenuId(mode);
		return gson.toJson(postParamBean);
	}

	public static String getHotCommentJsonValue(String mode, String id,
			String menuId, int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode(mode);
		postParamBean.setId(id);
		postParamBean.setMenuId(menuId);
		// Sends currentPage but no pageSize, unlike the other paged builders.
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	public static String getHotPhotosCommentJsonValue(String mode, String id,
			int pageNum) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMode(mode);
		postParamBean.setId(id);
		// Same as getHotCommentJsonValue without menuId: currentPage but no pageSize.
		postParamBean.setCurrentPage(pageNum + "");
		return gson.toJson(postParamBean);
	}

	public static String getPushCommentDataJsonValue(String menuId, String id,
			String memberId, String content) {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		postParamBean.setMenuId(menuId);
		// Another "sendfollow" body, with the same fields as getSendFollowJsonValue minus the
		// optional star.
		postParamBean.setMode("sendfollow");
		postParamBean.setMemberId(memberId);
		postParamBean.setContent(content);
		postParamBean.setId(id);
		return gson.toJson(postParamBean);
	}

	public static String getFUsionMediaJsonData() {
		Gson gson = new Gson();
		PostParamBean postParamBean = new PostParamBean();
		postParamBean.setTerminal("android");
		// Mode "fusionmedia" with terminal only.
		postParamBean.setMode("fusionmedia");
		return gson.toJson(postParamBean);
	}

}
