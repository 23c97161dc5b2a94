/*
 * Shows the feed posts of the user named by the "aiainum" extra in a pull-to-refresh list, paging
 * by page index plus the id of the last loaded feed. onRefresh and onLastItemVisible send requests
 * through FeedsProcessor, guarded by the inherited isLoading flag; FeedsListHandler then fills the
 * shared feeds list, updates lastFeedId and clears the flag. EventBus events replace or remove
 * feeds by id. On one's own feeds, with the needed permission, SelfFeedsAdapter adds a pin button;
 * TopFeedHandler applies the result by moving the feed to or from the top, then reloads the first
 * page.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户朋友圈动态列表页
 */
public class UserFeedsActivity extends BaseListActivity {

    /**
     * The adapter gets this same list, so every handler changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Feed> feeds = new ArrayList<Feed>();
    private FeedsProcessor feedsProcessor;
    private FeedsAdapter feedsAdapter;

    /**
     * 0 is the first page; it is raised before a next-page request and lowered again on any
     * failure, so the next scroll asks for the same page.
     */
    private int pageIndex = 0;
    /**
     * The id of the last loaded feed, sent with next-page requests and cleared when a response
     * leaves the list empty.
     */
    private String lastFeedId = "";

    /**
     * Stays true when the intent has no extras; it picks the title and the empty-list message.
     */
    private boolean isHost = true;
    private String aiaiNum = "";
    private String userName = "";

    /**
     * Maps a feed id to the index it held before being pinned, so unpinning can put it back; page
     * 0 responses clear it.
     */
    private HashMap<String, Integer> feedPositions;

    /**
     * The id of the feed whose pin toggle is in flight; a second tap before the reply overwrites
     * it.
     */
    private String pendingTopFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must precede any event; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The extras must be read first because the title and the right button depend on them.
        getDataFromIntent();
        initActionBar();

        feedPositions = new HashMap<>();

        feedsProcessor = new FeedsProcessor(this);
        feedsAdapter = new SelfFeedsAdapter(feeds, this);

