/*
 * Process-wide singleton that runs file copies, moves and deletions on AsyncTask's thread pool and
 * reports back to the UI or the paste service. Copy and delete each keep at most one task at a
 * time: a request arriving while the previous one is pending or running is dropped silently.
 * checkConflicts is a separate quick scan that callers can run before copy to learn whether
 * targets already exist. Copy progress flows through the PasteService, while deletions show their
 * own dialog and answer through DeleteCallback.
 */
package com.rentenix.filemanager.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.ui.AdHolder;
import com.rentenix.filemanager.paste.PasteHelper.ConflictListener;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.selection.SelectionManager;
import com.rentenix.filemanager.services.PasteService;
import com.tools.apps.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.ToastHelper;

/*
 * Runs file copy/move and delete operations asynchronously.
 */
public final class FileOperations {

    /**
     * Last delete task started; delete keeps it to tell whether one is still pending or running.
     */
    private DeleteTask deleteTask;


    /**
     * Current copy task; its onPostExecute clears it so the next copy can start.
     */
    private CopyTask copyTask;
    /**
     * Exactly one of the two methods is called after all deletions, and success is reported only
     * when no file failed.
     */
    public interface DeleteCallback {
        void onDeleteSucceeded();
        void onDeleteFailed();
    }

    private static FileOperations instance;

