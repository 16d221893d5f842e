package us.syvitro.requesthandler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The "embedded:" Picasso handler, which reads the picture an audio file carries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EmbeddedRequestHandlerTest.RetrieverWithPictures.class)
public class EmbeddedRequestHandlerTest {

    @Test
    public void embeddedKeyGivesTheArtOfTheAudioFile() throws Exception {
        Bitmap cover = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        RetrieverWithPictures.pictures.put("/music/Alpha.mp3", png.toByteArray());
        EmbeddedRequestHandler handler = new EmbeddedRequestHandler(RuntimeEnvironment.getApplication());

        Bitmap art = handler.load(new Request.Builder(Uri.parse("embedded:;1;/music/Alpha.mp3")).build(), 0).getBitmap();
        assertEquals(40, art.getWidth());
        assertEquals(30, art.getHeight());
        assertEquals(Color.RED, art.getPixel(20, 15));
    }

    /**
     * Robolectric's retriever has no embedded pictures; this one hands back the picture stored for
     * the file it was given, as the platform's decoder reads it from the file's tags.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class RetrieverWithPictures extends ShadowMediaMetadataRetriever {
        static final Map<String, byte[]> pictures = new HashMap<>();
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return pictures.get(path);
        }
    }
}
