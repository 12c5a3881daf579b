/*
 * Drives the next-play list in Robolectric. A tap on the second row keeps the loaded interstitial
 * and starts nothing until the main looper runs the ad's dismissal; it then starts a VIEW intent
 * for that media's link and clears the ad. A failed load starts nothing.
 */
package com.jalvora.quiz.ui.player.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.LoadAdError;
import com.jalvora.quiz.data.local.entity.Media;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextPlayListTest {
    private final Media second = new Media("Episode 2", "https://media.example/2.m3u8");
    private Activity activity;
    private AnimesListAdapter adapter;
    private AnimesListAdapter.NextPlayMoviesViewHolder holder;

    @Before
    public void showTwoMedia() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new AnimesListAdapter(Arrays.asList(new Media("Episode 1", "https://media.example/1.m3u8"), second), activity);
        // The FrameLayout only gives createViewHolder a parent with a context; binding position 1
        // shows the second media.
        holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 1);
    }

    @Test
    public void tappingAMediaShowsAnInterstitialAndStartsItsStreamOnceTheAdCloses() {
        assertEquals("Episode 2", ((TextView) holder.itemView).getText().toString());
        // In these tests InterstitialAd.load hands over an ad at once and show posts the dismissal
        // to the main looper, so nothing has started yet.
        holder.itemView.performClick();
        assertNotNull(adapter.mInterstitialAd);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertEquals(second.getLink(), stream.getDataString());
        assertNull(adapter.mInterstitialAd);
    }

    @Test
    public void aFailedLoadKeepsNoAdAndStartsNothing() {
        // Calls the callback directly, because the load never fails in these tests.
        new InterstitialLoadCallback(holder, second).onAdFailedToLoad(new LoadAdError());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adapter.mInterstitialAd);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
