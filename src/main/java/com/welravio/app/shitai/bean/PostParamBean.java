/*
 * Collects 44 String fields and two String arrays, each with a plain setter and none with a
 * getter. Any field never set stays null.
 */
package com.welravio.app.shitai.bean;

public class PostParamBean {

	private String terminal;
	private String mode;
	private String menuId;
	private String id;
	private String categoryId;
	private String memberId;
	/**
	 * Paging values are Strings: page 2 at 20 per page is setPageSize("20") and
	 * setCurrentPage("2"), not ints.
	 */
	private String pageSize;
	private String currentPage;
	private String content;
	private String title;
	private String fileName;
	/**
	 * Coordinates are Strings too, so the caller chooses the format; String.valueOf(30.25) gives
	 * "30.25".
	 */
	private String lat;
	private String lon;
	private String handleFlag;
	private String fromFlag;
	private String departmentId;
	private String keyword;
	private String email;
	private String name;
	private String star;
	/**
	 * The arrays are held by reference, since their setters assign without copying, so later
	 * writes to the caller's array change what this object holds.
	 */
	private String[] images;
	private String[] videos;
	private String type;
	private String memberParentId;
	private String contentId;
	private String reportContentId;
	private String reportReason;
	private String personalCenterMemberId;
	/**
	 * followMemberId and followedMemberId are separate fields; setting one leaves the other as it
	 * was.
	 */
	private String followMemberId;
	private String followedMemberId;
	private String signature;
	private String config_name;
	private String action;
	private String channelId;
	/**
	 * day is a String here while GetEpgParam keeps an int day, so a value moving between them
	 * needs converting, e.g. Integer.toString(1) gives "1".
	 */
	private String day;
	private String activityId;
	private String signupNumber;
	private String note;
	private String signupName;
	private String signupCellphone;
	private String videoUrl;
	private String deviceId;
	private String pollingItemId;
	private String questionId;
	private String searchType;
	private String branchId;

	/**
	 * Like every setter in this class, this only assigns: nothing is checked, trimmed or
	 * converted, so null and empty strings are stored as given.
	 */
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setHandleFlag(String handleFlag) {
		this.handleFlag = handleFlag;
	}

	public void setFromFlag(String fromFlag) {
		this.fromFlag = fromFlag;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/**
	 * Passing null clears an array set earlier.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}

	public void setVideos(String[] videos) {
		this.videos = videos;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMemberParentId(String memberParentId) {
		this.memberParentId = memberParentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setReportContentId(String reportContentId) {
		this.reportContentId = reportContentId;
	}

	public void setReportReason(String reportReason) {
		this.reportReason = reportReason;
	}

	public void setPersonalCenterMemberId(String personalCenterMemberId) {
		this.personalCenterMemberId = personalCenterMemberId;
	}

	public void setFollowMemberId(String followMemberId) {
		this.followMemberId = followMemberId;
	}

	public void setFollowedMemberId(String followedMemberId) {
		this.followedMemberId = followedMemberId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setSignupNumber(String signupNumber) {
		this.signupNumber = signupNumber;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSignupName(String signupName) {
		this.signupName = signupName;
	}

	public void setSignupCellphone(String signupCellphone) {
		this.signupCellphone = signupCellphone;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPollingItemId(String pollingItemId) {
		this.pollingItemId = pollingItemId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}
}
