/*
 * Android service that shows copy progress in a notification and hands the actual copying to the
 * FileOperations singleton. A start intent carries the files, the destination path and mode flags.
 * The operation then reports back through updateProgress, which adds to a running byte count, and
 * through showCompletion, which turns the same notification into a dismissible summary.
 * setTotalBytes should come before progress updates so the percentage has a denominator.
 */
package com.rentenix.filemanager.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.tasks.FileOperations;
import com.tools.apps.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.FormatUtils;

public class PasteService extends Service {

    /**
     * Both are created in onCreate and shared by every update, so progress and completion reuse
     * notification id 100.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private final IBinder binder = new LocalBinder();

    /**
     * copiedBytes only grows here; it is summed from each updateProgress call and compared against
     * totalBytes.
     */
    private long totalBytes = 0, copiedBytes = 0;

    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder declares no members, so bound clients receive only this plain Binder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_status)
                .setContentTitle(getString(R.string.copying))
                .setOngoing(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts this START_STICKY service, the intent may be null, and then no
        // copy is started.
        if (intent != null) {
            ArrayList files = intent.getParcelableArrayListExtra("files");
            String folderPath = intent.getStringExtra("destPath");

            // The tap target is set before the path check, so tapping the notification opens
            // MainActivity at destPath.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(
                    this,
                    1,
                    new Intent(this, MainActivity.class)
                            .putExtra("notify", true)
                            .putExtra("path", folderPath)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    0));

            // With a null or empty destination the service stays alive but copies nothing.
            if (TextUtils.isEmpty(folderPath)) return Service.START_STICKY;
            File folder = new File(folderPath);
            // Defaults to 1, which showCompletion treats as copy.
            int mode = intent.getIntExtra("mode", 1);
            int copyMode = intent.getIntExtra("copy_mode", 0);

            FileOperations.getInstance().copy(this, files, folder, mode, copyMode);
        }
        return Service.START_STICKY;
    }

    public final void updateProgress(String copiedSize, String fileName) {
        // copiedSize is an increment; unparsable text adds zero. With totalBytes 2000 and
        // copiedBytes reaching 500, the bar shows 500*100/2000 = 25.
        copiedBytes += DeviceVersionHelper.parseLongOrZero(copiedSize);
        notificationBuilder.setContentText(fileName + " " + FormatUtils.formatFileSize(copiedBytes) + "/" +
                FormatUtils.formatFileSize(totalBytes));
        // Percentage of the total; a full bar when the total is unknown
        notificationManager.notify(100, notificationBuilder.setProgress(
                100, totalBytes > 0 ? (int) (copiedBytes * 100L / totalBytes) : 100, false)
                .build());
    }

    // mode: 1 = copy, 2 = cut, 3 = delete
    public final void showCompletion(int mode) {
        if (mode == 2) {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete,
                    getString(R.string.cut)));
        } else if (mode == 1) {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete,
                    getString(R.string.copy)));
        } else if (mode == 3) {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete,
                    getString(R.string.delete)));
        } else {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete,
                    getString(R.string.operation)));
        }
        // Progress 0,0 removes the bar, and turning off ongoing lets the user swipe the notice
        // away.
        notificationBuilder.setContentText("");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationManager.notify(100,
                notificationBuilder.setProgress(0, 0, false).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final class LocalBinder extends Binder {

    }
}
