/*
 * Declares the id-photo wall request; limit, label and the paging cursor values travel as strings.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IdPhotoProcessor {
    /** One page of the id-photo wall for a label; the next page starts after the last row's time and score. */
    void getIdPhotoList(JsonHttpResponseHandler handler, String token, int page, String limit, String lastPublishTime,
                        String label, String lastPublicScore);
}
