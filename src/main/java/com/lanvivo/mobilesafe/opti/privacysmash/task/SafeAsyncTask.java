/*
 * Forwards each callback of one private AsyncTask to this object's argument-free hooks, so a
 * subclass overrides plain methods. The value doInBackground returns reaches the inner
 * onPostExecute and is dropped there.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.task;

import android.os.AsyncTask;

/**
 * AsyncTask with argument-free hooks: doInBackground runs on a worker thread, the others on the main
 * thread. After cancel() only onCancelled runs, never onPostExecute.
 */
public abstract class SafeAsyncTask {

    private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
        @Override
        protected void onPreExecute() {
            SafeAsyncTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            return SafeAsyncTask.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            SafeAsyncTask.this.onPostExecute();
        }

        @Override
        protected void onCancelled() {
            SafeAsyncTask.this.onCancelled();
        }
    };

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    protected void onCancelled() {
    }

    /**
     * The inner AsyncTask runs at most once, so calling execute a second time on the same object
     * throws IllegalStateException.
     */
    public final void execute(Void... params) {
        task.execute(params);
    }

    public final void cancel() {
        // With false, the worker thread is not interrupted, so doInBackground keeps running until
        // it returns or checks isCancelled().
        task.cancel(false);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }
}
