/*
 * Handles the load result of an interstitial ad for one media item. On success it stores the ad on
 * the view holder's adapter, attaches a FullScreenAdCallback that loads the stream on dismissal,
 * and shows the ad in the adapter's activity. On failure it clears the stored ad.
 */
package com.jalvora.quiz.ui.player.adapters;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvora.quiz.data.local.entity.Media;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AnimesListAdapter.NextPlayMoviesViewHolder viewHolder;
    final Media media;

    InterstitialLoadCallback(final AnimesListAdapter.NextPlayMoviesViewHolder viewHolder,
            final Media media) {
        this.viewHolder = viewHolder;
        this.media = media;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        viewHolder.adapter.mInterstitialAd = interstitialAd;
        // The callback must be set before show so the dismissal is caught.
        interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this));
        interstitialAd.show(viewHolder.adapter.activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // No stream is loaded on this path.
        viewHolder.adapter.mInterstitialAd = null;
    }
}
