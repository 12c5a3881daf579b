/*
 * Checks that, with the config server unreachable, the app still finishes start-up and then posts
 * a notice on the downloads channel for a successful download and for a failed one, each titled
 * with its download's title.
 */
package com.jalvora.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalvora.quiz.ui.downloadmanager.core.DownloadNotifier;
import com.jalvora.quiz.util.TimeAsync;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadNoticeTest {

    /**
     * Runs before Robolectric creates the app for the test, so the start-up chain already reads
     * the refused config URL.
     */
    @BeforeClass
    public static void leaveTheConfigUnreachable() throws Exception {
        FakeServers.unreachableConfig();
    }

    @Test
    public void eachEndedDownloadGetsANoticeWithItsTitleOnTheDownloadChannel() throws Exception {
        EasyPlexApp app = StartApp.awaitStartUp();
        // An unreachable config leaves the built-in URL, and the chain still ends.
        assertEquals(TimeAsync.DecodetimeBearer(), EasyPlexApp.hundell);

        assertNotice(app, "Episode 1", DownloadManager.STATUS_SUCCESSFUL, "Download complete");
        assertNotice(app, "Episode 2", DownloadManager.STATUS_FAILED, "Download failed");
    }

    /**
     * Enqueues a download, sets its status in Robolectric's shadow, broadcasts its completion and
     * reads the notice posted under its id cast to int.
     */
    private static void assertNotice(EasyPlexApp app, String title, int status, String text) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://media.example/1.mp4")).setTitle(title);
        long id = app.getSystemService(DownloadManager.class).enqueue(request);
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, so the receiver has not run until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) id);
        assertEquals(DownloadNotifier.DOWNLOAD_CHANNEL_ID, notice.getChannelId());
        assertEquals(title, notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
