/*
 * A dialog fragment that shows a message, a progress bar and a cancel button for a
 * BaseProgressAsync task. The four-argument constructor supplies the title, message, task and bar
 * mode. onCreateView inflates the views and wires cancel to stop the task and dismiss. Callers
 * then update it through setMessageAndProgress, which changes the text, sets progress only on a
 * determinate bar, and posts a redraw to the host activity's UI thread.
 */
package com.altenor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altenor.task.BaseProgressAsync;

public class ProgressDialogFragment extends DialogFragment {
	private ProgressBar progressBar;
	private boolean indeterminate = true;
	private String message;
	private View containerView;
	private TextView messageView;
    /**
     * cancel(true) lets a running task's thread be interrupted, and the dialog is dismissed right
     * away.
     */
    View.OnClickListener onCancelProgress = new View.OnClickListener() {
        public void onClick(View view) {
            task.cancel(true);
            dismiss();
        }
    };
	private String title;
	private BaseProgressAsync task;
	
	/**
	 * Used by the system to recreate the dialog after the process has ended; the task is gone
	 * then, so that dialog closes (onCreateView).
	 */
	public ProgressDialogFragment() {
	}
	
	public ProgressDialogFragment(String title, String message, BaseProgressAsync task, boolean indeterminate){
		this.title = title;
		this.message = message;
		this.task = task;
		this.indeterminate = indeterminate;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (task == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		containerView = inflater.inflate(
				R.layout.progressdialogfragment, container, false);
		
		messageView = (TextView) containerView.findViewById(R.id.hybridDialogTextView); 
		messageView.setText(message);

		progressBar = (ProgressBar) containerView.findViewById(R.id.mainDialogProgressBar); 
		progressBar.setIndeterminate(indeterminate);
		
        Button cancelProgress = (Button)containerView.findViewById(R.id.cancelProgress);
        cancelProgress.setOnClickListener(onCancelProgress);

		// getDialog returns null when the fragment is embedded rather than shown as a dialog; the
		// title is then not applied.
		Dialog myDialog = getDialog();
		if (myDialog != null){
			myDialog.setTitle(title);
		}
		
        return containerView;
    }
	
    public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return this.message;
	}

	public int getProgress(){
		return progressBar.getProgress();
	}
	
	/**
	 * Before onCreateView the bar is null and the value is dropped.
	 */
	public void setProgress(int progress){
		// Progress only applies to a determinate bar.
		if (!this.indeterminate){
			if (progressBar != null){
				progressBar.setProgress(progress);
			}
		}
	}
	
	public boolean getIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		if (progressBar != null){
			progressBar.setIndeterminate(indeterminate);
		}
	}
	/**
	 * Text and progress are set on the calling thread; only the container's redraw is posted
	 * through the host activity.
	 */
	public void setMessageAndProgress(String message, int percent) {
		setMessageText(message);
		setProgress(percent);
		altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(
			new Runnable() {
		    	public void run(){
	    			containerView.postInvalidate();
		    	}
	    	}
		);
	}

	/**
	 * Needs onCreateView to have run first, since messageView is assigned there.
	 */
	private void setMessageText(String message) {
		this.message = message;
		messageView.setText(message);
	}

	public interface DialogDoneListener {
	    public void onResponse(boolean done);
	}
}
