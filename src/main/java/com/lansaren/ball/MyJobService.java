package com.lansaren.ball;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;

import unnamed.DispatchedJob;

/**
 * Does no work. Returning false tells the dispatcher the job is already finished.
 */
public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(DispatchedJob jobParameters) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(DispatchedJob jobParameters) {
        return false;
    }
}
