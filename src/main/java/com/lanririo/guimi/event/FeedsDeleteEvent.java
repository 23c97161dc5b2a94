/*
 * Wraps the deleted Feed in one final field set once by the constructor.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Feed;

/** A feed was deleted; lists showing it drop it. */
public class FeedsDeleteEvent {
    public final Feed feed;

    public FeedsDeleteEvent(Feed feed) {
        this.feed = feed;
    }
}
