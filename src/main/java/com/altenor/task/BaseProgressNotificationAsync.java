/*
 * Base for background jobs that run a subclass's executeTask one or more times while a
 * ProgressHelper notification shows their progress. The notification is created before the work
 * starts, updated from each published value and completed after the loop ends. The iteration
 * constructor loops the given number of times and publishes each finished pass index. An exception
 * in a pass goes to the app delegate and the next pass still runs. A rounding helper returns
 * doubles and uses a string-based fallback when BigDecimal scaling fails.
 */
package com.altenor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;

import java.io.PrintWriter;
import java.math.BigDecimal;

/**
 * Generic task to display the progress of an activity.
 */
public abstract class BaseProgressNotificationAsync extends
                AsyncTask<Integer, Integer, Void> {

        protected ProgressHelper mProgressHelper;
        protected User mUser;
        protected PrintWriter mWriter;

        private boolean mLoopExecution = false;

        private int mIterationsToExecute = 1;

        public BaseProgressNotificationAsync(Context context, User user,
                        PrintWriter writer) {

                // Each instance creates its own ProgressHelper; the writer is only stored for
                // subclasses.
                mProgressHelper = new ProgressHelper(context);
                mUser = user;
                mWriter = writer;
        }

        public BaseProgressNotificationAsync(Context context, User user,
                        PrintWriter writer, int iterationsToExecute) {

                mProgressHelper = new ProgressHelper(context);
                mUser = user;
                mWriter = writer;
                mLoopExecution = true;
                mIterationsToExecute = iterationsToExecute;
        }

        public void publishProgressPercentage(Integer... values) {

                publishProgress(values);
        }

        @Override
        protected void onPreExecute() {

                // Runs on the UI thread before doInBackground, so the notification exists before
                // any progress update reaches it.
                mProgressHelper.createNotification();
        }

        @Override
        protected Void doInBackground(Integer... params) {

                for (int i = 0; i < mIterationsToExecute; i++) {
                        try {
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

        @Override
        protected void onProgressUpdate(Integer... values) {

                // Only the first value is forwarded, so publishProgressPercentage(a, b) passes
                // only a to the helper.
                mProgressHelper.progressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {

                // Runs after doInBackground returns, including when every pass threw, since
                // exceptions are caught inside the loop.
                mProgressHelper.completed();
        }



        public double round(double unrounded, int precision, int roundingMode) {
               BigDecimal bd;
               BigDecimal rounded;
               double ourRounderFinal;
               try{
                  bd = new BigDecimal(unrounded);
                  rounded = bd.setScale(precision, roundingMode);
                  // The rounded decimal is turned back into the nearest double, so the returned
                  // value carries no fixed scale.
                  ourRounderFinal = rounded.doubleValue();
               }
               catch(Exception e){
                  String number = String.valueOf(unrounded);
                  int dotIndex = number.indexOf(".");
                  // With four or more digits after the dot, a second decimal below 4 truncates to
                  // three decimals, so 2.12345 becomes 2.123; shorter strings such as 2.125 are
                  // parsed back unchanged.
                  if(dotIndex >= 0 && dotIndex + 4 < number.length()){
                          String roundChar = number.substring(dotIndex + 2, dotIndex + 3);
                          if(Integer.valueOf(roundChar) < 4){
                                  number = number.substring(0, dotIndex + 4);
                          }
                          else{
                                  // With second decimal 4 or more the value is rounded half up to
                                  // the precision: 3.4612 to one place becomes 3.5.
                                  number = new BigDecimal(number).setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString();
                          }

                  }
                  ourRounderFinal = Double.parseDouble(number);



               }
               return ourRounderFinal;
          }
        

        protected abstract void executeTask(Object... param);
}
