/*
 * Shows a banner pager of ads that turns its own pages, or of plain image URLs whose taps go to a
 * listener. getAds resets the pager and either hides the banner, when the feed and channel were
 * closed today, or fetches ads. AdsHandler then passes the parsed list to setAdsData and starts
 * the timer. Every five seconds the timer posts a message to a main-looper handler, which calls
 * setViewPagerToNext unless a finger is down. The page moves back and forth between the ends
 * rather than wrapping.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.widget.adapter.AdsPagerAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementView extends RelativeLayout {

    // 幻灯片

    private ViewPager viewPager;

    private AdsPagerAdapter adsPagerAdapter;

    private AiAiPagerIndicator indicator;

    /**
     * The image views shown as pager pages, one per ad, in ad order.
     */
    private List<View> pageViews = new ArrayList<View>();

    /**
     * Ads behind the auto-advance. startTimer does nothing while this is empty, and the URL-only
     * setAdsData overload never fills it.
     */
    private List<Ads> adsList = new ArrayList<>();

    /**
     * Created lazily inside the timer task but bound to the main looper, so page changes run on
     * the UI thread.
     */
    private android.os.Handler handler;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Together with channelId, this forms the preference key that records when ads were closed for
     * this feed.
     */
    int feedId = 1;

    /**
     * Keeps "-1" unless the three-argument getAds sets it. The two-argument getAds reuses whatever
     * value is stored.
     */
    String channelId = "-1";

    //当前手指是否按住
    boolean isTouching = false;

    /**
     * The pager position auto-advance moves from. Only setViewPagerToNext and getAds change it. A
     * swipe updates the indicator but not this field.
     */
    private int currentPage = 0;

    /**
     * Direction of the back-and-forth scroll, flipped at each end by setViewPagerToNext.
     */
    private boolean isScrollingForward = true;  //是否正在向前滚动

    private Context context;


    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdvertisementView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_ads_view, this);
        viewPager = (ViewPager) findViewById(R.id.adv_viewpager);
        indicator = (AiAiPagerIndicator) findViewById(R.id.adv_indicator);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //判断广告手指有没有按下去
        int actionType = event.getAction();
        // Tracks the finger before any child sees the event, then passes it on unchanged.
        // ACTION_CANCEL falls through to ACTION_UP, so a cancelled gesture also clears isTouching.
        switch (actionType) {
            case MotionEvent.ACTION_DOWN: {
                isTouching = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
            }
            case MotionEvent.ACTION_UP: {
                isTouching = false;
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAdsData(final List<Ads> ads, int id, final Context context) {
        // Hidden first, so a null or empty list leaves the whole banner hidden.
        findViewById(R.id.lav_root_view).setVisibility(View.GONE);
        if (ads == null || ads.size() == 0) {
            return;
        }

        adsList = ads;
        feedId = id;
        findViewById(R.id.lav_root_view).setVisibility(View.VISIBLE);
        for (int i = 0; i < ads.size(); i++) {

            // Each ad gets its own image view. It is center-cropped with a gray placeholder while
            // the picture loads.
            final XAADraweeView imageView = (XAADraweeView) LayoutInflater.from(context)
                    .inflate(R.layout.view_head_image, null);

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.gray_place_bg));
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(ads.get(i).picUrl));
            final Ads ad = ads.get(i);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Records a tap event named by the ad's desc before navigating.
                    MTACountUtil.countEvent(context, ad.desc);

                    // Type 0 routes by toUrl: three fixed URIs switch tabs in MainActivity, which
                    // requires the context to be a MainActivity, and any other URI opens in
                    // H5Activity. Types 1, 2 and 3 route by treasureJumpValue, and any other type
                    // does nothing.
                    if (ad.treasureJumpType == 0) {
                        //整理成本地跳转规则
                        //1.判断是否是底部tab的跳转规则
                        if ("aifunsaiai://jumpto.play".equals(ad.toUrl)) {
                            // The play tab is the control switch's position, which the didi tab holds.
                            ((MainActivity) context).navigateToFragment(MainActivity.FRAGMENT_TAGS[MainActivity.SWITCH_CONTROL]);
                        } else if ("aifunsaiai://jumpto.message".equals(ad.toUrl)) {
                            ((MainActivity) context).navigateToFragment(MainActivity.TAG_MESSAGE);
                        } else if ("aifunsaiai://jumpto.me".equals(ad.toUrl)) {
                            ((MainActivity) context).navigateToFragment(MainActivity.TAG_PERSONAL);
                        } else {
                            Intent intent = new Intent(context, H5Activity.class);
                            intent.putExtra("to_url", ad.toUrl);
                            intent.putExtra("url_type", ad.toUrlType);
                            context.startActivity(intent);
                        }
                    } else {
                        //通过类型跳转
                        switch (ad.treasureJumpType) {
                            case 1: {
                                //H5
                                Intent intent = new Intent(context, H5Activity.class);
                                intent.putExtra("to_url", ad.treasureJumpValue);
                                intent.putExtra("url_type", ad.toUrlType);
                                context.startActivity(intent);
                                break;
                            }
                            case 2: {
                                //跳转到 商品
                                Intent intent = new Intent(context, TreasureDetailActivity.class);
                                // The goods jump passes an empty fight id with the goods id. The
                                // fight jump below does the reverse.
                                intent.putExtra("goods_fight_id", "");
                                intent.putExtra("goods_id", ad.treasureJumpValue);
                                context.startActivity(intent);
                                break;
                            }
                            case 3: {
                                //跳转到 fight
                                Intent intent = new Intent(context, TreasureDetailActivity.class);
                                intent.putExtra("goods_fight_id", ad.treasureJumpValue);
                                intent.putExtra("goods_id", "");
                                context.startActivity(intent);
                                break;
                            }

                        }
                    }
                }
            });
            pageViews.add(imageView);
        }
        // The adapter is created once. Later calls only notify it that pageViews changed.
        if (adsPagerAdapter == null) {
            adsPagerAdapter = new AdsPagerAdapter(pageViews);
            viewPager.setAdapter(adsPagerAdapter);
        } else {
            adsPagerAdapter.notifyDataSetChanged();
        }


        indicator.setupCount(ads.size());
        // Replaces any earlier listener. The indicator follows the selected page, and the
        // indicator count comes from this call's list.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                indicator.updatePosition(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    OnItemClickListener listener;

    /**
     * Loads plain image URLs instead of Ads. A tap reports the page index to the listener, read at
     * tap time, so a later listener replaces an earlier one. adsList is not touched here, so
     * startTimer starts only if Ads data was loaded before.
     */
    public void setAdsData(final List<String> ads, final Context context, final OnItemClickListener listener) {
        this.listener = listener;
        findViewById(R.id.lav_root_view).setVisibility(View.GONE);
        if (ads == null || ads.size() == 0) {
            return;
        }
        findViewById(R.id.lav_root_view).setVisibility(View.VISIBLE);
        // The new pages replace any from an earlier call.
        pageViews.clear();
        for (int i = 0; i < ads.size(); i++) {

            final XAADraweeView imageView = (XAADraweeView) LayoutInflater.from(context)
                    .inflate(R.layout.view_head_image, null);

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.gray_place_bg));
            imageView.setHierarchy(builder.build());
            imageView.setImageURI(Uri.parse(ads.get(i)));
            final int position = i;

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (AdvertisementView.this.listener != null) {
                        AdvertisementView.this.listener.onItemClick(position);
                    }
                }
            });
            pageViews.add(imageView);
        }
        if (adsPagerAdapter == null) {
            adsPagerAdapter = new AdsPagerAdapter(pageViews);
            viewPager.setAdapter(adsPagerAdapter);
        } else {
            adsPagerAdapter.notifyDataSetChanged();
        }


        indicator.setupCount(ads.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                indicator.updatePosition(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(int index);
    }


    //设置定时器等操作
    public void startTimer() {
        // Without ads there is nothing to turn, so no timer is created.
        if (adsList == null || adsList.size() == 0) {
            return;
        }
        // A timer already running is stopped first, so only one advances the pager.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (handler == null) {
                    handler = new Handler(context.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1000: {
                                    // Skips the turn while a finger is down and tries again on the
                                    // next tick.
                                    if (!isTouching) {
                                        setViewPagerToNext();
                                    }
                                    break;
                                }
                            }
                        }
                    };
                }
                Message msg = handler.obtainMessage();
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        };
        // The first turn comes 5 seconds after start, then one every 5 seconds.
        timer.schedule(timerTask, 5000, 5000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null) {
            // Drops any turn message already queued, so no page change lands after stopping. The
            // handler itself is kept and reused by the next startTimer.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Moves back and forth between the ends. With 3 pages, starting at 0: 0→1→2, then 2 is the
     * last index so it goes back to 1, then on to 0. At 0 it turns forward to 1 again. It expects
     * setAdsData to have created adsPagerAdapter.
     */
    public void setViewPagerToNext() {

        if (currentPage == adsPagerAdapter.getCount() - 1) {
            currentPage--;
            isScrollingForward = false;
        } else if (currentPage == 0) {
            currentPage++;
            isScrollingForward = true;
        } else {
            if (isScrollingForward) {
                currentPage++;
            } else {
                currentPage--;
            }
        }
        viewPager.setCurrentItem(currentPage);
    }


    /**
     * 获取广告
     */
    public void getAds(FeedsProcessor feedsProcessor, int feedId) {
        // Clears the old pages and resets the position before fetching, so a slow response never
        // mixes with stale pages.
        this.feedId = feedId;
        stopTimer();
        adsList.clear();
        pageViews.clear();
        if (adsPagerAdapter != null)
            adsPagerAdapter.notifyDataSetChanged();
        currentPage = 0;

        // Key example: feedId 2 with channelId "-1" reads "2-1_close_ads_time". If the time stored
        // there is today, the banner stays hidden and no request is made.
        if (DateUtils.isToday(PrefUtils.getLong(feedId + channelId + "_close_ads_time", 0l))) {
            setAdsData(null, feedId, context);
        } else {
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getAdsByType(new AdsHandler(context), accessToken, feedId + "");
        }
    }


    /**
     * Same as the other getAds but also stores channelId, which affects the close-time key, and
     * fetches by topic instead of by type.
     */
    public void getAds(FeedsProcessor feedsProcessor, int feedId, String channelId) {
        this.feedId = feedId;
        this.channelId = channelId;
        adsList.clear();
        pageViews.clear();
        if (adsPagerAdapter != null)
            adsPagerAdapter.notifyDataSetChanged();
        currentPage = 0;
        stopTimer();
        if (DateUtils.isToday(PrefUtils.getLong(feedId + channelId + "_close_ads_time", 0l))) {
            setAdsData(null, feedId, context);
        } else {
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getAdsByTopic(new AdsHandler(context), accessToken, feedId + "", channelId);
        }
    }


    /**
     * 获取广告的handler
     */
    class AdsHandler extends NativeJsonHttpResponseHandler {
        /**
         * Handles the ad request for both getAds variants. On success with ads it fills the banner
         * and starts turning.
         */
        public AdsHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    //广告
                    JSONArray adJsonList = response.optJSONObject("result").optJSONArray("ad_list");
                    // adsList is replaced by the parsed list before setAdsData. An empty or null
                    // result hides the banner instead of starting the timer.
                    adsList = Ads.phraseJsonToAdsList(adJsonList);
                    if (adsList != null && adsList.size() > 0) {
                        setAdsData(adsList, feedId, AdvertisementView.this.context);
                        startTimer(); //开始广告滚动
                    } else {

                        setAdsData(null, feedId, AdvertisementView.this.context);
                    }
                }
            } catch (Exception e) {
                // Any failure to read the response, such as a missing result object, hides the
                // banner. A non-zero ret changes nothing here.
                setAdsData(null, feedId, AdvertisementView.this.context);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A network or HTTP failure hides the banner.
            setAdsData(null, feedId, AdvertisementView.this.context);
        }
    }

}
