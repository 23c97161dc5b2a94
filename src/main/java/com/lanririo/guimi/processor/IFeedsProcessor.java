/*
 * Declares feed requests. Every call takes the handler that receives the JSON answer and the
 * signed-in user's token, and returns nothing, so results arrive only through the handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Feed requests (话题/动态): lists, details, likes, comments, reports and tips.
 */
public interface IFeedsProcessor {
    void getTopicList(JsonHttpResponseHandler handler, String token, int limit, int page);

    void getTopicRecommend(JsonHttpResponseHandler handler, String token);

    void getFeedDetail(JsonHttpResponseHandler handler, String token, String feedId);

    /**
     * Takes the last comment's id and a limit, not a page number.
     */
    void getMoreComments(JsonHttpResponseHandler handler, String token, String feedId, String lastCommentId, int limit);

    void addFeedLike(JsonHttpResponseHandler handler, String token, String feedId);

    void replyComment(JsonHttpResponseHandler handler, String token, String feedId, String commentId, String replyContent, boolean isAnonymous);

    void deleteFeed(JsonHttpResponseHandler handler, String token, String feedId);

    void deleteComment(JsonHttpResponseHandler handler, String token, String commentId);

    void reportUser(JsonHttpResponseHandler handler, String token, String aiaiNum, String type, String complaint, String reason);

    void getMessageList(JsonHttpResponseHandler handler, String token, int limit, int page);

    void clearTips(JsonHttpResponseHandler handler, String token);

    void deleteTips(JsonHttpResponseHandler handler, String token, String tipsId);

    /**
     * Takes both a user's number and a feed id, along with limit and page.
     */
    void getVideoPresentGifts(JsonHttpResponseHandler handler, String token, String aiai_num, int limit, int page, String feed_id);
}
