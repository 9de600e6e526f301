/*
 * Runs OBD command jobs one at a time on a single background thread and reports their results on
 * the main thread. A client binds to get the service instance and calls queueJob, which adds work
 * to an unbounded queue. The worker thread started in onCreate drains that queue with take and
 * passes each job to the subclass's executeJob. Results are reported through stateUpdate to the
 * registered ObdProgressListener. onDestroy first asks the subclass to stop, then interrupts the
 * worker.
 */
package com.talnetra.device.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * OBD 网关服务：命令排队，由工作线程逐个执行，结果在主线程回调
 */
public abstract class AbstractGatewayService extends Service {
    private static final String TAG = "AbstractGatewayService";

    /**
     * Unbounded, so offer in queueJob never blocks or drops a job; the worker thread is its only
     * consumer.
     */
    protected final LinkedBlockingQueue<ObdCommandJob> jobsQueue = new LinkedBlockingQueue<>();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Context ctx;
    /**
     * Nothing in this class writes it; being volatile, a read on any thread sees the latest value
     * written.
     */
    protected volatile boolean isRunning = false;
    protected ObdProgressListener listener;
    private final IBinder binder = new AbstractGatewayServiceBinder();
    private Thread worker;

    public class AbstractGatewayServiceBinder extends Binder {
        public AbstractGatewayService getService() {
            return AbstractGatewayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    executeQueue();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "OBD-worker");
        worker.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService();
        worker.interrupt();
    }

    public void setContext(Context c) {
        ctx = c;
    }

    public void setStateListener(ObdProgressListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean queueEmpty() {
        return jobsQueue.isEmpty();
    }

    public void queueJob(ObdCommandJob job) {
        // Resetting to NEW before offering means a job that is queued again starts from a fresh
        // state.
        job.setState(ObdCommandJob.ObdCommandJobState.NEW);
        jobsQueue.offer(job);
    }

    /**
     * 在主线程回调命令结果
     */
    protected void stateUpdate(final ObdCommandJob job) {
        // The listener field is read when the posted runnable runs, not when stateUpdate is
        // called, so a listener replaced or cleared in between is the one that decides.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.stateUpdate(job);
                }
            }
        });
    }

    private void executeQueue() throws InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            // Blocks until a job arrives; an interrupt here throws out of the loop and ends the
            // worker, while a failure inside executeJob is only logged so later jobs still run.
            ObdCommandJob job = jobsQueue.take();
            try {
                executeJob(job);
            } catch (Exception e) {
                Log.e(TAG, "executeQueue: ", e);
            }
        }
    }

    /**
     * Runs on the worker thread, one job at a time; results reach the listener only if the
     * subclass calls stateUpdate.
     */
    protected abstract void executeJob(ObdCommandJob job) throws InterruptedException;

    public abstract void startService() throws IOException;

    public abstract void startObdConnection() throws IOException;

    public abstract void stopService();
}
