package com.rentenix.filemanager.pins;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import java.util.HashMap;
import java.util.Locale;

public final class MimeUtils {

    /**
     * Fallback table from extension to MIME type, consulted only when the platform MimeTypeMap
     * returns null, and always with the extension already lowercased.
     */
    private static final HashMap<String, String> extensionToMime = new HashMap<>();
    /**
     * Exact MIME string to drawable id. Keys are matched as given, with no case folding or
     * parameter stripping, so "text/plain; charset=utf-8" misses the table and ends with the
     * generic file icon. Only putIcon writes to it, during class initialisation.
     */
    private static HashMap<String, Integer> mimeIcons = new HashMap<String, Integer>();
    static {

        // An extension that the platform map resolves never reaches these entries, because the
        // platform answer is used whenever it is non-null.
        extensionToMime.put("asm", "text/x-asm");
        extensionToMime.put("def", "text/plain");
        extensionToMime.put("in", "text/plain");
        extensionToMime.put("rc", "text/plain");
        extensionToMime.put("list", "text/plain");
        extensionToMime.put("log", "text/plain");
        extensionToMime.put("pl", "text/plain");
        extensionToMime.put("prop", "text/plain");
        extensionToMime.put("properties", "text/plain");
        extensionToMime.put("rc", "text/plain");
        extensionToMime.put("epub", "application/epub+zip");
        extensionToMime.put("ibooks", "application/x-ibooks+zip");
        extensionToMime.put("ifb", "text/calendar");
        extensionToMime.put("eml", "message/rfc822");
        extensionToMime.put("msg", "application/vnd.ms-outlook");
        extensionToMime.put("ace", "application/x-ace-compressed");
        extensionToMime.put("bz", "application/x-bzip");
        extensionToMime.put("bz2", "application/x-bzip2");
        extensionToMime.put("cab", "application/vnd.ms-cab-compressed");
        extensionToMime.put("gz", "application/x-gzip");
        extensionToMime.put("lrf", "application/octet-stream");
        extensionToMime.put("jar", "application/java-archive");
        extensionToMime.put("xz", "application/x-xz");
        extensionToMime.put("Z", "application/x-compress");
        extensionToMime.put("bat", "application/x-msdownload");
        extensionToMime.put("ksh", "text/plain");
        extensionToMime.put("sh", "application/x-sh");
        extensionToMime.put("db", "application/octet-stream");
        extensionToMime.put("db3", "application/octet-stream");
        extensionToMime.put("otf", "application/x-font-otf");
        extensionToMime.put("ttf", "application/x-font-ttf");
        extensionToMime.put("psf", "application/x-font-linux-psf");
        extensionToMime.put("cgm", "image/cgm");
        extensionToMime.put("btif", "image/prs.btif");
        extensionToMime.put("dwg", "image/vnd.dwg");
        extensionToMime.put("dxf", "image/vnd.dxf");
        extensionToMime.put("fbs", "image/vnd.fastbidsheet");
        extensionToMime.put("fpx", "image/vnd.fpx");
        extensionToMime.put("fst", "image/vnd.fst");
        extensionToMime.put("mdi", "image/vnd.ms-mdi");
        extensionToMime.put("npx", "image/vnd.net-fpx");
        extensionToMime.put("xif", "image/vnd.xiff");
        extensionToMime.put("pct", "image/x-pict");
        extensionToMime.put("pic", "image/x-pict");
        extensionToMime.put("adp", "audio/adpcm");
        extensionToMime.put("au", "audio/basic");
        extensionToMime.put("snd", "audio/basic");
        extensionToMime.put("m2a", "audio/mpeg");
        extensionToMime.put("m3a", "audio/mpeg");
        extensionToMime.put("oga", "audio/ogg");
        extensionToMime.put("spx", "audio/ogg");
        extensionToMime.put("aac", "audio/x-aac");
        extensionToMime.put("mka", "audio/x-matroska");
        extensionToMime.put("jpgv", "video/jpeg");
        extensionToMime.put("jpgm", "video/jpm");
        extensionToMime.put("jpm", "video/jpm");
        extensionToMime.put("mj2", "video/mj2");
        extensionToMime.put("mjp2", "video/mj2");
        extensionToMime.put("mpa", "video/mpeg");
        extensionToMime.put("ogv", "video/ogg");
        extensionToMime.put("flv", "video/x-flv");
        extensionToMime.put("mkv", "video/x-matroska");
    }
    static {
        // These exact matches are checked before the prefix rules in getIconForMime. For example,
        // "application/ogg" gets the audio icon here, although no prefix rule would have given it
        // one.
        putIcon("application/vnd.android.package-archive", R.drawable.ic_file_apk_light);
        putIcon("application/vnd.oasis.opendocument.graphics", R.drawable.ic_file_image_light);
        putIcon("application/vnd.oasis.opendocument.graphics-template", R.drawable.ic_file_image_light);
        putIcon("application/vnd.oasis.opendocument.image", R.drawable.ic_file_image_light);
        putIcon("application/vnd.stardivision.draw", R.drawable.ic_file_image_light);
        putIcon("application/vnd.sun.xml.draw", R.drawable.ic_file_image_light);
        putIcon("application/vnd.sun.xml.draw.template", R.drawable.ic_file_image_light);
        putIcon("image/jpeg", R.drawable.ic_file_image_light);
        putIcon("image/png", R.drawable.ic_file_image_light);
        // PDF.
        putIcon("application/pdf", R.drawable.ic_file_pdf_light);
        // Audio.
        putIcon("application/ogg", R.drawable.ic_audiotrack_white_36dp);
        putIcon("audio/ogg", R.drawable.ic_audiotrack_white_36dp);
        putIcon("application/x-flac", R.drawable.ic_audiotrack_white_36dp);
        // Raw text.
        putIcon("application/pgp-encrypted", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/pgp-signature", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-pkcs12", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-pkcs7-certreqresp", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-x509-ca-cert", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-pkcs7-certificates", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-pkcs7-mime", R.drawable.ic_insert_drive_file_white_36dp);
        putIcon("application/x-pkcs7-signature", R.drawable.ic_insert_drive_file_white_36dp);
        // Programming source code.
        putIcon("application/rdf+xml", R.drawable.ic_code_white_36dp);
        putIcon("application/rss+xml", R.drawable.ic_code_white_36dp);
        putIcon("application/x-object", R.drawable.ic_code_white_36dp);
        putIcon("application/xhtml+xml", R.drawable.ic_code_white_36dp);
        putIcon("text/css", R.drawable.ic_code_white_36dp);
        putIcon("text/html", R.drawable.ic_code_white_36dp);
        putIcon("text/xml", R.drawable.ic_code_white_36dp);
        putIcon("text/x-c++hdr", R.drawable.ic_code_white_36dp);
        putIcon("text/x-c++src", R.drawable.ic_code_white_36dp);
        putIcon("text/x-chdr", R.drawable.ic_code_white_36dp);
        putIcon("text/x-csrc", R.drawable.ic_code_white_36dp);
        putIcon("text/x-dsrc", R.drawable.ic_code_white_36dp);
        putIcon("text/x-csh", R.drawable.ic_code_white_36dp);
        putIcon("text/x-haskell", R.drawable.ic_code_white_36dp);
        putIcon("text/x-java", R.drawable.ic_code_white_36dp);
        putIcon("text/x-literate-haskell", R.drawable.ic_code_white_36dp);
        putIcon("text/x-pascal", R.drawable.ic_code_white_36dp);
        putIcon("text/x-tcl", R.drawable.ic_code_white_36dp);
        putIcon("text/x-tex", R.drawable.ic_code_white_36dp);
        putIcon("application/x-latex", R.drawable.ic_code_white_36dp);
        putIcon("application/x-texinfo", R.drawable.ic_code_white_36dp);
        // Raw code format.
        putIcon("application/atom+xml", R.drawable.ic_code_white_36dp);
        putIcon("application/ecmascript", R.drawable.ic_code_white_36dp);
        putIcon("application/json", R.drawable.ic_code_white_36dp);
        putIcon("application/javascript", R.drawable.ic_code_white_36dp);
        putIcon("application/xml", R.drawable.ic_code_white_36dp);
        putIcon("text/javascript", R.drawable.ic_code_white_36dp);
        putIcon("application/x-javascript", R.drawable.ic_code_white_36dp);
        // Compress
        putIcon("application/mac-binhex40", R.drawable.ic_file_zip_light);
        putIcon("application/rar", R.drawable.ic_file_zip_light);
        putIcon("application/zip", R.drawable.ic_file_zip_light);
        // Matches the type that the fallback table gives for "jar", so a jar file typed by that
        // table shows the archive icon.
        putIcon("application/java-archive", R.drawable.ic_file_zip_light);
        putIcon("application/x-apple-diskimage", R.drawable.ic_file_zip_light);
        putIcon("application/x-debian-package", R.drawable.ic_file_zip_light);
        putIcon("application/x-gtar", R.drawable.ic_file_zip_light);
        putIcon("application/x-iso9660-image", R.drawable.ic_file_zip_light);
        putIcon("application/x-lha", R.drawable.ic_file_zip_light);
        putIcon("application/x-lzh", R.drawable.ic_file_zip_light);
        putIcon("application/x-lzx", R.drawable.ic_file_zip_light);
        putIcon("application/x-stuffit", R.drawable.ic_file_zip_light);
        putIcon("application/x-tar", R.drawable.ic_file_zip_light);
        putIcon("application/x-webarchive", R.drawable.ic_file_zip_light);
        putIcon("application/x-webarchive-xml", R.drawable.ic_file_zip_light);
        putIcon("application/gzip", R.drawable.ic_file_zip_light);
        putIcon("application/x-7z-compressed", R.drawable.ic_file_zip_light);
        putIcon("application/x-deb", R.drawable.ic_file_zip_light);
        putIcon("application/x-rar-compressed", R.drawable.ic_file_zip_light);
        // vCards
        putIcon("text/x-vcard", R.drawable.ic_contact_phone_white_36dp);
        putIcon("text/vcard", R.drawable.ic_contact_phone_white_36dp);
        // Calendar event.
        putIcon("text/calendar", R.drawable.ic_event_white_36dp);
        putIcon("text/x-vcalendar", R.drawable.ic_event_white_36dp);
        // Fonts.
        putIcon("application/x-font", R.drawable.ic_text_format_white_36dp);
        putIcon("application/font-woff", R.drawable.ic_text_format_white_36dp);
        putIcon("application/x-font-woff", R.drawable.ic_text_format_white_36dp);
        // Matches the type that the fallback table gives for "ttf", so a font typed by that table
        // shows the font icon.
        putIcon("application/x-font-ttf", R.drawable.ic_text_format_white_36dp);
        // Presentations.
        putIcon("application/vnd.ms-powerpoint", R.drawable.ic_presentation);
        putIcon("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_presentation);
        putIcon("application/vnd.openxmlformats-officedocument.presentationml.template", R.drawable.ic_presentation);
        putIcon("application/vnd.openxmlformats-officedocument.presentationml.slideshow", R.drawable.ic_presentation);
        putIcon("application/vnd.stardivision.impress", R.drawable.ic_presentation);
        putIcon("application/vnd.sun.xml.impress", R.drawable.ic_presentation);
        putIcon("application/vnd.sun.xml.impress.template", R.drawable.ic_presentation);
        putIcon("application/x-kpresenter", R.drawable.ic_presentation);
        putIcon("application/vnd.oasis.opendocument.presentation", R.drawable.ic_presentation);
        // Spreadsheet.
        putIcon("application/vnd.oasis.opendocument.spreadsheet", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.oasis.opendocument.spreadsheet-template", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.ms-excel", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.template", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.stardivision.calc", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.sun.xml.calc", R.drawable.ic_spreadsheet);
        putIcon("application/vnd.sun.xml.calc.template", R.drawable.ic_spreadsheet);
        putIcon("application/x-kspread", R.drawable.ic_spreadsheet);
        // Document icon.
        putIcon("application/msword", R.drawable.ic_document);
        putIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_document);
        putIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.template", R.drawable.ic_document);
        putIcon("application/vnd.oasis.opendocument.text", R.drawable.ic_document);
        putIcon("application/vnd.oasis.opendocument.text-master", R.drawable.ic_document);
        putIcon("application/vnd.oasis.opendocument.text-template", R.drawable.ic_document);
        putIcon("application/vnd.oasis.opendocument.text-web", R.drawable.ic_document);
        putIcon("application/vnd.stardivision.writer", R.drawable.ic_document);
        putIcon("application/vnd.stardivision.writer-global", R.drawable.ic_document);
        putIcon("application/vnd.sun.xml.writer", R.drawable.ic_document);
        putIcon("application/vnd.sun.xml.writer.global", R.drawable.ic_document);
        putIcon("application/vnd.sun.xml.writer.template", R.drawable.ic_document);
        putIcon("application/x-abiword", R.drawable.ic_document);
        putIcon("application/x-kword", R.drawable.ic_document);
        // Raw TEXT.
        putIcon("text/plain", R.drawable.ic_file_doc_light);
        // Video.
        putIcon("application/x-quicktimeplayer", R.drawable.ic_file_video_light);
        putIcon("application/x-shockwave-flash", R.drawable.ic_file_video_light);
    }

    /**
     * The only writer of mimeIcons; a second call for the same type replaces the earlier icon, as
     * HashMap.put does.
     */
    private static void putIcon(String mime, int res) {
        mimeIcons.put(mime, res);
    }

    /**
     * Never returns null. A null type, which getMimeType gives for directories, gets the generic
     * file icon; an exact table hit wins; otherwise the checks below choose.
     */
    public static Integer getIconForMime(String mimeType) {
        if (mimeType == null)
            return R.drawable.ic_insert_drive_file_white_36dp;
        Integer icon = mimeIcons.get(mimeType);
        if (icon == null) {

            if (mimeType.equals("application/pdf")) {
                icon = R.drawable.ic_file_pdf_light;
            } else if (mimeType.startsWith("image/")) {
                icon = R.drawable.ic_file_image_light;
            } else if (mimeType.startsWith("audio/")) {
                icon = R.drawable.ic_audiotrack_white_36dp;
            } else if (mimeType.startsWith("video/")) {
                icon = R.drawable.ic_file_video_light;
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                icon = R.drawable.ic_file_apk_light;
            } else
                icon = R.drawable.ic_insert_drive_file_white_36dp;
        }
        return icon;
    }

    /**
     * Only the name decides the type, never the file's content, so "photo.JPG" is typed from its
     * lowercased extension "jpg".
     */
    public static String getMimeType(LocalFile file) {
        // Directories get null instead of a type, which getIconForMime turns into the generic file
        // icon.
        if (file.isDirectory()) {
            return null;
        } else {
            return getMimeTypeForExtension(getExtension(file.getName()));
        }
    }

    /**
     * Never returns null. The extension must not be null, since isEmpty is called on it;
     * getExtension never returns null, so the getMimeType path always meets this.
     */
    public static String getMimeTypeForExtension(String extension) {

        String type = "*/*";

        if (!extension.isEmpty()) {
            // Lowercased here as well, so a caller passing an extension directly, such as "PDF",
            // still matches the lowercase keys.
            final String ext = extension.toLowerCase(Locale.getDefault());

            // Only a null answer from the platform consults extensionToMime. For example, "log"
            // resolves to "text/plain" from the fallback table when the platform has no entry for
            // it.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null)
                type = extensionToMime.get(ext);
        }

        // A miss in both tables gives the same wildcard as an empty extension.
        return type == null ? "*/*" : type;
    }

    /**
     * Returns the text after the last dot, in lowercase. For example, "a.tar.gz" gives "gz", while
     * ".bashrc" and "README" give "". The first character is skipped when looking for a dot, so a
     * leading dot never counts. The lowercase call uses the root locale, so "GIF" gives "gif" in
     * every locale.
     */
    public static String getExtension(String name) {
        // TextUtils.isEmpty treats null as empty. Returning early also keeps substring(1) below
        // from throwing on an empty string.
        if (TextUtils.isEmpty(name))
            return "";
        String ext = name.toLowerCase(Locale.ROOT);
        // names without a dot after the first character have no extension
        if (!ext.substring(1).contains(".")) return "";
        // A trailing dot gives "": for "notes." the index after the last dot equals the length.
        // ".bashrc.bak" gives "bak", because a dot appears after the first character.
        return ext.substring(ext.lastIndexOf('.') + 1);

    }
}
