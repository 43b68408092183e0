package com.miui.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the calling app's player interface, which the app hands in and this library does not
 * own: only the listeners and methods that IfengMediaPlayer uses, written from its calls.
 */
public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer player);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer player);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer player);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer player, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer player, int what, int extra);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer player, int width, int height);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer player, int percent);
	}

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setDataSource(Context context, Uri uri) throws IOException;

	void setDisplay(SurfaceHolder holder);

	void setScreenOnWhilePlaying(boolean screenOn);

	void prepare() throws IOException;

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void seekTo(int msec);

	void reset();

	void release();

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	int getVideoWidth();

	int getVideoHeight();

	void setVolume(float leftVolume, float rightVolume);
}