        listView.setAdapter(feedsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items are ignored. Video feeds open the video detail screen with their
                // video fields copied into a VideoDetail; other feeds pass the whole Feed to
                // FeedDetailActivity.
                Feed feed = (Feed) listView.getItemAtPosition(position);
                if (feed != null) {
                    if (feed.isVideoFeed()) {
                        VideoDetail video = new VideoDetail();
                        video.setFeed_id(feed.id);
                        video.setVideo_url(feed.videoUrl);
                        video.setVideo_width(feed.videoWidth);
                        video.setVideo_height(feed.videoHeight);
                        Intent intent = VideoFeedDetailActivity.buildIntent(UserFeedsActivity.this, video);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UserFeedsActivity.this, FeedDetailActivity.class);
                        intent.putExtra("feed", feed);
                        startActivity(intent);
                    }
                }
            }
        });
        // The loading view stays up until FeedsListHandler.onFinish hides it.
        loadingView.onLoading();
        onRefresh();
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString returns null when a key is absent, which would override the field
            // defaults.
            aiaiNum = bundle.getString("aiainum");
            isHost = bundle.getBoolean("is_host");
            userName = bundle.getString("user_name");
        }
    }

    private void initActionBar() {
        getTitleBar().display(2);
        if(isHost){
            getTitleBar().getTitleText().setText(getString(R.string.personal_feeds_tip));
        } else{
            getTitleBar().getTitleText().setText(userName);
        }
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button appears only when the logged-in user's number equals aiaiNum, that is,
        // on one's own feeds.
        if(AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(aiaiNum)){
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setText(getString(R.string.notification));
            getTitleBar().getRightText().setVisibility(View.GONE);
            getTitleBar().getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserFeedsActivity.this, TipListActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onLastItemVisible() {
        // Sent only with no request in flight and no end-of-list seen. Example: after page 0
        // loads, pageIndex becomes 1 and the request carries lastFeedId.
        if (!isLoading && !isLastPage) {
            pageIndex++;
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getFeedsList(new FeedsListHandler(), "", pageIndex + "", "", aiaiNum, "", lastFeedId, accessToken);
            isLoading = true;
            feedsAdapter.onLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing while a request runs. Otherwise it returns to page 0, clears isLastPage and
        // sends no last feed id.
        if (!isLoading) {
            pageIndex = 0;
            isLastPage = false;
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getFeedsList(new FeedsListHandler(), "", pageIndex + "", "", aiaiNum, "", "", accessToken);
            isLoading = true;
        }
    }

    /**
     * Passes false when no feeds are listed and true when some already are.
     */
    private void onShowErrorMsg(String msg, int resId) {
        if (feedsAdapter == null || feeds.size() == 0) {
            onShowErrorMsg(msg, false, resId);
        } else {
            onShowErrorMsg(msg, true, resId);
        }
    }

    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        // The changed feed replaces the old one at the same index, keeping the list order.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            feeds.add(position, event.feed);
            feedsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        // Removing the last remaining feed shows the error_to_write message instead of just
        // refreshing the list.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            if(feeds.size()>0){
                feedsAdapter.notifyDataSetChanged();
            }else{
                onShowErrorMsg(getString(R.string.error_to_write), false, R.drawable.ic_star);
            }
        }
    }

    /**
     * Linear scan returning the first index whose id matches, or -1 when none does.
     */
    private int getItemPositionByFeedsId(String feedsId) {
        int position = -1;
        for (int i = 0; i < feeds.size(); ++i) {
            if (feeds.get(i).id.equals(feedsId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        feedPositions.clear();
    }

    class FeedsListHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A missing or non-integer value throws, which the catch below treats as a data
                // error and rolls back pageIndex.
                int errorCode = response.getInt("");
                if (errorCode == 0) {
                    JSONObject result = response.optJSONObject("result");
                    // A missing result object also throws here and lands in the same catch.
                    if ("1".equals(result.optString("is_end"))) {
                        UserFeedsActivity.this.isLastPage = true;
                        feedsAdapter.onNomoreData(getString(R.string.no_more_feeds));
                    }

                    Feed feed = new Feed();

                    // Page 0 replaces the list and forgets pin positions; later pages append.
                    if (pageIndex == 0) {
                        feeds.clear();
                        feedPositions.clear();
                    }

                    // The new Feed serves only to call the parser for the list array.
                    List<Feed> newFeeds = feed.phraseJsonToNewestList(result.optJSONArray("list"));
                    feeds.addAll(newFeeds);


                    feedsAdapter.notifyDataSetChanged();
                    // The last element's id anchors the next-page request; an empty list shows the
                    // host or visitor empty message.
                    if (feeds.size() > 0) {
                        lastFeedId = feeds.get(feeds.size() - 1).id;
                    } else {
                        if (isHost) {
                            onShowErrorMsg(getResources().getString(R.string.no_personal_feeds_hoster), false, R.drawable.ic_star);
                        } else {
                            onShowErrorMsg(getResources().getString(R.string.no_personal_feeds_customer), false, R.drawable.ic_star);
                        }

                        lastFeedId = "";
                    }
                }

                // Code 1 rolls back the page and shows the server's message; codes other than 0
                // and 1 only reach the shared cleanup below.
                if (errorCode == 1) {
                    pageIndex--;
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(UserFeedsActivity.this, response), R.drawable.ic_warning_gray);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                pageIndex--;
                onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
            }

            // Runs after every success path, including errors, so the refresh indicator stops and
            // the next request is allowed.
            listView.onRefreshComplete();
            UserFeedsActivity.this.isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A network or HTTP failure gets the same rollback of pageIndex and isLoading as a
            // parse error.
            String errorMsg = ErrorProcessor.getErrorMessage(UserFeedsActivity.this, errorResponse);

            listView.onRefreshComplete();
            UserFeedsActivity.this.pageIndex--;
            UserFeedsActivity.this.isLoading = false;
            onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            // Called after both success and failure, so the first-load view always hides.
            super.onFinish();
            loadingView.onHide();
        }
    }

    class SelfFeedsAdapter extends FeedsAdapter {

        public SelfFeedsAdapter(List<Feed> items, Context context) {
            super(items, context);
        }

        @Override
        public void bindContentHolder(FeedsAdapter.ViewHolder holder, final Feed feed, int position) {
            super.bindContentHolder(holder, feed, position);

            // The pin button appears only when the user holds permission 2 and is viewing their
            // own feeds; a tap records pendingTopFeedId and asks for the opposite of the current
            // pin state.
            if (PermissionUtil.hasPermission(2, AccountHandler.getInstance().getLoginUser().getVipPermission())
                    && AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(aiaiNum)) {
                if (feed.reviewStatus == 1) {//仅审核通过后可置顶
                    holder.topText.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(feed.isTopBySelf() ? R.drawable.shape_btn_grape_corner_3dp : R.drawable.shape_btn_grape_border_3dp);
                    holder.topText.setText(feed.isTopBySelf() ? R.string.unpin : R.string.pin_feed);
                    holder.topText.setTextColor(feed.isTopBySelf() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.feed_top));
                    holder.topText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingTopFeedId = feed.id;
                            feedsProcessor.setFeedTop(new TopFeedHandler(UserFeedsActivity.this),
                                    AccountHandler.getInstance().getAccessToken(), feed.id, !feed.isTopBySelf());
                        }
                    });
                }
            }
        }

    }

    /**
     * Applies a successful pin toggle to the local list before reloading from the server.
     */
    class TopFeedHandler extends NativeJsonHttpResponseHandler {

        public TopFeedHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("") == 0) {
                    // At most one feed stays pinned at index 0, so a different first feed loses
                    // its pin flag.
                    if (!feeds.get(0).id.equals(pendingTopFeedId)) {
                        feeds.get(0).setTopBySelf(false);// 避免出现多个置顶朋友圈
                    }
                    // Finds the pending feed and flips its flag. Pinning records its index and
                    // moves it to 0, e.g. a feed at 5 stores 5 and moves to the top; unpinning
                    // moves it back to the stored index, or leaves it when none or 0 was stored.
                    Iterator<Feed> iterator = feeds.iterator();
                    while (iterator.hasNext()) {
                        Feed feed = iterator.next();
                        if (!TextUtils.isEmpty(feed.id) && feed.id.equals(pendingTopFeedId)) {
                            feed.setTopBySelf(!feed.isTopBySelf());
                            if (feed.isTopBySelf()) {
                                feedPositions.put(feed.id, feeds.indexOf(feed));
                                feeds.remove(feed);
                                feeds.add(0, feed);
                            } else {
                                Integer originPos = feedPositions.get(feed.id);
                                if (originPos == null || originPos == 0) {
                                    // do nothing
                                } else {
                                    feeds.remove(feed);
                                    feeds.add(originPos, feed);
                                }
                            }
                            // Leaving the loop right after the remove/add keeps the iterator from
                            // seeing the changed list.
                            break;
                        }
                    }

                    // After redrawing and scrolling to the top, onRefresh reloads page 0, which
                    // replaces this local reordering with the server's list.
                    feedsAdapter.notifyDataSetChanged();
                    listView.setSelection(0);
                    onRefresh();
                } else {
                    // A nonzero code and a JSON error both go to onFailure, so they show as a
                    // toast.
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The message is built from the status, throwable and response; the list is left as it
            // was.
            String errorMsg = ErrorProcessor.getErrorMessage(UserFeedsActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(UserFeedsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

}
