package com.tortemex.media;

/**
 * 播放器状态监听器
 */
public interface StateListener {

	/**
	 * 状态改变
	 * @param state 新的状态
	 */
	void onStateChange(PlayState state);

	/**
	 * 监听器最后收到的状态
	 */
	PlayState getCurrState();
}
