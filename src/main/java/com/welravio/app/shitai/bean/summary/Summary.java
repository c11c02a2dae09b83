/*
 * Detail answer for one piece of content under BaseBean; content carries text, dates, media
 * addresses, counts, vote data and nested lists, all read-only. It reuses ContentItem for
 * recommendations, the ad space and poll entries, FollowItem for hot follows and User for likers,
 * next to EpisodeItem, GalleryItems and Commodity. Unlike ContentItem, likeCount is an int here,
 * while vote times, vote number and rank stay text.
 */
package com.welravio.app.shitai.bean.summary;

import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.content.Commodity;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;

public class Summary extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private String id;
		private String title;
		private String description;
		private String summary;
		private String date;
		private String author;
		private String type;
		private String channel;
		private String videoUrl;
		private String videoPlayUrl;
		private String videoCoverImgUrl;
		private String thumbUrl;
		/**
		 * Image addresses as an array, separate from the single thumbUrl; this and every other
		 * array here is null, not empty, when absent.
		 */
		private String[] imageUrls;
		private String linkUrl;
		private String episodesDesc;
		/**
		 * The three counts are ints, so a missing count reads 0 and cannot be told apart from a
		 * real zero.
		 */
		private int clickCount;
		private int followCount;
		private int likeCount;
		private User[] likeUser;
		private FollowItem[] hotFollows;
		private ContentItem[] recommendItems;
		/**
		 * A single ContentItem, not an array, so a summary carries at most one ad entry.
		 */
		private ContentItem adSpace;
		private GalleryItems[] galleryItems;
		private EpisodeItem[] episodes;
		private Commodity commodity;
		/**
		 * Poll entries are ContentItem objects, which have their own pollingItemId, rank and
		 * curVoteNumber next to the ones declared here for the summary itself.
		 */
		private ContentItem[] pollingItems;
		private String authority;
		/**
		 * Vote begin and end times are plain strings with no format enforced, so any comparison
		 * needs parsing first.
		 */
		private String voteBeginTime;
		private String voteEndTime;
		private String curVoteNumber;
		private String rank;
		private String name;
		private String introduce;
		private String pollingItemId;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getSummary() {
			return summary;
		}

		public String getDate() {
			return date;
		}

		public String getAuthor() {
			return author;
		}

		public String getType() {
			return type;
		}

		public String getChannel() {
			return channel;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getVideoPlayUrl() {
			return videoPlayUrl;
		}

		public String getVideoCoverImgUrl() {
			return videoCoverImgUrl;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public String[] getImageUrls() {
			return imageUrls;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getEpisodesDesc() {
			return episodesDesc;
		}

		public int getClickCount() {
			return clickCount;
		}

		public int getFollowCount() {
			return followCount;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public User[] getLikeUser() {
			return likeUser;
		}

		public FollowItem[] getHotFollows() {
			return hotFollows;
		}

		public ContentItem[] getRecommendItems() {
			return recommendItems;
		}

		public ContentItem getAdSpace() {
			return adSpace;
		}

		public GalleryItems[] getGalleryItems() {
			return galleryItems;
		}

		public EpisodeItem[] getEpisodes() {
			return episodes;
		}

		public Commodity getCommodity() {
			return commodity;
		}

		public ContentItem[] getPollingItems() {
			return pollingItems;
		}

		public String getAuthority() {
			return authority;
		}

		public String getVoteBeginTime() {
			return voteBeginTime;
		}

		public String getVoteEndTime() {
			return voteEndTime;
		}

		public String getCurVoteNumber() {
			return curVoteNumber;
		}

		public String getRank() {
			return rank;
		}

		public String getName() {
			return name;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getPollingItemId() {
			return pollingItemId;
		}
	}
}
