package com.jalvora.quiz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyPlexAppTest {

    @BeforeClass
    public static void leaveTheConfigUnreachable() throws Exception {
        FakeServers.unreachableConfig();
    }

    @Test
    public void androidInjectorSetsUpInjectionWhenAskedBeforeTheChainHas() {
        // The main looper isn't idled, so the chain never reaches injection here.
        EasyPlexApp app = (EasyPlexApp) RuntimeEnvironment.getApplication();
        assertFalse(EasyPlexApp.isDependencyInjectionReady());

        assertNotNull(app.androidInjector());
        assertSame(app.androidInjector, app.androidInjector());
        assertTrue(EasyPlexApp.isDependencyInjectionReady());
        assertNotNull(app.sharedPreferences);
    }

    @Test
    public void hasNetworkFollowsTheActiveNetwork() {
        assertTrue(EasyPlexApp.hasNetwork());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(EasyPlexApp.hasNetwork());
    }
}
