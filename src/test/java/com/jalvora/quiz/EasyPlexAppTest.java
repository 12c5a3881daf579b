package com.jalvora.quiz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import dagger.android.AndroidInjector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The chain test runs first, so that no earlier test's start-up chain ends in its looper.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class EasyPlexAppTest {

    @BeforeClass
    public static void slowConfig() throws Exception {
        new FakeServers().start().configDelaySeconds = 2;
    }

    @Test
    public void androidInjectorSetsUpInjectionWhenAskedBeforeTheChainHas() throws Exception {
        EasyPlexApp app = (EasyPlexApp) RuntimeEnvironment.getApplication();
        assertFalse(EasyPlexApp.isDependencyInjectionReady());

        AndroidInjector<Object> injector = app.androidInjector();
        // The main thread doesn't wait for the config server.
        assertFalse(EasyPlexApp.isHundellReady());
        assertNotNull(injector);
        assertSame(injector, app.androidInjector());
        assertTrue(EasyPlexApp.isDependencyInjectionReady());
        assertNotNull(app.sharedPreferences);

        // The chain still fetches the settings and starts download notices, and keeps this injector.
        StartApp.awaitStartUp();
        assertSame(injector, app.androidInjector);
    }

    @Test
    public void hasNetworkFollowsTheActiveNetwork() {
        assertTrue(EasyPlexApp.hasNetwork());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(EasyPlexApp.hasNetwork());
    }
}
