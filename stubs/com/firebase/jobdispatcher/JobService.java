/*
 * Stand-in for the Firebase JobDispatcher's job service (the dispatcher is not part of this
 * source).
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /**
     * Returns whether work goes on after this call.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Returns whether the job should be retried.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; the real service returns a binder for the dispatcher.
        return null;
    }
}
