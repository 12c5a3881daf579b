/*
 * Clears the adapter's stored interstitial ad once the user dismisses it, then loads the stream
 * for the media kept by the InterstitialLoadCallback that built this callback.
 */
package com.jalvora.quiz.ui.player.adapters;

import com.google.android.gms.ads.FullScreenContentCallback;

import timber.log.Timber;

class FullScreenAdCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    FullScreenAdCallback(final InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.viewHolder.adapter.mInterstitialAd = null;
        Timber.d("The ad was dismissed.");
        // Playback starts only here, after dismissal, so the stream waits until the ad is closed.
        loadCallback.viewHolder.onLoadStream(loadCallback.media);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Timber.d("The ad was shown.");
    }
}
