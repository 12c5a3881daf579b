/*
 * Waits for the app's start-up chain in Robolectric by driving the main looper until injection is
 * ready and a download-complete receiver is registered; the other tests reuse this wait. Its own
 * test then prints every public static field of EasyPlexApp, whether each injected field is set,
 * and the notification channels.
 */
package com.jalvora.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host: mvn -q test -Dtest=StartApp -Deasyplex.config.url=…
 * Prints the settings that the start-up chain read, the injected fields and the notification channels.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Idles the main looper until the start-up chain has made injection ready and started download notices. */
    static EasyPlexApp awaitStartUp() throws InterruptedException {
        EasyPlexApp app = (EasyPlexApp) RuntimeEnvironment.getApplication();
        Intent downloadComplete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Sixty seconds, after which a stalled chain fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 60_000;
        // A registered receiver for this Intent is the sign that download notices have started,
        // since Robolectric matches it against the app's receivers.
        while (!EasyPlexApp.isDependencyInjectionReady() || !shadowOf(app).hasReceiverForIntent(downloadComplete)) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the start-up chain did not end");
            // Runs the work that the chain has posted to the main thread; the sleep then gives its
            // background threads time, such as a config fetch.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return app;
    }

    @Test
    public void start() throws Exception {
        EasyPlexApp app = awaitStartUp();
        for (Field field : EasyPlexApp.class.getDeclaredFields()) {
            // field.get(null) can read only a static field, so only static fields are printed.
            if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
                System.out.println(field.getName() + "=" + field.get(null));
            }
        }
        // The test sits in the same package, so it reads these package-visible fields directly.
        System.out.println("androidInjector set: " + (app.androidInjector != null));
        System.out.println("apiServiceManager set: " + (app.apiServiceManager != null));
        System.out.println("settingsManager set: " + (app.settingsManager != null));
        System.out.println("sharedPreferences set: " + (app.sharedPreferences != null));
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("notification channel: " + channel.getId() + " (" + channel.getName() + ")");
        }
    }
}
