/*
 * Plays a video, identified by guid, on a supplied MIUI media player. It fetches and parses an XML
 * detail record over HTTP on a background task, picks a stream URL by quality level and waits for
 * the display surface. It then sets the data source and prepares asynchronously. Most control
 * methods and several player callbacks set currentState and pass the change through
 * notifyStateChange to an inner listener. That listener fills a VRecord, sends it to
 * StatisticManager on stop, completion or error, and then forwards the change to any external
 * listener. A 500 ms handler loop treats a playback position that does not move as buffering.
 */
package com.tortemex.media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tortemex.network.Logger;
import com.tortemex.statistic.StatisticManager;
import com.tortemex.statistic.VRecord;
import com.tortemex.video.VideoDetail;
import com.tortemex.video.VideoDetailHolder;
import com.tortemex.video.VideoDetailXmlParser;
import com.tortemex.exception.InvalidParamsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each instance owns one MIUI player and one statistics record, and must be created on a thread
 * with a Looper because both handlers bind to it at construction.
 */
public class IfengMediaPlayer implements IMediaPlayer{


	//log cat
	private final String TAG= this.getClass().getSimpleName();


	/**
	 * Used for shared preferences, the Volley queue, the player's data source and statistics
	 * sending.
	 */
	private Context mContext;

	//miui player
	private com.miui.videoplayer.media.IMediaPlayer miuiPlayer;

	/**
	 * Set by registePlayStateListener; it gets each state change after the inner statistics
	 * listener has handled it, and is skipped when its own current state already equals the new
	 * one.
	 */
	private StateListener expandStateListener;

	//播放器状态
	private PlayState currentState= PlayState.IDLE;

	/**
     * request queue for volley networking
     */
    private RequestQueue mQueue;
    
	private String videoGuid;	//视频guid编号
	
	private String categoryId;	//视频所属栏目id
	
	private String videoCp;	//视频cp
	
	/**
	 * The requested quality level; setVideoSource overwrites it with the fallback level it
	 * actually picks, so getCurrentSLevel reports the stream in use.
	 */
	private int videoStreamLevel= STREAM_LEVEL_NONE;	//当前播放视频的清晰度
	
	private String videoPlayingUrl;		//当前播放视频的播放url
	
	/**
	 * Reused without any network fetch when its guid matches the requested one and it has a stream
	 * level; a successful fetch replaces it with a new holder.
	 */
	private VideoDetailHolder mVideoInfo;	//视频详细信息
	
	/**
	 * TRY2PLAY waits for the surface and PLAY sets the source and starts preparing; both are
	 * handled by playerHandler.
	 */
	private final int MSG_TRY2PLAY_CMD= 0;		//试图进行播放
	private final int MSG_PLAY_CMD= 1;			//播放
	private final int MSG_STOP_CMD= 2;			//停止
	
