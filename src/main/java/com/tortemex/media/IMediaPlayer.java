package com.tortemex.media;

import android.view.SurfaceHolder;

import com.tortemex.exception.InvalidParamsException;
import com.tortemex.video.VideoDetailHolder;

import java.io.IOException;

/**
 * Listener setters take the listener types of the com.miui player, so the same callbacks can be
 * passed straight through.
 */
public interface IMediaPlayer extends IfengMediaPlayControl, SurfaceHolderCallback{
	/**
	 * Stream levels are not consecutive: L is 1, M is 16 and H is 17, so compare against these
	 * constants and never step by adding or subtracting 1.
	 */
	public static int STREAM_LEVEL_NONE = -1;			//不可用
	public static int STREAM_LEVEL_L = 1;
	public static int STREAM_LEVEL_M = 16;				//NORMAL
	public static int STREAM_LEVEL_H = 17;				//HIGH

	/**
	 * 设置视频guid
	 * @param guid 视频对应的ID
	 * @param vtype 视频类型
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void setVideoGuid(String guid, String vtype) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

	/**
	 * 设置视频guid
	 * @param guid 视频对应的ID
	 * @param vtype 视频类型
	 * @param streamLevel 设置视频播放的流畅度
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void setVideoGuid(String guid, String vtype,int streamLevel) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

	/**
	 * 设置视频guid
	 * @param guid 视频对应的ID
	 * @param vtype 视频类型
	 * @param definition 定义清晰度
	 * @param streamLevel 设置视频播放的流畅度
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void setVideoGuid(String guid, String vtype,String definition, int streamLevel) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

	/**
	 * 设置视频对象信息
	 * @param videoInfo
	 */
	public void setVideoInfo(VideoDetailHolder videoInfo);

	/**
	 * 设置视频数据源
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws com.tortemex.exception.InvalidParamsException
	 */
	public void setVideoSource() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException, InvalidParamsException;

	/**
	 * 获取目前播放的进度
	 */
	public int getCurrentPosition();

	/**
	 * 获取视频的时长
	 */
	public int getDuration();

	/**
	 * 获取视频的高度
	 */
	public int getVideoHeight();

	/**
	 * 获取视频的宽度
	 */
	public int getVideoWidth();

	/**
	 * 当前播放的状态
	 */
	public boolean isPlaying();

	/**
	 * 开始播放
	 * @throws IllegalStateException
	 */
	public void start() throws IllegalStateException;

	/**
	 * Like start, stop and pause may throw IllegalStateException when called in a state that does
	 * not allow them.
	 */
	public void stop() throws IllegalStateException;

	public void pause() throws IllegalStateException;

	/**
	 * 加载视频的播放地址
	 */
	public void prepareVideoURL();

	/**
	 * prepare blocks until the source is ready and may throw IOException; prepareAsync returns at
	 * once, and readiness is reported through the listener set with setOnPreparedListener.
	 */
	public void prepare()throws IOException, IllegalStateException;

	public void prepareAsync() throws IllegalStateException;

	/**
	 * release frees the player's resources, while reset only clears its state so it can be set up
	 * again.
	 */
	public void release();

	public void reset();

	/**
	 * The position is given in milliseconds.
	 */
	public void seekTo(int msec);

	public void setScreenOnWhilePlaying(boolean screenOn);

	public void setDisplay(SurfaceHolder sh);

	public void setOnBufferingUpdateListener(com.miui.videoplayer.media.IMediaPlayer.OnBufferingUpdateListener listener);

	public void setOnCompletionListener(com.miui.videoplayer.media.IMediaPlayer.OnCompletionListener listener);

	public void setOnInfoListener(com.miui.videoplayer.media.IMediaPlayer.OnInfoListener listener);

	public void setOnPreparedListener(com.miui.videoplayer.media.IMediaPlayer.OnPreparedListener listener);

	public void setOnSeekCompleteListener(com.miui.videoplayer.media.IMediaPlayer.OnSeekCompleteListener listener);

	public void setOnErrorListener(com.miui.videoplayer.media.IMediaPlayer.OnErrorListener listener);

	public void setOnVideoSizeChangedListener(com.miui.videoplayer.media.IMediaPlayer.OnVideoSizeChangedListener listener);

	public void setOnVideoEventListener(OnVideoEventListener videoEventListener);

	/**
	 * The two values are the left and right channel volumes, in that order.
	 */
	public void setVolume(float arg0, float arg1);

	/**
	 * 切换视频流的清晰度
	 * @param streamLevel 视频清晰度
	 * @return
	 * @throws IOException
	 * @throws InvalidParamsException
	 */
	public boolean switchStreamLevel(int streamLevel) throws IOException, InvalidParamsException;

	/**
	 * 获取当前视频的清晰度
	 * @return
	 */
	public int getCurrentSLevel();

	/**
	 * 判断是否支持目标清晰度
	 * @param targetSLevel
	 * @return
	 */
	public boolean isTargetSLevelAvailable(int targetSLevel);
}
