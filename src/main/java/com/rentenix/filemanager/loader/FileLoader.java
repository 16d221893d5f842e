/*
 * Builds the directory listings the browser shows, from a folder on disk, from an archive handed
 * to ZipListing, or from a MediaStore query or the installed app list for a named category. Each
 * path reads its display and filter settings from the AppSettings instance and wraps entries as
 * LocalFile objects. Those entries get optional size, date and permission labels, excluded paths
 * are dropped, and the result is sorted with the stored comparator. Listing a folder or a category
 * clears the cached archive entries first. Results come back as DirectoryListing objects that
 * carry the files plus counts.
 */
package com.rentenix.filemanager.loader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.rentenix.filemanager.fragments.TimedState;
import com.rentenix.filemanager.models.DirectoryListing;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.FileFilter;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.storage.RecentStore;
import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.zip.ZipListing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.FormatUtils;
import us.syvitro.artwork.MediaLookup;
import us.syvitro.artwork.PreferenceHelper;

public final class FileLoader {
	
	/**
	 * A folder is treated as an archive by its extension alone (zip or rar) and is handed to
	 * ZipListing with archivePath unchanged; anything else is listed from disk.
	 */
	public static DirectoryListing loadFiles(java.io.File parentDir, String archivePath, Context context) {
		LocalFile parent = new LocalFile(parentDir);
		String ext = parent.getExtension();
		if ((ext.equals("zip")) || (ext.equals("rar"))) {
			return ZipListing.listEntries(context, parentDir, archivePath);
		}
		else {
			ZipListing.clearEntries();
			ArrayList<File> files = null;
			long start = System.nanoTime();
			System.out.println("Start: " + start);
			// listFiles returns null for a missing or unreadable folder. In that case, as for an
			// empty folder, files stays null and the listing carries a null list with zero counts.
			java.io.File[] listed = parentDir.listFiles();
			long end = System.nanoTime();
			long elapsedTime = end - start;
			double seconds = (double)elapsedTime / 1000000000.0;
			Log.e("test", "Total Waste Time: " + seconds);
			int count = 0;
			int directories = 0;
			// The filter value is either "archives" or "<kind>:<value>". With "mime:image", any
			// mime type starting with "image" passes. Any other kind compares the extension,
			// ignoring case.
			String filter = AppSettings.getInstance(context).getString("filter", null);
			FileFilter typeFilter = null;
			if (filter != null) {
				typeFilter = new FileFilter() {
					@Override
					public boolean accept(String mimeType, String extension, boolean isDir) {
						// Folders pass here, but the loop below only ever tests files against the
						// filter.
						if (isDir)
							return true;
						
						// Archive mode compares exact lowercase extensions, while the
						// "<kind>:<value>" form ignores case.
						if (filter.equals("archives")) {
							return extension.equals("zip") || extension.equals("rar")
									|| extension.equals("tar") || extension.equals("gz") || extension.equals("7z");
						}
						
						// A value with no ":" leaves parts one element long, so parts[1] would
						// throw; an empty extension ("ext:") keeps its empty second part.
						String[] parts = filter.split(":", -1);
						if (parts[0].equals("mime")) {
							// "mime:image" accepts "image/png", and a null mime type fails.
							return mimeType != null && mimeType.startsWith(parts[1]);
						}
						else {
							return extension != null && extension.equalsIgnoreCase(parts[1]);
						}
					}		
				};
			}
			// Excluded paths are compared with each whole item path, ignoring case. Excluding
			// "/sdcard/DCIM" therefore hides that folder in its parent's listing but not the items
			// inside it.
			ArrayList<String> excludedPaths = AppSettings.getInstance(context).getExcludedPaths(context);
			boolean sizes = AppSettings.getInstance(context).isShowSizes();			
			boolean showHidden = AppSettings.getInstance(context).getBoolean("show_hidden", false);
			boolean lastModified = AppSettings.getInstance(context).isShowLastModified();
			boolean permissions = AppSettings.getInstance(context).isShowPermissions();
			// show_read defaults to true, so unreadable entries are listed unless the setting is
			// off.
			boolean showReadable = AppSettings.getInstance(context).getBoolean("show_read", true);
			SimpleDateFormat dateFormat = FormatUtils.createDateFormat();
			if (listed != null && listed.length > 0) {	
				int listedLength = listed.length;
				files = new ArrayList<File>(listedLength);
				for(java.io.File file : listed){
					// Hidden and unreadable entries are skipped before any LocalFile is made and
					// count toward neither total.
					if (!showHidden && file.isHidden()) {
						continue;
					}
					else if (!showReadable && !file.canRead()) {
						continue;
					}
					LocalFile localFile = new LocalFile(file);
					boolean isExcluded = false;
					if (excludedPaths != null) {
						for (int j = 0; j < excludedPaths.size(); j++) {
							String excludedPath = excludedPaths.get(j);
							if (excludedPath.equalsIgnoreCase(localFile.getPath())) {
								isExcluded = true;
								break;
							}
						}
					}				
					if (!isExcluded) {
						// Folders get mode 0 and bypass the type filter. directories counts every
						// folder kept, while count only counts files that pass the filter.
						if (file.isDirectory()) {
							directories++;
							localFile.setMode(0);
							if (sizes) {
								// The label is the child count, so each subfolder's contents are
								// listed once more when sizes are on.
								localFile.setLabel(getItemCountLabel(file));
							}
						} 
						else {
							localFile.setMode(3);
							// The filter reads the mime type back from the file.
							localFile.setMimeType(MimeUtils.getMimeTypeForExtension(MimeUtils.getExtension(localFile.getName())));
							if (typeFilter != null) {
								boolean isDir = localFile.isDirectory();
								// A file the filter rejects is dropped before it is counted or
								// labelled.
								if (!typeFilter.accept(localFile.getMimeTypeOrDefault(), MimeUtils.getExtension(localFile.getName()), isDir))
									continue;
							}
							count++;
							if (sizes) {							
								localFile.setLabel(FormatUtils.formatFileSize(file.length()));
							}
						}
						if (permissions) {
							localFile.setPermissions(file);
						}
						if (lastModified) {
							long lastMod = file.lastModified();				
							String date = FormatUtils.formatDate(dateFormat, lastMod);
							localFile.setDate(date);
						}
						files.add(localFile);
					}				
				}
			}
			end = System.nanoTime();
			elapsedTime = end - start;
			seconds = (double)elapsedTime / 1000000000.0;
			Log.v("test", "Total Time: " + seconds);
			if (files != null) {
				// Sorting runs only when the folder listed at least one entry.
				Collections.sort(files, AppSettings.getInstance(context).getSorter());
			}
			return new DirectoryListing(files, count, directories, false, new TimedState.Timestamps());
		}// else
	}

