/*
 * Plays a recorded video with standard media controls. The file name comes from the current menu
 * item's nickname, and playback starts in onStart.
 */
package com.altenor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewDemo extends BT_fragment{

    private VideoView mVideoView;
    
    private View thisScreensView;
    
    private MediaController player;
    
    private String path = "";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        //get views 
        thisScreensView = inflater.inflate(R.layout.videoview, container, false);

		mVideoView = (VideoView)thisScreensView.findViewById(R.id.surface_view);
		
		BT_item menuItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		
		path = menuItem.getItemNickname();

		// The nickname is appended directly to the camera folder path with no separator added, so
		// one of the two must supply it.
		mVideoView.setVideoPath(new StringBuilder(String.valueOf(
				altenor_appDelegate.getAppDelegate().getCameraFileLocation()))
				.append(path).toString());
		
        player = new MediaController(getActivity());
        mVideoView.setMediaController(player);
        mVideoView.requestFocus();

		return	thisScreensView;
	}

    @Override
	public void onStart(){
    	super.onStart();
        // Playback relies on onCreateView having already set the path, controller and focus.
        mVideoView.start();
    }
}
