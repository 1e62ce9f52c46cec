package com.altenor;

import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Camera pane embedded in the SCAT3 section screens: a live preview and a button that starts and
 * stops recording. The clip is written to the camera folder as the name given to setVideoFileName
 * plus ".mp4". The screen reads the clip path from the controller and then calls stopCamera.
 */
public class Camera_embeddedFragment extends Fragment {

	private String videoFileName;
	private SurfaceView svPreview;
	private Button recordButton;
	private final CameraController controller = new CameraController();

	public void setVideoFileName(String videoFileName) {
		this.videoFileName = videoFileName;
	}

	public SurfaceView getSvPreview() {
		return svPreview;
	}

	public CameraController getController() {
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		svPreview = new SurfaceView(getActivity());
		svPreview.getHolder().addCallback(controller);
		int previewHeight = (int) (300 * getResources().getDisplayMetrics().density);
		layout.addView(svPreview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
		recordButton = new Button(getActivity());
		recordButton.setText("Start Recording");
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (controller.recorder == null)
					controller.startRecording();
				else
					controller.stopRecording();
			}
		});
		layout.addView(recordButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		controller.openCamera();
		return layout;
	}

	@Override
	public void onDestroyView() {
		controller.stopCamera();
		super.onDestroyView();
	}

	/**
	 * Holds the camera and the recorder. The output file is null until a recording has started,
	 * and then the absolute path of the clip.
	 */
	public class CameraController implements SurfaceHolder.Callback {
		private Camera camera;
		private MediaRecorder recorder;
		private String outputFile;

		public String getOutputFile() {
			return outputFile;
		}

		void openCamera() {
			try {
				camera = Camera.open(0);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			if (camera == null)
				openCamera();
			if (camera == null)
				return;
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		// The preview is gone (the screen hid it or left), so the camera is released until
		// surfaceCreated opens it again.
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopCamera();
		}

		void startRecording() {
			if (camera == null)
				return;
			// The folder path has a trailing slash on external storage but not in the fallback.
			File file = new File(altenor_appDelegate.getAppDelegate().getCameraFileLocation(), videoFileName + ".mp4");
			file.getParentFile().mkdirs();
			outputFile = null;
			try {
				camera.unlock();
				recorder = new MediaRecorder();
				recorder.setCamera(camera);
				recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setVideoSize(640, 480);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				recorder.setOutputFile(file.getAbsolutePath());
				recorder.setPreviewDisplay(svPreview.getHolder().getSurface());
				recorder.prepare();
				recorder.start();
				outputFile = file.getAbsolutePath();
				CameraTaskService.controller = this;
				getActivity().startService(new Intent(getActivity(), CameraTaskService.class));
				recordButton.setText("Stop Recording");
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
				releaseRecorder();
			}
		}

		void stopRecording() {
			if (recorder == null)
				return;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any frame was written: there is no clip.
				altenor_appDelegate.writeException(e);
				new File(outputFile).delete();
				outputFile = null;
			}
			releaseRecorder();
			if (recordButton != null)
				recordButton.setText("Start Recording");
		}

		private void releaseRecorder() {
			if (recorder != null) {
				recorder.reset();
				recorder.release();
				recorder = null;
				camera.lock();
			}
			if (CameraTaskService.controller == this)
				CameraTaskService.controller = null;
		}

		/** Finishes any recording and releases the camera; does nothing when both are done. */
		public void stopCamera() {
			stopRecording();
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}
}
