/*
 * Static Android helpers: API level checks, a selectable background drawable, screen and network
 * queries, number parsing with defaults, and removable storage access through the Storage Access
 * Framework. The storage methods chain together: getStorageRoots derives secondary volume roots,
 * getStorageRootFor matches a file to one of them, and the DocumentFile methods turn the path
 * below that root into a walk down a document tree whose URI string the caller supplies.
 * requestSdCardAccess launches the ACTION_OPEN_DOCUMENT_TREE picker that such a tree URI comes
 * from.
 */
package us.syvitro.artwork;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.res.Strings;

public final class DeviceVersionHelper {
	public static float maxSize = 300f;

	/**
	 * On Lollipop and later the ripple uses color as its ripple color and a solid shape of the
	 * same color as its mask, with no content layer. Older releases get a state list instead.
	 */
	public static Drawable createRippleDrawable(int color) {
		Drawable selectableDrawable;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ColorStateList csl = ColorStateList.valueOf(color);
			float round = 3;
			float[] outerRadii = {round, round, round, round, round, round, round, round};
			RectShape r = new RectShape();
			ShapeDrawable shapeDrawable = new ShapeDrawable(r);
			shapeDrawable.getPaint().setColor(color);
			selectableDrawable = new RippleDrawable(csl, null, shapeDrawable);
		} else {
			// StateListDrawable picks the first matching entry and the empty state set matches
			// everything, so the transparent default must be added last.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(color));
			states.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(color));
			states.addState(new int[] { android.R.attr.state_activated }, new ColorDrawable(color));
			states.addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
			selectableDrawable = states;
		}
		return selectableDrawable;
	}
	
	/**
	 * Each has* check is true on the named release and on every later one.
	 */
	public static final boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static final boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static final boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasOreo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static final boolean hasJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static final boolean hasJellyBeanMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	}

	/**
	 * Passes a null fragment, so the picker result is delivered to the activity.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void requestSdCardAccess(final AppCompatActivity activity, final String sdcardPath) {
		requestSdCardAccess(activity, null, sdcardPath);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void requestSdCardAccess(final AppCompatActivity activity, final Fragment fragment,
			final String sdcardPath) {
		// Below Lollipop nothing is shown, because ACTION_OPEN_DOCUMENT_TREE only exists from that
		// level on.
		if (!hasLollipop()) return;

		DialogUtils.SimpleCallback onAction = new DialogUtils.SimpleCallback() {

			@Override
			public void onAction() {
				try {
					Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					if (fragment != null) {
						// The picker is started from the fragment when one is given, so the result
						// with request code 100 reaches that fragment's onActivityResult rather
						// than the activity's.
						fragment.startActivityForResult(i, 100);
					} else {
						activity.startActivityForResult(i, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// No dialog is built for an activity that is already finishing.
		if (!activity.isFinishing()) {
			com.afollestad.materialdialogs.MaterialDialog.Builder b = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity);
			b.title(Strings.sd_card_access_title);
			b.content(activity.getString(Strings.sd_card_access_message, sdcardPath));
			b.positiveText(Strings.ok);
			b.negativeText(Strings.cancel);

			b.onPositive(new SimpleCallbackAdapter(onAction));
			b.onNegative(new NoOpButtonCallback(onAction));

			DialogUtils.showDialogSafely(activity, b.build());
		}
	}

	/**
	 * Masking screenLayout keeps only the size class; SCREENLAYOUT_SIZE_LARGE and
	 * SCREENLAYOUT_SIZE_XLARGE both pass the >= comparison, while normal and small screens do not.
	 */
	public static final boolean isTablet(Context ctx) {
		return (ctx.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static final boolean isLandscape(Context ctx) {
		int orientation = ctx.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Wi-Fi counts whenever it is connected or connecting. Mobile and every other network type
	 * count only when the only_on_wifi preference is false. No active network gives false.
	 */
	public static final boolean isNetworkUsable(Context ctx) {
		if (ctx == null) return false;

		// With the preference never set this defaults to true, so only Wi-Fi is usable.
		boolean wifiOnly =
				PreferenceHelper.getInstance(ctx).getBoolean("only_on_wifi", true);
		boolean state = false;

		final ConnectivityManager manager =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				state = networkInfo.isConnectedOrConnecting();
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				if (!wifiOnly) {
					state = networkInfo.isConnectedOrConnecting();
				}
			} else {

				if (!wifiOnly) {
					state = networkInfo.isConnectedOrConnecting();
				}
			}

		}

		Log.e("status", "state is" + state);

		return state;
	}

    /**
     * getExternalFilesDirs returns one app directory per storage volume. The root of each volume
     * is the part of its path before /Android/data.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getStorageRoots(Context context) {

        // Gather storage roots
        List<String> storageRoots = new ArrayList<String>();

        // Skip the primary external files directory
        for (File dir : context.getExternalFilesDirs(
                "external")) {

            // Entries can be null for volumes that are not available; the primary volume's
            // directory is also skipped, leaving only secondary volumes.
            if (dir == null || dir.equals(
                    context.getExternalFilesDir(
                            "external"))) {
                continue;
            }

            String path = dir.getAbsolutePath();

            // The storage root is the part of the path before "/Android/data"
            int pos = path.lastIndexOf("/Android/data");
            if (pos < 0) {
                Log.w("AmazeFileUtils", "Unexpected external file dir: "
                        + dir.getAbsolutePath());
            } else {
                // For example, /storage/card/Android/data/pkg/files/external gives /storage/card,
                // which is then canonicalised to resolve symbolic links when possible.
                String root = dir.getAbsolutePath().substring(0, pos);
                try {
                    root = new File(root).getCanonicalPath();
                } catch (IOException e) {
                    // Ignore exception
                }

                storageRoots.add(root);
            }
        }
        if (storageRoots.isEmpty()) {
            // When no secondary volume was found, this fixed path is returned as the only root, so
            // the array is never empty.
            storageRoots.add("/storage/sdcard1");
        }

        return storageRoots.toArray(
                new String[storageRoots.size()]);
    }

    /**
     * Total space serves as the device identity. For example, if /storage/card/Pictures and
     * /storage/card both report the same total but /storage reports another, the walk stops and
     * returns /storage/card. A file with no parent returns itself.
     */
    private static String getMountRoot(File file) {
        long deviceId = file.getTotalSpace();
        // Keep walking up the directory tree until we find a parent that
        // has a different device ID (total storage amount). Then the
        // directory we came from is the mount point.
        while (true) {
            File parent = file.getParentFile();
            if (parent == null ||
                    parent.getTotalSpace() != deviceId) {
                break;
            }
            file = parent;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the first non-null root from getStorageRoots, or null when none qualifies.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getSdCardPath(Context context) {

        String[] roots = getStorageRoots(context);
        String sdCardPath = null;
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] != null) {
                if (getMountRoot(new File(roots[i])) != null) {
                    sdCardPath = roots[i];
                    break;
                }
            }
        }
        return sdCardPath;

    }

    /**
     * The file is canonicalised and its path compared by prefix against each root in order; the
     * first matching root wins. Null is returned for a null file, an IOException, or no match.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getStorageRootFor(Context context, File file) {
        if (file == null) {
            return null;
        }

        String[] mountRoots = getStorageRoots(context);

        try {
            for (int i = 0; i < mountRoots.length; i++) {
                String path = file.getCanonicalPath();
                if (path.startsWith(mountRoots[i])) {
                    return mountRoots[i];
                }
            }
        } catch (IOException e) {
            return null;
        }

        return null;
    }

    /**
     * Each path segment is looked up with findFile. When it yields null, createDirectory is called with the segment
     * alone for intermediate segments or when isDirectory is set; the final segment otherwise uses
     * createFile with "image" plus the segment.
     */
    private static android.support.v4.provider.DocumentFile findDocumentFile(File fileInput, boolean isDirectory, Context context, String treeUriStr) {

        String tbRootPath = getStorageRootFor(context, fileInput);
        if (tbRootPath == null) {
            return null;
        }
        boolean isRoot = false;
        String tbRelativePath = null;
        String fullPath = null;
        try {
            fullPath = fileInput.getCanonicalPath();
            if( tbRootPath.equals(fullPath)){
                isRoot = true;
            }else{
                // The relative path drops the root and the slash after it: root /storage/card with
                // file /storage/card/Pics/a.jpg gives Pics/a.jpg, which splits into Pics and
                // a.jpg.
                tbRelativePath = fullPath.substring(tbRootPath.length() + 1);
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {

            // Any other exception here treats the file as the root itself.
            isRoot = true;
        }

        Uri treeUri = null;
        if ( treeUriStr != null) {
            treeUri = Uri.parse(treeUriStr);
        }

        if (treeUri == null) {
            return null;
        }
        // fromTreeUri expects a tree URI, such as one returned by the ACTION_OPEN_DOCUMENT_TREE
        // picker.
        android.support.v4.provider.DocumentFile documentFile = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);

        if(isRoot){
            return documentFile;
        }else {

            // Walk down the relative path, creating missing parts on the way
            String[] parts = tbRelativePath.split("/");
            for (int i = 0; i < parts.length; i++) {
                android.support.v4.provider.DocumentFile nextDocument = documentFile.findFile(parts[i]);

                if (nextDocument == null) {
                    if ((i < parts.length - 1) || isDirectory) {
                        nextDocument = documentFile.createDirectory(parts[i]);
                    } else {
                        nextDocument = documentFile.createFile("image", parts[i]);
                    }
                }
                // A part that could not be created ends the walk with null.
                if (nextDocument == null) {
                    return null;
                }
                documentFile = nextDocument;
            }

            return documentFile;
        }
    }

    /**
     * Resolves the file in the tree like findDocumentFile, creating missing directories and a
     * final file as it walks. It returns null when the file is under no storage root, when the URI
     * string is null, or when any step throws.
     */
    public static android.support.v4.provider.DocumentFile getDocumentFile(Context context, File file, boolean isDirectory, String sdCardUri) {

        String tbRootPath = getStorageRootFor(context, file);
        if (tbRootPath == null) {
            return null;
        }
        boolean isRoot = false;

        String fullPath = null;
        String tbRelativePath = null;
        try {
            fullPath = file.getCanonicalPath();
            if( !tbRootPath.equals(fullPath)){
                tbRelativePath = fullPath.substring(tbRootPath.length() + 1);
            }else{
                isRoot = true;
            }
        } catch (IOException e) {
            return null;
        }catch (Exception f) {
            isRoot = true;
        }
        if ( sdCardUri == null) {
            return null;
        }
        try {
            Uri treeUri = Uri.parse(sdCardUri);

            android.support.v4.provider.DocumentFile documentFile = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
            if(isRoot){
                return documentFile;
            }else {
                // The regex \/ matches a single slash, so this splits the same way as the other
                // walks.
                String[] parts = tbRelativePath.split("\\/");
                for (int i = 0; i < parts.length; i++) {
                    android.support.v4.provider.DocumentFile nextDocument = documentFile.findFile(parts[i]);

                    if (nextDocument == null) {
                        if ((i < parts.length - 1) || isDirectory) {
                            nextDocument = documentFile.createDirectory(parts[i]);
                        } else {
                            nextDocument = documentFile.createFile("image", parts[i]);
                        }
                    }
                    documentFile = nextDocument;
                }


                return documentFile;
            }

        }catch (Exception f) {

            // Any failure while parsing the URI or walking the tree yields null.
            return null;
        }

    }

    /**
     * Lookup only: returns null as soon as any segment is missing, and never calls createDirectory.
     */
    public static android.support.v4.provider.DocumentFile getDocumentFileInTree(Context context, File file,String sdCardUri){
        String tbRootPath = getStorageRootFor(context, file);
        if (tbRootPath == null) {
            return null;
        }

        String fullPath = null;
        String tbRelativePath;
        try {
            fullPath = file.getCanonicalPath();

            // Paths that do not contain the root are rejected. A path equal to the root maps to an
            // empty relative path, which resolves to the tree's own document.
            if( !fullPath.contains(tbRootPath)){
              return null;
            }else if( tbRootPath.equals(fullPath)){
                tbRelativePath = "";
            }else{
                tbRelativePath = fullPath.substring(tbRootPath.length() + 1);
            }
        } catch (IOException e) {
            return null;
        }
        Uri treeUri = null;

        if ( sdCardUri != null) {
            treeUri = Uri.parse(sdCardUri);
        }

        if (treeUri == null) {
            return null;
        }

        android.support.v4.provider.DocumentFile documentFile = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
        // The root itself has no parts to walk and is the tree's own document.
        String[] parts = tbRelativePath.isEmpty() ? new String[0] : tbRelativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            android.support.v4.provider.DocumentFile nextDocument = documentFile.findFile(parts[i]);

            if (nextDocument == null) {
                return null;
            }
            documentFile = nextDocument;
        }
        return documentFile;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is not found, and the height then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A null or non-numeric string falls back to 1000: "250" gives 250, "abc" gives 1000.
     */
    public static int parseMillis(String durationStr) {
        int duration = 1000;
        try {
            duration = Integer.parseInt(durationStr);
            Log.e("dur", String.valueOf(duration));
        } catch (NumberFormatException exc) {
            duration = 1000;
        }
        return duration;
    }

    /**
     * Same pattern with a fallback of 1, e.g. "x" gives 1.
     */
    public static int parseIntOrOne(String text) {
        int value = 1;
        try {
            value = Integer.parseInt(text);
            Log.e("dur", String.valueOf(value));
        } catch (NumberFormatException exc) {
            value = 1;
        }
        return value;
    }


    /**
     * Same pattern for longs with a fallback of 0.
     */
    public static long parseLongOrZero(String text) {
        long value = 0;
        try {
            value = Long.parseLong(text);
            Log.e("dur", String.valueOf(value));
        } catch (NumberFormatException exc) {
            value = 0;
        }
        return value;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Resolving the source can create missing directories, or the final file, in the tree. Only
     * toFile's name is used, so the document is renamed in place within its current directory.
     */
    public static boolean canWriteTo(Context context, boolean isDirectory, File file, File toFile, String sdcardUri) {
        // The result is false whenever the file cannot be resolved in the tree.
        android.support.v4.provider.DocumentFile df = findDocumentFile(file, isDirectory, context, sdcardUri);
        return df != null && df.renameTo(toFile.getName());
    }
}
