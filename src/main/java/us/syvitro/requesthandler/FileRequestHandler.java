/*
 * Resolves Picasso requests with the "filecustom" scheme by passing the whole URI string, scheme
 * included, to ArtworkLoader.loadThumbnail. Each requested URI is logged, and the result is
 * reported as loaded from memory.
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

public final class FileRequestHandler extends RequestHandler
{
    private Context context;

    public FileRequestHandler(Context context)
    {
        super();

        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request request)
    {
        return ("filecustom".equals(request.uri.getScheme()));
    }

    @Override
    public final RequestHandler.Result load(Request request, int networkPolicy) throws IOException
    {
        String artKey = request.uri.toString();
        // Logs every requested URI at error level.
        Log.e("path", request.uri.toString());
        Bitmap bitmap = ArtworkLoader.getInstance().loadThumbnail(this.context, artKey);

        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.MEMORY);
    }
}
