/*
 * Refreshes the settings twice against the fake API after start-up. A body with some keys updates
 * those fields and leaves the absent ones at their fallbacks. An HTTP 500 fails the future and
 * resets the maintenance message and defaultMp4Url, but not most_popular_text.
 */
package com.jalvora.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsRefreshTest {
    private static final FakeServers servers = new FakeServers();

    @BeforeClass
    public static void startServers() throws Exception {
        servers.start();
    }

    @Test
    public void refreshUpdatesFieldsMissingKeysFallBackAndAnHttpErrorResetsTheMessage() throws Exception {
        // The chain's own fetch ends first, so that it can't overwrite the refresh.
        EasyPlexApp app = StartApp.awaitStartUp();
        // Saved to show that a refresh leaves this value alone.
        String restrictedPackages = EasyPlexApp.RESTRICTED_PACKAGES_JSON;

        // This body has no slidertimer and no text keys besides most_popular_text, so those fields
        // are expected at their fallbacks.
        servers.settingsBody = "{\"mantenance_mode_message\": \"Back at noon\", \"flag_secure\": 1, \"most_popular_text\": \"Top\", \"player_next\": 0}";
        EasyPlexApp.fetchSettingsAsync(app).get(10, TimeUnit.SECONDS);
        // The message has no HTML, so its raw form and its shown form match.
        assertEquals("Back at noon", EasyPlexApp.CustomMessage);
        assertEquals("Back at noon", EasyPlexApp.defaultCustomMessage);
        // The flag_secure value lands in defaultMp4Url.
        assertEquals(1, EasyPlexApp.defaultMp4Url);
        assertEquals("Top", EasyPlexApp.most_popular_text);
        assertEquals(0, EasyPlexApp.player_next);
        assertEquals(2, EasyPlexApp.slidertimer);
        assertEquals("إخترنا لك", EasyPlexApp.choosed_for_you_text);
        assertEquals("أحدث الأفلام", EasyPlexApp.new_releases_text);
        assertEquals("أفضل 20", EasyPlexApp.latest_movies_amp_series_text);
        assertEquals(restrictedPackages, EasyPlexApp.RESTRICTED_PACKAGES_JSON);

        // The dispatcher answers every path other than the config file with settingsCode, so the
        // settings request now gets 500.
        servers.settingsCode = 500;
        assertThrows(ExecutionException.class, () -> EasyPlexApp.fetchSettingsAsync(app).get(10, TimeUnit.SECONDS));
        assertEquals(0, EasyPlexApp.defaultMp4Url);
        // After the failure both message fields hold the four-letter string "null", not a null
        // reference.
        assertEquals("null", EasyPlexApp.defaultCustomMessage);
        assertEquals("null", EasyPlexApp.CustomMessage);
        assertEquals("Top", EasyPlexApp.most_popular_text);

        // A base URL that Retrofit refuses, here one without its trailing slash, fails the fetch.
        EasyPlexApp.hundell = servers.apiUrl().replaceAll("/$", "");
        assertThrows(ExecutionException.class, () -> EasyPlexApp.fetchSettingsAsync(app).get(10, TimeUnit.SECONDS));
    }
}
