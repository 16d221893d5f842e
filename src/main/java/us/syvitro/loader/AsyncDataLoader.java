/*
 * Base loader that runs the subclass's loadData on a background thread and keeps the last
 * delivered result in data. Starting redelivers that cached result if there is one, or else starts
 * a load. Stopping cancels a pending load, and resetting also clears the cache, so the next start
 * loads again.
 */
package us.syvitro.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.concurrent.RejectedExecutionException;

public abstract class AsyncDataLoader<D> extends AsyncTaskLoader<D>
{
    protected D data;

    public AsyncDataLoader(Context context)
    {
        super(context);
    }

    /**
     * The loader's work, run on its background thread.
     */
    public abstract D loadData();

    @Override
    public D loadInBackground()
    {
        return loadData();
    }

    @Override
    public final void deliverResult(final D result)
    {
        // A result that arrives after reset is dropped, so it is neither cached nor delivered.
        if (!isReset())
        {
            this.data = result;
            super.deliverResult(result);
        }
    }

    @Override
    protected final void onStartLoading()
    {
        if (this.data != null)
        {
            deliverResult(this.data);
            return;
        }

        // This point is reached only with no cached result, so a load always starts;
        // takeContentChanged also clears any pending change flag.
        if (takeContentChanged() || this.data == null)
        {
            try
            { 
                forceLoad();
            }
            catch (RejectedExecutionException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    protected final void onReset()
    {
        super.onReset();
        cancelLoad();
        this.data = null;
    }
}
