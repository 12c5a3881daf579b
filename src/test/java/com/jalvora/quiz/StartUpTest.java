/*
 * Runs the full start-up against the fake servers. It checks that hundell comes from the config,
 * that the settings fill their fields and that the injected fields are set. It also checks that
 * ads get their test device list and that the downloads channel exists.
 */
package com.jalvora.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import com.google.android.gms.ads.MobileAds;
import com.jalvora.quiz.ui.downloadmanager.core.DownloadNotifier;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static final FakeServers servers = new FakeServers();

    @BeforeClass
    public static void startServers() throws Exception {
        servers.start().settingsBody =
                "{\"mantenance_mode_message\": \"<p>Back at <b>noon</b></p>\", \"slidertimer\": 7, \"trending_now_text\": \"Trending\"}";
    }

    @Test
    public void startUpReadsConfigAndSettingsThenInjectsStartsAdsAndMakesTheDownloadChannel() throws Exception {
        EasyPlexApp app = StartApp.awaitStartUp();
        assertEquals(servers.apiUrl(), EasyPlexApp.hundell);
        assertEquals("<p>Back at <b>noon</b></p>", EasyPlexApp.CustomMessage);
        // defaultCustomMessage is the shown form: the tags are dropped and "<p>Back at
        // <b>noon</b></p>" becomes "Back at noon", while CustomMessage stays raw.
        assertEquals("Back at noon", EasyPlexApp.defaultCustomMessage);
        assertEquals(7, EasyPlexApp.slidertimer);
        assertEquals("Trending", EasyPlexApp.trending_now_text);
        assertNotNull(app.androidInjector);
        assertNotNull(app.apiServiceManager);
        assertNotNull(app.settingsManager);
        assertNotNull(app.sharedPreferences);
        // Reads the configuration that the app set through MobileAds.setRequestConfiguration; the
        // ID has to match character for character.
        assertEquals(Collections.singletonList("F82EDA4EB7FD701B4D758B3ABB668270"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(DownloadNotifier.DOWNLOAD_CHANNEL_ID));
    }
}