    public static FileOperations getInstance() {
        if (instance == null) {
            instance = new FileOperations();
        }

        return instance;
    }
    /**
     * mode 2 means move, so sources are deleted after copying; conflictPolicy decides in copyFile
     * what happens to existing targets. The list is handed to the task as its single argument.
     */
    public final void copy(PasteService mService, List<com.rentenix.filemanager.models.files.File> src, File destination, int mode, int conflictPolicy) {
        if(copyTask != null && (copyTask.getStatus() == AsyncTask.Status.PENDING || copyTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return;
        }

        copyTask = new CopyTask(mService,destination,mode,conflictPolicy);
        copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, src);

    }
    public final void delete(AppCompatActivity activity, List<com.rentenix.filemanager.models.files.File> files, DeleteCallback callback) {

        if(deleteTask != null && (deleteTask.getStatus() == AsyncTask.Status.PENDING || deleteTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return;
        }

        deleteTask = new DeleteTask(activity,files,callback);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Scans in the background and reports on the main thread through onPostExecute. A conflict is
     * any item whose name already exists in destination, and sameParent is set when an item
     * already lives in destination. The loop stops at the first conflict, so sameParent reflects
     * only the items checked up to that point: for [a, b] with a conflicting, b's parent is never
     * looked at.
     */
    public final void checkConflicts(final ArrayList<com.rentenix.filemanager.models.files.File> files, final String destination, final ConflictListener listener) {
        new AsyncTask() {

            boolean conflict = false;
            boolean sameParent = false;

            @Override
            protected final Void doInBackground(Object[] params) {
                for(com.rentenix.filemanager.models.files.File f : files) {
                    File file = new File(destination, f.getName());
                    if (f.getFile().getParent().equals(destination))
                        sameParent = true;
                    if (file.exists()) {
                        conflict = true;
                        break;
                    }
                }

                return null;
            }

            @Override
            protected final void onPostExecute(Object aVoid) {
                super.onPostExecute(aVoid);
                listener.onConflictsChecked(conflict,sameParent);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /*
      Deletes the files one after another while showing a progress dialog.
      Afterwards a list-changed broadcast is sent and the result is reported to the callback.
     */
    private final class DeleteTask extends AsyncTask<Void, Integer, Void> {

        private MaterialDialog progressDialog;
        /**
         * Counts failed files; it picks the callback and toast and is shown in the failure
         * message.
         */
        private int failCount = 0;
        /**
         * Fixed at construction, because the files list itself shrinks as deletion proceeds.
         */
        private int total = 0;
        private AppCompatActivity activity;
        private List<com.rentenix.filemanager.models.files.File> files;
        private final DeleteCallback callback;
        private int retryLimit = 3;

        @Override
        protected final void onProgressUpdate(Integer[] values) {
            // Converts the count of handled files to a percentage: 3 of 12 gives 300 / 12 = 25.
            progressDialog.setProgress(values[0] * 100 / total);
            progressDialog.setContent(values[0] + "/" + total);
        }

        public DeleteTask(AppCompatActivity activity, List<com.rentenix.filemanager.models.files.File> files, DeleteCallback callback) {
            this.activity = activity;
            this.files = files;
            total = files.size();
            this.callback = callback;
        }

        @Override
        protected final void onPreExecute() {

            // The determinate bar has a maximum of 100, matching the percentage from
            // onProgressUpdate, and the dialog cannot be cancelled, so the run is always shown
            // until onPostExecute dismisses it.
            progressDialog = new MaterialDialog.Builder(activity).title(R.string.deleting).content(R.string.empty).progress(false, 100).cancelable(false).build();
            progressDialog.show();
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            deleteNext();
            return null;
        }



        /**
         * Deletes the head of the list and, from the result callback, removes it and calls itself
         * again, so files are handled strictly one after another until the list is empty. The list
         * passed to delete is shrunk in place. An empty list stops the chain without publishing
         * progress, so a zero total never reaches the division in onProgressUpdate.
         */
        public final void deleteNext() {
            Log.v("FabDelete", "Deleting next file...");
            if (files.size() == 0) return;

            Log.v("FabDelete", "Deleting: " + files.get(0));
            files.get(0).delete(activity, new AdHolder.Callback() {

                @Override
                public void onSuccess() {
                    Log.e("FabDelete", "Deleting Success: " + files.get(0));
                    // Sent before removal, because files.get(0) must still refer to the file just
                    // deleted.
                    activity.sendBroadcast(new Intent("remove_item").putExtra("file", (Parcelable) files.get(0)));
                    // Progress is published after removal in both branches, so it counts this file.
                    files.remove(0);
                    publishProgress(total - files.size());
                    deleteNext();
                }

                @Override
                public void onFailure() {
                    Log.e("FabDelete", "Deleting Failed: " + files.get(0));
                    failCount++;
                    files.remove(0);
                    publishProgress(total - files.size());
                    deleteNext();
                }
            });
        }


        @Override
        protected final void onPostExecute(Void aVoid) {
            // The dialog is dismissed and the list refresh is broadcast whatever the outcome; the
            // callback and toast then report success only when failCount is zero.
            progressDialog.dismiss();
            activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
            progressDialog = null;

            Log.v("FabDelete", "No files left in CAB, invalidating empty text and CAB.");
            if (failCount == 0) {
                if (callback != null) callback.onDeleteSucceeded();
                ToastHelper.show(activity, R.string.file_delete_success);
                return;
            }
            if (callback != null) callback.onDeleteFailed();
            ToastHelper.show(activity, activity.getString(R.string.file_delete_failed, failCount), Toast.LENGTH_LONG);
        }
    }

    /*
    Copies or moves files for the PasteService and reports the progress to it.
    When finished, a list-changed broadcast is sent and the service is stopped.
     */
    private final class CopyTask extends AsyncTask<List<com.rentenix.filemanager.models.files.File>, String, Void> {
        /**
         * 2 moves; other values copy.
         */
        private int mode;
        private PasteService service;
        private File destination;
        /**
         * Names of failed items, one per line, shown as a toast when the task ends.
         */
        private String errorLog = "";
        private int conflictPolicy;

        public CopyTask(PasteService service, File destination, int mode, int conflictPolicy) {
            this.mode = mode;
            this.service = service;
            this.destination = destination;
            this.conflictPolicy = conflictPolicy;
        }

        @Override
        protected final void onProgressUpdate(String[] values) {
            service.updateProgress(values[0],values[1]);
        }

        private void logFailure(File file) {
            errorLog+=String.format("%s",file.getName());
            errorLog+="\n";
        }

        /**
         * Sums file lengths recursively through subdirectories; a null listing, as Java returns
         * for a directory it cannot read, counts as 0.
         */
        private long sizeOf(File[] listFiles) {

            if(listFiles == null || listFiles.length == 0) return 0;
            long size = 0;

            for(File file : listFiles) {
                if(!file.isDirectory()) size+=file.length();
                else size+=sizeOf(file.listFiles());
            }

            return size;
        }
        @Override
        @SafeVarargs
        protected final Void doInBackground(List<com.rentenix.filemanager.models.files.File>... params) {
            // The total is computed before any copying, so the service can track progress against
            // a fixed byte count: plain files add their length, and directories add the recursive
            // sum of their contents.
            long size = 0;

            for(com.rentenix.filemanager.models.files.File f : params[0]) {
                if(!f.isDirectory()) size = size + f.getLength();
                else size = size + sizeOf(f.getFile().listFiles());
            }

            service.setTotalBytes(size);


            List<com.rentenix.filemanager.models.files.File> files = params[0];
            File destination = this.destination;

            // Cancellation is checked only between top-level items, so an item whose copy has
            // begun is finished first.
            for(com.rentenix.filemanager.models.files.File f : files) {
                if(isCancelled()) return null;
                if(!f.isDirectory()) {
                    String name = f.getName();
                    String path = destination.getPath();
                    // Plain files go directly into destination under their own name.
                    File directory = new File(path);
                    File subFile = new File(directory, name);
                    copyFile(new File(f.getPath()), subFile);

                } else {
                    // Directories are recreated as destination/name by copyDirectory.
                    copyDirectory(f.getFile(),destination);
                }
            }


            return null;
        }

        private void copyDirectory(File f, File destination) {

            File[] listFiles = f.listFiles();
            // From here on, destination refers to the new directory that mirrors f.
            destination = new File(destination, f.getName());
            // When no tree URI is stored, the directory is always created with mkdirs.
            String treeUri = AppSettings.getInstance(service).getString("external_sd_uri",null);


            if(!destination.exists()) {
                // Without write access, the directory is created through the storage access framework
                if(DeviceVersionHelper.hasLollipop() && treeUri != null && !destination.canWrite()) {
                    // If the document file cannot be created the whole subtree is skipped,
                    // including the move deletion, and its name goes to errorLog.
                    if (DeviceVersionHelper.getDocumentFile(service, destination, true, treeUri) == null) {
                        logFailure(f);
                        return;
                    }
                }else{
                    destination.mkdirs();
                }
            }
            // Children are copied depth first: files through copyFile, and subdirectories by
            // recursing with the new directory as their parent.
            if(listFiles != null && listFiles.length > 0) {
                for(File child : listFiles) {
                    if(!child.isDirectory()) {
                        copyFile(child,new File(destination,child.getName()));
                    }else {
                        copyDirectory(child,destination);
                    }
                }
            }

            // mode 2 moves, so the source is removed afterwards
            if(mode == 2) {
                // Runs only after every child has been handled, so the directory is removed after
                // its contents were processed.
                new LocalFile(f).deleteFile(service);
            }
        }
        /**
         * Copies one file, either through the storage access framework or with plain streams, and
         * publishes progress twice: "0" with the name before copying and the source size after. A
         * skipped target returns before either publish, and a missing document file returns before
         * the second one; caught exceptions still reach the final publish.
         */
        private void copyFile(File f, File t) {

            // 121 skips an existing target file, 122 replaces it
            if(conflictPolicy == SelectionManager.SKIP_EXISTING && t.exists() && !t.isDirectory()) {
                Log.e("skip",true+" "+conflictPolicy+" "+t.exists()+" "+!t.isDirectory());
                return;
            } else if(conflictPolicy == SelectionManager.REPLACE_EXISTING && t.exists() && !t.isDirectory()) {

                Log.e("skip1",true+" "+conflictPolicy+" "+t.exists()+" "+!t.isDirectory());

                // Plain deletion is tried first; only when it fails on Lollipop or later is the
                // target looked up in the saved document tree and deleted there.
                boolean success = t.delete();

                if(!success && DeviceVersionHelper.hasLollipop()) {

                    android.support.v4.provider.DocumentFile documentFile;
                    documentFile = DeviceVersionHelper.getDocumentFileInTree(service, t, AppSettings.getInstance(service).getString("external_sd_uri",null));

                    if (documentFile != null) {
                        documentFile.delete();
                    }
                }
            }
            Log.e("skip2",false+" "+conflictPolicy+" "+t.exists()+" "+!t.isDirectory());
            // The size is captured now, because in move mode the source may be deleted before the
            // final publish.
            String srcSize = ""+f.length();
            String fileName = f.getName();

            publishProgress("0",fileName);

            String uriStr = AppSettings.getInstance(service).getString("external_sd_uri",null);
            // The document path is taken only on Lollipop or later, with a saved tree URI, and
            // when the target cannot be written directly; every other case uses plain file
            // streams.
            if(DeviceVersionHelper.hasLollipop() && uriStr != null && !t.canWrite()) {

                try {
                    android.support.v4.provider.DocumentFile documentFile = null;
                    // A null document means the target could not be resolved or created in the
                    // tree, so the target name is logged and the file is skipped.
                    documentFile = DeviceVersionHelper.getDocumentFile(service, t,false, uriStr);
                    if (documentFile == null) {
                        logFailure(t);
                        return;
                    }
                    // All three resources close when this block ends, before the source may be
                    // deleted in move mode.
                    try (ParcelFileDescriptor toFile = service.getContentResolver().openFileDescriptor(documentFile.getUri(), "w");
                         FileInputStream from = new FileInputStream(f);
                         FileOutputStream to = new FileOutputStream(toFile.getFileDescriptor())) {
                        Log.e("new","app saved as "+documentFile.getName());

                        // Very large files are copied in chunks instead of through the channel
                        if(from.getChannel().size() >= Integer.MAX_VALUE) {
                            // Each pass writes only the bytes just read, and the loop ends when
                            // read returns -1 at end of file.
                            final byte[] buffer = new byte[4096];
                            int read;
                            while ((read = from.read(buffer)) > 0) {
                                to.write(buffer,0,read);
                            }
                        } else {
                            to.getChannel().transferFrom(from.getChannel(), 0, from.getChannel().size());
                        }
                    }
                    Log.e("skip3","success");

                    if(mode == 2) {
                        // Plain delete first, then the document tree as a fallback, as in the
                        // replace case above.
                        boolean deleted = f.delete();
                        if(!deleted) {

                            android.support.v4.provider.DocumentFile sourceDocument = DeviceVersionHelper.getDocumentFileInTree(service, f, AppSettings.getInstance(service).getString("external_sd_uri",null));

                            if (sourceDocument != null) {
                                sourceDocument.delete();
                            }
                        }
                    }

                } catch (NullPointerException | IOException e) {
                    // The target name is recorded for the final toast, and the method goes on to
                    // publish the final progress.
                    e.printStackTrace();
                    logFailure(t);

                }catch(SecurityException e)
                {
                    e.printStackTrace();
                    // doInBackground runs off the main thread, so the toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            ToastHelper.show(service, R.string.error_permission_denied);
                        }
                    });
                }
            } else
                try {
                    // A parent that cannot be created surfaces as an IOException when the output
                    // stream opens, and it is logged like any other failure.
                    File toDir = t.getParentFile();
                    if (toDir != null) {
                        if (!toDir.exists()) {
                            toDir.mkdirs();
                        }
                    }

                    try (FileInputStream from = new FileInputStream(f);
                         FileOutputStream to = new FileOutputStream(t)) {
                        FileChannel fromChannel = from.getChannel();
                        FileChannel toChannel = to.getChannel();
                        toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                    }
                    Log.e("skip","success");

                    if(mode == 2) {
                        // Reached only when the copy block finished without an exception, so a
                        // failed copy keeps its source.
                        f.delete();
                    }

                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                    logFailure(t);
                }
                catch(SecurityException e)
                {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            ToastHelper.show(service, R.string.error_permission_denied);
                        }
                    });
                }
            publishProgress(srcSize,fileName);
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            // Passes the mode on to the service's completion display.
            service.showCompletion(mode);
            // Names that could not be copied are shown, so a partial paste does not pass for a
            // full one.
            if(!errorLog.isEmpty()) {
                ToastHelper.show(service, service.getString(R.string.failed_copy_files, errorLog.trim()), Toast.LENGTH_LONG);
            }
            service.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
            // The service is stopped and copyTask cleared last, which lets a new copy through the
            // guard in copy.
            service.stopSelf();
            copyTask = null;
        }

        @Override
        protected final void onPreExecute() {

        }
    }
}
