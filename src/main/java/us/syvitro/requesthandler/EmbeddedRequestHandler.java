/*
 * Resolves Picasso requests with the "embedded" scheme into artwork read through
 * ArtworkLoader.loadEmbeddedArt. The request's text is split on ";" into three parts. The second
 * part is parsed as a numeric id and the third is passed as text with its closing brace removed,
 * while the first part is not used. The bitmap is reported to Picasso as loaded from memory.
 */
package us.syvitro.requesthandler;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.artwork.ArtworkLoader;
import us.syvitro.logger.AppLogger;

public final class EmbeddedRequestHandler extends RequestHandler
{
    private Context context;

    public EmbeddedRequestHandler(Context context)
    {
        super();

        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request request)
    {
        return ("embedded".equals(request.uri.getScheme()));
    }

    @Override
    public final RequestHandler.Result load(Request request, int networkPolicy) throws IOException
    {
        // Request.toString() wraps the uri in braces, so the closing one is stripped below
        String artKey = request.toString().replace("embedded:", "");
        // For example, remaining text "x;42;song}" gives the id 42 and the text "song". Fewer than
        // three parts throws ArrayIndexOutOfBoundsException.
        String[] splitted = artKey.split(";");

        splitted[2] = splitted[2].replace("}", "").trim();

        // Logs the request and both parsed parts at error level on every load.
        AppLogger.logError("path", request.toString() + " " + splitted[1] + " " + splitted[2]);
        Bitmap bitmap = ArtworkLoader.getInstance().loadEmbeddedArt(this.context, parseId(splitted[1]),
                splitted[2]);

        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.MEMORY);
    }

    /**
     * Returns 0 for null or non-numeric text, so a bad id still reaches loadEmbeddedArt as 0.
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
