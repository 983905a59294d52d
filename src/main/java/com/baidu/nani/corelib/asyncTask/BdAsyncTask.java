package com.baidu.nani.corelib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import com.baidu.nani.corelib.net.executor.ExecutorProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task whose doInBackground runs on the app's background pool and whose onPreExecute,
 * onProgressUpdate and onPostExecute run on the main thread, in the manner of android.os.AsyncTask.
 * A cancelled task gets onCancelled instead of onPostExecute.
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    /**
     * Starts the task once; a second call is ignored.
     */
    @SafeVarargs
    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (!started.compareAndSet(false, true)) {
            return this;
        }
        onPreExecute();
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = cancelled.get() ? null : doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!cancelled.get()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
}
