/*
 * Runs the jobs Center schedules when JobScheduler is available: it reads the id, message, sound
 * and type from the job's extras and hands them to Service.issue, which shows the notification or
 * skips it.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.util.Log;

@SuppressLint("NewApi")
public class NotificationJob extends JobService {

    private static final String LOG_TAG = "NotificationJob";

    private static void log(String message) {
        Log.d(LOG_TAG, message);
    }

    private static void warn(String message) {
        Log.w(LOG_TAG, message);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extraInfo = params.getExtras();

        Service.issue(getApplicationContext(),
                extraInfo.getInt(Consts.EXTRA_ID),
                extraInfo.getString(Consts.EXTRA_MESSAGE),
                extraInfo.getString(Consts.EXTRA_SOUND_NAME),
                extraInfo.getString(Consts.EXTRA_TYPE));

        // The notification is issued by now, so the job is finished.
        return false;
    }

    /**
     * Returning false asks the system not to reschedule a job stopped before it finished.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
