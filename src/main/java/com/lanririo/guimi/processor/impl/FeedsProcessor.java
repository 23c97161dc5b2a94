/*
 * Sends the app's feed, topic, comment, tip, ad and upload requests as asynchronous HTTP POSTs and
 * returns nothing. Each answer or error reaches the caller only through the
 * JsonHttpResponseHandler it passed in. Every request method fills a TreeMap of form fields and
 * hands it, with the stored Context, to ParamsUtils.buildParams. It then posts the resulting
 * RequestParams to one URL constant from Define, adding files first in the upload case. When
 * buildParams returns null, the call ends with nothing sent and no callback on the handler. Both
 * fields are set once in the constructor and read by every method, and cancelRequests works
 * through that same Context.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.File;
import java.util.TreeMap;

/**
 * 话题相关请求
 */
public class FeedsProcessor implements IFeedsProcessor {

    /**
     * Context passed to every buildParams call and to cancelRequests; it is never reassigned after
     * construction.
     */
    private Context context;
    /**
     * Client obtained from XAAHttpClient.getClient(); every post in this class goes through it, so
     * cancelRequests acts on this client.
     */
    private AsyncHttpClient httpClient;

    /**
     * Makes no network call; it only stores the context and fetches the client that later requests
     * use.
     */
    public FeedsProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    /**
     * Forwards to AsyncHttpClient.cancelRequests with the stored context; passing true also
     * interrupts requests that are already running.
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        httpClient.cancelRequests(context,mayInterruptIfRunning);
    }

    /**
     * Posts only the token to feedsTopicListUrl, logging the URL first; the JSON reply goes to the
     * handler.
     */
    public void getCircleList(JsonHttpResponseHandler handler, String token) {
        // TreeMap keeps keys sorted by name, so the map given to buildParams has the same order
        // whatever order the put calls run in.
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        // buildParams turns the map and context into RequestParams; a null result is the one case
        // in which this method sends nothing.
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getCircleList url:"+ Define.feedsTopicListUrl);
            httpClient.post(Define.feedsTopicListUrl, requestParams, handler);
        }
    }

    /**
     * Pages through topics. limit and page are turned into strings by concatenation, so limit 20
     * and page 3 go out as "20" and "3"; no range check is made here.
     */
    @Override
    public void getTopicList(JsonHttpResponseHandler handler,String token,int limit, int page) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("limit",""+limit);
        paramSource.put("page",""+page);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getTopicList url:"+ Define.topicListUrl);
            httpClient.post(Define.topicListUrl, requestParams, handler);
        }
    }

    /**
     * Sends only the token to topicMainRecommendListUrl, a different URL from the one
     * getRecommendCircles uses.
     */
    @Override
    public void getTopicRecommend(JsonHttpResponseHandler handler,String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getTopicRecommend url:"+ Define.topicMainRecommendListUrl);
            httpClient.post(Define.topicMainRecommendListUrl, requestParams, handler);
        }
    }

    /**
     * Token-only request to filterTopicListUrl, logged before sending in the same way as
     * getCircleList.
     */
    public void getFilterTopicList(JsonHttpResponseHandler handler,String token) {
        TreeMap<String,String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getFilterTopicList url:"+ Define.filterTopicListUrl);
            httpClient.post(Define.filterTopicListUrl, requestParams, handler);
        }
    }

    /**
     * Posts to checkAddFeedsUrl with the token and, when one is given, the topic id.
     */
    public void checkAddFeeds(JsonHttpResponseHandler handler, String topicId, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        // TextUtils.isEmpty treats null and "" alike, so either value leaves topic_id out of the
        // request entirely rather than sending an empty field.
        if(!TextUtils.isEmpty(topicId))
            paramSource.put("topic_id",topicId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","checkAddFeeds url:"+ Define.checkAddFeedsUrl);
            httpClient.post(Define.checkAddFeedsUrl, requestParams, handler);
        }
    }

    /**
     * Token-only post to topicListClassUrl; unlike the methods above it writes no log line before
     * sending.
     */
    public void getTopicClasses(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.topicListClassUrl,requestParams,handler);
    }

    /**
     * Sends token and feed_id to feedsDetailUrl; getVideoDetail builds the identical field set but
     * posts to videoDetailUrl.
     */
    @Override
    public void getFeedDetail(JsonHttpResponseHandler handler, String token, String feedId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedsDetailUrl,requestParams,handler);
    }

    /**
     * Video list request that sends topic_id, limit, page and the last feed id on every call, with
     * no emptiness checks.
     */
    public void getVideoList(JsonHttpResponseHandler handler, String token, String topicId, int limit, int page,String lastFeedId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("topic_id",topicId);
        paramSource.put("limit",""+limit);
        paramSource.put("page",""+page);
        // The last feed id goes out under feed_id and is put even when null; TreeMap accepts null
        // values, so buildParams alone decides how an absent id is handled.
        paramSource.put("feed_id", lastFeedId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.videoListUrl,requestParams,handler);
    }

    /**
     * Same fields as getFeedDetail, aimed at videoDetailUrl.
     */
    public void getVideoDetail(JsonHttpResponseHandler handler, String token, String feedId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.videoDetailUrl,requestParams,handler);
    }

    /**
     * The argument order here is page before limit, the reverse of getVideoList, so callers must
     * match this signature and not the other one.
     */
    public void getFeedPraiseUsers(JsonHttpResponseHandler handler, String token, String feedId, int page, int limit) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        paramSource.put("page",""+page);
        paramSource.put("limit",""+limit);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedPraiseUserListUrl,requestParams,handler);
    }

    /**
     * Comment paging works by cursor: last_comment_id marks where the previous batch ended and
     * limit sets the batch size; no page number is sent.
     */
    @Override
    public void getMoreComments(JsonHttpResponseHandler handler,String token, String feedId, String lastCommentId, int limit) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        paramSource.put("last_comment_id",lastCommentId);
        paramSource.put("limit",""+limit);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedCommentListUrl,requestParams,handler);
    }

    /**
     * Posts token and feed_id to addFeedLikeUrl; nothing in the processor records the like
     * locally.
     */
    @Override
    public void addFeedLike(JsonHttpResponseHandler handler, String token, String feedId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.addFeedLikeUrl,requestParams,handler);
    }

    /**
     * Posts a reply to addFeedCommentUrl; feed_id, comment_id and reply_content are all put as
     * given, null included.
     */
    @Override
    public void replyComment(JsonHttpResponseHandler handler,String token, String feedId, String commentId, String replyContent, boolean isAnonymous) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id", feedId);
        paramSource.put("comment_id",commentId);
        paramSource.put("reply_content", replyContent);
        // The boolean becomes a flag string: true sends anonymous=1 and false sends anonymous=0.
        paramSource.put("anonymous", isAnonymous ? "1" : "0");
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.addFeedCommentUrl,requestParams,handler);

    }

    /**
     * Posts token and feed_id to delFeedsUrl; the processor holds no cached feeds, so removing the
     * feed from any list is left to whoever handles the response.
     */
    @Override
    public void deleteFeed(JsonHttpResponseHandler handler, String token, String feedId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.delFeedsUrl,requestParams,handler);
    }

    /**
     * Deletes by comment_id alone; no feed_id is sent, unlike replyComment.
     */
    @Override
    public void deleteComment(JsonHttpResponseHandler handler, String token, String commentId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("comment_id",commentId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.delFeedCommentUrl,requestParams,handler);
    }

    /**
     * Report request that sends the reported account under to_aiai_num, with type, complaint and
     * reason passed unchanged to feedReportUrl.
     */
    @Override
    public void reportUser(JsonHttpResponseHandler handler, String token, String aiaiNum, String type, String complaint, String reason) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token", token);
        paramSource.put("to_aiai_num",aiaiNum);
        paramSource.put("type",type);
        paramSource.put("complaint",complaint);
        paramSource.put("reason",reason);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedReportUrl,requestParams,handler);
    }

    /**
     * Token-only post to feedTipsInfoUrl.
     */
    public void getTipsInfo(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedTipsInfoUrl,requestParams,handler);
    }

    /**
     * Paged tip list sent to feedTipsListUrl.
     */
    @Override
    public void getMessageList(JsonHttpResponseHandler handler, String token, int limit, int page) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("limit",""+limit);
        // The page argument is sent under the key offset and passed as is, with no multiplication
        // by limit; a caller passing 2 sends offset=2.
        paramSource.put("offset",""+page);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedTipsListUrl,requestParams,handler);
    }

    /**
     * Token-only post to feedTipsClearUrl; deleteTips below removes a single tip by id instead.
     */
    @Override
    public void clearTips(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedTipsClearUrl,requestParams,handler);
    }

    /**
     * Sends tips_id with the token to feedTipsDelUrl.
     */
    @Override
    public void deleteTips(JsonHttpResponseHandler handler, String token, String tipsId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token", token);
        paramSource.put("tips_id",tipsId);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null)
            httpClient.post(Define.feedTipsDelUrl,requestParams,handler);

    }

    /**
     * Publishes a feed with up to nine picture references. Optional text fields are sent only when
     * non-empty, while anonymous and is_pic are always put.
     */
    public void postFeeds(JsonHttpResponseHandler handler, String content, String topicId, String isCircle, String anonymous, String isPic, String pic_1, String pic_2, String pic_3, String pic_4, String pic_5, String pic_6, String pic_7, String pic_8, String pic_9, String uid) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        // StringUtils.isNotEmpty guards each optional field, so a missing picture slot has no
        // pic_N key at all rather than an empty one.
        if(StringUtils.isNotEmpty(content))
            paramSource.put("content",content);
        if(StringUtils.isNotEmpty(topicId))
            paramSource.put("topic_id",topicId);
        // anonymous and is_pic are put without a check; a null argument still enters the map as a
        // null value.
        paramSource.put("anonymous",anonymous);
        paramSource.put("is_pic",isPic);
        // Slots are independent: passing pic_1 and pic_3 but not pic_2 sends the keys pic_1 and
        // pic_3 only, with no renumbering.
        if(StringUtils.isNotEmpty(pic_1))
            paramSource.put("pic_1",pic_1);
        if(StringUtils.isNotEmpty(pic_2))
            paramSource.put("pic_2",pic_2);
        if(StringUtils.isNotEmpty(pic_3))
            paramSource.put("pic_3",pic_3);
        if(StringUtils.isNotEmpty(pic_4))
            paramSource.put("pic_4",pic_4);
        if(StringUtils.isNotEmpty(pic_5))
            paramSource.put("pic_5",pic_5);
        if(StringUtils.isNotEmpty(pic_6))
            paramSource.put("pic_6",pic_6);
        if(StringUtils.isNotEmpty(pic_7))
            paramSource.put("pic_7",pic_7);
        if(StringUtils.isNotEmpty(pic_8))
            paramSource.put("pic_8",pic_8);
        if(StringUtils.isNotEmpty(pic_9))
            paramSource.put("pic_9",pic_9);
        // isCircle is sent under is_friend_topic, and only when it is non-empty.
        if(StringUtils.isNotEmpty(isCircle))
            paramSource.put("is_friend_topic", isCircle);
        // The token key is filled from the uid argument, so callers must pass the session token in
        // that last position.
        paramSource.put("token",uid);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "postFeeds url:" + Define.addFeedsUrl);
            httpClient.post(Define.addFeedsUrl,requestParams,handler);
        }
    }

    /**
     * Sends the same fields as the overload above plus goods_fight_id. The fourth argument, named
     * isPublic here, fills is_friend_topic exactly as isCircle does there.
     */
    public void postFeeds(JsonHttpResponseHandler handler, String content, String topicId, String isPublic, String anonymous, String isPic, String pic_1, String pic_2, String pic_3, String pic_4, String pic_5, String pic_6, String pic_7, String pic_8, String pic_9, String uid, String goodsFightId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        if(StringUtils.isNotEmpty(content))
            paramSource.put("content",content);
        if(StringUtils.isNotEmpty(topicId))
            paramSource.put("topic_id",topicId);
        paramSource.put("anonymous",anonymous);
        paramSource.put("is_pic",isPic);
        if(StringUtils.isNotEmpty(pic_1))
            paramSource.put("pic_1",pic_1);
        if(StringUtils.isNotEmpty(pic_2))
            paramSource.put("pic_2",pic_2);
        if(StringUtils.isNotEmpty(pic_3))
            paramSource.put("pic_3",pic_3);
        if(StringUtils.isNotEmpty(pic_4))
            paramSource.put("pic_4",pic_4);
        if(StringUtils.isNotEmpty(pic_5))
            paramSource.put("pic_5",pic_5);
        if(StringUtils.isNotEmpty(pic_6))
            paramSource.put("pic_6",pic_6);
        if(StringUtils.isNotEmpty(pic_7))
            paramSource.put("pic_7",pic_7);
        if(StringUtils.isNotEmpty(pic_8))
            paramSource.put("pic_8",pic_8);
        if(StringUtils.isNotEmpty(pic_9))
            paramSource.put("pic_9",pic_9);
        if(StringUtils.isNotEmpty(isPublic))
            paramSource.put("is_friend_topic", isPublic);
        // goods_fight_id is put without an empty check, unlike the picture slots, so it is in the
        // map even when null or empty.
        paramSource.put("goods_fight_id",goodsFightId);
        // As in the other overload, uid supplies the token value.
        paramSource.put("token",uid);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource,context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "postFeeds url:" + Define.addFeedsUrl);
            httpClient.post(Define.addFeedsUrl,requestParams,handler);
        }
    }

    /**
     * Feed list query. type, page and limit arrive as strings and are sent unchanged, while the
     * target user, topic and last feed id are each optional.
     */
    public void getFeedsList(JsonHttpResponseHandler handler, String type, String page, String limit, String targetId, String topic_id, String strLastFeedId, String token) {
        TreeMap<String,String> paramSource = new TreeMap<String,String>();
        paramSource.put("type", type);
        paramSource.put("page", page);
        paramSource.put("limit",limit);
        // The target id is sent as aiai_num; a null or empty value leaves it out, in the same way
        // as topic_id and last_feed_id below.
        if(!TextUtils.isEmpty(targetId))
            paramSource.put("aiai_num", targetId);
        if(!TextUtils.isEmpty(topic_id))
            paramSource.put("topic_id",topic_id);
        if(!TextUtils.isEmpty(strLastFeedId))
            paramSource.put("last_feed_id",strLastFeedId);
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getFeedsList url:"+ Define.feedListUrl);
            httpClient.post(Define.feedListUrl, requestParams, handler);
        }

    }

    /**
     * Same list query with one extra field: fightId is always sent under goods_id, even when null.
     */
    public void getFeedsList(JsonHttpResponseHandler handler, String type, String page, String limit, String targetId, String topic_id, String strLastFeedId, String token, String fightId) {
        TreeMap<String,String> paramSource = new TreeMap<String,String>();
        paramSource.put("type", type);
        paramSource.put("page", page);
        paramSource.put("limit",limit);
        if(!TextUtils.isEmpty(targetId))
            paramSource.put("aiai_num", targetId);
        if(!TextUtils.isEmpty(topic_id))
            paramSource.put("topic_id",topic_id);
        if(!TextUtils.isEmpty(strLastFeedId))
            paramSource.put("last_feed_id",strLastFeedId);
        paramSource.put("goods_id",fightId);
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","getFeedsList url:"+ Define.feedListUrl);
            httpClient.post(Define.feedListUrl, requestParams, handler);
        }

}

