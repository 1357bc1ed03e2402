/*
 * Runs a scheduled background job that signs the user out through the application's user service
 * and logs the result. The job stays open until onExit, which reports it finished whether the
 * sign-out succeeded or failed.
 */
package io.greenhouse.recruiting.auth;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.async.Subscriber;

public class LogoutService extends JobService {

    public static final String LOG_TAG = LogoutService.class.getCanonicalName();

    /**
     * The job parameters are captured so the asynchronous callback can report this job finished.
     */
    private void silentLogout(final JobParameters params) {

        GreenhouseApplication.getInstance().getUserService().signout()
                .then(new Subscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        // The job is finished in onExit, which runs on success and failure alike.
                    }

                    @Override
                    public void onExit(Subscriber.ExitStatus status) {
                        Log.d(LOG_TAG, "Operation completed as "+status.name()+". Stopping Service.");
                        // Passing false means the job is not rescheduled, even after a failed
                        // sign-out.
                        jobFinished(params, false);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(LOG_TAG, "An error occurred while trying to log the user out on the server: " +
                                "\n"+e.getMessage());
                    }
                });
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        silentLogout(jobParameters);

        // Returning true tells the system work continues asynchronously, so it waits for
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if stopped early.
        return true;
    }
}