	/**
	 * A folder's size as the list and the details show it. The label counts direct children
	 * only. A null from list() is shown as "0 Items".
	 */
	public static String getItemCountLabel(java.io.File folder) {
		java.lang.String[] childs = folder.list();
		if (childs != null) {
			// Example: one child gives "1 Item" and three give "3 Items".
			if (childs.length == 1)
				return childs.length + " Item";
			else
				return childs.length + " Items";
		} 
		else {
			return "0 Items";
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static int getDiskUsagePercent(java.io.File path) {
		// The used share is (total - usable) * 100 / total, truncated to a whole percent: 64 GB
		// total with 16 GB usable gives 48 * 100 / 64 = 75.
		long totalSpace = path.getTotalSpace();
		long usableSpace = path.getUsableSpace();
		long percent = totalSpace - usableSpace;
		percent *= 100L;
		try {
			// A total of 0 throws ArithmeticException here, which moves the method on to the
			// StatFs fallback.
			percent /= totalSpace;
			return (int) percent;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			StatFs stat = new StatFs(path.getAbsolutePath());
			long available;
			long total;
			// Before API 18 the byte totals are rebuilt from block counts times block size; later
			// versions read bytes directly.
			if (!DeviceVersionHelper.hasJellyBeanMr2()) {
				long blockSize = stat.getBlockSize();
				long blockCount = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();
				total = blockCount * blockSize;
				available = availableBlocks * blockSize;
			} else {
				available = stat.getAvailableBytes();
				total = stat.getTotalBytes();
			}
			percent = total - available;
			percent *= 100L;
			// If StatFs also reports 0 bytes, or cannot be created, the method returns -1.
			percent /= total;
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return (int) percent;		
	}
	
	@SuppressLint("NewApi")
	private static DirectoryListing loadInstalledApps(Context context) {
		PackageManager pm;
		List<PackageInfo> apps;
		try {
			pm = context.getPackageManager();
			// Flag 0 asks for basic package info only; a failure here yields an empty listing.
			apps = pm.getInstalledPackages(0);
		} catch (Exception e) {
			e.printStackTrace();
			return new DirectoryListing(new ArrayList<File>(), 0, 0, false);
		}
		// count is the number of all installed packages, counted before system apps are skipped,
		// so it can exceed the number of files returned.
		int count = apps.size();
		ArrayList<File> files = new ArrayList<File>(count);
		Iterator<PackageInfo> iterator = apps.iterator();
		PackageInfo info = null;		
		LocalFile file = null;
		Date d = new Date();
		long start = d.getTime();
		boolean sizes = AppSettings.getInstance(context).isShowSizes();			
		boolean lastModified = AppSettings.getInstance(context).isShowLastModified();
		AppSettings.getInstance(context).isShowPermissions();
		System.out.println("Start: " + start);
		SimpleDateFormat dateFormat = FormatUtils.createDateFormat();
		while (iterator.hasNext()) {
			info = iterator.next();
			// ApplicationInfo.FLAG_SYSTEM equals 1, so this keeps only packages without the system
			// flag.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
				file = new LocalFile();
				file.setName(info.applicationInfo.loadLabel(pm).toString());
				file.setOwner(info.packageName);
				file.setMode(3);
				file.setMimeType("application/vnd.android.package-archive");
				// The entry's path is the app's public APK file, and the size label measures that
				// file.
				file.setPath(info.applicationInfo.publicSourceDir);
				if (sizes) {
					long length = new java.io.File(file.getPath()).length();
					file.setLabel(FormatUtils.formatFileSize(length));
				}
				if (lastModified) {
					String date = FormatUtils.formatDate(dateFormat, info.lastUpdateTime);
					// The date shown is the app's last update time.
					file.setDate(date);
				}
				files.add(file);
			}
		}
		long end = new Date().getTime();
		System.out.println("End: " + end);
		System.out.println("For - " + "Elapsed time in milliseconds for for: " + (end - start));
		Collections.sort(files, AppSettings.getInstance(context).getSorter());
		// The app list reports no folders.
		return new DirectoryListing(files, count, 0, false);
	}
	
	@SuppressLint("NewApi")
	public static DirectoryListing loadCategory(Context context, String category) {
		String selection = "";
		String[] selectionArgs = null;
		ZipListing.clearEntries();
		// A null category gives an empty listing. The "Apps" category is read from the package
		// manager, not from MediaStore.
		if (category == null)
			return new DirectoryListing(new ArrayList<File>(), 0, 0, false);
		if (category.equals("Apps")) {
			return loadInstalledApps(context);
		}
		Uri uri = MediaStore.Files.getContentUri("external");
		String[] projection;
		int type = -1;
		projection = new String[] {           
                MediaStore.Files.FileColumns.DATA, 
                MediaStore.Files.FileColumns.DISPLAY_NAME
        };
		// An unknown name leaves type at -1, which the next switch maps to the default query
		// media_type=0.
		switch (category) {
			case "Audio":
				type = 0;
				break;
			case "Videos":
				type = 1;
				break;
			case "Apks":
				type = 2;
				break;
			case "Archives":
				type = 3;
				break;
			case "Documents":
				type = 4;
				break;
			case "Images":
				type = 5;
				break;
			case "Recent Files":
				type = 6;
				break;
			case "Recently Used Files":
				type = 7;
				break;
		}		
		boolean returned = false;
		switch (type) {
			case 0:
				// MediaStore media_type 2 is audio, and IS_MUSIC narrows it to files flagged as
				// music.
				selection = "media_type=2 AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
				break;
			case 3:
			{
				// Each extension becomes a "%"-prefixed LIKE argument, and the selection joins one
				// placeholder per argument with OR. Two extensions would give "_data LIKE ? OR
				// _data LIKE ?" with the arguments "%.zip" and "%.rar".
				String extensions[] = {".zip", ".rar", ".7z", ".zipx", ".war", ".wim", ".xar", ".dar", ".dmg", ".iso", ".s7z", ".tar", ".tar.gz"};
				selectionArgs = new String[extensions.length];
				for (int i = 0; i < extensions.length; i++) {
					selectionArgs[i] = "%" + extensions[i];
				}
				for (int i = 0; i < extensions.length; i++) {
					if (i == extensions.length - 1) {
						selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
					}
					else {
						selection += MediaStore.Files.FileColumns.DATA + " LIKE ? OR ";
					}
				}
			}
				break;
			case 1:
				selection = "media_type=3";
				break;
			case 5:
				selection = "media_type=1";
				break;
			case 4:
				// Uses the same LIKE-per-extension pattern as the archive case, here with document
				// and text extensions.
				String extensions[] = {".pdf", ".xml", ".html", ".xhtml", ".asm", ".text/x-asm", ".def", ".in", ".rc", ".ppt", ".xls", ".csv", ".list", ".log", ".pl", ".prop", ".properties", ".rc", ".doc", ".docx", ".msg", ".odt", ".pages", ".rtf", ".txt", ".wpd", ".wps"};
			    selectionArgs = new String[extensions.length];
				for (int i = 0; i < extensions.length; i++) {
					selectionArgs[i] = "%" + extensions[i];
				}
				for (int i = 0; i < extensions.length; i++) {
					if (i == extensions.length - 1) {
						selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
					}
					else {
						selection += MediaStore.Files.FileColumns.DATA + " LIKE ? OR ";
					}
				}
				break;	
			case 2:
				// "%apk" matches any path ending in apk, with or without a dot before it.
				selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
				selectionArgs = new String[] {
                        "%apk"
                };
		    	break;
			case 6:
				// date_modified is stored in seconds, so this keeps items changed within the last
				// 86400 seconds, one day back from the current time.
				selection = "date_modified>" + ((System.currentTimeMillis() / 1000) - (24 * 60 * 60));
				break;
			case 7:
				ArrayList<RecentStore.RecentEntry> recentEntries = RecentStore.loadRecentEntries(context);
				// With no recent entries, the method returns null without querying instead of an
				// empty listing.
				if (recentEntries.size() == 0) {
					returned = true;
					break;
				}
				// Builds one "_data = ?" clause per stored recent path, joined with OR, so each
				// path must match exactly.
				selectionArgs = new String[recentEntries.size()];
				for (int i = 0; i < selectionArgs.length; i++) {
					if (i == selectionArgs.length - 1) {
						selection = selection + MediaStore.Files.FileColumns.DATA + " = ?";
					}
					else {
						selection += MediaStore.Files.FileColumns.DATA + " = ? OR ";
					}
					selectionArgs[i] = recentEntries.get(i).getPath();
				}
				break;
			default:
				selection = "media_type=0";
				break;
		}
		PreferenceHelper.getAppPrefs(context);
		// Exclusions here come from PreferenceHelper, not AppSettings, and are compared with each
		// item's parent folder.
		ArrayList<String> excludedPaths = PreferenceHelper.getExcludedItems(context);
		int count = 0;
		boolean sizes = AppSettings.getInstance(context).isShowSizes();
		boolean lastModified = AppSettings.getInstance(context).isShowLastModified();
		boolean permissions = AppSettings.getInstance(context).isShowPermissions();
		// The query is skipped when the recent-entry case set returned; a null cursor also makes
		// the method return null.
		Cursor cursor = returned ? null : MediaLookup.queryMedia(context, uri, projection, selection, selectionArgs, null);
		ArrayList<File> files = null;	
		if(cursor != null && returned == false) {
			int cursorLength = cursor.getCount();
			files = new ArrayList<File>(cursorLength);
			LocalFile file = null;
			java.io.File javaFile = null;
			SimpleDateFormat dateFormat = FormatUtils.createDateFormat();
		    while(cursor.moveToNext()) {
				String filePath = cursor.getString(0);		
				if (filePath != null) {
					int lastSep = filePath.lastIndexOf(java.io.File.separator); 
					// A path with no separator has no parent folder to compare, so it is skipped.
					if (lastSep < 0)
						continue;
					// Example: "/sdcard/Music/a.mp3" gives the parent "/sdcard/Music", so
					// excluding that folder hides the files directly in it but not those in its
					// subfolders.
					String parentPath = filePath.substring(0, lastSep);
					boolean isExcluded = false;
					if (excludedPaths != null) {
						for (int j = 0; j < excludedPaths.size(); j++) {
							String excluded = excludedPaths.get(j);
							if (excluded.equalsIgnoreCase(parentPath)) {
								isExcluded = true;
								break;
							}
						}
					}
					if (!isExcluded) {
						javaFile = new java.io.File(filePath);						
						count++;				
						file = new LocalFile(javaFile);
						file.setMode(3);
						file.setMimeType(MimeUtils.getMimeTypeForExtension(MimeUtils.getExtension(javaFile.getName())));
						if (sizes) {							
							file.setLabel(FormatUtils.formatFileSize(javaFile.length()));
						}
						if (permissions) {
							file.setPermissions(javaFile);
						}
						if (lastModified) {
							long lastMod = javaFile.lastModified();				
							String date = FormatUtils.formatDate(dateFormat, lastMod);
							file.setDate(date);
						}
						files.add(file);
					}// if
				}// if
		    }// while
		    try {
			    // Sorting and closing share one try; any failure is printed and the listing is
			    // still returned.
			    Collections.sort(files, AppSettings.getInstance(context).getSorter());
			    cursor.close();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
			return new DirectoryListing(files, count, 0, false);
		}
		else
			return null;
	}
}
