/*
 * Resolves Picasso requests with the "custom" scheme by passing the full URI string to
 * ArtworkLoader. The "prefer_online" preference sets the order: when it is true, loadArtwork is
 * tried first with loadCustomArtwork as the fallback, and when it is false or unset, the order is
 * reversed. The second lookup runs only if the first gives null.
 */
package us.syvitro.requesthandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.artwork.ArtworkLoader;
import us.syvitro.artwork.PreferenceHelper;

public final class CustomRequestHandler extends RequestHandler
{
    private Context mContext;

    public CustomRequestHandler(Context context)
    {
        super();

        this.mContext = context;
    }

    @Override
    public final boolean canHandleRequest(Request request)
    {
        return ("custom".equals(request.uri.getScheme()));
    }

    @Override
    public final RequestHandler.Result load(Request request, int networkPolicy) throws IOException
    {
        // The key keeps the "custom:" scheme; nothing is stripped before lookup.
        String artKey = request.uri.toString();
        // Logs every requested URI at error level.
        Log.e("path", request.uri.toString());
        Bitmap bitmap = null;

        if(PreferenceHelper.getInstance(this.mContext).getBoolean("prefer_online", false))
        {
            bitmap = ArtworkLoader.getInstance().loadArtwork(this.mContext, artKey);
            
            if(bitmap == null)
            {
                bitmap = ArtworkLoader.getInstance().loadCustomArtwork(this.mContext, artKey);
            }
        }
        else
        {
            bitmap = ArtworkLoader.getInstance().loadCustomArtwork(this.mContext, artKey);
            
            if(bitmap == null)
            {
                bitmap = ArtworkLoader.getInstance().loadArtwork(this.mContext, artKey);                
            }
        }

        // When both lookups give null, the method returns null instead of a Result.
        return bitmap != null ? new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK) : null;
    }
}
