/*
 * Keeps the social API endpoints as mutable static strings that initDefinUrl fills:
 * GuimiApplication.onCreate calls it at start-up, and setServerUrl calls it again after storing a
 * new server. Because the fields are reassigned in place, code sees a server change only if it
 * reads a field at request time rather than keeping an earlier copy.
 */
package com.lanririo.guimi;

import com.dortero.netrequest.NrTools;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;

/**
 * The social API's URLs. initDefinUrl builds them from the server setting: the preference
 * "server_url" (KEY_SERVER_URL) names the server; once it is set, these URLs and the mall and
 * loan bases (NrTools) all point at it. Unset, the app's own server stays. Each path is
 * "/social/" and the field's name in snake case, e.g. idPhotoListUrl is "/social/id_photo_list".
 */
public class Define {
    public static final String KEY_SERVER_URL = "server_url";
    /**
     * Used for every social URL while the server setting is empty.
     */
    private static final String DEFAULT_SERVER = "http://api.guimi.example";

    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static int retryCount = 3;
    /**
     * Ends with a slash so a picture's name can be appended directly; this and the URL fields
     * below stay null until initDefinUrl first runs.
     */
    public static String downloadPicPrefixUrl;
    public static String globalConfigUrl;
    public static String tcpAddressUrl;
    public static String accountInfoUrl;
    public static String deviceCheckUrl;
    public static String idPhotoListUrl;
    public static String moodListUrl;
    public static String followUserUrl;
    public static String blockUserUrl;
    public static String unblockUserUrl;
    public static String praiseUserUrl;
    public static String userInfoUrl;
    public static String addFeedCommentUrl;
    public static String addFeedLikeUrl;
    public static String addFeedsUrl;
    public static String checkAddFeedsUrl;
    public static String delFeedCommentUrl;
    public static String delFeedsUrl;
    public static String feedAdListUrl;
    public static String feedCommentListUrl;
    public static String feedListUrl;
    public static String feedPraiseUserListUrl;
    public static String feedReportUrl;
    public static String feedTipsClearUrl;
    public static String feedTipsDelUrl;
    public static String feedTipsInfoUrl;
    public static String feedTipsListUrl;
    public static String feedTopByAiaiNumUrl;
    public static String feedUploadUrl;
    public static String feedsDetailUrl;
    public static String feedsTopicListUrl;
    public static String filterTopicListUrl;
    public static String topicListClassUrl;
    public static String topicListFollowUrl;
    public static String topicListFollowedUrl;
    public static String topicListRecommendUrl;
    public static String topicListUnfollowUrl;
    public static String topicListUrl;
    public static String topicMainListUrl;
    public static String topicMainRecommendListUrl;
    public static String topicRecommendUrl;
    public static String videoDetailUrl;
    public static String videoListUrl;
    public static String videoPresentGiftListUrl;
    public static String myGiftListUrl;
    public static String userGiftListUrl;
    public static String inviteCallUrl;
    public static String groupJoinApplyListUrl;
    public static String groupDealJoinApplyUrl;
    public static String wishCodeListUrl;
    public static String rechargePayInfoUrl;

    /**
     * Each run overwrites every field from the current setting, so calling it again only re-points
     * the URLs.
     */
    public static void initDefinUrl() {
        // An unset preference reads as empty, which selects DEFAULT_SERVER on the next line.
        String server = PrefUtils.getString(KEY_SERVER_URL, "");
        String base = StringUtils.isNotEmpty(server) ? server : DEFAULT_SERVER;
        // The mall and loan bases change only when the setting is non-empty; clearing it later
        // resets the social URLs below but leaves the mall and loan bases at the last server that
        // was set.
        if (StringUtils.isNotEmpty(server)) {
            NrTools.setBaseMallUrl(server);
            NrTools.setBaseLoanUrl(server);
        }
        // Each URL is base plus a fixed path: with a server setting S, feedListUrl becomes S +
        // "/social/feed_list". No slash is inserted between them, so a setting that ends in a
        // slash yields a doubled slash.
        downloadPicPrefixUrl = base + "/social/pic/";
        globalConfigUrl = base + "/social/global_config";
        tcpAddressUrl = base + "/social/tcp_address";
        accountInfoUrl = base + "/social/account_info";
        deviceCheckUrl = base + "/social/device_check";
        idPhotoListUrl = base + "/social/id_photo_list";
        moodListUrl = base + "/social/mood_list";
        followUserUrl = base + "/social/follow_user";
        blockUserUrl = base + "/social/block_user";
        unblockUserUrl = base + "/social/unblock_user";
        praiseUserUrl = base + "/social/praise_user";
        userInfoUrl = base + "/social/user_info";
        addFeedCommentUrl = base + "/social/add_feed_comment";
        addFeedLikeUrl = base + "/social/add_feed_like";
        addFeedsUrl = base + "/social/add_feeds";
        checkAddFeedsUrl = base + "/social/check_add_feeds";
        delFeedCommentUrl = base + "/social/del_feed_comment";
        delFeedsUrl = base + "/social/del_feeds";
        feedAdListUrl = base + "/social/feed_ad_list";
        feedCommentListUrl = base + "/social/feed_comment_list";
        feedListUrl = base + "/social/feed_list";
        feedPraiseUserListUrl = base + "/social/feed_praise_user_list";
        feedReportUrl = base + "/social/feed_report";
        feedTipsClearUrl = base + "/social/feed_tips_clear";
        feedTipsDelUrl = base + "/social/feed_tips_del";
        feedTipsInfoUrl = base + "/social/feed_tips_info";
        feedTipsListUrl = base + "/social/feed_tips_list";
        feedTopByAiaiNumUrl = base + "/social/feed_top_by_aiai_num";
        feedUploadUrl = base + "/social/feed_upload";
        feedsDetailUrl = base + "/social/feeds_detail";
        feedsTopicListUrl = base + "/social/feeds_topic_list";
        filterTopicListUrl = base + "/social/filter_topic_list";
        topicListClassUrl = base + "/social/topic_list_class";
        topicListFollowUrl = base + "/social/topic_list_follow";
        topicListFollowedUrl = base + "/social/topic_list_followed";
        topicListRecommendUrl = base + "/social/topic_list_recommend";
        topicListUnfollowUrl = base + "/social/topic_list_unfollow";
        topicListUrl = base + "/social/topic_list";
        topicMainListUrl = base + "/social/topic_main_list";
        topicMainRecommendListUrl = base + "/social/topic_main_recommend_list";
        topicRecommendUrl = base + "/social/topic_recommend";
        videoDetailUrl = base + "/social/video_detail";
        videoListUrl = base + "/social/video_list";
        videoPresentGiftListUrl = base + "/social/video_present_gift_list";
        myGiftListUrl = base + "/social/my_gift_list";
        userGiftListUrl = base + "/social/user_gift_list";
        inviteCallUrl = base + "/social/invite_call";
        groupJoinApplyListUrl = base + "/social/group_join_apply_list";
        groupDealJoinApplyUrl = base + "/social/group_deal_join_apply";
        wishCodeListUrl = base + "/social/wish_code_list";
        rechargePayInfoUrl = base + "/social/recharge_pay_info";
    }

    /** Sets the server setting and points every URL at it. */
    public static void setServerUrl(String server) {
        // The setting is stored before rebuilding because initDefinUrl reads it back from the
        // preferences rather than taking it as an argument.
        PrefUtils.putString(KEY_SERVER_URL, server);
        // Objects that copied a URL earlier keep the old one; only later reads of these fields see
        // the new server.
        initDefinUrl();
    }
}
