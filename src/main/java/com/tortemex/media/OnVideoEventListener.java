/*
 * Callbacks for video info loading success or failure, and for failed video source preparation.
 */
package com.tortemex.media;

/**
 * 视频的加载事件
 */
public interface OnVideoEventListener {
    void onVInfoLoadSuccessed();
    void onVInfoLoadFailed(Throwable error);
    /**
     * 视频源加载失败
     * @param error
     */
    void onVideoPreparedFailed(Throwable error);
}
