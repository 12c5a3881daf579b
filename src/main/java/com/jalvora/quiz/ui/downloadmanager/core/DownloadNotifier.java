/*
 * Turns the platform's download-complete broadcasts into notifications. One shared instance, built
 * by getInstance on the application context, creates the downloads channel in makeNotifyChans and
 * registers its receiver in startUpdate. The receiver looks the finished download up by id and
 * posts a notice with the download's title and outcome. On API 26 and later the channel has to
 * exist before a download ends, or the notice is not shown.
 */
package com.jalvora.quiz.ui.downloadmanager.core;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Posts a notification for each download of the platform DownloadManager that ends. */
public class DownloadNotifier {
    public static final String DOWNLOAD_CHANNEL_ID = "downloads";
    private static DownloadNotifier instance;
    private final Context appContext;
    private final NotificationManager notificationManager;

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra gives -1, which is queried like any other id; a lookup
            // that finds no row posts nothing.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor == null || !cursor.moveToFirst()) return;
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                // Any status other than successful, for example STATUS_FAILED, gets the error icon
                // and "Download failed".
                boolean successful = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL;
                // The download id doubles as the notification id, so a repeated broadcast for one
                // download replaces its notice; the cast keeps only the low 32 bits, so id
                // 4294967297 becomes 1.
                notificationManager.notify((int) id, new NotificationCompat.Builder(appContext, DOWNLOAD_CHANNEL_ID)
                        .setSmallIcon(successful ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                        .setContentTitle(title)
                        .setContentText(successful ? "Download complete" : "Download failed")
                        .setAutoCancel(true)
                        .build());
            }
        }
    };

    private DownloadNotifier(Context appContext) {
        this.appContext = appContext;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the first caller's context is used, reduced to its application context; synchronized
     * keeps two threads from building two instances.
     */
    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) instance = new DownloadNotifier(context.getApplicationContext());
        return instance;
    }

    public void makeNotifyChans() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    DOWNLOAD_CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void startUpdate() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The export flag can be passed from API 33; EXPORTED lets this broadcast, which the
        // download provider sends from outside the app, reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(downloadCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(downloadCompleteReceiver, filter);
        }
    }
}
