/*
 * Wraps the changed Feed in one final field set once by the constructor.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Feed;

/** A feed changed (e.g. liked); lists showing it replace their copy. */
public class FeedsChangeEvent {
    public final Feed feed;

    public FeedsChangeEvent(Feed feed) {
        this.feed = feed;
    }
}
