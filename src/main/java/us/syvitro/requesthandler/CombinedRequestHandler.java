/*
 * Resolves Picasso requests with the "combine" scheme into artwork bitmaps sized to a 150dp
 * square. The request's text is split on ";" into a kind part and an id part. A kind containing
 * "2" builds a collage for the id. A kind containing "3" loads album art with the id in the first
 * id slot, and any other kind puts it in the second slot.
 */
package us.syvitro.requesthandler;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.artwork.ArtworkLoader;

public final class CombinedRequestHandler extends RequestHandler
{
    private Context mContext;

    public CombinedRequestHandler(Context context)
    {
        super();

        this.mContext = context;
    }

    @Override
    public final boolean canHandleRequest(Request request)
    {
        return ("combine".equals(request.uri.getScheme()));
    }

    @Override
    public final RequestHandler.Result load(Request request, int networkPolicy) throws IOException
    {
        // Request.toString() wraps the uri in braces, so the closing one is stripped below
        String artKey = request.toString().replace("combine:", "");
        // For example, remaining text "3;42}" splits into "3" and "42}", and the next line strips
        // the brace to give 42. Text with no ";" throws ArrayIndexOutOfBoundsException.
        String[] splitted = artKey.split(";");

        splitted[1] = splitted[1].replace("}", "").trim();

        // 150dp in pixels, used for both width and height.
        final int dimension = (int) ArtworkLoader.getInstance().dpToPx(this.mContext, 150.0F);        

        Bitmap bitmap = null;
        
        // The checks use contains, so "2" takes precedence; a kind such as "23" makes a collage.
        if(splitted[0].contains("2"))
        {
            bitmap = ArtworkLoader.getInstance().composeCollage(parseId(splitted[1]), this.mContext, dimension, dimension);                
        }
        else if(splitted[0].contains("3"))
        {
            bitmap = ArtworkLoader.getInstance().loadAlbumArt(parseId(splitted[1]), -1L, this.mContext, dimension, dimension);                
        }
        else
        {
            bitmap = ArtworkLoader.getInstance().loadAlbumArt(-1L, parseId(splitted[1]), this.mContext, dimension, dimension);                
        }        

        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing.
     */
    private static long parseId(final String id)
    {
        if (id == null)
        {
            return 0;
        }

        try
        {
            return Long.parseLong(id);
        }
        catch (NumberFormatException ignored)
        {
        }
        return 0;
    }
}
