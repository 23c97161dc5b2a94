/*
 * Backs a scrolling list of social feed posts, turning each Feed into a row and sending taps to
 * the right screen or server call. getItemViewType sorts every position into one of seven row
 * kinds: a loading footer, an ad, or a normal post grouped by picture count. getView inflates the
 * footer and ad rows fresh each time, while post rows reuse a ViewHolder and are filled by
 * bindContentHolder. The like, delete and report actions go through FeedsProcessor with JSON
 * response handlers. Those handlers update the Feed, show a toast, or post EventBus events and a
 * broadcast so other screens can react. The footer text follows a LoadingState that the host sets
 * through onLoading and onNomoreData.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.DraweeGalleryActivity;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.PLVideoTextureActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.MultiDraweeView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.ReportDialog;
import com.lanririo.guimi.ui.widget.VideoFeedPhotoView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TopicListItem;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedsAdapter extends BaseAdapter {
    private Context context;
    private List<Feed> feeds;
    private FeedsProcessor feedsProcessor;
    /**
     * Index of the feed whose like request was sent last. It starts at -1 and must be set before a
     * ZanPersonHandler is built, because that handler reads it when it is constructed.
     */
    private int zanPosition = -1;
    /**
     * When false, label taps get no circle listener, and a tap on a topic's tag opens the feed
     * detail instead of the theme list.
     */
    private boolean themeClickable = true;
    private boolean singleThemeMode = false;
    private LayoutInflater inflater;
    /**
     * Footer text shown once no more data is left. onNomoreData(String) can replace it for this
     * adapter.
     */
    private String noMoreText = GuimiApplication.getInstance().getString(R.string.no_more_feeds);
    /**
     * Set by OnThemeClickListener to record which screen it opened last: false after the theme
     * list, true after the feed detail.
     */
    boolean themeFeedsOpened = true;

    public FeedsAdapter(List<Feed> feeds, Context context) {
        this.feeds = feeds;
        init(context);
    }

    public FeedsAdapter(List<Feed> feeds, Context context, boolean themeClickable) {
        this.feeds = feeds;
        this.themeClickable = themeClickable;
        init(context);
    }

    /**
     * Shared by both constructors. The inflater is built from the given context and reused for
     * every post row.
     */
    private void init(Context context) {
        this.context = context;
        feedsProcessor = new FeedsProcessor(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A loading footer is appended once the list holds at least three feeds
        return feeds.size() >= 3 ? feeds.size() + 1 : feeds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer position, since that position has no Feed behind it.
        return feeds != null && feeds.size() > position ? feeds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id is not stable when feeds are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type map: 0 is the footer, 1 is an ad, 6 is a post without pictures, 2 has one picture,
        // 3 has two or three, 4 has four to six, and 5 has seven or more. Reuse can then pair
        // views with rows whose picture count is similar.
        int type = 5;
        if(position == feeds.size()){
            type = 0;
        } else {
            // An ad (dataType "2") returns early, so its picList size is never read.
            if("2".equals(feeds.get(position).dataType)) {
                return 1;
            }
            switch (feeds.get(position).picList.size()) {
                case 0:
                    type = 6;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                case 3:
                    type = 3;
                    break;
                case 4:
                case 5:
                case 6:
                    type = 4;
                    break;
                default:
                    type = 5;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest type returned above (0..6), or ListView recycling
        // would index past its scrap arrays.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Feed feed;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // The footer ignores convertView and is inflated anew each time, so its text and
                // spinner always match the current loadingState.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_endless, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.state);
                // loadingState starts as null, which is not NO_MORE_DATA, so a new adapter's
                // footer shows the loading text and spinner.
                textView.setText(loadingState == LoadingState.NO_MORE_DATA ?
                        noMoreText : textView.getResources().getString(R.string.data_first_page_loading));
                convertView.findViewById(R.id.progress)
                        .setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
            case 1:
                // Ad rows are inflated without a parent and rebuilt on every call. The hierarchy
                // center-crops the image over a gray placeholder while the URL loads.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_ads_item, null);
                XAADraweeView imageView = (XAADraweeView) convertView.findViewById(R.id.lai_draweeview);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.shape_gray_rect));
                imageView.setHierarchy(builder.build());
                imageView.setImageURI(Uri.parse(feeds.get(position).adsPicUrl));
                break;
            // All post types (2 to 6) share one layout. Separate type numbers only keep a recycled
            // view paired with rows of the same picture-count group.
            default:
                final ViewHolder holder;
                // A new row builds its ViewHolder once and stores it as the view's tag. A recycled
                // row gets it back from the tag and is fully rebound below.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_feeds, null);
                    holder = new ViewHolder(convertView, type);
                    convertView.setTag(holder);
                    Log.i("inflater", type + "");
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                feed = feeds.get(position);
                bindContentHolder(holder, feed, position);
                break;
        }


        return convertView;
    }

    /**
     * Fills one reused post row from a feed. Views are recycled, so each branch sets visibility,
     * text and listeners both ways to clear anything left over from the previous feed. The
     * position is captured in the listeners, so taps act on whatever feed is at that index when
     * they fire.
     */
    public void bindContentHolder(final ViewHolder holder, final Feed feed, final int position) {
        // A topic hides the separate label because its tag is drawn inside the content text. The
        // special line shows goods_name only when lottery info is present.
        if (feed.isTopic()) {
            holder.labelText.setVisibility(View.INVISIBLE);
            if (feed.luttery_info != null) {
                holder.specialContentLayout.setVisibility(View.VISIBLE);
                holder.specialContentText.setVisibility(View.VISIBLE);
                holder.specialContentText.setText(feed.goods_name);
            } else {
                holder.specialContentLayout.setVisibility(View.GONE);
                holder.specialContentText.setVisibility(View.GONE);
            }
        } else if (feed.isVideoFeed()) {
            holder.labelText.setVisibility(View.GONE);
            holder.specialContentLayout.setVisibility(View.GONE);
            holder.specialContentText.setVisibility(View.GONE);
        } else {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.specialContentLayout.setVisibility(View.GONE);
            holder.specialContentText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(feed.theme_name)) {
            holder.labelText.setText("#" + feed.theme_name + "#");
            // The label becomes a link to the circle's feed list only when theme taps are enabled
            // for this adapter.
            if (themeClickable) {
                holder.labelText.setOnClickListener(new OnCircleClickListener(feed.theme_id, feed.theme_name));
            }
        } else {
            holder.labelText.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(feed.content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            // A topic's text is "#name#" followed by the content, split into two click zones. For
            // theme "abc" and content "hi" the text is "#abc#hi" (length 7). Characters 0..5
            // ("#abc#") open the theme, and 5..7 ("hi") open the feed detail.
            if (feed.isTopic()) {
                String titleText = (feed.theme_name.isEmpty() ? "" : ("#" + feed.theme_name + "#")) +
                        feed.content;
                SpannableString spanText = new SpannableString(titleText);
                spanText.setSpan(new Clickable(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new OnThemeClickListener(feed.theme_id, feed.theme_name, feed.isSpecial, position).onClick(view);
                    }
                }), 0, titleText.length() - feed.content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ClickableOther(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new OnThemeDetailClickListener(feed.theme_id, feed.theme_name, position).onClick(view);
                    }
                }), titleText.length() - feed.content.length(), titleText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, titleText.length() - feed.content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.contentText.setText(spanText);
                // LinkMovementMethod is needed for the ClickableSpans to receive taps. Without it
                // the spans draw but do nothing.
                holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                holder.contentText.setText(feed.content);
            }
        } else if (feed.isTopic()) {
            holder.contentText.setVisibility(View.VISIBLE);
            String titleText = (feed.theme_name.isEmpty() ? "" : ("#" + feed.theme_name + "#")) +
                    feed.content;
            SpannableString spanText = new SpannableString(titleText);
            spanText.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new OnThemeClickListener(feed.theme_id, feed.theme_name, feed.isSpecial, position).onClick(view);
                }
            }), 0, titleText.length() - feed.content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ClickableOther(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new OnThemeDetailClickListener(feed.theme_id, feed.theme_name, position).onClick(view);
                }
            }), titleText.length() - feed.content.length(), titleText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, titleText.length() - feed.content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentText.setText(spanText);
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        // Shows the viewer's remark name for this user when the manager has one, keyed by aiaiNum,
        // with nickName as the fallback.
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(feed.aiaiNum, feed.nickName));
        // Anonymous posts get a fixed local avatar, no header tap, a muted name color, and no
        // wealth or charm badges, so the poster's identity and stats stay hidden.
        if (feed.isAnonymous()) {
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_header_anonymous)
                            .build();

            // Passing the old controller lets Fresco reuse the recycled view's controller instead
            // of creating a new one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setOldController(holder.headerImage.getController()).build();

            holder.headerImage.setController(controller);
            holder.headerImage.setOnClickListener(null);

            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_level_2));
            holder.wealthText.setVisibility(View.GONE);
            holder.charmText.setVisibility(View.GONE);
        } else {
            // A userType that is not an integer throws here and is swallowed, so the name keeps
            // the color it already had.
            try {
                int userType = Integer.parseInt(feed.userType);
                holder.nameText.setTextColor(Tools.getNameColor(context, userType, Userinfo.isVipOrAngel(feed.isVip)));
            } catch (Exception e) {
            }
            holder.headerImage.setOnClickListener(new OnHeaderClickListener(feed));
            if (!TextUtils.isEmpty(feed.aiaiNum)) {
                // The avatar is requested at 65dp square so Fresco decodes a small bitmap rather
                // than the full picture.
                int imageWidth = Tools.dip2px(holder.headerImage.getContext(), 65);
                AbstractDraweeController draweeController = FeedsAdapter.getResizedController(holder.headerImage, imageWidth, imageWidth,
                        Uri.parse(getSmallHeader(feed.picId)));
                holder.headerImage.setController(draweeController);
            }
            holder.wealthText.setVisibility(View.VISIBLE);
            holder.charmText.setVisibility(View.VISIBLE);
        }

        holder.topIcon.setVisibility(feed.isTop() ? View.VISIBLE : View.GONE);
        holder.adminIcon.setVisibility(feed.isAdmin() ? View.VISIBLE : View.GONE);
        holder.recommendIcon.setVisibility(feed.isRecommend() ? View.VISIBLE : View.GONE);
        holder.hotIcon.setVisibility(feed.isHot() ? View.VISIBLE : View.GONE);
        // Concatenating with "" turns the numeric level into text. Passing a bare int to setText
        // would be read as a string resource id.
        holder.levelText.setText("" + feed.level);
        holder.vipIcon.setVisibility(Userinfo.isVipOrAngel(feed.isVip) ? View.VISIBLE : View.GONE);
        holder.vipIcon.setImageResource(Userinfo.getSignResource(feed.isVip));
        holder.signatureAudioIcon.setVisibility(TextUtils.isEmpty(feed.voiceUrl) ?
                View.GONE : View.VISIBLE);
        holder.genderIcon.setVisibility(View.VISIBLE);
        // Males show the device icon set with the wealth badge first. Females use the other icon
        // set and swap the two badges, so the charm total comes first.
        if (feed.isMale()) {
            holder.genderIcon.setImageResource(R.drawable.icon_male);
            // The device icon is shown only when the user has a device and has not hidden it.
            // Online is checked before busy, and anything else counts as free.
            if (UserStateUtil.hasDevice(feed.userStatus) && !UserStateUtil.isDeviceHidden(feed.userStatus)) {
                holder.deviceStateIcon.setVisibility(View.VISIBLE);
                if (UserStateUtil.isOnline(feed.userStatus)) {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_fjb_online);
                } else if (UserStateUtil.isBusy(feed.userStatus)) {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_fjb_busy);
                } else {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_fjb_free);
                }
            } else {
                holder.deviceStateIcon.setVisibility(View.GONE);
            }
            holder.wealthText.setBackgroundResource(R.drawable.icon_list_wealth);
            holder.wealthText.setTextColor(context.getResources().getColor(R.color.blue_customer_service));
            holder.wealthText.setText("" + feed.wealthTotal);
            holder.charmText.setBackgroundResource(R.drawable.icon_list_charm);
            holder.charmText.setTextColor(context.getResources().getColor(R.color.purple));
            holder.charmText.setText("" + feed.charmTotal);
        } else {
            holder.genderIcon.setImageResource(R.drawable.icon_female);
            if (UserStateUtil.hasDevice(feed.userStatus) && !UserStateUtil.isDeviceHidden(feed.userStatus)) {
                holder.deviceStateIcon.setVisibility(View.VISIBLE);
                if (UserStateUtil.isOnline(feed.userStatus)) {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_td_online);
                } else if (UserStateUtil.isBusy(feed.userStatus)) {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_td_busy);
                } else {
                    holder.deviceStateIcon.setImageResource(R.drawable.ic_sign_td_free);
                }
            } else {
                holder.deviceStateIcon.setVisibility(View.GONE);
            }
            holder.wealthText.setBackgroundResource(R.drawable.icon_list_charm);
            holder.wealthText.setTextColor(context.getResources().getColor(R.color.purple));
            holder.wealthText.setText("" + feed.charmTotal);
            holder.charmText.setBackgroundResource(R.drawable.icon_list_wealth);
            holder.charmText.setTextColor(context.getResources().getColor(R.color.blue_customer_service));
            holder.charmText.setText("" + feed.wealthTotal);
        }
        // setBackgroundResource can replace a view's padding with the drawable's own. The badge
        // padding is set again here, after the backgrounds are chosen, so the number stays clear
        // of the icon.
        holder.wealthText.setPadding(Tools.dip2px(holder.wealthText.getContext(), 20), 0, Tools.dip2px(holder.wealthText.getContext(), 5), 0);
        holder.charmText.setPadding(Tools.dip2px(holder.charmText.getContext(), 20), 0, Tools.dip2px(holder.charmText.getContext(), 5), 0);
        // All picture areas and the top badge start hidden. The branch below shows only what this
        // feed needs, so a recycled row never keeps the previous feed's media.
        holder.photoLayout.setVisibility(View.GONE);
        holder.videoPhotoView.setVisibility(View.GONE);
        holder.multiPhotoView.setVisibility(View.GONE);
        holder.topText.setVisibility(View.GONE);
        if (feed.isVideoFeed()) {
            // 0: waiting for review, 2: review failed
            if (feed.reviewStatus == 0 || feed.reviewStatus == 2) {
                holder.topText.setVisibility(View.VISIBLE);
                holder.topText.setText(feed.reviewStatus == 0 ?
                        context.getString(R.string.wait_review) :
                        context.getString(R.string.review_fail));
                holder.topText.setTextColor(context.getResources().getColor(R.color.white));
                holder.topText.setBackgroundResource(R.drawable.shape_btn_red_corner_3dp);
            } else {
                holder.topText.setVisibility(View.GONE);
            }

            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.videoPhotoView.setVisibility(View.VISIBLE);
            // Sizes the video frame box from the video's aspect ratio, using the limits worked out
            // in getShowPhotoSize.
            int[] photoSize = FeedsAdapter.getShowPhotoSize(context, feed.videoWidth, feed.videoHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoLayout.getLayoutParams();
            layoutParams.width = photoSize[0];
            layoutParams.height = photoSize[1];
            holder.photoLayout.setLayoutParams(layoutParams);
            String videoPhotoUrl = feed.videoUrl + "?vframe/jpg/offset/1/w/" + feed.videoWidth + "" + feed.videoHeight;
            holder.videoPhotoView.setVideoPhotoUrl(videoPhotoUrl);
            holder.videoPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores repeated taps that come too quickly, so a double tap does not start
                    // the player twice.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    // Off Wi-Fi, the player opens straight away only if mobile playback was
                    // already allowed. Otherwise a dialog asks whether to keep playing on mobile
                    // data. The choice is stored in a static flag on Tools, so it holds for the
                    // whole app, not just this row.
                    if (!Tools.isWifiConnected(context)) {
                        Tools.usingMobileNetwork = true;
                        if (!Tools.allowMobileNetworkPlay) {
                            final ComDialog comDialog = new ComDialog(context, "",
                                    "您当前正在用手机流量，是否继续播放视频", 0, "",
                                    "", true);
                            comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                                @Override
                                public void onCancelClick() {
                                    // Cancel clears the permission, so the next tap on mobile data
                                    // asks again.
                                    Tools.allowMobileNetworkPlay = false;
                                }

                                @Override
                                public void onConfirmClick() {
                                    Tools.allowMobileNetworkPlay = true;
                                    // Building the intent casts context to Activity, so this
                                    // adapter must be created with an Activity whenever video
                                    // feeds appear.
                                    context.startActivity(PLVideoTextureActivity.buildIntentFromVideoFeed((Activity) context, feed.videoUrl));
                                }
                            });
                            comDialog.show();
                        } else {
                            context.startActivity(PLVideoTextureActivity.buildIntentFromVideoFeed((Activity) context, feed.videoUrl));
                        }
                    } else {
                        context.startActivity(PLVideoTextureActivity.buildIntentFromVideoFeed((Activity) context, feed.videoUrl));
                    }

                }
            });
        } else {
            // A feed with an empty picList hides the picture area entirely, whatever its row type.
            holder.photoLayout.setVisibility(feed.picList.size() > 0 ? View.VISIBLE : View.GONE);
            holder.multiPhotoView.setVisibility(feed.picList.size() > 0 ? View.VISIBLE : View.GONE);
            holder.multiPhotoView.setImageUris(feed.picList);
            holder.multiPhotoView.setOnItemClickListener(new MultiDraweeView.OnItemClickListener() {
                @Override
                public void onPicClick(int viewPosition, Rect viewPos) {
                    // A negative index is skipped, so no gallery opens. Otherwise every picture
                    // URL is passed to the gallery with the tapped index, and the launch animation
                    // grows from the tapped thumbnail's bounds.
                    if (viewPosition >= 0) {
                        Intent intent = new Intent(context, DraweeGalleryActivity.class);
                        intent.putExtra(DraweeGalleryActivity.EXTRA_POSITION, viewPosition);
                        ArrayList<Uri> pics = new ArrayList<>();
                        for (String pic : feed.picList) {
                            pics.add(Uri.parse(pic));
                        }
                        intent.putParcelableArrayListExtra(DraweeGalleryActivity.EXTRA_PICS, pics);
                        ActivityOptionsCompat scaleUpAnimation = ActivityOptionsCompat.makeScaleUpAnimation(holder.multiPhotoView,
                                viewPos.left, viewPos.top, viewPos.right, viewPos.bottom);
                        context.startActivity(intent, scaleUpAnimation.toBundle());
                    }
                }
            });
        }
        // Runs after the label was set up above, so theme id "999" always ends with the label
        // hidden and not clickable.
        if ("999".equals(feed.theme_id)) {
            holder.labelText.setVisibility(View.GONE);
            holder.labelText.setOnClickListener(null);
        }
        holder.timeText.setText(feed.time);
        // The poster sees delete instead of report on their own posts, and never both.
        if (feed.isOwn()) {
            holder.reportText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.reportText.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.GONE);
        }

        // An already-liked post has no click listener on the like area, so it cannot be liked
        // twice from this row.
        if (feed.isLiked()) {
            holder.zanIcon.setImageResource(R.drawable.ic_feeds_zan_selected);
            holder.zanLayout.setOnClickListener(null);
        } else {
            holder.zanIcon.setImageResource(R.drawable.ic_feeds_zan_normal);
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountHandler.getInstance().checkInfoComplete(holder.zanIcon.getContext())) {
                        // zanPosition is written before doZanPerson because ZanPersonHandler reads
                        // feeds.get(zanPosition) when it is created. The animation plays at once,
                        // before the server answers.
                        zanPosition = position;
                        doZanPerson(feed);
                        holder.zanIcon.startAnimation(getScaleAnimation());
                    }
                }
            });
        }
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete profile is sent to the completion prompt instead. dataType "1"
                // opens the post, and "2" is handed to the ad click handler.
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(v.getContext());
                } else if ("1".equals(feed.dataType)) {
                    Intent intent = null;
                    if (feed.isVideoFeed()) {
                        // Video posts open their own detail screen with is_comment set. Only the
                        // feed id travels, in a new VideoDetail, and the rest is left to that
                        // screen.
                        VideoDetail detail = new VideoDetail();
                        detail.setFeed_id(feed.id);
                        intent = new Intent(v.getContext(), VideoFeedDetailActivity.class);
                        intent.putExtra("video_detail", detail);
                        intent.putExtra("is_comment", true);
                    } else {
                        intent = new Intent(context, FeedDetailActivity.class);
                        intent.putExtra("feed", feed);
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else if ("2".equals(feed.dataType)) {
                    AdClickUtil.onAdClick(context, feed);
                }
            }
        });
        // Both counts are strings from the feed and are shown as they are.
        holder.zanNumText.setText(feed.allLikeNum);
        holder.commentNumText.setText(feed.allCommentNum);
        // All three liker avatars, their VIP marks and the "more" icon are reset. The switch below
        // turns back on only as many as this feed has likers.
        holder.zanContainer1.setVisibility(View.GONE);
        holder.zanContainer2.setVisibility(View.GONE);
        holder.zanContainer3.setVisibility(View.GONE);
        holder.zanImage1.setVisibility(View.GONE);
        holder.zanImage2.setVisibility(View.GONE);
        holder.zanImage3.setVisibility(View.GONE);
        holder.zanVip1.setVisibility(View.GONE);
        holder.zanVip2.setVisibility(View.GONE);
        holder.zanVip3.setVisibility(View.GONE);
        holder.zanMoreIcon.setVisibility(View.GONE);
        holder.zanImage1.setOnClickListener(null);
        holder.zanImage2.setOnClickListener(null);
        holder.zanImage3.setOnClickListener(null);
        holder.zanMoreIcon.setImageResource(R.drawable.ic_more_circle);
        holder.receiveGiftLayout.setVisibility(View.GONE);
        // Video posts show the received-gift count in place of liker avatars. Tapping it opens the
        // video detail with show_send_gift_dialog set.
        if (feed.isVideoFeed()) {
            holder.receiveGiftLayout.setVisibility(View.VISIBLE);
            holder.receiveGiftNumText.setText("" + feed.presentGiftTotal);
            holder.receiveGiftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccountHandler.getInstance().isInfoComplete()) {
                        AccountHandler.getInstance().checkInfoComplete(v.getContext());
                    } else {
                        VideoDetail detail = new VideoDetail();
                        detail.setFeed_id(feed.id);
                        Intent intent = new Intent(v.getContext(), VideoFeedDetailActivity.class);
                        intent.putExtra("video_detail", detail);
                        intent.putExtra("show_send_gift_dialog", true);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            int allUserCount = feed.likeUsers.size();
            // The count is capped at 4, and the cases fall through on purpose. With 5 likers, case
            // 4 shows the more icon and then avatars 3, 2 and 1 (likeUsers 2, 1, 0). With 2
            // likers, only avatars 2 and 1 appear. With 0, nothing matches and all stay hidden.
            switch (allUserCount >= 4 ? 4 : allUserCount) {
                case 4:
                    holder.zanMoreIcon.setVisibility(View.VISIBLE);
                case 3:
                    holder.zanContainer3.setVisibility(View.VISIBLE);
                    holder.zanImage3.setVisibility(View.VISIBLE);
                    // Each liker thumbnail is decoded at 25dp square, and tapping it opens that
                    // liker's profile.
                    holder.zanImage3.setController(getResizedController(holder.zanImage3,
                            Tools.dip2px(holder.zanImage3.getContext(), 25),
                            Tools.dip2px(holder.zanImage3.getContext(), 25),
                            Uri.parse(feed.likeUsers.get(2).getThumbnail())));
                    holder.zanImage3.setOnClickListener(new OnZanPicClickListener(feed.likeUsers.get(2).getAiaiNum()));
                    holder.zanVip3.setVisibility(feed.likeUsers.get(2).isVipOrAngel() ? View.VISIBLE : View.GONE);
                    holder.zanVip3.setImageResource(feed.likeUsers.get(2).getSignResource());
                case 2:
                    holder.zanContainer2.setVisibility(View.VISIBLE);
                    holder.zanImage2.setVisibility(View.VISIBLE);
                    holder.zanImage2.setController(getResizedController(holder.zanImage2,
                            Tools.dip2px(holder.zanImage2.getContext(), 25),
                            Tools.dip2px(holder.zanImage2.getContext(), 25),
                            Uri.parse(feed.likeUsers.get(1).getThumbnail())));
                    holder.zanImage2.setOnClickListener(new OnZanPicClickListener(feed.likeUsers.get(1).getAiaiNum()));
                    holder.zanVip2.setVisibility(feed.likeUsers.get(1).isVipOrAngel() ? View.VISIBLE : View.GONE);
                    holder.zanVip2.setImageResource(feed.likeUsers.get(1).getSignResource());
                case 1:
                    holder.zanContainer1.setVisibility(View.VISIBLE);
                    holder.zanImage1.setVisibility(View.VISIBLE);
                    holder.zanImage1.setController(getResizedController(holder.zanImage1,
                            Tools.dip2px(holder.zanImage1.getContext(), 25),
                            Tools.dip2px(holder.zanImage1.getContext(), 25),
                            Uri.parse(feed.likeUsers.get(0).getThumbnail())));
                    holder.zanImage1.setOnClickListener(new OnZanPicClickListener(feed.likeUsers.get(0).getAiaiNum()));
                    holder.zanVip1.setVisibility(feed.likeUsers.get(0).isVipOrAngel() ? View.VISIBLE : View.GONE);
                    holder.zanVip1.setImageResource(feed.likeUsers.get(0).getSignResource());
            }
        }
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position goes with the delete request so DeleteHandler can read back
                // the feed id from the list.
                showDeleteDialog(feed, position);
            }
        });
        holder.reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReprotDialog(feed);
            }
        });
    }

    /**
     * Footer state. LOADING shows the spinner and loading text, and NO_MORE_DATA shows noMoreText
     * with no spinner.
     */
    enum LoadingState {
        LOADING, NO_MORE_DATA
    }

    /**
     * Static, so every FeedsAdapter in the process shares one footer state. Calling onNomoreData
     * on one adapter changes the footer of all of them.
     */
    private static LoadingState loadingState;

    /**
     * Each state change calls notifyDataSetChanged so the footer row is redrawn with the new text
     * and spinner.
     */
    public void onLoading() {
        loadingState = LoadingState.LOADING;
        notifyDataSetChanged();
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
        notifyDataSetChanged();
    }

    /**
     * The new message stays in this adapter's noMoreText after the call, so later footers keep
     * using it until it is replaced again.
     */
    public void onNomoreData(String message) {
        noMoreText = message;
        onNomoreData();
    }

    /**
     * Opens the profile of a user shown among a post's likers. A tap from an incomplete account
     * shows the profile completion prompt instead.
     */
    class OnZanPicClickListener implements View.OnClickListener {
        private String aiaiNum;

        public OnZanPicClickListener(String aiaiNum) {
            this.aiaiNum = aiaiNum;
        }

        @Override
        public void onClick(View v) {
            if (!AccountHandler.getInstance().isInfoComplete()) {
                AccountHandler.getInstance().checkInfoComplete(context);
                return;
            }
            Intent intent = new Intent(context, UserInfoActivity.class);
            // For the logged-in user's own number no EXTRA_USERINFO is added. The profile screen
            // gets a bare intent, and any other user's number goes in a new Userinfo.
            // getLoginUser() and its number must be non-null here.
            if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(aiaiNum)) {
                Userinfo userinfo = new Userinfo();
                userinfo.setAiaiNum(aiaiNum);
                intent.putExtra(UserInfoActivity.EXTRA_USERINFO, userinfo);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Joins the download prefix and picId, then lets ParamsUtils.buildUrl finish the address used
     * for the header thumbnail.
     */
    private String getSmallHeader(String picId) {
        String imageUrl = Define.downloadPicPrefixUrl + picId + "";

        return ParamsUtils.buildUrl(imageUrl);
    }

    private ScaleAnimation getScaleAnimation() {
        // Grows the view from 1x to 1.5x around its center over 200 ms. fillAfter is left at its
        // default of false, so the icon snaps back to normal size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    /**
     * Handles the reply to one like request. The Feed is taken from feeds when the handler is
     * created, so zanPosition must point at the liked row at that moment.
     */
    class ZanPersonHandler extends JsonHttpResponseHandler {
        // The feed liked when the request was sent; another like or a refresh may come before the
        // reply.
        private final Feed feed = feeds.get(zanPosition);

        @SuppressWarnings("deprecation")
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("");
                // 0 means success and 1 shows the like-failed toast. Any other value does nothing
                // visible. JSON errors, such as a missing result object, are caught and only
                // printed.
                if (ret == 0) {

                    JSONObject object = response.optJSONObject("result");
                    JSONArray jsonArray = object.optJSONArray("like_list");

                    // The like total and liked flag change on the shared Feed object, so the next
                    // bind shows the filled icon and has no click listener.
                    feed.allLikeNum = object.optString("like_total");
                    feed.isLike = "1";
                    if (jsonArray != null) {
                        ArrayList<Userinfo> List = new ArrayList<Userinfo>();
                        // Each liker from like_list becomes a Userinfo holding its number, gender
                        // and VIP flag, and the list replaces feed.likeUsers as a whole.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject infoObject = jsonArray.optJSONObject(i);
                            Userinfo info = new Userinfo();
                            info.setAiaiNum(infoObject.optString("aiai_num"));
                            info.setPicList(infoObject.optString(""));
                            info.setGender(infoObject.optInt("gender"));
                            info.setIsVip(infoObject.optInt("is_vip"));
                            List.add(info);
                        }
                        feed.likeUsers = List;
                        // The change event is posted only when like_list is present. The adapter
                        // refresh below runs on any ret of 0.
                        EventBus.getDefault().post(new FeedsChangeEvent(feed));

                    }
                    FeedsAdapter.this.notifyDataSetChanged();
                    LogUtils.debug("sss", "");
                }

                if (ret == 1) {
                    Toast.makeText(context, R.string.like_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Any transport or HTTP failure shows the same like-failed toast as a ret of 1.
            Toast.makeText(context, R.string.like_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the like with the current access token and the feed's id. The reply goes to a new
     * ZanPersonHandler, which takes its feed from zanPosition.
     */
    private void doZanPerson(Feed feed) {
        feedsProcessor.addFeedLike(new ZanPersonHandler(),
                AccountHandler.getInstance().getAccessToken(), feed.id);
    }

    private void showDeleteDialog(final Feed feed, final int position) {
        // Builds a bottom-anchored confirm dialog. Only the positive button sends the delete
        // request, and both buttons dismiss it.
        OkCancelDialog okCancelDialog = new OkCancelDialog.Builder()
                .position(context.getString(R.string.delete_this_feed))
                .negative(context.getString(R.string.cancel))
                .positiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        feedsProcessor.deleteFeed(new DeleteHandler(position, feed), AccountHandler.getInstance()
                                .getAccessToken(), feed.id);
                        dialog.dismiss();
                    }
                })
                .negativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build(context);
        // The window exists only after build(context), so gravity and animation must be set
        // between build and show.
        Window window = okCancelDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        okCancelDialog.show();
    }

    /**
     * Holds every view of a post row, looked up once when the row is inflated so each rebind
     * avoids findViewById.
     */
    public static class ViewHolder {
        public View itemView;
        public XAADraweeView headerImage;
        public TextView nameText;
        public ImageView topIcon;
        public ImageView adminIcon;
        public ImageView recommendIcon;
        public ImageView hotIcon;
        public ImageView vipIcon;
        public ImageView deviceStateIcon;
        public ImageView signatureAudioIcon;
        public ImageView genderIcon;
        public TextView wealthText;
        public TextView charmText;
        public TextView contentText;
        public LinearLayout specialContentLayout;
        public TextView specialContentText;
        public RelativeLayout photoLayout;
        public VideoFeedPhotoView videoPhotoView;
        public MultiDraweeView multiPhotoView;
        public TextView labelText;
        public TextView timeText;
        public TextView reportText;
        public TextView deleteText;
        public ImageView zanIcon;
        public TextView zanNumText;
        public ImageView commentIcon;
        public TextView commentNumText;
        public View zanContainer1;
        public XAADraweeView zanImage1;
        public ImageView zanVip1;
        public View zanContainer2;
        public XAADraweeView zanImage2;
        public ImageView zanVip2;
        public View zanContainer3;
        public XAADraweeView zanImage3;
        public ImageView zanVip3;
        public ImageView zanMoreIcon;
        public LinearLayout zanLayout;
        private LinearLayout receiveGiftLayout;
        public TextView topText;
        public TextView levelText;
        public ImageView giftIcon;
        public TextView receiveGiftNumText;
        private LinearLayout commentLayout;

        public ViewHolder(View itemView, int type) {
            this.itemView = itemView;
            headerImage = (XAADraweeView) itemView.findViewById(R.id.af_image_header);
            // Image hierarchies and placeholders are set once here, not per bind. A fade of 0
            // stops the header from fading in again each time a recycled row is rebound.
            headerImage.setHierarchy(FrescoUtils.buildHeadHierarchy(itemView.getContext(), 3));
            headerImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            headerImage.getHierarchy().setFadeDuration(0);
            nameText = (TextView) itemView.findViewById(R.id.af_tv_name);
            topIcon = (ImageView) itemView.findViewById(R.id.af_img_upest);
            adminIcon = (ImageView) itemView.findViewById(R.id.af_img_admin);
            recommendIcon = (ImageView) itemView.findViewById(R.id.af_img_recommend);
            hotIcon = (ImageView) itemView.findViewById(R.id.af_img_hot);
            vipIcon = (ImageView) itemView.findViewById(R.id.af_img_vip);
            deviceStateIcon = (ImageView) itemView.findViewById(R.id.af_img_device_state);
            signatureAudioIcon = (ImageView) itemView.findViewById(R.id.af_img_signature_audio);
            genderIcon = (ImageView) itemView.findViewById(R.id.af_img_gender);
            wealthText = (TextView) itemView.findViewById(R.id.af_tv_num_1);
            charmText = (TextView) itemView.findViewById(R.id.af_tv_num_2);
            contentText = (TextView) itemView.findViewById(R.id.af_tv_content);
            specialContentLayout = (LinearLayout) itemView.findViewById(R.id.af_ll_content_special);
            specialContentText = (TextView) itemView.findViewById(R.id.af_tv_content_special);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.af_layout_photo);
            videoPhotoView = (VideoFeedPhotoView) itemView.findViewById(R.id.af_view_video_photo);
            multiPhotoView = (MultiDraweeView) itemView.findViewById(R.id.pic_container);
            labelText = (TextView) itemView.findViewById(R.id.af_tv_label);
            timeText = (TextView) itemView.findViewById(R.id.af_tv_feeds_time);
            reportText = (TextView) itemView.findViewById(R.id.af_tv_report);
            deleteText = (TextView) itemView.findViewById(R.id.af_tv_delete);
            zanIcon = (ImageView) itemView.findViewById(R.id.af_img_feeds_zan);
            zanNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_zan_num);
            commentIcon = (ImageView) itemView.findViewById(R.id.af_img_feeds_comment);
            commentNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_comment_num);
            zanContainer1 = itemView.findViewById(R.id.zan_container1);
            zanImage1 = (XAADraweeView) itemView.findViewById(R.id.af_image_zan_1);
            zanVip1 = (ImageView) itemView.findViewById(R.id.af_zan_vip_1);
            zanContainer2 = itemView.findViewById(R.id.zan_container2);
            zanImage2 = (XAADraweeView) itemView.findViewById(R.id.af_image_zan_2);
            zanVip2 = (ImageView) itemView.findViewById(R.id.af_zan_vip_2);
            zanContainer3 = itemView.findViewById(R.id.zan_container3);
            zanImage3 = (XAADraweeView) itemView.findViewById(R.id.af_image_zan_3);
            zanVip3 = (ImageView) itemView.findViewById(R.id.af_zan_vip_3);
            zanMoreIcon = (ImageView) itemView.findViewById(R.id.af_img_zan_more);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_zan);
            topText = (TextView) itemView.findViewById(R.id.af_tv_top);
            // topText starts hidden. bindContentHolder shows it only for a video that is waiting
            // for review or failed review.
            topText.setVisibility(View.GONE);
            levelText = (TextView) itemView.findViewById(R.id.level);
            // The three liker avatars share one hierarchy style built by FrescoUtils, set once per
            // row.
            zanImage1.setHierarchy(FrescoUtils.getZanHeaderHierarchy(itemView.getContext(), 3));
            zanImage2.setHierarchy(FrescoUtils.getZanHeaderHierarchy(itemView.getContext(), 3));
            zanImage3.setHierarchy(FrescoUtils.getZanHeaderHierarchy(itemView.getContext(), 3));

            giftIcon = (ImageView) itemView.findViewById(R.id.af_img_gift);
            receiveGiftNumText = (TextView) itemView.findViewById(R.id.af_tv_receive_gift_num);
            receiveGiftLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_receive_gift);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_comment);
        }
    }

    /**
     * Opens the poster's profile. The poster's own number gets a bare intent, and any other number
     * goes in a new Userinfo. Unlike OnZanPicClickListener, it does not check whether the account
     * profile is complete first.
     */
    class OnHeaderClickListener implements View.OnClickListener {

        private Feed feed;

        OnHeaderClickListener(Feed feed) {
            this.feed = feed;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(feed.aiaiNum)) {
                Userinfo userinfo = new Userinfo();
                userinfo.setAiaiNum(feed.aiaiNum);
                intent.putExtra(UserInfoActivity.EXTRA_USERINFO, userinfo);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Handles taps on a topic's "#name#" tag. When themes are clickable it opens the theme feed
     * list with a TopicListItem. Otherwise it opens the detail of the feed at the stored position.
     */
    class OnThemeClickListener implements View.OnClickListener {
        private String themeId;
        private String themeName;
        private int isSpecial;
        private int position;

        OnThemeClickListener(String themeId, String themeName, int isSpecial, int position) {
            this.themeId = themeId;
            this.themeName = themeName;
            this.isSpecial = isSpecial;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (themeClickable) {
                TopicListItem item = new TopicListItem();
                item.topicId = themeId;
                item.title = themeName;
                item.isSpecial = isSpecial;
                Intent intent = new Intent(context, ThemeFeedsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("topicThem", item);
                intent.putExtras(bundle);
                context.startActivity(intent);
                themeFeedsOpened = false;
            } else {
                // The feed is read from the list when the tap happens, so the position must still
                // be valid then.
                final Feed feed = feeds.get(position);
                Intent intent = new Intent(context, FeedDetailActivity.class);
                intent.putExtra("feed", feed);
                context.startActivity(intent);
                themeFeedsOpened = true;
            }
        }
    }

    /**
     * Opens the gallery at a fixed index for a feed's pictures. It reads its adapter, position and
     * feed fields, which nothing here assigns.
     */
    class OnPicClickListener implements View.OnClickListener {

        private int position;

        private Feed feed;

        FeedsAdapter adapter;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(adapter.context, DraweeGalleryActivity.class);
            intent.putExtra(DraweeGalleryActivity.EXTRA_POSITION, position);
            ArrayList<Uri> pics = new ArrayList<>();
            for (String pic : feed.picList) {
                pics.add(Uri.parse(pic));
            }
            intent.putParcelableArrayListExtra(DraweeGalleryActivity.EXTRA_PICS, pics);
            ActivityOptionsCompat scaleUpAnimation = ActivityOptionsCompat.makeScaleUpAnimation(v,
                    v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
            adapter.context.startActivity(intent, scaleUpAnimation.toBundle());
        }
    }

    /**
     * Opens the detail of the feed at the stored position. The theme id and name are kept but not
     * read by onClick.
     */
    class OnThemeDetailClickListener implements View.OnClickListener {

        private String themeId;
        private String themeName;
        private int position;

        OnThemeDetailClickListener(String themeId, String themeName, int position) {
            this.themeId = themeId;
            this.themeName = themeName;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final Feed feed = feeds.get(position);
            Intent intent = new Intent(context, FeedDetailActivity.class);
            intent.putExtra("feed", feed);
            context.startActivity(intent);
        }
    }

    /**
     * Opens a circle's feed list. The circle travels as a Serializable under "theme", while
     * OnThemeClickListener uses a Parcelable under "topicThem".
     */
    class OnCircleClickListener implements View.OnClickListener {
        private String themeId;
        private String themeTitle;

        OnCircleClickListener(String themeId, String themeTitle) {
            this.themeId = themeId;
            this.themeTitle = themeTitle;
        }

        @Override
        public void onClick(View v) {
            Circle circle = new Circle();
            circle.id = themeId;
            circle.themeTitle = themeTitle;
            Intent intent = new Intent(context, ThemeFeedsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("theme", circle);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Handles the reply to a delete request and keeps the row's position and feed from when the
     * dialog was confirmed.
     */
    class DeleteHandler extends JsonHttpResponseHandler {

        Feed feed;

        int position;

        public DeleteHandler(int position, Feed feed) {
            this.position = position;
            this.feed = feed;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(context, statusCode, throwable, errorResponse);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A reply without the status field, or with a nonzero status, is handled as a failure
            // so the user sees its error message.
            if (!response.has("") || response.optInt("") != 0) {
                onFailure(statusCode, headers, null, response);
                return;
            }
            JSONObject result = response.optJSONObject("result");
            // The adapter does not remove the row from feeds here. It tells other parts of the app
            // through a broadcast with the deleted id and a FeedsDeleteEvent, and they must update
            // the list.
            String delete_feed_id = feeds.get(position).id;
            Intent intent = new Intent();
            intent.putExtra("delete_feed_id", delete_feed_id);
            intent.setAction("com.lanririo.guimi.feedschange");
            context.sendBroadcast(intent);
            EventBus.getDefault().post(new FeedsDeleteEvent(feed));

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * Span for a topic's tag. It also implements View.OnClickListener so a plain listener can be
     * passed in and called when the span is tapped.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public Clickable(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 设置文字颜色
            ds.setColor(Color.parseColor(""));
            // Turns off the default link underline so the tag looks like colored text, not a
            // hyperlink.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Span for a topic's body text. It works like Clickable but is a separate class so the two
     * zones can be styled apart.
     */
    class ClickableOther extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickableOther(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 设置文字颜色
            ds.setColor(Color.parseColor(""));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Bottom-anchored reason picker. Once a reason is chosen, the report is sent with the feed id
     * and the reply goes to a ReportHandler.
     */
    private void showReprotDialog(final Feed feed) {

        ReportDialog dialogReport = new ReportDialog(context);
        dialogReport.setreportDialogListener(new ReportDialog.reportDialogListener() {
            @Override
            public void reportByReason(String reason) {
                feedsProcessor.reportUser(new ReportHandler(),
                        AccountHandler.getInstance().getAccessToken(),
                        "", "", feed.id, reason);
            }
        });
        Window window = dialogReport.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        dialogReport.show();
    }

    /**
     * Handles a report reply like DeleteHandler. A missing or nonzero status is passed to
     * onFailure for the error toast, and success shows the report confirmation.
     */
    class ReportHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(context, statusCode, throwable, errorResponse);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (!response.has("") || response.optInt("") != 0) {
                onFailure(statusCode, headers, null, response);
                return;
            }
            Toast.makeText(context, R.string.report_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a Fresco controller for a URI and reuses the view's old controller. When either size
     * is 0, the resize step is skipped and the image decodes at full size.
     */
    private static AbstractDraweeController getResizedController(XAADraweeView draweeView, int resizeWidth, int resizeHeight, Uri uri) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

        if (resizeWidth != 0 && resizeHeight != 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight));
        }

        return Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setImageRequest(requestBuilder.build()).build();
    }

    /**
     * Returns {width, height} in pixels for a video thumbnail, with the long side at 188dp and the
     * short side between 84dp and 188dp. At 3x density 188dp is 564px. A 1920x1080 video (ratio
     * 1.78) gives 564 by 1080*564/1920 = 317 after integer division, and 1080x1920 gives 317 by
     * 564.
     */
    public static int[] getShowPhotoSize(Context context, int videoWidth, int videoHeight) {
        // Multiplying by 1.0 forces double division, so a zero height gives Infinity (ratio above
        // 2) instead of an exception. Zero for both gives NaN, which fails every test below and
        // leaves a 188dp square.
        double propotion = (videoWidth * 1.0 / videoHeight);
        int photoWidth = Tools.dip2px(context, 188);
        int photoHeight = photoWidth;
        // Above 2:1 the height is held at 84dp instead of scaling down further. A square video
        // skips both branches and stays 188dp square.
        if (propotion > 1) {
            if(propotion > 2){
                photoHeight = Tools.dip2px(context, 84);
            } else {
                photoHeight = videoHeight * photoWidth / videoWidth;
            }
        } else if (propotion < 1) {
            // Below 1:2 the width is held at 84dp. A zero width gives ratio 0 and lands here, so
            // the later division by videoWidth is never reached.
            if (propotion < 0.5) {
                photoWidth = Tools.dip2px(context, 84);
            } else {
                photoWidth = videoWidth * photoHeight / videoHeight;
            }
        }
        return new int[]{photoWidth, photoHeight};
    }
}
