package us.syvitro.artwork;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.model.AlbumRef;

/**
 * The bitmap source behind the Picasso request handlers: file thumbnails for "filecustom:" keys,
 * and embedded, album, custom and combined art for the media keys. Each method returns null when
 * there is nothing to show.
 */
public final class ArtworkLoader {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private static ArtworkLoader instance;

    private ArtworkLoader() {
    }

    public static synchronized ArtworkLoader getInstance() {
        if (instance == null) {
            instance = new ArtworkLoader();
        }
        return instance;
    }

    public float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The thumbnail for a key of the form "filecustom:;path;type;flag", where type is the file's
     * MIME type: a scaled picture for images, a frame for videos, the package icon for APKs and the
     * embedded picture for audio files.
     */
    public Bitmap loadThumbnail(Context context, String key) {
        String[] parts = key.split(";");
        if (parts.length < 2) return null;
        String path = parts[1];
        String mime = parts.length > 2 && parts[2].contains("/") ? parts[2] : mimeTypeOf(path);
        if (mime == null) return null;

        int size = (int) DeviceVersionHelper.maxSize;
        if (mime.startsWith("image/")) {
            return decodeFile(path, size, size);
        } else if (mime.startsWith("video/")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else if (mime.equals(APK_MIME)) {
            return loadApkIcon(context, path);
        } else if (mime.startsWith("audio/")) {
            return loadEmbeddedPicture(path, size, size);
        }
        return null;
    }

    /**
     * The picture embedded in an audio file; without a path the song's file is looked up by id.
     */
    public Bitmap loadEmbeddedArt(Context context, long id, String path) {
        if (path == null || path.isEmpty() || "null".equals(path)) {
            path = querySongColumn(context, id, MediaStore.Audio.Media.DATA);
        }
        if (path == null) return null;
        int size = (int) DeviceVersionHelper.maxSize;
        return loadEmbeddedPicture(path, size, size);
    }

    /**
     * The art of an album, or with albumId -1 that of the song songId's album, falling back to the
     * picture embedded in the song.
     */
    public Bitmap loadAlbumArt(long albumId, long songId, Context context, int width, int height) {
        if (albumId < 0 && songId >= 0) {
            String album = querySongColumn(context, songId, MediaStore.Audio.Media.ALBUM_ID);
            albumId = album == null ? -1L : DeviceVersionHelper.parseLongOrZero(album);
        }
        Bitmap bitmap = albumId < 0 ? null : decodeUri(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId), width, height);
        if (bitmap == null && songId >= 0) {
            String path = querySongColumn(context, songId, MediaStore.Audio.Media.DATA);
            if (path != null) bitmap = loadEmbeddedPicture(path, width, height);
        }
        return bitmap;
    }

    /**
     * Up to four album covers of the artist artistId, laid out two by two.
     */
    public Bitmap composeCollage(long artistId, Context context, int width, int height) {
        List<AlbumRef> albums = MediaLookup.getAlbumsByArtist(context, artistId);
        if (albums == null) return null;

        List<Bitmap> covers = new ArrayList<>(4);
        for (int i = 0; i < albums.size() && covers.size() < 4; i++) {
            Bitmap cover = decodeUri(context, ContentUris.withAppendedId(ALBUM_ART_URI, albums.get(i).getId()), width / 2, height / 2);
            if (cover != null) covers.add(cover);
        }
        if (covers.isEmpty()) return null;
        if (covers.size() == 1) return Bitmap.createScaledBitmap(covers.get(0), width, height, true);

        Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        for (int i = 0; i < 4; i++) {
            // With two or three covers the first ones fill the empty cells again.
            Bitmap cover = covers.get(i % covers.size());
            int left = (i % 2) * width / 2;
            int top = (i / 2) * height / 2;
            canvas.drawBitmap(cover, null, new Rect(left, top, left + width / 2, top + height / 2), null);
        }
        return collage;
    }

    /**
     * Online art: a key whose location is an http(s) address is downloaded when the network may
     * be used ("only_on_wifi").
     */
    public Bitmap loadArtwork(Context context, String key) {
        String location = locationOf(key);
        if (!location.startsWith("http://") && !location.startsWith("https://")) return null;
        if (!DeviceVersionHelper.isNetworkUsable(context)) return null;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int size = (int) DeviceVersionHelper.maxSize;
                return bitmap == null ? null : scaleToFit(bitmap, size, size);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Custom art: a picture chosen by the user, as a file path or a content address.
     */
    public Bitmap loadCustomArtwork(Context context, String key) {
        String location = locationOf(key);
        if (location.isEmpty() || location.startsWith("http://") || location.startsWith("https://")) return null;
        int size = (int) DeviceVersionHelper.maxSize;
        if (location.startsWith("content://") || location.startsWith("file://")) {
            return decodeUri(context, Uri.parse(location), size, size);
        }
        return decodeFile(location, size, size);
    }

    /**
     * The part of a "custom:" key after the scheme and any ';'-separated fields before it.
     */
    private static String locationOf(String key) {
        String location = key.substring(key.indexOf(':') + 1);
        return location.substring(location.lastIndexOf(';') + 1).trim();
    }

    private static String mimeTypeOf(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return null;
        String extension = path.substring(dot + 1).toLowerCase();
        if (extension.equals("apk")) return APK_MIME;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static String querySongColumn(Context context, long songId, String column) {
        if (songId < 0) return null;
        Cursor cursor = MediaLookup.queryMedia(context, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId),
                new String[]{column}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static Bitmap loadApkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) return null;
        // The icon is read from the archive itself, which is not installed.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        Drawable icon = info.applicationInfo.loadIcon(pm);
        return icon == null ? null : toBitmap(icon);
    }

    private static Bitmap loadEmbeddedPicture(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            return bitmap == null ? null : scaleToFit(bitmap, width, height);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scaleToFit(bitmap, width, height);
    }

    private static Bitmap decodeUri(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                return bitmap == null ? null : scaleToFit(bitmap, width, height);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The largest power of two that keeps the decoded picture at least as large as asked.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) return bitmap;
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int size = (int) DeviceVersionHelper.maxSize;
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
