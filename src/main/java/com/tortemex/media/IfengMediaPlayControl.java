package com.tortemex.media;

/**
 * 播放控制的接口
 */
public interface IfengMediaPlayControl {

	/**
	 * 获取当前播放状态
	 */
	boolean isInPlaybackState();

	/**
	 * 注册播放器状态监听器
	 * @param listener
	 */
	void registePlayStateListener(StateListener listener);

	/**
	 * 通知播放器状态改变
	 * @param state
	 */
	void notifyStateChange(PlayState state);
}
