package com.tortemex.stubs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.miui.videoplayer.media.IMediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the calling app's player: hands each call and callback straight through to an
 * android.media.MediaPlayer (under Robolectric, ShadowMediaPlayer does the playing).
 */
public class StandInPlayer implements IMediaPlayer {

	public final MediaPlayer mediaPlayer = new MediaPlayer();

	public void setOnPreparedListener(OnPreparedListener listener) {
		mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mediaPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mediaPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mediaPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		mediaPlayer.setDataSource(context, uri);
	}

	public void setDisplay(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	public void prepare() throws IOException {
		mediaPlayer.prepare();
	}

	public void prepareAsync() {
		mediaPlayer.prepareAsync();
	}

	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		mediaPlayer.stop();
	}

	public void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	public void reset() {
		mediaPlayer.reset();
	}

	public void release() {
		mediaPlayer.release();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	public void setVolume(float leftVolume, float rightVolume) {
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}
}