/**
 * Posts aiai_num, feed_id, limit and page with the token to videoPresentGiftListUrl, without
 * logging.
 */
@Override
public void getVideoPresentGifts(JsonHttpResponseHandler handler, String token, String aiai_num, int limit, int page, String feed_id) {
    TreeMap<String,String> paramSource = new TreeMap<String,String>();
    paramSource.put("token", token);
    paramSource.put("aiai_num", aiai_num);
    paramSource.put("limit",""+limit);
    paramSource.put("page",""+page);
    paramSource.put("feed_id",feed_id);
    RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
    if(requestParams!=null) {
        httpClient.post(Define.videoPresentGiftListUrl, requestParams, handler);
    }
}

    /**
     * Builds a multipart upload. Token and piclist come from buildParams, and each picture is then
     * added to the same RequestParams before the single post. A picture that cannot be read fails
     * the upload through the handler, and nothing is posted.
     */
    public void uploadFeedsPicture(JsonHttpResponseHandler handler, String token, String picList, String[] keys, Uri[] pics) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("piclist", picList);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor","uploadFeedsPicture start ");
            try {
                // keys[i] pairs with pics[i], and the loop runs keys.length times. Extra entries
                // in pics are ignored, and a shorter pics array throws inside the try and fails
                // the upload.
                for(int i=0; i<keys.length; i++) {
                    // Each Uri is reduced to getPath(), and every part is labelled image/png
                    // whatever the real image format. RequestParams.put throws
                    // FileNotFoundException when that path has no file.
                    requestParams.put(keys[i],new File(pics[i].getPath()),"image/png");
                }
            } catch(Exception e) {
                // Status 0 with null headers and null body marks a failure raised before any
                // request; the caught exception is the only detail the handler receives.
                handler.sendFailureMessage(0, null, null, e);
                return;
            }
            // Reached only after every key has had its file attached.
            httpClient.post(Define.feedUploadUrl, requestParams, handler);
        }

    }

    /**
     * Ad list by type; getAdsByTopic posts to the same feedAdListUrl and adds topic_id.
     */
    public void getAdsByType(JsonHttpResponseHandler handler, String token, String type) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("type",type);
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "getAdsByType url:" + Define.feedAdListUrl);
            httpClient.post(Define.feedAdListUrl,requestParams,handler);
        }
    }

    /**
     * Unlike the optional fields in getFeedsList, topic_id is put here without any emptiness
     * check.
     */
    public void getAdsByTopic(JsonHttpResponseHandler handler, String token, String type, String topicId) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("type",type);
        paramSource.put("topic_id",topicId);
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "getAdsByType url:" + Define.feedAdListUrl);
            httpClient.post(Define.feedAdListUrl,requestParams,handler);
        }
    }

    /**
     * Sends the top flag for a feed to feedTopByAiaiNumUrl: isTop true sends type=1 and false
     * sends type=0.
     */
    public void setFeedTop(JsonHttpResponseHandler handler, String token, String feedId, boolean isTop) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("feed_id",feedId);
        paramSource.put("type", ""+(isTop?1:0));
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "top feed" + Define.feedTopByAiaiNumUrl);
            httpClient.post(Define.feedTopByAiaiNumUrl,requestParams,handler);
        }
    }

    /**
     * Token-only post to topicListFollowedUrl.
     */
    public void getFollowedCircles(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "follow circle" + Define.topicListFollowedUrl);
            httpClient.post(Define.topicListFollowedUrl,requestParams,handler);
        }
    }

    /**
     * Unpaged request to topicListRecommendUrl; getRecommendCirclesPage is the paged form and
     * posts to a different URL.
     */
    public void getRecommendCircles(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "recommend circle");
            httpClient.post(Define.topicListRecommendUrl,requestParams,handler);
        }
    }

    /**
     * Paged form: limit and page become strings, so 10 and 1 send "10" and "1", posted to
     * topicMainListUrl.
     */
    public void getRecommendCirclesPage(JsonHttpResponseHandler handler, String token,int limit,int page) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("limit",""+limit);
        paramSource.put("page",""+page);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "recommend circle");
            httpClient.post(Define.topicMainListUrl,requestParams,handler);
        }
    }

    /**
     * Sends the id passed as topic under the key topic_id; unfollowTopic below takes the same
     * fields.
     */
    public void followTopic(JsonHttpResponseHandler handler, String token, String topic) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token",token);
        paramSource.put("topic_id",topic);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "follow cirlce");
            httpClient.post(Define.topicListFollowUrl,requestParams,handler);
        }
    }

    /**
     * Mirror of followTopic, posting the same token and topic_id to topicListUnfollowUrl.
     */
    public void unfollowTopic(JsonHttpResponseHandler handler,String token,String topic) {
        TreeMap<String, String> paramSource = new TreeMap<String,String>();
        paramSource.put("token", token);
        paramSource.put("topic_id", topic);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if(requestParams!=null) {
            LogUtils.log("FeedsProcessor", "unfollow cirlce");
            httpClient.post(Define.topicListUnfollowUrl,requestParams,handler);
        }
    }

}
