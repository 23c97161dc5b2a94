/*
 * Declares the mood-list request, paged by page, limit and start.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IRadarProcessor {
    /** One page of moods of the users of a gender ("1" male, "0" female, "2" both). */
    void requestMoodList(JsonHttpResponseHandler handler, String token, int page, int limit, int start, String gender);
}
