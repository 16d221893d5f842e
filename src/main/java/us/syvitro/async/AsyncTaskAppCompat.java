package us.syvitro.async;

import android.os.AsyncTask;

/**
 * An AsyncTask without parameters or progress: subclasses write doInBackground() and, if they
 * want the result on the main thread, onPostExecute(Object).
 */
public abstract class AsyncTaskAppCompat extends AsyncTask<Void, Void, Object> {

    protected abstract Object doInBackground();

    @Override
    protected final Object doInBackground(Void... params) {
        return doInBackground();
    }
}
