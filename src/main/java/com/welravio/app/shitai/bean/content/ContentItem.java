/*
 * Holds one content entry as fields with getters, several of them text even where they carry
 * counts or times, such as likeCount, rank, curVoteNumber and the activity times. Nested objects
 * link it to User and FollowItem records, a Commodity, a ContentTargetView and a list of Video
 * entries. Only content type, vote number, the follow and like counts, like users, hot follows,
 * user and the two boolean flags have setters, so those are the values other code can change once
 * the item exists.
 */
package com.welravio.app.shitai.bean.content;

import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;

public class ContentItem {

	private String id;
	private String title;
	private String description;
	private String date;
	private String author;
	private String categoryName;
	private String columnName;
	private String code;
	private String content;
	private String contentType;
	private String showType;
	private String showMode;
	private String templateId;
	private String type;
	private String theme;
	private String titleSize;
	/**
	 * Several thumbnail addresses next to the single thumbUrl; the getter hands out the array
	 * itself, so writing into it changes this item.
	 */
	private String[] thumbUrls;
	private String thumbUrl;
	private String titlethumbUrl;
	private String linkUrl;
	private String episodesDesc;
	private String videoUrl;
	private String name;
	private String introduce;
	private String rank;
	private String pollingItemId;
	private String curVoteNumber;
	private String activityBeginTime;
	private String activityEndTime;
	/**
	 * clickCount and followCount are ints and read 0 when never set, while likeCount is text and
	 * stays null when unset.
	 */
	private int clickCount;
	private int followCount;
	private String likeCount;
	/**
	 * Arrays stay null rather than empty when nothing fills them, so readers need a null check
	 * before looping.
	 */
	private User[] likeUser;
	private FollowItem[] hotFollows;
	private FollowItem[] xiaobianFollows;
	private User user;
	private Commodity commodity;
	private ContentTargetView targetView;
	private Video[] videos;
	// Set by the list screens, not sent by the server.
	private boolean headClickEnable;
	/**
	 * Like headClickEnable, checked starts false and changes only through its setter.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getShowType() {
		return showType;
	}

	public String getShowMode() {
		return showMode;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getType() {
		return type;
	}

	public String getTheme() {
		return theme;
	}

	public String getTitleSize() {
		return titleSize;
	}

	public String[] getThumbUrls() {
		return thumbUrls;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getTitlethumbUrl() {
		return titlethumbUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getEpisodesDesc() {
		return episodesDesc;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getRank() {
		return rank;
	}

	public String getPollingItemId() {
		return pollingItemId;
	}

	public String getCurVoteNumber() {
		return curVoteNumber;
	}

	/**
	 * The vote count is kept as text; a new value replaces the old string as is, with no parsing
	 * or range check.
	 */
	public void setCurVoteNumber(String curVoteNumber) {
		this.curVoteNumber = curVoteNumber;
	}

	public String getActivityBeginTime() {
		return activityBeginTime;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	/**
	 * Sets the follow count directly; nothing here keeps it in step with hotFollows or any other
	 * field.
	 */
	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public User[] getLikeUser() {
		return likeUser;
	}

	public void setLikeUser(User[] likeUser) {
		this.likeUser = likeUser;
	}

	public FollowItem[] getHotFollows() {
		return hotFollows;
	}

	public void setHotFollows(FollowItem[] hotFollows) {
		this.hotFollows = hotFollows;
	}

	public FollowItem[] getXiaobianFollows() {
		return xiaobianFollows;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}

	public Video[] getVideos() {
		return videos;
	}

	public boolean isHeadClickEnable() {
		return headClickEnable;
	}

	public void setHeadClickEnable(boolean headClickEnable) {
		this.headClickEnable = headClickEnable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * One video of the item: source and play addresses, a cover picture and the file size as a
	 * long, so sizes above the int limit of about 2.1 GB still fit.
	 */
	public static class Video {

		private String srcUrl;
		private long fileSize;
		private String pictureUrl;
		private String videoPlayUrl;

		public String getSrcUrl() {
			return srcUrl;
		}

		public long getFileSize() {
			return fileSize;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public String getVideoPlayUrl() {
			return videoPlayUrl;
		}
	}
}
