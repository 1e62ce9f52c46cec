/*
 * Plays one video file in a fragment with a media controller. The path must be set with
 * setFilename before onActivityCreated, which wires the VideoView, the controller and the
 * listeners. Playback starts from the prepare listener, which also sets mVideoReady, and that flag
 * gates a single reload on error. onPause and onDestroy stop and drop the VideoView, so a later
 * onResume does not start it.
 */
package com.altenor;

import android.app.Fragment;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class Neuro_baselineVideoFragment extends Fragment
{
	private String TAG = "VideoFragment";
    private Neuro_baselineVideoFragment fragment;
    private VideoView videoView;
    private MediaController videoPlayer;
    private LinearLayout videoLayout;
    private View thisScreensView;
	/**
	 * Is true after the first successful prepare. The error reload clears it, and the reload's own
	 * prepare listener does not set it again.
	 */
	private boolean mVideoReady ;
	private boolean mSizeKnown;
	private String filename; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
	     // Inflate the layout for this fragment
		thisScreensView = inflater.inflate(R.layout.neuro_baseline_imageview_fragment_layout, container, false);	
		return thisScreensView;
	}
	
	@Override
    public void onActivityCreated( Bundle bundle )
    {
		super.onActivityCreated(bundle );
		fragment=this;
		// With no filename, nothing is wired. These lookups and listener calls sit in no try
		// block, so a failure in them propagates out of onActivityCreated.
		if(filename!=null)
		{	    		
		    	 
			videoLayout = (LinearLayout)thisScreensView.findViewById(R.id.imageVideoLayout);
    		 
    		videoView = (VideoView)thisScreensView.findViewById(R.id.imageVideoView);	    		 	   
    		videoView.setVideoPath(filename);    		 
    		videoPlayer = new MediaController(getActivity());    		 
    		videoPlayer.setAnchorView(videoView);
    		videoPlayer.setMediaPlayer(videoView);
    		videoView.setMediaController(videoPlayer);    		 
    		videoView.setOnPreparedListener(new OnPreparedListener()
    		{
		 
				@Override
				public void onPrepared(MediaPlayer mediaPlayer)
				{	    			 
					try
					{
    		    		// Because the flag is set before the calls that can throw, a failed start
    		    		// still leaves one reload available.
    		    		mVideoReady = true;
    		    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		    		//this will give length of video
    		    		int duration = mediaPlayer.getDuration();
    		    		mediaPlayer.start();
    				   	videoPlayer.show();	
					}
    				catch(Exception e)
    				{}
    				   
				}	    		 
			});
    		 
    		 videoView.setOnCompletionListener(new OnCompletionListener() 
    		 {
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					
				}
			});
    		 
    		 
    		 videoView.setOnErrorListener(new OnErrorListener()
    		 {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					// Reloads once at most, and only after a successful prepare, so an unplayable file is not
					// reloaded again and again.
					if (!mVideoReady)
						return true;
					// The reload reuses the same path and replaces the controller with one tied to
					// the fragment's current activity.
					mVideoReady = false;
					videoView.setVideoPath(filename);
					videoPlayer = new MediaController(fragment.getActivity());
		    		videoPlayer.setAnchorView(videoView);
		    		videoPlayer.setMediaPlayer(videoView);
		    		videoView.setMediaController(videoPlayer);
					videoView.setOnPreparedListener(new OnPreparedListener()
		    		{
				 
						@Override
						public void onPrepared(MediaPlayer mediaPlayer)
						{	    			 
							try
							{
		    		    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    		    		//this will give length of video
		    		    		int duration = mediaPlayer.getDuration();
		    		    		mediaPlayer.start();
		    				   	videoPlayer.show();	
							}
		    				catch(Exception e)
		    				{}	    				   
						}	    		 
					});
					
					return true;
				}
			});
		}
    }
	
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    releaseMediaPlayer();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		startVideoPlayback();
	}
	
	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	    releaseMediaPlayer();
	}
	
	/**
	 * Once this has run, startVideoPlayback sees null, so resuming does not restart playback.
	 */
	private void releaseMediaPlayer(){
		if (videoView != null) 
		{
			videoView.stopPlayback();
			videoView = null;
		}
	}	
	
	/**
	 * Logs and starts only when a view is still held.
	 */
	private void startVideoPlayback() 
	{
		if( videoView != null )
		{
			Log.v(TAG, "startVideoPlayback");	
			videoView.start();
		}
	}
	       
	public String getFilename()
	{
		return filename;
	}
	public void setFilename(String filename)
	{
		this.filename=filename;
	}
}
