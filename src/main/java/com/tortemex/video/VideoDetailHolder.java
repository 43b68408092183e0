/*
 * Holds one VideoDetail reference, which stays null until it is set.
 */
package com.tortemex.video;

public class VideoDetailHolder {

	private VideoDetail videoDetail;

	public VideoDetail getVideoDetail() {
		return videoDetail;
	}

	public void setVideoDetail(VideoDetail videoDetail) {
		this.videoDetail = videoDetail;
	}

}
