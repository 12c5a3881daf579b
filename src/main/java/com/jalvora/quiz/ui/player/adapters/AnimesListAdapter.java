/*
 * Shows each Media as a plain TextView row. Tapping a row loads an interstitial through an
 * InterstitialLoadCallback that is given that row's holder and media, and onLoadStream opens the
 * media's link in whatever app handles it.
 */
package com.jalvora.quiz.ui.player.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvora.quiz.data.local.entity.Media;

import java.util.List;

/** The player's next-play list: a tapped media's stream starts once an interstitial has closed. */
public class AnimesListAdapter extends RecyclerView.Adapter<AnimesListAdapter.NextPlayMoviesViewHolder> {
    static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private final List<Media> mediaList;
    final Activity activity;
    InterstitialAd mInterstitialAd;

    public AnimesListAdapter(List<Media> mediaList, Activity activity) {
        this.mediaList = mediaList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public NextPlayMoviesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are bare TextViews built in code, with no layout inflated, which onBind casts back.
        return new NextPlayMoviesViewHolder(new TextView(parent.getContext()), this);
    }

    @Override
    public void onBindViewHolder(@NonNull NextPlayMoviesViewHolder holder, int position) {
        holder.onBind(mediaList.get(position));
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class NextPlayMoviesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives the holder the activity that it needs for ad loads and for starting streams.
         */
        final AnimesListAdapter adapter;

        NextPlayMoviesViewHolder(TextView itemView, AnimesListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * The listener is reset on every bind, so a recycled row taps through to its current
         * media; each tap starts a fresh ad load.
         */
        void onBind(Media media) {
            ((TextView) itemView).setText(media.getTitle());
            itemView.setOnClickListener(v -> InterstitialAd.load(adapter.activity, INTERSTITIAL_AD_UNIT_ID,
                    new AdRequest.Builder().build(), new InterstitialLoadCallback(this, media)));
        }

        /**
         * Uri.parse does no checking; if no app can view the URI, startActivity throws
         * ActivityNotFoundException.
         */
        void onLoadStream(Media media) {
            adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media.getLink())));
        }
    }
}