	/**
	 * Must be set before any setVideoGuid overload, since prepareVideoDetail throws
	 * IllegalStateException without it.
	 */
	private OnVideoEventListener vEventListener;	//视频相关事件监听
	
	
	private Handler playerHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Logger.i(TAG, "in handleMessage receive msg : "+msg.what);
			switch(msg.what){
			case MSG_TRY2PLAY_CMD:
				//check surface
				if(!isSurfaceCreated){
					Logger.i(TAG, "surface hasn't created yet, wait ...");
					//延时100毫秒发送消息
					Message msgdelay= this.obtainMessage();
					msgdelay.what= MSG_TRY2PLAY_CMD;
					this.sendMessageDelayed(msgdelay, 100);
				}else{
					//进行播放
					Message playmsg= this.obtainMessage();
					playmsg.what= MSG_PLAY_CMD;
					this.sendMessage(playmsg);
				}
				break;
			case MSG_PLAY_CMD:
				// A failure in picking a stream, setting the data source or preparing is handed to
				// onVideoPreparedFailed instead of escaping the handler.
				try{
					setVideoSource();
					prepareAsync();
				}catch(Exception e){
					if(vEventListener != null){
						vEventListener.onVideoPreparedFailed(e);
					}
				}
				break;
			}
			
		}
		
	};
		
	
	/**
	 * Position seen by the previous buffer check; resetValues sets it to zero, so the first tick
	 * after prepare never counts as buffering.
	 */
	private int mCurrentPosition= 0;
	/**
	 * Latest known position, refreshed on each buffer-check tick and in stop, and written into the
	 * statistic record as the played duration.
	 */
	private int videoPausePosition= 0;

	
	/**
	 * Message code for the buffering loop on internalHandler, checked every
	 * TIME_BUFFER_CHECK_INTERVAL milliseconds.
	 */
	private final int MSG_BUFFER_CHECK= 0x1000;	
	private final int TIME_BUFFER_CHECK_INTERVAL= 500;
	private Handler internalHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_BUFFER_CHECK:
				// The loop re-posts itself only in a playback state; once the state leaves that
				// set (for example STOPPED, COMPLETED or ERROR) it ends until startCheckingBuffer
				// runs again.
				if(isInPlaybackState()){
					// While paused, positions are not compared, so a still position is not counted
					// as buffering, but the loop keeps ticking.
					if(currentState != PlayState.PAUSED){
						int newpos= getCurrentPosition();
						videoPausePosition= newpos;
						long diff= newpos- mCurrentPosition;
						// Example: previous 4000 and new 4000 gives diff 0, so the state becomes
						// BUFFERING; a next tick at 4500 gives diff 500 while BUFFERING, so the
						// state returns to PLAYING.
						if(mCurrentPosition != 0 && diff<=0){
							//position has not changed, we are in buffering state now
							currentState= PlayState.BUFFERING;
							notifyStateChange(PlayState.BUFFERING);
						}else if(diff>0 && currentState == PlayState.BUFFERING ){
							currentState= PlayState.PLAYING;
							notifyStateChange(PlayState.PLAYING);
						}
						mCurrentPosition= newpos;
					}
					
					//call myself to check current buffer progress
					removeMessages(MSG_BUFFER_CHECK);
					// Removing first keeps exactly one tick pending even if startCheckingBuffer
					// has just posted another.
					sendEmptyMessageDelayed(MSG_BUFFER_CHECK, TIME_BUFFER_CHECK_INTERVAL);//500毫秒执行一次
				}
				break;
			}			
		}
		
		
	};

	
	//========================================== miui player events handler ===================================
	//miuiplayer -- OnPreparedListener
	private com.miui.videoplayer.media.IMediaPlayer.OnPreparedListener mpPreparedListener= new com.miui.videoplayer.media.IMediaPlayer.OnPreparedListener(){

		@Override
		public void onPrepared(com.miui.videoplayer.media.IMediaPlayer player) {
			Logger.d(TAG, "in onPrepared()");
			// The state is recorded before the client's listener runs, so a start() called from
			// inside that listener moves on from PREPARED.
			currentState= PlayState.PREPARED;
			notifyStateChange(PlayState.PREPARED);
			if(prepareListener != null){
				prepareListener.onPrepared(player);
			}
			
		}
		
	};
	
	
	//miuiplayer -- OnCompletionListener
	private com.miui.videoplayer.media.IMediaPlayer.OnCompletionListener mpCompletionListener= new com.miui.videoplayer.media.IMediaPlayer.OnCompletionListener(){

		@Override
		public void onCompletion(com.miui.videoplayer.media.IMediaPlayer player) {
			Logger.d(TAG, "in onCompletion()");
			// The inner listener sends the statistic record here; the buffer loop and any pending
			// surface wait are then stopped so nothing restarts a finished video.
			currentState= PlayState.COMPLETED;
			notifyStateChange(PlayState.COMPLETED);
			stopCheckingBuffer();
			playerHandler.removeMessages(MSG_TRY2PLAY_CMD);
			Logger.i(TAG, "in onCompletion() videoPausePos == "+videoPausePosition);
			

			if(completionListener != null){
				completionListener.onCompletion(player);
			}
		}
		
	};
	
	
	//miuiplayer -- OnSeekCompleteListener
	private com.miui.videoplayer.media.IMediaPlayer.OnSeekCompleteListener mpSeekCompleteListener= new com.miui.videoplayer.media.IMediaPlayer.OnSeekCompleteListener(){

		@Override
		public void onSeekComplete(com.miui.videoplayer.media.IMediaPlayer player) {
			Logger.d(TAG, "in onSeekComplete()");
			// SEEKCOMPLETED counts as a playback state, so the buffer loop keeps running after a
			// seek.
			currentState= PlayState.SEEKCOMPLETED;
			notifyStateChange(PlayState.SEEKCOMPLETED);
			if(seekCompleteListener != null){
				seekCompleteListener.onSeekComplete(player);
			}
		}
		
	};
	
	
	//miuiplayer -- OnErrorListener
	private com.miui.videoplayer.media.IMediaPlayer.OnErrorListener mpErrorListener= new com.miui.videoplayer.media.IMediaPlayer.OnErrorListener(){

		@Override
		public boolean onError(com.miui.videoplayer.media.IMediaPlayer player,
				int what, int extra) {
			Logger.d(TAG, "in onError()");
			// The inner listener sends the record for the failed session, and both pending play
			// messages are dropped so a queued surface wait cannot prepare again after the
			// failure.
			currentState= PlayState.ERROR;
			notifyStateChange(PlayState.ERROR);
			stopCheckingBuffer();
			playerHandler.removeMessages(MSG_TRY2PLAY_CMD);
			playerHandler.removeMessages(MSG_PLAY_CMD);
			
			
			if(errorListener != null){
				errorListener.onError(player, what, extra);
			}
			return true;
		}
		
	};
	
	
	//miuiplayer -- VideoSizeChangedListener
	private com.miui.videoplayer.media.IMediaPlayer.OnVideoSizeChangedListener mpVideoSizeListener= new com.miui.videoplayer.media.IMediaPlayer.OnVideoSizeChangedListener(){

		@Override
		public void onVideoSizeChanged(
				com.miui.videoplayer.media.IMediaPlayer player, int width, int height) {
			
		
			// Only forwarded to the client; the player's state is not changed.
			Logger.d(TAG, "in onVideoSizeChanged()");
			if(videoSizeListener != null){
				videoSizeListener.onVideoSizeChanged(player, width, height);
			}
		}
		
	};
	
	
	//miuiplayer -- OnBufferingUpdateListener
	private com.miui.videoplayer.media.IMediaPlayer.OnBufferingUpdateListener mpBufferingUpdateListener= new com.miui.videoplayer.media.IMediaPlayer.OnBufferingUpdateListener(){

		@Override
		public void onBufferingUpdate(com.miui.videoplayer.media.IMediaPlayer player, int percent) {
			// Only forwarded; buffering state comes from the position loop, not from this
			// percentage.
			Logger.d(TAG, "in onBufferingUpdate()");
			
			if(bufferUpdateListener != null){
				bufferUpdateListener.onBufferingUpdate(player, percent);
			}
		}
		
	};

	
	
	//============================================end= miui player events=========================================
	
	
	//--------------------------------------- events observers for miuiplayer------------------------------//
	/**
	 * Callback invoked when the media source is ready
	 * for playback.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnPreparedListener prepareListener;
	
	
	/**
	 * Callback invoked when the end of a media source
	 * has been reached during playback.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnCompletionListener completionListener;
	
	/**
	 * Callback invoked when a seek operation has been
	 * completed.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
	
	/**
	 * Callback invoked when an error occurs
	 * during playback or setup.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnErrorListener errorListener;
	
	/**
	 * Callback invoked when the video size changes.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	
	
	/**
	 * Callback for info and warnings about the media or its playback.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnInfoListener infoListener;
	
	/**
	 * Callback invoked when the buffer is updated.
	 */
	private com.miui.videoplayer.media.IMediaPlayer.OnBufferingUpdateListener bufferUpdateListener;
	
	//------------------------------------------end for miuiplayer event observers-------------------------------------//
	
	
	private int bufferTimes= 0;
	
	
	//------------------------------begin 播放器状态事件监听--------------------//
	/**
	 * 播放器状态监听器
	 */
	private StateListener playStateListener= new StateListener(){
		// Last state this listener handled; null until the first change, and compared by both
		// notifyStateChange and onStateChange to drop repeats.
		private PlayState innerState;
		
		// One record per player instance, reused across sessions; the PREPARING case clears it for
		// each new one.
		VRecord vrecord= new VRecord(videoGuid);
	
	
		@Override
		public void onStateChange(PlayState newplayState) {
			if(newplayState == innerState){
				return;
			}
			
			switch(newplayState){
			case LOADSUCCESSFULLY:
				// Fills the record's identity from the loaded detail; sp starts from the cp passed
				// to setVideoGuid and is replaced by the detail's sp when that is non-null.
				VideoDetail vinfo= mVideoInfo.getVideoDetail();
				vrecord.setVid(vinfo.getGuid());
				vrecord.setTitle(vinfo.getTitle());
				vrecord.setChid(categoryId);
				vrecord.setSp(videoCp);
				if(vinfo.getSp() != null){
					vrecord.setSp(vinfo.getSp());
				}
				break;
			case PREPARING:
				vrecord.reset(false);
				break;
			case PLAYING:
				// Marks the session as played and stores the position reached so far and a video
				// type taken from the duration.
				vrecord.setPdur(String.valueOf(videoPausePosition));
				vrecord.setYn(true);
				
				vrecord.setVideoTypeByDuration(getDuration());
				
				break;
			case BUFFERING:
				// Repeats are filtered out above, so each increment is one entry into buffering:
				// PLAYING, BUFFERING, PLAYING, BUFFERING counts 2.
				bufferTimes++;
				Logger.d(TAG, "video is buffering and  buffertime == "+bufferTimes);
				break;
			case STOPPED:
				// getCurrState still returns the previous state here because innerState is updated
				// after the switch, so a stop that follows COMPLETED or ERROR does not send the
				// record a second time.
				if(getCurrState() != PlayState.COMPLETED && getCurrState() != PlayState.ERROR){
					vrecord.setBufferCount(String.valueOf(bufferTimes));
					vrecord.setPdur(String.valueOf(videoPausePosition));
					Logger.d(TAG, "on state "+newplayState+" sendStatisticSession---->>>>>");
					StatisticManager.getInstance().sendStatistic(mContext, vrecord);
				}
				break;
			case COMPLETED:
				vrecord.setBufferCount(String.valueOf(bufferTimes));
				vrecord.setPdur(String.valueOf(videoPausePosition));
				Logger.d(TAG, "on state "+newplayState+" sendStatisticSession---->>>>>");
				StatisticManager.getInstance().sendStatistic(mContext, vrecord);
				
				break;
			case ERROR:
				// Buffer count and duration are added only when getYn() reads "yes" (ignoring
				// case); the record is sent in either case.
				if(vrecord.getYn().equalsIgnoreCase("yes")){
					vrecord.setBufferCount(String.valueOf(bufferTimes));
					vrecord.setPdur(String.valueOf(videoPausePosition));
				}
				
				Logger.d(TAG, "onStateChange "+newplayState+" sendStatisticSession---->>>>>");
				StatisticManager.getInstance().sendStatistic(mContext, vrecord);
				
				break;
			}
			
			// Updated only after the switch so that the STOPPED case can read the state that came
			// before it.
			innerState= newplayState;
			
			
			if(expandStateListener != null){
				if(expandStateListener.getCurrState() == innerState){
					return;
				}
				expandStateListener.onStateChange(innerState);
			}
			
		}

		@Override
		public PlayState getCurrState() {
			return innerState;
		}		
	};
	
	//-----------------------------------end 播放器状态事件监听---------------------//
	
	public IfengMediaPlayer(Context context, com.miui.videoplayer.media.IMediaPlayer player){
		Logger.d(TAG, "in IfengMediaPlayer constructor and miuiplayer = "+miuiPlayer);
		this.mContext= context;
		// The log above runs before this assignment, so it prints the field's value before
		// construction.
		miuiPlayer= player;
		
		// The player always calls these internal wrappers, and client listeners given later
		// through the setters are called from them; setOnInfoListener is the one setter that goes
		// straight to the MIUI player.
		miuiPlayer.setOnPreparedListener(mpPreparedListener);
		miuiPlayer.setOnCompletionListener(mpCompletionListener);
		miuiPlayer.setOnSeekCompleteListener(mpSeekCompleteListener);
		miuiPlayer.setOnErrorListener(mpErrorListener);
		miuiPlayer.setOnVideoSizeChangedListener(mpVideoSizeListener);
		miuiPlayer.setOnBufferingUpdateListener(mpBufferingUpdateListener);
		
		//create VideoDetail holder
		mVideoInfo= new VideoDetailHolder();
	}
	
	//---------------------------------------Expand IMediaPlayer methods implemenations -----------------------//

	
	@Override
	public void setDisplay(SurfaceHolder holder) {
		Logger.d(TAG, "in setDisplay miuiplayer == "+miuiPlayer+" holder is "+holder);
		miuiPlayer.setDisplay(holder);
		
	}



	@Override
	public void registePlayStateListener(StateListener stateListener) {
		// Only one external listener is kept; a later call replaces the earlier one.
		expandStateListener= stateListener;
		
	}



	@Override
	public void start() throws IllegalStateException {
		Logger.d(TAG, "in start()");
		// The buffer loop starts after the player does; its first tick is posted to the handler
		// and runs later.
		miuiPlayer.start();
		startCheckingBuffer();
		
		currentState= PlayState.PLAYING;
		notifyStateChange(PlayState.PLAYING);
		
	}



	@Override
	public void pause() throws IllegalStateException {
		Logger.d(TAG, "in pause()");
		// Stopping the loop keeps a paused, still position from counting as buffering;
		// mCurrentPosition is kept, so after resuming the comparison goes on from there.
		miuiPlayer.pause();
		stopCheckingBuffer();
		currentState= PlayState.PAUSED;
		notifyStateChange(PlayState.PAUSED);
	}



	@Override
	public void stop() throws IllegalStateException {
		// Read before miuiPlayer.stop() so that the STOPPED statistics carry the position actually
		// reached.
		videoPausePosition = getCurrentPosition();	//store current position for Statistic log
		Logger.d(TAG, "in stop() videoPausePosition == "+videoPausePosition);

		
		miuiPlayer.stop();
		stopCheckingBuffer();
		// Dropping pending messages keeps a surface wait or a queued PLAY from restarting the
		// stopped video.
		playerHandler.removeMessages(MSG_TRY2PLAY_CMD);
		playerHandler.removeMessages(MSG_PLAY_CMD);
		
		currentState= PlayState.STOPPED;
		notifyStateChange(PlayState.STOPPED);		
	}



	@Override
	public void release() {
		Logger.d(TAG, "in release()");
		// Dropping the detail makes the next setVideoGuid fetch again instead of reusing the
		// cached holder.
		mVideoInfo= null;
		resetValues();
		miuiPlayer.release();
		if(mQueue != null){
			mQueue.stop();
			mQueue= null;
		}
		currentState= PlayState.IDLE;
		
		notifyStateChange(PlayState.IDLE);
	}



	@Override
	public void reset() {
		Logger.d(TAG, "in reset()");
		// Calls the state listener directly rather than notifyStateChange; the effect is the same
		// because onStateChange also drops repeats. bufferTimes is cleared later, at the next
		// prepare.
		miuiPlayer.reset();
		videoPausePosition= 0;
		currentState= PlayState.IDLE;
		playStateListener.onStateChange(PlayState.IDLE);
		
	}



	@Override
	public boolean isPlaying() {
		Logger.d(TAG, "in isplaying()");
		// Returns false when there is no player rather than throwing.
		if(miuiPlayer!= null && miuiPlayer.isPlaying()){
			return true;
		}
		return false;
	}



	@Override
	public int getDuration() {
		Logger.d(TAG, "in getDuration()");
		return miuiPlayer.getDuration();
	}



	@Override
	public void setVideoGuid(String videoGuid, String categoryId) {
		Logger.d(TAG, "in setVideoGuid()");
		this.videoGuid = videoGuid;
		this.categoryId= categoryId;
		
		// Records the first-use time before loading the detail; prepareVideoDetail then fetches it
		// or goes straight to playing.
		registeLogintime();
		
		prepareVideoDetail();
	}

	
	private void registeLogintime(){
		//register logintime
		String logintime= mContext.getSharedPreferences("ifengplayer_shareprefers", Context.MODE_PRIVATE).getString("sdk_logintime", "0");
		if(logintime.equals("0")){
			mContext.getSharedPreferences("ifengplayer_shareprefers", Context.MODE_PRIVATE).edit().putString("sdk_logintime", String.valueOf(System.currentTimeMillis())).commit();
		}
	}

	@Override
	public void setVideoGuid(String videoGuid, String categoryId,
			int targetSlevel) {
		Logger.d(TAG, "in setVideoGuid and targetSLevel == "+targetSlevel);
		this.videoGuid = videoGuid;
		this.categoryId= categoryId;
		// Stored before loading, so setVideoSource starts from this level once the detail arrives.
		videoStreamLevel= targetSlevel;
		
		registeLogintime();

		prepareVideoDetail();
	}

	
	@Override
	public void setVideoGuid(String videoGuid, String category, String cp, int targetSlevel){
		Logger.d(TAG, "in setVideoGuid and targetSLevel 2 == "+targetSlevel);
		this.videoGuid = videoGuid;
		this.categoryId= category;
		this.videoCp= cp;
		
		videoStreamLevel= targetSlevel;
		
		registeLogintime();
		
		prepareVideoDetail();
	}
	
	
	@Override
	public void setVideoInfo(VideoDetailHolder vinfo) {
		// Neither loads nor plays; a later setVideoGuid with the same guid reuses this holder. If
		// the holder or its detail is null the exception is printed and the previous guid and
		// category stay.
		mVideoInfo= vinfo;
		
		try{
			videoGuid= mVideoInfo.getVideoDetail().getGuid();
			categoryId= mVideoInfo.getVideoDetail().getCategoryId();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		registeLogintime();
	}



	@Override
	public int getCurrentPosition() {
		Logger.d(TAG, "in getCurrentPosition()");
		return miuiPlayer.getCurrentPosition();
	}



	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		miuiPlayer.setScreenOnWhilePlaying(screenOn);
		
	}

	private void resetValues(){
		// Clears the per-session counters; called on prepare, prepareAsync and release.
		bufferTimes= 0;
		videoPausePosition= 0;
		mCurrentPosition= 0;
	}
	
	@Override
	public void prepare() throws IOException, IllegalStateException {
		Logger.d(TAG, "in prepare()");
		// Counters are reset before PREPARING is announced, so the record the listener clears and
		// the counters it later reads belong to the same session.
		miuiPlayer.prepare();
		
		resetValues();
		currentState= PlayState.PREPARING;
		notifyStateChange(PlayState.PREPARING);
		
	}



	@Override
	public void prepareAsync() throws IllegalStateException {
		Logger.d(TAG, "in prepareAsync()");
		miuiPlayer.prepareAsync();
		
		resetValues();
		
		currentState= PlayState.PREPARING;
		notifyStateChange(PlayState.PREPARING);
	}



	@Override
	public int getVideoWidth() {
		Logger.d(TAG, "in getVieoWidth()");
		return miuiPlayer.getVideoWidth();
	}



	@Override
	public int getVideoHeight() {
		Logger.d(TAG, "in getVieoheight()");
		return miuiPlayer.getVideoHeight();
	}



	@Override
	public void seekTo(int msec) {
		Logger.d(TAG, "in seekTo()");
		// The state is left as it is here; SEEKCOMPLETED arrives later through the seek callback.
		miuiPlayer.seekTo(msec);
		
	}

	//-------------------------------------------rewrite in IfengMediaPlayer-----------------//
	
	
	
	/**
	 * 准备视频信息: 已加载过则直接尝试播放, 否则从网络获取
	 */
	private void prepareVideoDetail(){
		Logger.d(TAG, "in prepareVideoDetail()");
		
		if(vEventListener == null){
			throw new IllegalStateException("please install OnLoadVInfoListener before invoke this");
		}
		
		// Cache hit: the same guid, already loaded with at least one stream level, skips the
		// network and goes straight to the surface wait.
		if(mVideoInfo != null && mVideoInfo.getVideoDetail() != null && 
				mVideoInfo.getVideoDetail().getGuid().equals(videoGuid) && mVideoInfo.getVideoDetail().hasAnySLevel() ){
			Logger.d(TAG, "video detail info has loaded before");
			
			Message msg= playerHandler.obtainMessage();
			msg.what = MSG_TRY2PLAY_CMD;
			playerHandler.sendMessage(msg);
			return;
		}
		
		if(mQueue == null){
			mQueue=Volley.newRequestQueue(mContext);
		}
		
		//获取对应请求的url
		String url= getXmlUrl(videoGuid);
		
		// The download runs on a worker thread, and onPostExecute reports the result on the thread
		// the task was started from.
		new StringRequestTask().execute(url);

	}
	
	/**
	 * Returns either the parsed VideoDetail or the Exception that stopped it, so failure reaches
	 * onPostExecute as a value instead of being lost on the worker.
	 */
	private class StringRequestTask extends AsyncTask<String, Void, Object>{
	    @Override
	    protected Object doInBackground(String... params) {
	        HttpURLConnection conn = null;  
	        InputStream is = null;
	        String url = params[0];
	        Object result = null;
	        try { 
	        
	            Logger.v(TAG, "     in obtainVideoshareUrl run videoXMLUrl is "+url); 
	            conn = (HttpURLConnection) new URL(url).openConnection();  
	            conn.addRequestProperty("Accept-Charset", "utf-8");//编码  
	            // Gives up after 5 s when connecting and 10 s between reads; a timeout is caught
	            // below and becomes a load failure.
	            conn.setConnectTimeout(5000);  
	            conn.setReadTimeout(10000);  
	            conn.setDoInput(true);  

	            is = conn.getInputStream();  

	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
	            String line = null;  
	            StringBuilder builder = new StringBuilder(); 

	            // a read error keeps what was read so far
	            try {  
	                // Lines are joined with "\n"; a read error keeps what was read so far, and
	                // that partial text is still handed to the parser.
	                while ((line = reader.readLine()) != null)  
	                {  
	                    builder.append(line + "\n");  
	                }  
	            } catch (IOException e1) {  
	                e1.printStackTrace();  
	            } finally {  
	                try {  
	                    is.close();  
	                } catch (IOException ee) {  
	                    ee.printStackTrace();  
	                }  
	            }  

	            Logger.v(TAG, "    in run() get inputstream response string is "+builder.toString());  

	            // If the parser returns null, the toString call below throws, so the result
	            // becomes an Exception instead of null.
	            VideoDetail vdetail= VideoDetailXmlParser.parseVideoDetail(builder.toString(), "item");  

	            result = vdetail;

	            Logger.v(TAG, "    in run() get shareUrl == "+vdetail.toString());  

	        } catch (Exception re) {  
	            re.printStackTrace();  
	            Logger.v(TAG, " E getMessage is "+re.getMessage());
	            // Any exception, including one from a null URL built for a blank guid, becomes the
	            // result and ends as LOADFAILED.
	            result = re;  
	        } finally {  

	            if (is != null) {  
	                try {  
	                    is.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  

	            if (conn != null) {  
	                conn.disconnect();  
	            }  
	        } 
	        return result;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	        Logger.i(TAG, "in onPostExecute() result == "+result);
			// instanceof is already false for null; a non-null result that is neither type falls
			// through to the last branch.
			if(result != null && result instanceof Exception){
				currentState= PlayState.LOADFAILED;
				notifyStateChange(PlayState.LOADFAILED);
				
				if(vEventListener != null){
					vEventListener.onVInfoLoadFailed((Exception)result);
				}

			}else if(result != null && (result instanceof VideoDetail)){
				// A fresh holder replaces any holder given earlier through setVideoInfo.
				mVideoInfo= new VideoDetailHolder();
				mVideoInfo.setVideoDetail((VideoDetail) result);
				Logger.v(TAG, "mVideoInfo == "+mVideoInfo);
				if(mVideoInfo != null){
					Logger.v(TAG, "video detail == "+mVideoInfo.getVideoDetail());
				}
				
				//补充category id
				if(mVideoInfo != null && categoryId != null){
					// The category id passed to setVideoGuid is copied onto the detail, since the
					// fetched XML is not relied on for it.
					if(mVideoInfo.getVideoDetail() != null){
						mVideoInfo.getVideoDetail().setCategoryId(categoryId);
					}
				}

	 			// LOADSUCCESSFULLY is announced before onVInfoLoadSuccessed so that the statistic
	 			// record already holds the video's identity; playback is then started through the
	 			// surface wait.
	 			currentState= PlayState.LOADSUCCESSFULLY;
				notifyStateChange(PlayState.LOADSUCCESSFULLY);
				
				if(vEventListener != null){
					vEventListener.onVInfoLoadSuccessed();
				}
				
				
				Logger.i(TAG, "obtain video urls success, begin try to play video ");
				//prepare video url and prepare async
				final Message msg= playerHandler.obtainMessage();
				msg.what= MSG_TRY2PLAY_CMD;
				playerHandler.sendMessage(msg);
			}else{
				// Same failure path as an exception, with a generic exception built here.
				currentState= PlayState.LOADFAILED;
				notifyStateChange(PlayState.LOADFAILED);
				
				if(vEventListener != null){
					vEventListener.onVInfoLoadFailed(new Exception("parser video detail info failed!"));
				}
			}
	    }

	}
	
	
	public String getSingleVideoByGUID(String videoid){
		Logger.d(TAG, "in getSingleVideoByGUID() guid == "+videoid);
		// The guid is appended to the query without encoding.
		return "http://dyn.video-host.example/ott/getSingleVideoInfo?guid="+videoid;
	}
	
	
	private String getXmlUrl(String guid){
		String url= null;
		// A null or blank guid gives a null URL, which the download task then reports as a load
		// failure.
		if(guid != null && !guid.trim().equals("")){
			
			int len= guid.length();

			// Two path segments come from the guid's last characters: for guid "abc1234" the path
			// is "3/34/abc1234.xml". The guid must be at least two characters long.
			url= "http://v.video-host.example/video_info_new/"+guid.substring(len-2, len-1)+"/"+guid.substring(len-2)+"/"+guid+".xml";
		}
		
		Logger.i(TAG, "in getXmlUrl == "+url);
		return url;
	}

	@Override
	public void prepareVideoURL() {
		// Only logs a warning; nothing is prepared here.
		Logger.w(TAG, "SHUTDOWN TO MIUI!");
	}
	
	//这里设置数据源同时完成了流清晰度的选择问题
	@Override
	public void setVideoSource() throws IOException, InvalidParamsException {
		Logger.d(TAG, "in setVideoSource()");
		// Needs a loaded detail with at least one stream level, otherwise InvalidParamsException
		// is thrown and the PLAY handler reports it.
		if(mVideoInfo != null && mVideoInfo.getVideoDetail() != null && mVideoInfo.getVideoDetail().hasAnySLevel()){
			VideoDetail videoDetail= mVideoInfo.getVideoDetail();

			if(videoStreamLevel == STREAM_LEVEL_NONE){
				Logger.w(TAG, "current stream level is stream_level_none, try the other streams");
			}
			
			//判断目标流是否可用, 否则依次退回到其他可用的流
			if(videoDetail.isSLevelAvailable(videoStreamLevel)){
				// Uses the requested level when it exists; otherwise it tries H, then M, then L
				// and stores the level it picks, so a missing M request with H present plays H.
				videoPlayingUrl= videoDetail.getSLevel(videoStreamLevel);
			}else if(videoDetail.isSLevelAvailable(STREAM_LEVEL_H)){
				videoStreamLevel= STREAM_LEVEL_H;
				videoPlayingUrl= videoDetail.getSLevel(videoStreamLevel);
			}else if(videoDetail.isSLevelAvailable(STREAM_LEVEL_M)){
				videoStreamLevel= STREAM_LEVEL_M;
				videoPlayingUrl= videoDetail.getSLevel(videoStreamLevel);
			}else if(videoDetail.isSLevelAvailable(STREAM_LEVEL_L)){
				videoStreamLevel= STREAM_LEVEL_L;
				videoPlayingUrl= videoDetail.getSLevel(videoStreamLevel);
			}else{
				throw new InvalidParamsException("no valid video source play url!");
			}
			
			Logger.i(TAG, "videoStreamLevel = "+videoStreamLevel+" videoPlayingUrl = "+videoPlayingUrl);

			// Only sets the source; the PLAY handler calls prepareAsync right after.
			setDataSource(mContext, Uri.parse(videoPlayingUrl));
		}else{
			throw new InvalidParamsException("no valid video stream url for play");
		}
	}
	
	
	private void setDataSource(Context context, Uri source) throws IllegalStateException, SecurityException, IllegalArgumentException, IOException{
		miuiPlayer.setDataSource(context, source);
	}

	
	private void stopCheckingBuffer(){
		Logger.d(TAG, "in stopCheckingBuffer()");
		// Removing the pending tick ends the loop, because each tick schedules the next one.
		internalHandler.removeMessages(MSG_BUFFER_CHECK);
	}
	
	
	private void startCheckingBuffer(){
		Logger.d(TAG, "in startCheckingBuffer()");
		// Removing before sending keeps a single loop even when start() is called twice.
		internalHandler.removeMessages(MSG_BUFFER_CHECK);
		internalHandler.sendEmptyMessage(MSG_BUFFER_CHECK);
	}

	@Override
	public boolean switchStreamLevel(int sLevel) throws IOException, InvalidParamsException {
		Logger.d(TAG, "in switchStreamLevel()");
		// False means nothing changed.
		if(videoStreamLevel == sLevel){
			return false;
		}
		
		// Before the URL list exists only the level is stored, and setVideoSource applies it
		// later.
		if(currentState == PlayState.LOADING_URL){
			//maybe video detail info has not loaded yet, we just need to set new slevel
			videoStreamLevel= sLevel;
			return true;
		}
		
		//判断是否支持切换指定的流清晰度
		if(mVideoInfo == null){
			throw new InvalidParamsException("video info data not prepared ok!");
		}
		
		VideoDetail videoDetail= mVideoInfo.getVideoDetail();
		// Sets only the new data source; preparing and starting again are left to the caller. An
		// unknown level returns false and keeps the current stream.
		if(videoDetail != null && videoDetail.getSLevel(sLevel) != null){
			videoStreamLevel= sLevel;
			videoPlayingUrl= videoDetail.getSLevel(videoStreamLevel);
			setDataSource(mContext, Uri.parse(videoPlayingUrl));
		}else{
			return false;
		}
		
		return true;
	}

	@Override
	public int getCurrentSLevel() {
		return videoStreamLevel;
	}
	
	@Override
	public void setOnPreparedListener(com.miui.videoplayer.media.IMediaPlayer.OnPreparedListener listener) {
		prepareListener= listener;
		
	}


	@Override
	public void setOnCompletionListener(com.miui.videoplayer.media.IMediaPlayer.OnCompletionListener listener) {
		completionListener= listener;
		
	}


	@Override
	public void setOnInfoListener(com.miui.videoplayer.media.IMediaPlayer.OnInfoListener listener) {
		infoListener= listener;
		miuiPlayer.setOnInfoListener(listener);
	}


	@Override
	public void setOnErrorListener(com.miui.videoplayer.media.IMediaPlayer.OnErrorListener listener) {
		errorListener= listener;
		
	}

	
	@Override
	public void setOnVideoSizeChangedListener(
			com.miui.videoplayer.media.IMediaPlayer.OnVideoSizeChangedListener listener) {
		videoSizeListener= listener;
		
	}

	@Override
	public void setOnSeekCompleteListener(com.miui.videoplayer.media.IMediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener= listener;
		
	}
	
	
	@Override
	public void setOnBufferingUpdateListener(com.miui.videoplayer.media.IMediaPlayer.OnBufferingUpdateListener listener) {
		bufferUpdateListener= listener;
		
	}

	
	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		miuiPlayer.setVolume(leftVolume, rightVolume);
		
	}



	@Override
	public boolean isInPlaybackState() {
		// IDLE, PREPARING, PREPARED, STOPPED, COMPLETED, ERROR and the load states are excluded,
		// so the buffer loop stops in them.
		return (currentState == PlayState.PLAYING ||
                currentState == PlayState.PAUSED ||
                currentState == PlayState.SEEKING || 
                currentState == PlayState.SEEKCOMPLETED ||
                currentState == PlayState.BUFFERING);
	}
	
	
	//---------------------------------event listener internal use------------------------------//
	
	/**
	 * 状态变化通知
	 * @param newstate
	 */
	@Override
	public void notifyStateChange(PlayState newstate){
		// Compares with the listener's last state, not with currentState, which callers have
		// usually set to newstate already.
		if(playStateListener.getCurrState() == newstate){
			//the same state, do nothing
			return;
		}
		playStateListener.onStateChange(newstate);
	}
	//-----------------------------------------------------------------------//

	
//---------------------------------internal methods for cooperate with miui player-------------------------//
	
	
	/**
	 * 公共方法 判断目标清晰度流是否存在
	 * @param slevel
	 */
	@Override
	public boolean isTargetSLevelAvailable(int slevel){
		//判断是否支持切换指定的流清晰度
		if(mVideoInfo != null && mVideoInfo.getVideoDetail() != null){
			// False while no detail is loaded.
			return mVideoInfo.getVideoDetail().isSLevelAvailable(slevel);
		}
		return false;
	}
	
	
	/**
	 * Set by the surface callbacks and read by the TRY2PLAY wait; playback cannot begin until it
	 * is true.
	 */
	boolean isSurfaceCreated= false;
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Logger.d(TAG, "in surfaceCreated()");

		isSurfaceCreated= true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.d(TAG, "in surfaceDestroyed()");

		isSurfaceCreated= false;
		// Cancels the surface wait and any queued PLAY so that no source is set without a display.
		playerHandler.removeMessages(MSG_TRY2PLAY_CMD);
		playerHandler.removeMessages(MSG_PLAY_CMD);
	}

	
	
	//---------------------------------------end internal methods for miui player----------------//

	@Override
	public void setOnVideoEventListener(OnVideoEventListener listener) {
		Logger.d(TAG, "in setOnLoadVInfoListener()");
		// Must be set before setVideoGuid, and it also gets detail-load results and prepare
		// failures.
		this.vEventListener= listener;
	}
	
}
