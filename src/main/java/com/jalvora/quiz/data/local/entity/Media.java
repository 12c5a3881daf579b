/*
 * Immutable title and stream URL of one playable item; the next-play list shows the title and
 * opens the link.
 */
package com.jalvora.quiz.data.local.entity;

/** A media with its stream link. */
public class Media {
    private final String title;
    private final String link;

    public Media(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
