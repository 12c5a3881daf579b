/*
 * Serves a config that has only backupApiUrl1 and checks that start-up still ends, with hundell
 * left at the built-in URL from TimeAsync.DecodetimeBearer.
 */
package com.jalvora.quiz;

import static org.junit.Assert.assertEquals;

import com.jalvora.quiz.util.TimeAsync;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpFallbackTest {

    @BeforeClass
    public static void serveAConfigWithoutApiUrl() throws Exception {
        // Overrides the config that start() filled with this server's API URL.
        new FakeServers().start().config = "{\"backupApiUrl1\": \"http://elsewhere.example/api/\"}";
    }

    @Test
    public void aConfigWithoutBackupApiUrlMainLeavesTheBuiltInUrlAndTheChainEnds() throws Exception {
        StartApp.awaitStartUp();
        assertEquals(TimeAsync.DecodetimeBearer(), EasyPlexApp.hundell);
    }
}
