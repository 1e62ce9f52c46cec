/*
 * Base for background jobs that run a subclass's executeTask one or more times off the UI thread.
 * The iteration constructor loops the given number of times and publishes each finished pass index
 * as progress. An exception in a pass goes to the app delegate and the next pass still runs.
 */
package com.altenor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;

import java.math.BigDecimal;

public abstract class BaseProgressAsync extends AsyncTask<Integer, Integer, Void> {

	protected User mUser;

	private boolean mLoopExecution = false;

	private int mIterationsToExecute = 1;
	private String filter;

	public BaseProgressAsync(Context context, User user) {

		mUser = user;
	}

	/**
	 * Only this constructor turns on looping, so only it publishes progress; the other runs
	 * executeTask once.
	 */
	public BaseProgressAsync(Context context, User user, int iterationsToExecute) {

		mUser = user;
		mLoopExecution = true;
		mIterationsToExecute = iterationsToExecute;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void publishProgressPercentage(Integer... values) {

		publishProgress(values);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Integer... params) {

		for (int i = 0; i < mIterationsToExecute; i++) {
			try {
				// Each pass gets the same params, and a pass that throws publishes no progress.
				executeTask(params);

				if (mLoopExecution) {
					publishProgress(i);
				}
			} catch (Exception e) {

				altenor_appDelegate.writeException(e);
			}
		}

		return null;
	}

	public BigDecimal round(double unrounded, int precision, int roundingMode) {
		BigDecimal bd;
		BigDecimal rounded;
		try {

			bd = new BigDecimal(unrounded);
			rounded = bd.setScale(precision, roundingMode);
			// the value already carries the requested scale
			rounded.setScale(precision);
			return rounded;
		} catch (Exception e) {
			String number = String.valueOf(unrounded);
			int dotIndex = number.indexOf(".");
			if (dotIndex + 4 < number.length()) {
				String roundChar = number.substring(dotIndex + 2, dotIndex + 3);
				if (Integer.valueOf(roundChar) < 4) {
					number = number.substring(0, dotIndex + 4);
				} else {
					// The mode was refused, so the value is rounded half up to the precision.
					number = new BigDecimal(number).setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString();
				}

			}
			BigDecimal result = new BigDecimal(number);
			result.setScale(2, BigDecimal.ROUND_HALF_UP);
			return result;
		}

	}

	protected abstract void executeTask(Object... param);
}
