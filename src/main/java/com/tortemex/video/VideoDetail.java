/*
 * Holds the details parsed for one video, including up to three stream addresses keyed by quality
 * level, and picks one of them by a player level constant. getSLevel falls back to the low address
 * for any level other than high and mid. isSLevelAvailable returns false for an unknown level and
 * treats a blank or whitespace-only address as absent.
 */
package com.tortemex.video;

import com.tortemex.media.IMediaPlayer;

public class VideoDetail {

	private String guid;
	private String categoryId;
	private String title;
	private String keywords;
	private String desc;
	private String pic;
	private String duration;
	private String chid;
	private String sp;
	private String publishDate;
	/**
	 * Of the three stream addresses, only sLevelHigh has a setter here; mid and low, like desc and
	 * pic, cannot be assigned through this class's methods.
	 */
	private String sLevelHigh;
	private String sLevelMid;
	private String sLevelLow;

	public String getSLevelHigh() {
		return sLevelHigh;
	}

	public void setSLevelHigh(String sLevelHigh) {
		this.sLevelHigh = sLevelHigh;
	}

	public String getSLevelMid() {
		return sLevelMid;
	}

	public String getSLevelLow() {
		return sLevelLow;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getChid() {
		return chid;
	}

	public String getSp() {
		return sp;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	// play levels: 17 = high, 16 = mid, anything else = low
	public String getSLevel(int playLevel) {
		// The result can be null or blank, and a missing mid address is not replaced by the low
		// one; call isSLevelAvailable first to know whether the chosen level has an address.
		if(playLevel == IMediaPlayer.STREAM_LEVEL_H){
			return getSLevelHigh();
		}else if(playLevel == IMediaPlayer.STREAM_LEVEL_M){
			return getSLevelMid();
		}
		return getSLevelLow();
	}

	public boolean hasAnySLevel() {
		// True when any address is non-null, even an empty one, so it can be true while
		// isSLevelAvailable is false for every level.
		return (sLevelHigh != null || sLevelMid != null || sLevelLow != null);
	}

	// play levels: 17 = high, 16 = mid, 1 = low
	public boolean isSLevelAvailable(int playLevel) {
		if(playLevel == IMediaPlayer.STREAM_LEVEL_H){
			return !(sLevelHigh == null || sLevelHigh.trim().equals(""));
		}else if(playLevel == IMediaPlayer.STREAM_LEVEL_M){
			return !(sLevelMid == null || sLevelMid.trim().equals(""));
		}else if(playLevel == IMediaPlayer.STREAM_LEVEL_L){
			return !(sLevelLow == null || sLevelLow.trim().equals(""));
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("VideoDetail{");
		sb.append("guid='").append(guid).append('\'');
		sb.append(", categoryId='").append(categoryId).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", keywords='").append(keywords).append('\'');
		sb.append(", desc='").append(desc).append('\'');
		sb.append(", pic='").append(pic).append('\'');
		sb.append(", duration='").append(duration).append('\'');
		sb.append(", chid='").append(chid).append('\'');
		sb.append(", sp='").append(sp).append('\'');
		sb.append(", publishDate='").append(publishDate).append('\'');
		sb.append(", sLevelHigh='").append(sLevelHigh).append('\'');
		sb.append(", sLevelMid='").append(sLevelMid).append('\'');
		sb.append(", sLevelLow='").append(sLevelLow).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
