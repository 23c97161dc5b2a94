/*
 * Shows a user's profile page in one of two modes: the signed-in account's own page (mode 0) or
 * another user's page (mode 1), picked by comparing the number passed in the intent with the
 * signed-in user's number. onCreate wires the views, draws whatever data is already at hand, then
 * requests gifts and the full profile; the inner response handlers parse the JSON into
 * loginAccount or viewedUser plus feedsList and call setData(true) to redraw everything. setData
 * writes shared fields (picList, idPhotoSrc, labels, gender, voiceSignatureUrl) that refreshLabel,
 * refreshPhotoWall and the voice playback code then read, so those fields must be set before those
 * calls. Guest actions (follow, praise, block, chat, calls, play-together) go through the
 * processors, and their handlers update viewedUser, the shared UserLoader cache and the views
 * together.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.statemachine.SMCallOrderManager;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.fragments.DiscoverPersonFragment;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.ESVerticalScrollView;
import com.lanririo.guimi.ui.widget.GiftArea;
import com.lanririo.guimi.ui.widget.GiftAreaPagerAdapter;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.LinkedViewPager;
import com.lanririo.guimi.ui.widget.PromptDialog;
import com.lanririo.guimi.ui.widget.SingleNewsView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.CallButtonAdapter;
import com.lanririo.guimi.ui.widget.adapter.PhotoWallViewPagerAdapter;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.DialogUtils;
import com.lanririo.guimi.util.FileDownLoadUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.SharePreUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息详细界面
 */
public class UserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
	// 传入个人信息时使用的键
	public static String EXTRA_USERINFO = "aiai_number";
	// 传入更新记录标志时使用的键
	public static String EXTRA_UPDATE_FLAG = "userinfo_update";
	// 传入实名绑定标志
	public static String EXTRA_REAL_BIND = "real_bind";
	// 未连接标志
	public static String EXTRA_NOT_CONNECTED = "not_connected";

	// 是否需要刷新用户信息
	public static boolean needRefreshUserData = false;

	// 当前账号获取到的用户信息
	private AccountInfo loginAccount;
	/**
	 * Same object as this, set in onCreate; the response handlers use it for toasts and cast it to
	 * Activity for Utils.showTip.
	 */
	private Context context;
	// 正在查看的用户信息
	private Userinfo viewedUser;

	// 标号：
	// 0：用户看自己信息
	// 1：用户看他人信息
	private int currentMode = 0;
	// 从上个界面传来的用户爱爱号
	private String aiaiNum = "";

	// 界面控件组
	private ESVerticalScrollView scrollView;
	/**
	 * Its measured height sets the scroll view's follow-on scroll limit and the photo indicator's
	 * top margin in initView's one-shot layout listener.
	 */
	private LinearLayout baseInfoLayout;
	// guest
	private LinearLayout guestOperateLayout;
	/**
	 * Its click listener is removed in setData once the viewed user reports getIsPraise() == 1, so
	 * a second praise can't be sent from this screen.
	 */
	private LinearLayout praiseLayout;
	private LinearLayout favouriteLayout;
	/**
	 * Made unclickable by BlockReportHandler.onStart and clickable again in onFinish, so only one
	 * block or unblock request runs at a time from this row.
	 */
	private LinearLayout banPersonLayout;
	private ImageView blackImage;
	private TextView blackText;
	// host
	private LinearLayout hostOperateLayout;
	/**
	 * Gets this activity as its click listener only while the own visitor count is non-zero; with
	 * zero visitors setData clears the listener.
	 */
	private RelativeLayout visitorLayout;
	private RelativeLayout fansLayout;
	/**
	 * Hidden in initView unless the "show_recharge_entery" preference is true; it opens
	 * RechargeCenterActivity when visible.
	 */
	private RelativeLayout rechargeLayout;
	private TextView coinsText;

	// 默认照片墙的视图集合
	private ArrayList<View> photoViews = new ArrayList<View>();
	/**
	 * Holds the transparent overlay page that setDefaultPhotoWall puts in the upper pager, one per
	 * page of photoViews.
	 */
	private ArrayList<View> photoPagerViews = new ArrayList<View>();
	private TextView noFeedsText;

	/**
	 * Hidden in own-profile mode by setCurrentMode; in guest mode its visibility comes from the
	 * layout.
	 */
	private LinearLayout chatOrPlayLayout;
	private LinearLayout chatLayout;
	private LinearLayout inviteVoiceCallLayout;

	/**
	 * Its click behaviour is replaced on every setData call: before the server profile arrives it
	 * shows a "didn't get info" dialog, afterwards it routes to onClick.
	 */
	private LinearLayout playTogetherLayout;
	private LinearLayout labelLayout;

	private TextView activeTimeText;

	private TextView visitorCountText;
	/**
	 * Shows "+N" for visitors added since the stored baseline, or "+..." when N is 1000 or more.
	 */
	private TextView newVisitorText;
	private TextView favouriteCountText;
	private TextView newFansText;

	/**
	 * Lower pager that shows the photos; sized to a square of the screen width in initView.
	 */
	private LinkedViewPager photoViewPager;
	/**
	 * Transparent pager laid over the photo pager, 70 px taller; setDefaultPhotoWall links it so
	 * that swiping it drives the photo pager below.
	 */
	private LinkedViewPager photoViewPagerAbove;
	private PhotoWallViewPagerAdapter photoWallAdapter;
	private PhotoWallViewPagerAdapter photoWallAboveAdapter;
	/**
	 * Shows the first id in picList under the download prefix, or a bundled default image when
	 * picList is empty.
	 */
	private XAADraweeView headerImage;
	private ImageView vipImage;
	private TextView levelText;
	/**
	 * Shows an icon chosen by setDeviceState from the user status and gender; hidden for status 0,
	 * unknown statuses and service accounts.
	 */
	private XAADraweeView deviceStateImage;

	private TextView nameText;
	private TextView sexText;
	private TextView ageText;
	private TextView constellationText;
	private TextView locationText;

	// 礼物控件
	private LinearLayout giftLayout;
	/**
	 * Single-row gift view given at most four gifts by setGift; shown when a page of giftViewPager
	 * is tapped.
	 */
	private GiftArea singleGiftArea;
	/**
	 * Pages of nine gifts each built by setGift; its height is set by setGiftAreaHeight from the
	 * total gift count.
	 */
	private ViewPager giftViewPager;
	private LinearLayout giftRecordLayout;
	private LinearLayout giftMoreLayout;
	private ImageView giftMoreImage;

	//财富、魅力值
	private TextView wealthLabelText;
	/**
	 * Row whose child order setData rebuilds: wealth first when gender is 1, charm first
	 * otherwise.
	 */
	private ViewGroup valueRowLayout;
	private TextView wealthValueText;
	private TextView charmValueText;

	//语音签名控件
	private RelativeLayout signatureVoiceLayout;
	private ImageView signatureVoiceImage;
	private TextView signatureTimeText;

	//昵称信息
	private LinearLayout nicknameLayout;
	/**
	 * Shows the real nickname; visible only when the remark name differs from it.
	 */
	private TextView nicknameText;

	private TextView aiaiNumText;
	private TextView aiaiAddrText;

	private TextView signatureText;
	// 标签相关控件
	private TextView label1Text;
	private TextView label2Text;
	private TextView label3Text;
	private TextView label4Text;
	private TextView label5Text;
	private TextView label6Text;

	private TextView zanCountText;
	private TextView favouriteText;
	private ImageView zanImage;
	private ImageView favouriteImage;

	/**
	 * Holds up to seven page dots; hidden until refreshPhotoWall finds at least two photos.
	 */
	private LinearLayout indicatorLayout;
	private ImageView indicatorImage1;
	private ImageView indicatorImage2;
	private ImageView indicatorImage3;
	private ImageView indicatorImage4;
	private ImageView indicatorImage5;
	private ImageView indicatorImage6;
	private ImageView indicatorImage7;

	private LinearLayout feedsParentLayout;
	private LinearLayout feedsLayout;
	private TextView feedsNumText;

	/**
	 * Four feed previews filled in order from feedsList by setNews; unused slots stay INVISIBLE so
	 * the row keeps its width.
	 */
	private SingleNewsView newsView1;
	private SingleNewsView newsView2;
	private SingleNewsView newsView3;
	private SingleNewsView newsView4;

	/**
	 * Overlays on the feed previews; each one opens the user's full feed list through
	 * toUserFeedsPage.
	 */
	private LinearLayout newsMoreLayout1;
	private LinearLayout newsMoreLayout2;
	private LinearLayout newsMoreLayout3;
	private LinearLayout newsMoreLayout4;

	private LinearLayout giftAreaLayout;
	/**
	 * Four gift thumbnails showing the first four entries of giftList; each has a default gift
	 * placeholder.
	 */
	private XAADraweeView giftImage1;
	private XAADraweeView giftImage2;
	private XAADraweeView giftImage3;
	private XAADraweeView giftImage4;

	/**
	 * Inline dialog panel reused for the play-together limit tip and the unblock confirmation;
	 * shown and dismissed through dialogUtils.
	 */
	private RelativeLayout alertDialogLayout;
	private ImageView dialogIcon;
	private TextView dialogTitle;
	private TextView dialogContent;
	private Button dialogCancelButton;
	private Button dialogOkButton;
	private DialogUtils dialogUtils;

	// 礼物数据列表
	private List<Gift> giftList = new ArrayList<>();

	/**
	 * Fetches the signed-in account's data in own-profile mode; its answer goes to
	 * GetAccountHandler.
	 */
	private IAccountProcessor accountProcessor;
	private VideoCallProcessor videoCallProcessor;

	private String accessToken;

	/**
	 * Comma-separated photo ids; setData reassigns it on every call and refreshPhotoWall may
	 * prepend idPhotoSrc to it.
	 */
	private String picList = "";
	/**
	 * Used as a complete image URL, without the download prefix that picList entries get.
	 */
	private String idPhotoSrc = "";
	/**
	 * Copied from the shown user in setData; 0 selects the female label colours in refreshLabel,
	 * any other value the male ones.
	 */
	private int gender = 0;
	/**
	 * Comma-separated label texts; refreshLabel replaces an empty value with a placeholder string
	 * before splitting.
	 */
	private String labels = "";
	/**
	 * Fan count stored in preferences when the fans list was last opened; -1 means no value has
	 * been stored yet.
	 */
	private int cachedFansNum = 0;
	private int cachedVisitorNum = 0;
	/**
	 * Own fan count parsed from the account in setData; saved as the new baseline when the fans
	 * list is opened.
	 */
	private int followCount = 0;
	private int visitorNum = 0;

	private UserProcessor userProcessor;
	private GiftProcessor giftProcessor;

	/**
	 * Which block action the next BlockReportHandler response belongs to: 0 unblock, 1 block, 2
	 * block and report, 3 report; -1 before any choice is made.
	 */
	private int pendingBlockAction = -1;

	/**
	 * Raw value of EXTRA_UPDATE_FLAG; only "1" makes a refreshed guest profile rewrite its history
	 * record.
	 */
	private String updateFlag = "0";

	/**
	 * Registered in onCreate and unregistered in onDestroy; drops deleted feeds from the lists
	 * shown here.
	 */
	FeedsChangesReceiver feedsChangesReceiver;

	//语音播放
	private String voiceSignatureUrl = "";
	/**
	 * Length shown next to the voice icon with a trailing quote mark, for example 8 becomes 8".
	 */
	private int voiceSignatureTime = 1;
	/**
	 * Receives start, stop and silent messages from AudioService through the Messenger passed in
	 * playOrStopVoice.
	 */
	private AduioPlayHandler audioPlayHandler;
	private AnimationDrawable audioAnimationDrawable;
	/**
	 * Tells playOrStopVoice whether the next request should start or stop playback; cleared by
	 * stopAudioPlayAnimation and by the stop message.
	 */
	boolean isAudioPlaying = false;
	Animation loadingAnimation;

	// 视频或语音控件
	private XAAProgressDialog progressDialog;
	/**
	 * Built once on the first call to showWindow and reused afterwards; its dismiss listener
	 * restores the window alpha.
	 */
	private PopupWindow popupWindow;
	private View view;
	private ListView popupListView;

	/**
	 * Chat SDK user name of the viewed user, captured in initVoiceCallInfo and passed to
	 * VoiceCallActivity.
	 */
	private String callUsername;
	/**
	 * Labels of the call popup rows; onCallItemClick decides which call to start from the chosen
	 * label.
	 */
	private List<String> listString;
	/**
	 * Per-row captions for the call popup, kept the same length as listString.
	 */
	private List<String> free_time_string;

	/**
	 * Feed previews from the last profile response; setNews draws up to four of them.
	 */
	private List<Feed> feedsList = new ArrayList<>();

	/**
	 * Order number returned by the call-invite request; passed to the call screen as
	 * "free_order_no".
	 */
	private String callOrderNo;

	/**
	 * 1 代表需付费 2 代表免费
	 */
	int orderType =  2;

	private boolean isProcessing = false;

	/**
	 * Builds an intent carrying a Userinfo that holds only the number; getDataFromIntent reads the
	 * number and the full profile comes from the server.
	 */
	public static Intent buildSimpleIntent(Context context, String aiaiNum) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		Userinfo userinfo = new Userinfo();
		userinfo.setAiaiNum(aiaiNum);
		intent.putExtra(EXTRA_USERINFO, userinfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDataFromIntent runs before any view work because it sets currentMode, which
		// setCurrentMode, initTitleBar, getGiftData and getUserData all branch on.
		super.onCreate(savedInstanceState);

		getDataFromIntent();

		setContentView(R.layout.activity_userinfo);

		// Registration is paired with the unregister call in onDestroy; it lets NavigateMainEvent
		// close this screen.
		EventBus.getDefault().register(this);

		context = this;

		giftProcessor = new GiftProcessor(context);

		// Views must be looked up before setGiftNewsWidth and the later calls touch them.
		initView();
		setGiftNewsWidth();

		// Clears placeholder texts from the layout so nothing shows before real data arrives.
		clearDefaultXmlData();

		initEvent();

		// The token is read once here and reused by the gift, profile, follow, praise and block
		// requests.
		accessToken = AccountHandler.getInstance().getAccessToken();
		loginAccount = AccountHandler.getInstance().getLoginUser();

		// Must run after initView, since it changes the visibility of the host and guest rows
		// found there.
		setCurrentMode(currentMode);

		initTitleBar();

		// 初始化用户操作控制器
		userProcessor = new UserProcessor(this);
		accountProcessor = new AccountProcessor(this);
		// 初始化视频控制器
		videoCallProcessor = new VideoCallProcessor(this);

		// The base handleMessage runs first and updates the icon; this override also keeps
		// isAudioPlaying in step with the service so the next tap toggles correctly.
		audioPlayHandler = new AduioPlayHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case AduioPlayHandler.AUDIO_PLAY_STOP://语音播放完成
						stopAudioPlayAnimation();
						isAudioPlaying = false;
						break;
					case AduioPlayHandler.AUDIO_PLAY_START:
						startAudioPlayAnimation();
						isAudioPlaying = true;
						break;

				}
			}
		};

		//获取礼物信息
		getGiftData();

		// Draws with the data already held, then requests fresh data whose handler redraws through
		// setData(true).
		getUserData();

		// Registered last; the receiver edits loginAccount and feedsList, which exist by now.
		setFeedsChangeReceiver();
	}

	/**
	 * Looks up every view, sizes the photo pagers from the screen width, builds the default photo
	 * wall and registers a one-shot layout pass that places the photo indicator.
	 */
	private void initView() {

		progressDialog = new XAAProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		inviteVoiceCallLayout = (LinearLayout) findViewById(R.id.au_layout_invite_voice_call);
		//基本信息
		baseInfoLayout = (LinearLayout) findViewById(R.id.au_layout_user_base_info);
		//用户操作
		guestOperateLayout = (LinearLayout) findViewById(R.id.au_layout_operate_guest);
		hostOperateLayout = (LinearLayout) findViewById(R.id.au_layout_operate_host);
		praiseLayout = (LinearLayout) guestOperateLayout
				.findViewById(R.id.iuo_layout_dianzan);
		favouriteLayout = (LinearLayout) guestOperateLayout
				.findViewById(R.id.iuo_layout_favourite);
		banPersonLayout = (LinearLayout) guestOperateLayout
				.findViewById(R.id.iuo_layout_ban_person);
		blackImage = (ImageView) guestOperateLayout
				.findViewById(R.id.iuo_img_black);

		visitorLayout = (RelativeLayout) hostOperateLayout
				.findViewById(R.id.iuh_layout_visitor);
		coinsText = (TextView) findViewById(R.id.iuh_tv_wealth);
		rechargeLayout = (RelativeLayout) hostOperateLayout
				.findViewById(R.id.iuh_layout_wealth);
		fansLayout = (RelativeLayout) hostOperateLayout
				.findViewById(R.id.iuh_layout_fensi);
		chatOrPlayLayout = (LinearLayout) findViewById(R.id.au_layout_chat_or_play);

		chatLayout = (LinearLayout) findViewById(R.id.au_layout_chat);
		playTogetherLayout = (LinearLayout) findViewById(R.id.au_layout_play_together);
		labelLayout = (LinearLayout) findViewById(R.id.au_layout_label);

		signatureVoiceImage = (ImageView) findViewById(R.id.au_img_signature_voice);
		signatureTimeText = (TextView) findViewById(R.id.au_tv_signature_time);
		signatureVoiceLayout = (RelativeLayout) findViewById(R.id.au_layout_signature_voice);

		blackText = (TextView) banPersonLayout.findViewById(R.id.iuo_tv_black);
		activeTimeText = (TextView) findViewById(R.id.au_tv_active_time);

		visitorCountText = (TextView) hostOperateLayout
				.findViewById(R.id.iuh_tv_visitor);
		newVisitorText = (TextView) hostOperateLayout
				.findViewById(R.id.iuh_tv_new_visitor);
		favouriteCountText = (TextView) hostOperateLayout
				.findViewById(R.id.iuh_tv_favourite);
		newFansText = (TextView) hostOperateLayout
				.findViewById(R.id.iuh_tv_new_fans);

		photoViewPager = (LinkedViewPager) findViewById(R.id.au_vp_photo);
		photoViewPagerAbove = (LinkedViewPager) findViewById(R.id.au_vp_photo_above);
		headerImage = (XAADraweeView) findViewById(R.id.au_img_header);
		levelText = (TextView) findViewById(R.id.level);
		vipImage = (ImageView) findViewById(R.id.au_img_vip);

		headerImage.setHierarchy(FrescoUtils.buildHeadHierarchy(headerImage.getContext(),
				3));
		deviceStateImage = (XAADraweeView) findViewById(R.id.au_img_device_state);
		deviceStateImage.setHierarchy(FrescoUtils.buildStateIconHierarchy(deviceStateImage
				.getContext(), 3));

		nameText = (TextView) findViewById(R.id.au_tv_name);
		ageText = (TextView) findViewById(R.id.au_tv_age);
		sexText = (TextView) findViewById(R.id.au_tv_sex);
		locationText = (TextView) findViewById(R.id.au_tv_location);
		constellationText = (TextView) findViewById(R.id.au_tv_constellation);

		//礼品
		giftLayout = (LinearLayout) findViewById(R.id.au_layout_gift);
		singleGiftArea = (GiftArea) findViewById(R.id.au_giftview_area_single);
		giftViewPager = (ViewPager) findViewById(R.id.au_gift_viewpager);
		giftRecordLayout = (LinearLayout) findViewById(R.id.au_layout_gift_record);
		giftRecordLayout.setVisibility(View.GONE);
		giftMoreLayout = (LinearLayout) findViewById(R.id.au_layout_gift_more);
		giftMoreImage = (ImageView) findViewById(R.id.au_img_gift_more);

		wealthLabelText = (TextView) findViewById(R.id.au_tv_wealth_txt);
		valueRowLayout = (ViewGroup) findViewById(R.id.value_row_3);
		wealthValueText = (TextView) findViewById(R.id.au_tv_wealth_value);
		charmValueText = (TextView) findViewById(R.id.au_tv_charm_value);
		//昵称数据
		nicknameLayout = (LinearLayout) findViewById(R.id.au_layout_nickname);
		nicknameText = (TextView) findViewById(R.id.au_tv_user_nickname);

		aiaiNumText = (TextView) findViewById(R.id.au_tv_aiai_num);
		aiaiAddrText = (TextView) findViewById(R.id.au_tv_aiai_addr);
		signatureText = (TextView) findViewById(R.id.au_tv_signature);
		//标签云
		label1Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label1);
		label2Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label2);
		label3Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label3);
		label4Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label4);
		label5Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label5);
		label6Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label6);

		indicatorLayout = (LinearLayout) findViewById(R.id.au_layout_indicator);
		indicatorImage1 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator1);
		indicatorImage2 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator2);
		indicatorImage3 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator3);
		indicatorImage4 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator4);
		indicatorImage5 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator5);
		indicatorImage6 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator6);
		indicatorImage7 = (ImageView) indicatorLayout
				.findViewById(R.id.ipwi_img_indicator7);
		indicatorLayout.setVisibility(View.GONE);

		zanImage = (ImageView) guestOperateLayout
				.findViewById(R.id.iuo_img_zan);
		zanCountText = (TextView) guestOperateLayout
				.findViewById(R.id.iuo_tv_zan_count);
		favouriteText = (TextView) guestOperateLayout
				.findViewById(R.id.iuo_tv_favourite);
		favouriteImage = (ImageView) guestOperateLayout
				.findViewById(R.id.iuo_img_favourite);

		feedsParentLayout = (LinearLayout) findViewById(R.id.au_layout_feeds_parent);

		feedsLayout = (LinearLayout) findViewById(R.id.au_layout_feeds);
		feedsNumText = (TextView) findViewById(R.id.au_feeds_num);

		newsView1 = (SingleNewsView) findViewById(R.id.au_view_news_1);
		newsView2 = (SingleNewsView) findViewById(R.id.au_view_news_2);
		newsView3 = (SingleNewsView) findViewById(R.id.au_view_news_3);
		newsView4 = (SingleNewsView) findViewById(R.id.au_view_news_4);

		newsMoreLayout1 = (LinearLayout) findViewById(R.id.au_layout_news_more_above1);
		newsMoreLayout2 = (LinearLayout) findViewById(R.id.au_layout_news_more_above2);
		newsMoreLayout3 = (LinearLayout) findViewById(R.id.au_layout_news_more_above3);
		newsMoreLayout4 = (LinearLayout) findViewById(R.id.au_layout_news_more_above4);

		giftAreaLayout = (LinearLayout) findViewById(R.id.au_gift_layout);
		giftImage1 = (XAADraweeView) findViewById(R.id.gift_image_1);
		giftImage2 = (XAADraweeView) findViewById(R.id.gift_image_2);
		giftImage3 = (XAADraweeView) findViewById(R.id.gift_image_3);
		giftImage4 = (XAADraweeView) findViewById(R.id.gift_image_4);

		giftImage1.setHierarchy(FrescoUtils.createPlaceholderHierarchy(
				UserInfoActivity.this,
				R.drawable.icon_gift_default));
		giftImage2.setHierarchy(FrescoUtils.createPlaceholderHierarchy(
				UserInfoActivity.this,
				R.drawable.icon_gift_default));
		giftImage3.setHierarchy(FrescoUtils.createPlaceholderHierarchy(
				UserInfoActivity.this,
				R.drawable.icon_gift_default));
		giftImage4.setHierarchy(FrescoUtils.createPlaceholderHierarchy(
				UserInfoActivity.this,
				R.drawable.icon_gift_default));

		alertDialogLayout = (RelativeLayout) findViewById(R.id.dialog_action_alert);
		dialogIcon = (ImageView) alertDialogLayout.findViewById(R.id.dialog_icon);
		dialogTitle = (TextView) alertDialogLayout.findViewById(R.id.dialog_txt_title);
		dialogContent = (TextView) alertDialogLayout.findViewById(R.id.dialog_txt_content);
		dialogCancelButton = (Button) alertDialogLayout.findViewById(R.id.dialog_btn_cancel);
		dialogOkButton = (Button) alertDialogLayout.findViewById(R.id.dialog_btn_ok);
		dialogUtils = DialogUtils.from(alertDialogLayout);

		// Both pagers are square on the screen width; for a 1080 px wide screen the photo pager is
		// 1080 x 1080 and the overlay 1080 x 1150.
		Point point = Tools.getScreenSize(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.x, point.x);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(point.x, point.x + 70);

		photoViewPager.setLayoutParams(params);
		photoViewPagerAbove.setLayoutParams(params1);

		noFeedsText = (TextView) findViewById(R.id.au_tv_no_feeds);

		// Done before any data arrives so the pagers already hold a placeholder page and are
		// linked together.
		setDefaultPhotoWall();
		scrollView = (ESVerticalScrollView) findViewById(R.id.au_scrollview);
		// Passes 0 to the scroll view's orientation setter as given; the view's own code defines
		// the meaning.
		scrollView.setMove_orientation(0);

		// Runs on the first layout pass, when baseInfoLayout finally has a real height.
		baseInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int baseInfoHeight = baseInfoLayout.getHeight();

					// A height of 0 means the layout hasn't been measured; the listener is still
					// removed, so the limit and margins are then never set.
					if (baseInfoHeight > 0) {
						// For a base info height of 400 px the scroll view may keep moving up to
						// 330 px.
						scrollView.setContinueMoveMaxHeight(baseInfoHeight - 70);
						Point point = Tools.getScreenSize(UserInfoActivity.this);
						int[] indicatorLocation = Tools
								.measureView(indicatorLayout);

						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorLayout
								.getLayoutParams();
						// Index 0 is used as the indicator's width and index 1 as its height. With
						// a 1080 px screen, width 120, height 20 and base height 400: left = 540 -
						// 60 = 480, top = 1080 - 400 - 20 + 70 = 730.
						layoutParams.setMargins(
								point.x / 2 - indicatorLocation[0] / 2, point.x
										- baseInfoHeight
										- indicatorLocation[1]
										+ 70, 0, 0);
					}
					// Removed inside the callback so the margins are computed once and not on
					// every later layout.
					baseInfoLayout.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);

				}
			});

		// Both preferences default to false, so the recharge entry and gift block stay hidden
		// unless a flag has been stored.
		if (!PrefUtils.getBoolean("show_recharge_entery", false)) {
			rechargeLayout.setVisibility(View.GONE);
		}

		if (!PrefUtils.getBoolean("show_gift_detail", false)) {
			giftLayout.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		// Every control routed to onClick is registered here; the visitor, fans and play-together
		// rows get their listeners later in setData.
		inviteVoiceCallLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		favouriteLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		singleGiftArea.setOnClickListener(this);
		giftMoreLayout.setOnClickListener(this);
		giftRecordLayout.setOnClickListener(this);

		banPersonLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		dialogCancelButton.setOnClickListener(this);
		dialogOkButton.setOnClickListener(this);
		signatureVoiceImage.setOnClickListener(this);
		giftAreaLayout.setOnClickListener(this);
		// Returning true marks every touch on the info block as handled, so the layout's own
		// handling of those touches is skipped.
		baseInfoLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The overlay pager receives the swipes; when it reports state 2 the photo pager below is
		// moved to the overlay's current page so the two stay on the same picture.
		photoViewPagerAbove
				.setOnPageChangeListener(new LinkedViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (state == 2) {
							photoViewPager.setCurrentItemInternal(
									photoViewPagerAbove.getCurrentItem(), true,
									true, 100);
						}
					}
				});

		// All four overlays open the same feed page; which user it shows depends on currentMode.
		newsMoreLayout1.setOnClickListener(this);
		newsMoreLayout2.setOnClickListener(this);
		newsMoreLayout3.setOnClickListener(this);
		newsMoreLayout4.setOnClickListener(this);

	}

	/**
	 * Mode 1 only when the intent carries a non-empty number that differs from the signed-in
	 * user's; a missing user or an empty number gives the own profile.
	 */
	private void getDataFromIntent() {
		viewedUser = (Userinfo) getIntent().getParcelableExtra(EXTRA_USERINFO);
		// May be null when the extra is absent; setData compares it with "1" only after a null
		// check.
		updateFlag = getIntent().getStringExtra(EXTRA_UPDATE_FLAG);

		if (viewedUser != null) {
			aiaiNum = viewedUser.getAiaiNum();
		}
		if (StringUtils.isNotEmpty(aiaiNum)) {
			// Reads the signed-in user here, before onCreate stores loginAccount, so a signed-in
			// user must exist when a number is passed.
			if (!aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
				currentMode = 1;
			} else {
				currentMode = 0;
			}
		} else {
			currentMode = 0;
		}
	}

	private void setCurrentMode(int mode) {
		// Mode 1 shows the guest actions; any other value shows the host row and hides the chat
		// and play bar.
		switch (mode) {
			case 1: {
				hostOperateLayout.setVisibility(View.GONE);
				guestOperateLayout.setVisibility(View.VISIBLE);
				break;
			}
			default: {
				hostOperateLayout.setVisibility(View.VISIBLE);
				guestOperateLayout.setVisibility(View.GONE);
				chatOrPlayLayout.setVisibility(View.GONE);
				break;
			}
		}

	}

	private void initTitleBar() {
		// The tags set below let one TitleBarClickListener class tell back (0) from the right
		// button (1).
		getTitleBar().display(5);
		getTitleBar().getLeftButton().setTag(0);
		getTitleBar().getLeftButton().setOnClickListener(
				new TitleBarClickListener());
		getTitleBar().getRightButton().setTag(1);
		getTitleBar().getRightButton().setOnClickListener(
				new TitleBarClickListener());

		// In own-profile mode the title is set later by setData from the nickname.
		switch (currentMode) {
			case 0:
				break;
			case 1:
				getTitleBar().getTitleText().setText(
						getString(R.string.personal_info));
				getTitleBar().getRightText().setText(
						getString(R.string.wl_more));
			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		// The right text colour is reset because TitleBarClickListener turns it to the pressed
		// colour before leaving this screen.
		super.onResume();

		getTitleBar().getRightText().setTextColor(
				getResources().getColor(R.color.white));
		// Own mode rereads the badge baselines, since the visitor and fans lists store new
		// baselines when opened, so coming back redraws the badges from them.
		if (currentMode == 0) {
			loginAccount = AccountHandler.getInstance().getLoginUser();
			cachedVisitorNum = PrefUtils.getInt(
					loginAccount.getAiaiNum() + "_visitor_number",
					-1);
			cachedFansNum = PrefUtils.getInt(
					loginAccount.getAiaiNum() + "_fans_number",
					-1);
			// Seeds the fans baseline with the current fan count, so the first visit shows no
			// "+N"; cachedFansNum stays -1 for this pass, so no fans badge is drawn now.
			if (cachedFansNum == -1) {
				PrefUtils.putInt(
						loginAccount.getAiaiNum() + "_fans_number",
						Integer.parseInt(loginAccount.getFollowNum()));
			}
			setData(false);
		} else if (needRefreshUserData) {
			getUserData();
		} else {
			setUserRemarkNameAndNickname();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice signature playback when the screen leaves the foreground; nothing
		// happens if the file was never downloaded.
		playOrStopVoice(false);
	}

	@Subscribe
	public void navigateToFragmentEven(NavigateMainEvent event) {

		// Any NavigateMainEvent posted on the default bus closes this screen.
		finish();
	}

	
	/**
	 * 获取用户数据
	 */
	private void getUserData() {
		// Both branches draw with data already held and then request fresh data; GetUserHandler
		// and GetAccountHandler call setData(true) on success.
		if (currentMode == 1) {
			setData(false);
			userProcessor.getUserInfo(new GetUserHandler(this),
				accessToken, aiaiNum);
		} else {

			// Reloads the signed-in account and both badge baselines, where -1 means none stored,
			// before the first draw.
			loginAccount = AccountHandler.getInstance().getLoginUser();
			cachedVisitorNum = PrefUtils.getInt(
					loginAccount.getAiaiNum() + "_visitor_number",
					-1);
			cachedFansNum = PrefUtils.getInt(
					loginAccount.getAiaiNum() + "_fans_number",
					-1);

			setData(false);
			accountProcessor.getAccountInfo(new GetAccountHandler(this),
					AccountHandler.getInstance().getAccessToken());
		}
	}

	/**
	 * 获取礼物
	 */
	private void getGiftData() {
		// Own mode asks for the signed-in user's gifts, guest mode for the viewed user's; both
		// answers go to GetGiftHandler.
		switch (currentMode) {
			case 0: {
				giftProcessor.getMyGifts(
						new GetGiftHandler(context), accessToken);
				break;
			}
			case 1: {
				giftProcessor.getUserGifts(new GetGiftHandler(context),
						accessToken, aiaiNum);
				break;
			}
			default:
				break;
		}

	}

	private void clearDefaultXmlData() {
		// Clears placeholder texts from the layout before real values are set.
		nameText.setText("");
		sexText.setText("");
		ageText.setText("");
		constellationText.setText("");
		locationText.setText("");
	}

	/**
	 * Draws the whole profile from loginAccount (mode 0) or viewedUser (mode 1); isRefresh is true
	 * only when called from a response handler with fresh data. It also sets the shared fields
	 * that setFeedsData, refreshLabel and refreshPhotoWall read at the end.
	 */
	private void setData(boolean isRefresh) {
		String activeTime;
		if (currentMode == 0) {
			coinsText.setText("" + loginAccount.getAiaiCoins());
			// Gender 0 shows one label string and any other value the wealth string; the same rule
			// is used in the guest branch.
			wealthLabelText.setText((loginAccount.getGender() == 0) ? getString(R.string.usercp) : getString(R.string.wealth));
			wealthValueText.setText("" + loginAccount.getWealthTotal());
			charmValueText.setText("" + loginAccount.getCharmTotal());
			activeTime = loginAccount.getActiveTime();

			// Padding is saved and put back because setBackgroundResource can replace a view's
			// padding with the new drawable's padding.
			int paddingLeft = wealthValueText.getPaddingStart();
			int paddingRight = wealthValueText.getPaddingEnd();
			int paddingTop = wealthValueText.getPaddingTop();
			int paddingBottom = wealthValueText.getPaddingBottom();
			wealthValueText.setBackgroundResource(R.drawable.icon_list_wealth);
			wealthValueText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			wealthValueText.setTextColor(context.getResources().getColor(R.color.blue_customer_service));

			paddingLeft = charmValueText.getPaddingStart();
			paddingTop = charmValueText.getPaddingTop();
			paddingRight = charmValueText.getPaddingEnd();
			paddingBottom = charmValueText.getPaddingBottom();
			charmValueText.setBackgroundResource(R.drawable.icon_list_charm);
			charmValueText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			charmValueText.setTextColor(context.getResources().getColor(R.color.purple));

			// Both views are removed before re-adding, since adding a view that still has a parent
			// throws; the re-add order and the 5 dp gap depend on gender.
			valueRowLayout.removeView(wealthValueText);
			valueRowLayout.removeView(charmValueText);
			if (loginAccount.getGender() == 1) {
				((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, Tools.dip2px(this, 5), 0);
				((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
				valueRowLayout.addView(wealthValueText);
				valueRowLayout.addView(charmValueText);
			} else {
				((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, Tools.dip2px(this, 5), 0);
				((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
				valueRowLayout.addView(charmValueText);
				valueRowLayout.addView(wealthValueText);
			}

			nameText.setText(loginAccount.getNickName());
			sexText.setText(getUserSex(loginAccount.getGender()));
			ageText.setText("" + loginAccount.getAge());
			if (StringUtils.isNotEmpty(loginAccount.getConstellation())) {
				constellationText.setText(loginAccount.getConstellation());
			} else {
				constellationText.setText(Tools.getConstellation(loginAccount.getBirthDay()));
			}
			locationText.setText(loginAccount.getCity());
			aiaiNumText.setText(loginAccount.getAiaiNum());

			//是否存为私密
			if (StringUtils.isNotEmpty(loginAccount.getCity())) {
				aiaiAddrText.setText(loginAccount.getCity());
			} else {
				aiaiAddrText.setText(getString(R.string.secrecy));
			}

			// The counts arrive as strings; a non-numeric value throws here, and from a response
			// handler that is caught and only logged.
			visitorNum = Integer.parseInt(loginAccount.getVisitorNum());
			followCount = Integer.parseInt(loginAccount.getFollowNum());

			visitorCountText.setText(loginAccount.getVisitorNum());
			// With fresh data the baselines are lowered when the server count dropped below them,
			// so the badge never goes negative; a missing visitor baseline is stored as 0, so
			// after visitorNum 12 the next resume shows "+12".
			if (isRefresh) {
				if (visitorNum < cachedVisitorNum) {
					PrefUtils
							.putInt(loginAccount.getAiaiNum()
											+ "_visitor_number",
									visitorNum);
				} else if (cachedVisitorNum == -1) {
					PrefUtils.putInt(
							loginAccount.getAiaiNum()
									+ "_visitor_number", 0);
				}
				if (followCount < cachedFansNum) {
					PrefUtils.putInt(
							loginAccount.getAiaiNum()
									+ "_fans_number", followCount);
				}
			}

			voiceSignatureUrl = loginAccount.getVoiceSignature();
			voiceSignatureTime = loginAccount.getVoiceSignatureTime();

			// Badge example: 15 visitors against a baseline of 10 shows "+5"; a baseline of -1 or
			// a count at or below the baseline hides it.
			if (cachedVisitorNum > -1 && visitorNum > cachedVisitorNum) {
				int newVisitor = visitorNum - cachedVisitorNum;
				String displayString;
				if (newVisitor < 1000) {
					displayString = newVisitor + "";
				} else {
					displayString = "...";
				}
				newVisitorText.setText("+" + displayString);
				newVisitorText.setVisibility(View.VISIBLE);
			} else {
				newVisitorText.setVisibility(View.GONE);
			}

			// With zero visitors the row isn't clickable, so an empty visitor list can't be
			// opened.
			if (visitorNum == 0) {
				visitorLayout.setOnClickListener(null);
			} else {
				visitorLayout.setOnClickListener(this);
			}

			favouriteCountText.setText(loginAccount.getFollowNum());

			// Same badge rule as visitors: 40 fans against a baseline of 38 shows "+2", and 1000
			// or more new shows "+...".
			if (cachedFansNum > -1 && followCount > cachedFansNum) {
				int newFans = followCount - cachedFansNum;
				String displayString;
				if (newFans < 1000) {
					displayString = newFans + "";
				} else {
					displayString = "...";
				}
				newFansText.setText("+" + displayString);
				newFansText.setVisibility(View.VISIBLE);
			} else {
				newFansText.setVisibility(View.GONE);
			}

			if (followCount == 0) {
				fansLayout.setOnClickListener(null);
			} else {
				fansLayout.setOnClickListener(this);
			}

			if (StringUtils.isNotEmpty(loginAccount.getSignature())) {
				signatureText.setText(loginAccount.getSignature());
			} else {
				signatureText.setText(getString(R.string.no_signature));
			}

			setDeviceState(loginAccount.getUserStatus(),
					loginAccount.getGender());
			// These fields are read by refreshPhotoWall and refreshLabel at the end of this
			// method.
			picList = loginAccount.getPicList();

			idPhotoSrc = loginAccount.getIdPhotoSrc();
			gender = loginAccount.getGender();
			labels = loginAccount.getLabel();

			/**
			 * 客服的状态显示为空
			 */
			if (Tools.isServiceUser(loginAccount.getUser_type())) {
				deviceStateImage.setVisibility(View.GONE);
			}
			// Replaces the plain nickname set above with the formatted one that takes account of
			// user type and VIP state.
			nameText.setText(Tools.formatNickname(this, loginAccount.getNickName(), loginAccount.getUser_type(), Userinfo.isVipOrAngel(loginAccount.getIsVip())));
			feedsNumText.setText(String.valueOf(loginAccount.getFeedsTotal()));
			vipImage.setVisibility(Userinfo.isVipOrAngel(loginAccount
					.getIsVip()) ? View.VISIBLE : View.GONE);
			vipImage.setImageResource(Userinfo.getSignResource(loginAccount
					.getIsVip()));
			levelText.setText(loginAccount.getLevel() + "");

			// An empty nickname falls back to the generic personal info title.
			if (StringUtils.isNotEmpty(loginAccount.getNickName())) {
				getTitleBar().getTitleText().setText(loginAccount.getNickName());
			}
			if (!StringUtils.isNotEmpty(loginAccount.getNickName())) {
				getTitleBar().getTitleText().setText(
					getString(R.string.personal_info));
			}

		} else {
			// Guest branch: same layout work from viewedUser, plus follow, praise and block
			// states.
			levelText.setText(viewedUser.getLevel() + "");
			wealthLabelText.setText((viewedUser.getGender() == 0)?getString(R.string.usercp):getString(R.string.wealth));
			coinsText.setText("" + viewedUser.getAiaiCoins());
			wealthValueText.setText("" + viewedUser.getWealthTotal());
			charmValueText.setText("" + viewedUser.getCharmTotal());
			activeTime = viewedUser.getActiveTime();

			int paddingLeft = wealthValueText.getPaddingStart();
			int paddingRight = wealthValueText.getPaddingEnd();
			int paddingTop = wealthValueText.getPaddingTop();
			int paddingBottom = wealthValueText.getPaddingBottom();
			wealthValueText.setBackgroundResource(R.drawable.icon_list_wealth);
			wealthValueText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			wealthValueText.setTextColor(context.getResources().getColor(R.color.blue_customer_service));

			paddingLeft = charmValueText.getPaddingStart();
			paddingTop = charmValueText.getPaddingTop();
			paddingRight = charmValueText.getPaddingEnd();
			paddingBottom = charmValueText.getPaddingBottom();
			charmValueText.setBackgroundResource(R.drawable.icon_list_charm);
			charmValueText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			charmValueText.setTextColor(context.getResources().getColor(R.color.purple));

			valueRowLayout.removeView(wealthValueText);
			valueRowLayout.removeView(charmValueText);
			if (viewedUser.getGender() == 1) {
				((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, Tools.dip2px(this, 5), 0);
				((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
				valueRowLayout.addView(wealthValueText);
				valueRowLayout.addView(charmValueText);
			} else {
				((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, Tools.dip2px(this, 5), 0);
				valueRowLayout.addView(charmValueText);
				((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
				valueRowLayout.addView(wealthValueText);
			}


			if (StringUtils.isNotEmpty(viewedUser.getCity())) {
				aiaiAddrText.setText(viewedUser.getCity());
			} else {
				aiaiAddrText.setText(getString(R.string.secrecy));
			}
			sexText.setText(getUserSex(viewedUser.getGender()));

			ageText.setText("" + viewedUser.getAge());
			if (StringUtils.isNotEmpty(viewedUser.getConstellation())) {
				constellationText.setText(viewedUser.getConstellation());
			} else {
				constellationText.setText(Tools.getConstellation(viewedUser.getBirthDay()));
			}

			locationText.setText(viewedUser.getCity());
			aiaiNumText.setText(viewedUser.getAiaiNum());

			zanCountText.setText(viewedUser.getLikeNum());
			favouriteText.setText(viewedUser.getFollowNum());
			feedsNumText.setText(String.valueOf(viewedUser.getFeedsTotal()));
			vipImage.setVisibility(Userinfo.isVipOrAngel(viewedUser.getIsVip()) ? View.VISIBLE : View.GONE);
			vipImage.setImageResource(Userinfo.getSignResource(viewedUser.getIsVip()));
			// Once praised, the row stops reacting, and the icon below shows the selected state.
			if (viewedUser.getIsPraise() == 1) {
				praiseLayout.setOnClickListener(null);
			}

			if (StringUtils.isNotEmpty(viewedUser.getSignature())) {
				signatureText.setText(viewedUser.getSignature());
			} else {
				signatureText.setText(getString(R.string.no_signature));
			}

			picList = viewedUser.getPicList();
			idPhotoSrc = viewedUser.getIdPhotoSrc();

			if (viewedUser.getIsPraise() == 1) {
				zanImage.setImageResource(R.drawable.user_icon_zan_selected);
				zanImage.setClickable(false);
			}

			// Following also reveals the title bar's right button, which opens the "more" page for
			// this user; not following hides it.
			if (viewedUser.getIsFollow() == 1) {
				favouriteImage
						.setImageResource(R.drawable.user_icon_faverite_selected);
				getTitleBar().getRightButton().setVisibility(View.VISIBLE);
			} else {
				favouriteImage
						.setImageResource(R.drawable.user_icon_faverite_normal);
				getTitleBar().getRightButton().setVisibility(View.GONE);
			}

			// A blocked user shows the unblock text without the block icon; otherwise the
			// block-and-report text with the icon.
			if (viewedUser.getIsBlock() == 1) {
				blackText.setText(getString(R.string.unblock));
				blackImage.setVisibility(View.GONE);
			} else {
				blackText.setText(getString(R.string.block_and_report));
				blackImage.setVisibility(View.VISIBLE);
			}

			setDeviceState(viewedUser.getUserStatus(), viewedUser.getGender());

			gender = viewedUser.getGender();
			labels = viewedUser.getLabel();

			// The history record is rewritten only with server data and only when the caller
			// passed "1".
			if (isRefresh && updateFlag != null && "1".equals(updateFlag)) {

				updateHistoryRecord();
			}

			// Before fresh data arrives, tapping play-together only explains that the profile
			// isn't loaded; the voice signature is also taken only from fresh data.
			if (isRefresh) {
				playTogetherLayout.setOnClickListener(this);
				voiceSignatureUrl = viewedUser.getVoiceSignature();
				voiceSignatureTime = viewedUser.getVoiceSignatureTime();
			} else {
				playTogetherLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ComDialog dialog = new ComDialog(UserInfoActivity.this,
								"", getString(R.string.dialog_didt_get_personal_information),
								R.drawable.icon_dialog_tips, "", getString(R.string.i_know), false);
						dialog.show();
					}
				});
			}

			if (Tools.isServiceUser(viewedUser.getUser_type())) {
				deviceStateImage.setVisibility(View.GONE);
			}

			// Overwrites the name and title set above with the remark name, when one exists.
			setUserRemarkNameAndNickname();
		}

		// The header uses the first id in picList under the download prefix, e.g. "a1,b2" loads
		// prefix + "a1"; an empty list loads the bundled default image.
		if (StringUtils.isNotEmpty(picList)) {
			String[] pics = picList.split(",");
			headerImage.setImageURI(Uri.parse(ParamsUtils.buildUrl(Define.downloadPicPrefixUrl
					+ pics[0])));
		} else {
			// 如果用户头像不存在，则设置默认头像
			headerImage.setImageURI(Uri
					.parse("res://com.lanririo.guimi/2130838151"));
		}

		// The active time line appears only when the user has one.
		if (StringUtils.isNotEmpty(activeTime)) {
			activeTimeText.setText("活跃：" + activeTime);
			activeTimeText.setVisibility(View.VISIBLE);
		} else {
			activeTimeText.setVisibility(View.GONE);
		}

		// Without a voice signature its row is hidden, and on a refresh the active time line gets
		// a 20 dp top margin in its place.
		if (StringUtils.isNotEmpty(voiceSignatureUrl)) {
			signatureVoiceLayout.setVisibility(View.VISIBLE);
			signatureTimeText.setText(voiceSignatureTime + "\"");
		} else {
			signatureVoiceLayout.setVisibility(View.GONE);
			if (isRefresh) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activeTimeText
						.getLayoutParams();
				layoutParams.topMargin = Tools.dip2px(this, 20);
				activeTimeText.setLayoutParams(layoutParams);
			}
		}

		// These read feedsList, labels, gender, picList and idPhotoSrc set above, so they must
		// stay after the branches.
		setFeedsData();
		refreshLabel();
		refreshPhotoWall();
	}

	private void setUserRemarkNameAndNickname() {
		// The remark lookup is given the number and the nickname; when it returns the nickname
		// itself, no separate nickname row is needed.
		String remark = NicknameRemarkManager.getInstance().getRemarkName(
				viewedUser.getAiaiNum(), viewedUser.getNickName());
		//添加昵称
		if (viewedUser.getNickName().equals(remark)) {
			nicknameLayout.setVisibility(View.GONE);
		} else {
			nicknameLayout.setVisibility(View.VISIBLE);
			nicknameText.setText(Tools.formatNickname(this, viewedUser.getNickName(), viewedUser.getUser_type(), viewedUser.isVipOrAngel()));
		}
		// The title and main name always show the remark; the row below shows the real nickname
		// only when the two differ.
		getTitleBar().getTitleText().setText(remark);
		nameText.setText(Tools.formatNickname(this, remark, viewedUser.getUser_type(), viewedUser.isVipOrAngel()));

	}

	private void setFeedsData() {
		// Whether feeds show depends on the user's feed id list, while setNews draws the previews
		// from feedsList.
		if (currentMode == 0) {
			if (loginAccount.getFeedsIdList() != null
					&& loginAccount.getFeedsIdList().size() > 0) {
				feedsParentLayout.setVisibility(View.VISIBLE);
				noFeedsText.setVisibility(View.GONE);
				setNews();
			} else {
				feedsParentLayout.setVisibility(View.GONE);
				noFeedsText.setVisibility(View.VISIBLE);
			}
		} else {

			if (viewedUser.getFeedsIdList() != null
					&& viewedUser.getFeedsIdList().size() > 0) {
				feedsParentLayout.setVisibility(View.VISIBLE);
				noFeedsText.setVisibility(View.GONE);
				setNews();
			} else {
				feedsParentLayout.setVisibility(View.GONE);
				noFeedsText.setVisibility(View.VISIBLE);
				// Only guest mode replaces the empty-feeds text; own mode keeps the text from the
				// layout.
				noFeedsText.setText(getResources().getString(
						R.string.no_personal_feeds_customer));
			}
		}
	}

	private void setNews() {

		// The "more" overlay on the fourth preview becomes visible for any non-empty feedsList; an
		// empty list leaves it as it was.
		if (feedsList.size() == 1) {
			newsMoreLayout4.setVisibility(View.VISIBLE);
		}

		if (feedsList.size() == 2) {

			newsMoreLayout4.setVisibility(View.VISIBLE);
		}
		if (feedsList.size() == 3) {
			newsMoreLayout4.setVisibility(View.VISIBLE);
		}
		if (feedsList.size() >= 3) {
			newsMoreLayout4.setVisibility(View.VISIBLE);
		}

		// All four previews are reset first so slots from a longer earlier list don't stay
		// visible.
		newsView1.setVisibility(View.INVISIBLE);
		newsView2.setVisibility(View.INVISIBLE);
		newsView3.setVisibility(View.INVISIBLE);
		newsView4.setVisibility(View.INVISIBLE);

		// At most four previews: 6 feeds fill all four slots, 2 feeds fill the first two and leave
		// the others INVISIBLE.
		int size = feedsList.size() > 4 ? 4 : feedsList.size();

		// 依次显示最多四条动态
		for (int index = 0; index < size; index++) {

			Feed feed = feedsList.get(index);
			switch (index) {
				case 0:
					newsView1.setData(feed);
					newsView1.setVisibility(View.VISIBLE);
					break;
				case 1:
					newsView2.setData(feed);
					newsView2.setVisibility(View.VISIBLE);
					break;
				case 2:
					newsView3.setData(feed);
					newsView3.setVisibility(View.VISIBLE);
					break;
				case 3:
					newsView4.setData(feed);
					newsView4.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
		int[] feedsLayoutLocation = Tools
				.measureView(feedsLayout);
		Point point = Tools.getScreenSize(this);
		if (feedsLayoutLocation[0] > point.x) {

		}
	}

	private void setDeviceState(int userStatus, int gender) {
		// Made visible first so a status icon hidden earlier can reappear; statuses 2, 7 and 3
		// pick an icon pair by gender 0 or other, and 0 or any other status hides it.
		deviceStateImage.setVisibility(View.VISIBLE);
		switch (userStatus) {
			case 0:
				deviceStateImage.setVisibility(View.GONE);
				break;
			case 2:
				if (gender == 0) {
					deviceStateImage.setImageResource(R.drawable.ic_sign_td_free);
				} else {
					deviceStateImage
						.setImageResource(R.drawable.ic_sign_fjb_free);

				}
				break;
			case 7:
				if (gender == 0) {
					deviceStateImage
						.setImageResource(R.drawable.ic_sign_td_busy);

				} else {
					deviceStateImage
						.setImageResource(R.drawable.ic_sign_fjb_busy);

				}
				break;
			case 3:
				if (gender == 0) {
					deviceStateImage
						.setImageResource(R.drawable.ic_sign_td_online);

				} else {
					deviceStateImage
						.setImageResource(R.drawable.ic_sign_fjb_online);

				}
				break;

			default:
				deviceStateImage.setVisibility(View.GONE);

				break;
		}

	}

	private void refreshLabel() {
		// The first three labels start INVISIBLE so the first row keeps its space; labels four to
		// six start GONE so the second row collapses unless a fourth label exists.
		label1Text.setVisibility(View.INVISIBLE);
		label2Text.setVisibility(View.INVISIBLE);
		label3Text.setVisibility(View.INVISIBLE);
		label4Text.setVisibility(View.GONE);
		label5Text.setVisibility(View.GONE);
		label6Text.setVisibility(View.GONE);
		// An empty label string is replaced by a placeholder text, which stays in labels until
		// setData assigns it again.
		if(!StringUtils.isNotEmpty(labels)){
			labels = getString(R.string.waiting_for_rescue);
		}
		if (StringUtils.isNotEmpty(labels)) {

			String[] labelArray = labels.split(",");
			for (int index = 0; index < labelArray.length; index++) {

				switch (index) {
					case 0:
						label1Text.setText(labelArray[index]);
						label1Text.setVisibility(View.VISIBLE);
						break;
					case 1:
						label2Text.setText(labelArray[index]);
						label2Text.setVisibility(View.VISIBLE);
						break;
					case 2:
						label3Text.setText(labelArray[index]);
						label3Text.setVisibility(View.VISIBLE);
						break;
					// A fourth label opens the second row; five and six become INVISIBLE so it
					// keeps its spacing until they are filled. "a,b,c,d" shows four labels with
					// two empty slots.
					case 3:
						label4Text.setText(labelArray[index]);
						label4Text.setVisibility(View.VISIBLE);
						label5Text.setVisibility(View.INVISIBLE);
						label6Text.setVisibility(View.INVISIBLE);
						break;
					case 4:
						label5Text.setText(labelArray[index]);
						label5Text.setVisibility(View.VISIBLE);
						break;
					case 5:
						label6Text.setText(labelArray[index]);
						label6Text.setVisibility(View.VISIBLE);
						break;
					// Labels past the sixth are ignored.
					default:

						break;
				}
			}
		}
		// Gender 0 picks the female colour and background for all six labels; any other value
		// picks the male ones.
		if (gender == 0) {
			label1Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));
			label2Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));
			label3Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));
			label4Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));
			label5Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));
			label6Text.setTextColor(getResources().getColor(
					R.color.female_label_textcolor));

			label1Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
			label2Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
			label3Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
			label4Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
			label5Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
			label6Text
					.setBackgroundResource(R.drawable.shape_label_item_female_bg);
		} else {
			label1Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));
			label2Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));
			label3Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));
			label4Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));
			label5Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));
			label6Text.setTextColor(getResources().getColor(
					R.color.male_label_textcolor));

			label1Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
			label2Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
			label3Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
			label4Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
			label5Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
			label6Text
					.setBackgroundResource(R.drawable.shape_label_item_male_bg);
		}
	}

	// 设置礼物信息
	private void setGift() {
		// Gift cells share the screen width minus 150 dp.
		int giftAreaWidth = Tools.getScreenSize(this).x - Tools.dip2px(this, 150);

		// The single row and the four thumbnails get at most the first four gifts; subList(0, 0)
		// on an empty list is allowed.
		int end = giftList.size()>4?4:giftList.size();
		singleGiftArea.setData(giftList.subList(0, end), true, giftAreaWidth);
		// The single row starts hidden; the thumbnails below are what shows first.
		singleGiftArea.setVisibility(View.GONE);

		//单个礼品
		giftImage1.setVisibility(View.INVISIBLE);
		giftImage2.setVisibility(View.INVISIBLE);
		giftImage3.setVisibility(View.INVISIBLE);
		giftImage4.setVisibility(View.INVISIBLE);

		for (int index = 0; index < end; index++) {

			switch (index) {
				case 0:
					giftImage1.setImageURI(Uri.parse(giftList.get(0).sourceUrl));
					giftImage1.setVisibility(View.VISIBLE);
					break;
				case 1:
					giftImage2.setImageURI(Uri.parse(giftList.get(1).sourceUrl));
					giftImage2.setVisibility(View.VISIBLE);
					break;
				case 2:
					giftImage3.setImageURI(Uri.parse(giftList.get(2).sourceUrl));
					giftImage3.setVisibility(View.VISIBLE);
					break;
				case 3:
					giftImage4.setImageURI(Uri.parse(giftList.get(3).sourceUrl));
					giftImage4.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}

		// The pager's height follows the total gift count, so any list over six gifts gets three
		// rows.
		setGiftAreaHeight(giftAreaWidth, giftList.size());

		List<GiftArea> giftAreaList = new ArrayList<GiftArea>();
		// Pages hold nine gifts each and any remainder adds one page: 20 gifts make 3 pages, the
		// last holding gifts 18 to 19.
		int viewPagerSize = giftList.size() / 9;
		if (giftList.size() % 9 != 0) {
			viewPagerSize++;
		}
		for (int index = 0; index < viewPagerSize; index++) {
			GiftArea giftArea = new GiftArea(this);
			// Only the first page is given true for its default label.
			boolean showDefaultLabel = (index == 0 ? true : false);

			int startGiftIndex = index * 9;
			// The end index is clamped to the list size so the last page isn't overrun: with 20
			// gifts, page 2 ends at 20, not 27.
			int endGiftIndex = ( index + 1 ) * 9 > giftList.size() ? giftList.size() : ( index + 1 ) * 9;

			giftArea.setData(giftList.subList(startGiftIndex, endGiftIndex), showDefaultLabel,
					giftAreaWidth);
			// Tapping any page folds the pager back to the single row and points the arrow down.
			giftArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					giftMoreImage.setImageResource(R.drawable.icon_arrow_down_purple);
					giftViewPager.setVisibility(View.GONE);
					singleGiftArea.setVisibility(View.VISIBLE);
				}
			});
			giftAreaList.add(giftArea);
		}

		GiftAreaPagerAdapter giftAreaPagerAdapter = new GiftAreaPagerAdapter(
				giftAreaList);

		giftViewPager.setAdapter(giftAreaPagerAdapter);

		giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void setGiftAreaHeight(int areaWidth, int size) {
		// Each cell is a third of the width and three quarters as tall. With areaWidth 900:
		// baseWidth 300, baseHeight 225; 7 gifts give 675 px plus 96 dp, 5 give 450 plus 64 dp, 2
		// give 225 plus 32 dp.
		int baseWidth = areaWidth / 3;
		int baseHeight = baseWidth - baseWidth / 4;
		int height;
		if (size > 6) {
			height = baseHeight + baseHeight + baseHeight + Tools.dip2px(this, 96);
		} else if (size > 3) {
			height = baseHeight + baseHeight + Tools.dip2px(this, 64);
		} else {
			height = baseHeight + Tools.dip2px(this, 32);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		giftViewPager.setLayoutParams(params);
	}

	private void setNewsArea(View view) {

		// Square side is a quarter of the screen width minus 151 dp; if 151 dp is 453 px on a 1080
		// px screen, each side is 156 px.
		int imageWidth = (Tools.getScreenSize(this).x - Tools.dip2px(this, 151)) / 4;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		view.setLayoutParams(params);
	}

	private void refreshPhotoWall() {
		// An empty picList falls back to the single placeholder page, and the identity photo alone
		// is then not shown.
		if (StringUtils.isNotEmpty(picList)) {
			// 有证件照时放在照片墙首位
			boolean hasIdPhoto = false;
			if (StringUtils.isNotEmpty(idPhotoSrc)) {
				// picList itself is changed here; setData assigns it fresh before each call, so
				// the identity photo is prepended once per pass.
				picList = idPhotoSrc + "," + picList;
				hasIdPhoto = true;
			}

			int indictorImageSize = 0;
			String[] pics = picList.split(",");
			ArrayList<View> views = new ArrayList<View>();
			ArrayList<View> pagerViews = new ArrayList<View>();
			int currenItem = 0;

			// The current page is kept so a refresh doesn't jump back to the first photo.
			if(photoViewPager != null){
				currenItem = photoViewPager.getCurrentItem();
			}
			for (int index = 0; index < pics.length; index++) {

				XAADraweeView imageView = (XAADraweeView) LayoutInflater.from(
						this.context).inflate(R.layout.view_head_image, null);

				AbstractDraweeController controller;
				ImageRequest lowRequest;
				ImageRequest highRequest;
				// The identity photo is loaded from its own full URL; the others load the "/s"
				// variant as a low-resolution preview before the full image.
				if (index == 0 && hasIdPhoto) {
					highRequest = ImageRequest.fromUri(pics[0]);
					controller = Fresco.newDraweeControllerBuilder().setImageRequest(highRequest)
							.setOldController(imageView.getController()).build();
				} else {
					lowRequest = ImageRequest.fromUri(ParamsUtils
							.buildUrl(Define.downloadPicPrefixUrl
									+ pics[index] + "/s"));
					highRequest = ImageRequest.fromUri(ParamsUtils
							.buildUrl(Define.downloadPicPrefixUrl
									+ pics[index]));
					controller = Fresco.newDraweeControllerBuilder().setLowResImageRequest(lowRequest)
							.setImageRequest(highRequest).setOldController(imageView.getController())
							.build();
				}
				GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(imageView.getResources());
				hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
				// Focus point (0,0) makes FOCUS_CROP keep the top-left of each photo.
				hierarchyBuilder.setActualImageFocusPoint(new PointF(0, 0));
				hierarchyBuilder.setPlaceholderImage(imageView.getResources().getDrawable(R.drawable.user_default_photo), ScalingUtils.ScaleType.CENTER_CROP);

				imageView.setHierarchy(hierarchyBuilder.build());
				imageView.setController(controller);
				views.add(imageView);

				View translateImageView = LayoutInflater.from(this.context).inflate(R.layout.layout_translate_viewpager_item, null);
				pagerViews.add(translateImageView);

				// The dots are revealed as the loop counts photos: one photo hides the indicator,
				// two show dots 1 and 2, each further photo shows one more dot; past seven photos
				// the dots stay at seven.
				indictorImageSize = index + 1;
				if (indictorImageSize == 1) {
					indicatorLayout.setVisibility(View.GONE);
				} else if (indictorImageSize == 2) {
					indicatorLayout.setVisibility(View.VISIBLE);
					indicatorImage1.setVisibility(View.VISIBLE);
					indicatorImage2.setVisibility(View.VISIBLE);
					indicatorImage3.setVisibility(View.GONE);
					indicatorImage4.setVisibility(View.GONE);
					indicatorImage5.setVisibility(View.GONE);
					indicatorImage6.setVisibility(View.GONE);
					indicatorImage7.setVisibility(View.GONE);
				} else if (indictorImageSize == 3) {
					indicatorImage3.setVisibility(View.VISIBLE);
					indicatorImage4.setVisibility(View.GONE);
					indicatorImage5.setVisibility(View.GONE);
					indicatorImage6.setVisibility(View.GONE);
					indicatorImage7.setVisibility(View.GONE);
				} else if (indictorImageSize == 4) {
					indicatorImage4.setVisibility(View.VISIBLE);
					indicatorImage5.setVisibility(View.GONE);
					indicatorImage6.setVisibility(View.GONE);
					indicatorImage7.setVisibility(View.GONE);

				} else if (indictorImageSize == 5) {
					indicatorImage5.setVisibility(View.VISIBLE);
					indicatorImage6.setVisibility(View.GONE);
					indicatorImage7.setVisibility(View.GONE);

				} else if (indictorImageSize == 6) {
					indicatorImage6.setVisibility(View.VISIBLE);
					indicatorImage7.setVisibility(View.GONE);
				} else if (indictorImageSize == 7) {
					indicatorImage7.setVisibility(View.VISIBLE);
				}
			}
			// New adapters are built on every pass; the page-change listener keeps the dots in
			// step with the photo pager.
			photoWallAdapter = new PhotoWallViewPagerAdapter(views);
			photoViewPager.setAdapter(photoWallAdapter);
			photoViewPager
					.setOnPageChangeListener(new PhotoWallPagerChangeListener());

			photoWallAboveAdapter = new PhotoWallViewPagerAdapter(pagerViews);
			photoViewPagerAbove.setAdapter(photoWallAboveAdapter);

			// The saved page is clamped to the new count: page 5 with only 3 photos becomes page
			// 2; on any exception both pagers and the dots go back to page 0.
			try{
				if(currenItem >= photoWallAdapter.getCount()){
					currenItem = photoWallAdapter.getCount() - 1;
				}
				refreshPhotoWallIndicator(currenItem);
				photoViewPager.setCurrentItem(currenItem);
				photoViewPagerAbove.setCurrentItem(currenItem);
			}catch(Exception e){
				LogUtils.warn("UserInfo","设置照片墙的当前照片出错");
				refreshPhotoWallIndicator(0);
				photoViewPager.setCurrentItem(0);
				photoViewPagerAbove.setCurrentItem(0);
			}


		} else {
			setDefaultPhotoWall();
		}
	}

	private void setDefaultPhotoWall() {

		// The lists are cleared so repeated calls leave exactly one placeholder page in each
		// pager.
		photoViews.clear();
		photoPagerViews.clear();

		XAADraweeView headerImage = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);

		GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(
				headerImage.getResources());
		hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		hierarchyBuilder.setPlaceholderImage(headerImage.getResources().getDrawable(
				R.drawable.user_default_photo), ScalingUtils.ScaleType.FIT_CENTER);
		headerImage.setHierarchy(hierarchyBuilder.build());


		photoViews.add(headerImage);
		photoWallAdapter = new PhotoWallViewPagerAdapter(photoViews);
		photoViewPager.setAdapter(photoWallAdapter);


		View translateImageView = LayoutInflater.from(this.context).inflate(R.layout.layout_translate_viewpager_item, null);
		photoPagerViews.add(translateImageView);
		photoWallAboveAdapter = new PhotoWallViewPagerAdapter(photoPagerViews);
		photoViewPagerAbove.setAdapter(photoWallAboveAdapter);
		// The link between the overlay and the photo pager is made only here; because initView
		// calls this before any data arrives, the link is already in place when refreshPhotoWall
		// swaps adapters later.
		photoViewPagerAbove.setFollowViewPager(photoViewPager);
	}

	// 根据性别索引获取性别文本
	private String getUserSex(int sexIndex) {
		// 0 maps to the female string and any other value to the male string.
		return sexIndex == 0 ? getResources().getString(R.string.female)
				: getResources().getString(R.string.male);
	}

	// 点击事件处理
	@Override
	public void onClick(View view) {
		// Single click handler for every control registered with this activity; the visitor and
		// fans cases are reached only in own mode.
		switch (view.getId()) {
			case R.id.au_layout_news_more_above1: {
				toUserFeedsPage();
				break;
			}
			case R.id.au_layout_news_more_above2: {
				toUserFeedsPage();
				break;
			}
			case R.id.au_layout_news_more_above3: {
				toUserFeedsPage();
				break;
			}
			case R.id.au_layout_news_more_above4: {
				toUserFeedsPage();
				break;
			}
			case R.id.au_gift_layout: {

				// The gift list screen gets the viewed user and the current mode.
				Intent intent = new Intent(this, UserGiftListActivity.class);
				intent.putExtra(EXTRA_USERINFO, viewedUser);
				intent.putExtra("currentMode", currentMode);
				startActivity(intent);
				break;
			}
			case R.id.au_giftview_area_single:
			case R.id.au_layout_gift_more: {
				// Opens the gift pages in place of the single row; tapping a page folds them again.
				giftMoreImage.setImageResource(R.drawable.icon_arrow_up_purple);
				singleGiftArea.setVisibility(View.GONE);
				giftViewPager.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.au_layout_gift_record: {
				Intent intent = new Intent(this, GiftRecordActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.au_layout_chat:

				// An incomplete own profile blocks chatting only when viewing someone else; the
				// check routine is given this activity.
				if (!AccountHandler.getInstance().isInfoComplete() && currentMode != 0) {
					AccountHandler.getInstance().checkInfoComplete(this);
					return;
				}
				// A blockOut value of 1 stops the chat with a short tip instead of opening it.
				if (viewedUser.getBlockOut() == 1) {
					Utils.showTip(this,
							getString(R.string.you_be_blocked), Toast.LENGTH_SHORT);
					return;
				}
				// The conversation is requested with create set to true, and its unread count is
				// passed to ChatActivity.
				int count = 0;
				if (EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(viewedUser), EMConversation.EMConversationType.Chat, true) != null) {
					count = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(viewedUser)).getUnreadMsgCount();
				}
				Intent it = new Intent(context, ChatActivity.class);
				it.putExtra(Userinfo.class.getSimpleName(), viewedUser);
				it.putExtra("is_read_new_msg", false);
				it.putExtra("unread_msg", count);
				startActivity(it);
				break;
			case R.id.au_layout_invite_voice_call:

				// Calls need a complete own profile when viewing others; the window is dimmed to
				// 0.7 while the popup is open.
				if (AccountHandler.getInstance().isInfoComplete() || currentMode == 0) {
					backgroundAlpha(0.7f);
					showWindow(view);
				} else {
					AccountHandler.getInstance().checkInfoComplete(this);
				}
				break;
			case R.id.au_layout_play_together:

				// Play-together checks run in order: device check, profile completeness, a limit
				// tip that stops the flow, then the price choice.
				if (Tools.checkPlayTogether(this, viewedUser.getAiaiNum())) {
					if (AccountHandler.getInstance().isInfoComplete() || currentMode == 0) {
						String str = Tools.getPlayLimitTip(this, viewedUser);
						if (StringUtils.isNotEmpty(str)) {
							dialogIcon.setVisibility(View.VISIBLE);
							dialogTitle.setVisibility(View.GONE);
							dialogOkButton.setText(getString(R.string.confirm));
							dialogUtils.showDialog("", str, R.drawable.icon_dialog_tips,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogUtils.dismiss();
									}
								}, null);
							return;
						}
						// Fans get (0, 1); users allowed a free invite get (0, 0); anyone else
						// must accept the fee dialog, which sends (1, 1).
						if(checkUserIsMyfans()) {
							goToYueTiaoInvitePage(0, 1);
						} else if (Tools.canInviteFree(viewedUser.getAiaiNum())){
							goToYueTiaoInvitePage(0,0);
						} else {
							ComDialog dialog = new ComDialog(UserInfoActivity.this,
									getString(R.string.dialog_tips),
									"对方不是您的粉丝，如要向对方发起约跳，需要收取一定费用给对方",
									0,
									true);
							dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
								@Override
								public void onCancelClick() {

								}

								@Override
								public void onConfirmClick() {

									goToYueTiaoInvitePage(1, 1);
								}
							});

							dialog.show();
						}
					} else {
						AccountHandler.getInstance().checkInfoComplete(this);
					}
				} else {
					// Playing together needs a device of one's own: the prompt offers the shop.
					ComDialog shopDialog = new ComDialog(UserInfoActivity.this,
							getString(R.string.dialog_tips), getString(R.string.play_together_need_device),
							0, true);
					shopDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onCancelClick() {

						}

						@Override
						public void onConfirmClick() {
							enterShopActivity();
						}
					});
					shopDialog.show();
				}

				break;
			case R.id.au_img_signature_voice:

				// The voice signature can't play while a voice call is running.
				if (VoiceCallService.isVoiceCall) {
					Toast.makeText(this, "语音通话过程中无法使用此功能",
							Toast.LENGTH_SHORT).show();
				} else {
					playSignatureVoice();
				}
				break;
			case R.id.iuh_layout_visitor:

				// Storing the current count as the baseline clears the "+N" badge when this screen
				// resumes.
				PrefUtils.putInt(loginAccount.getAiaiNum()
						+ "_visitor_number", visitorNum);
				Intent intent_visitor = new Intent(this,
						UserRelateListActivity.class);
				intent_visitor.putExtra("page_type", 1);
				startActivity(intent_visitor);
				break;
			case R.id.iuh_layout_fensi:

				// Same baseline step for fans, so the fans badge clears on return.
				PrefUtils.putInt(loginAccount.getAiaiNum()
						+ "_fans_number", followCount);
				Intent intent_fans = new Intent(this, UserFansListActivity.class);
				startActivity(intent_fans);
				break;
			case R.id.iuh_layout_wealth:

				Intent intent_w = new Intent(this, RechargeCenterActivity.class);
				intent_w.putExtra("source", getString(R.string.person_info));
				startActivity(intent_w);
				break;
			case R.id.iuo_layout_dianzan:

				// The icon changes before the request finishes; PraiseHandler leaves it selected
				// even on failure.
				zanImage.setImageResource(R.drawable.user_icon_zan_selected);
				userProcessor.praiseUser(new PraiseHandler(),
						accessToken, aiaiNum);
				break;
			case R.id.iuo_layout_favourite:

				if (!AccountHandler.getInstance().isInfoComplete() && currentMode != 0) {
					AccountHandler.getInstance().checkInfoComplete(this);
					return;
				}
				// The first tap stores the flag and shows a guide dialog; its button performs this
				// click again, which then takes the follow path.
				boolean has_attention = PrefUtils.getBoolean("has_attention", false);
				if (has_attention) {
					// Already following only shows a tip; a blocked user must be unblocked before
					// following.
					if (viewedUser.getIsFollow() == 1) {
						ToastUtil.show(this, getString(R.string.already_attention));
						return;
					}
					if (viewedUser.getIsBlock() == 1) {
						new ComDialog(this, "", getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow), 1, false).show();
						return;
					}
					// Icon and right button change before the request; GuanZhuHandler.onFailure
					// puts the icon back and clears the follow flag.
					favouriteImage.setImageResource(R.drawable.user_icon_faverite_selected);
					userProcessor.followUser(new GuanZhuHandler(),
							accessToken, aiaiNum);
					getTitleBar().getRightButton().setVisibility(View.VISIBLE);
				} else {
					PrefUtils.putBoolean("has_attention", true);
					String tip = getString(R.string.follow_tip);
					GuideDialog guideDialog = new GuideDialog(context, tip);
					guideDialog.setListener(new GuideDialog.onButtonClickListener() {

						@Override
						public void onButtonClick() {

							favouriteLayout.performClick();
						}
					});
					guideDialog.show();
				}
				break;
			case R.id.iuo_layout_ban_person:

				// An already blocked user gets a yes/no unblock prompt in the inline dialog;
				// otherwise the block and report choices open.
				if (viewedUser.getIsBlock() == 1) {
					dialogIcon.setVisibility(View.GONE);
					dialogTitle.setVisibility(View.VISIBLE);
					dialogCancelButton.setText(getString(R.string.no));
					dialogOkButton.setText(getString(R.string.yes));

					dialogUtils.showDialog(getString(R.string.notice),
						getString(R.string.is_unblock_the_user), R.drawable.icon_dialog_tips,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The action code is stored before the request so
								// BlockReportHandler knows it was an unblock.
								pendingBlockAction = 0;
								userProcessor.unblockUser(new BlockReportHandler(),
										accessToken, aiaiNum);
								dialogUtils.dismiss();
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogUtils.dismiss();
							}
						});
				} else {
					showBanPersonDialog();
				}
				break;
			default:
				break;
		}
	}

	void goToYueTiaoInvitePage(int inviteOrderType, int radarMode) {
		Intent intent;
		// The action sent depends on the signed-in user's gender: invite for 0, apply otherwise.
		AccountInfo mAccountInfo = AccountHandler.getInstance().getLoginUser();
		Bundle mBundle = new Bundle();
		intent = new Intent(this, RemoteAuthActivity.class);
		mBundle.putParcelable("UserInfo", viewedUser);
		if (mAccountInfo.getGender() == 0) {
			mBundle.putString("action", Packet.Action.invite.name());
		} else {
			mBundle.putString("action", Packet.Action.apply.name());
		}
		mBundle.putInt("order_type", inviteOrderType);
		// radarMode is inverted on the way out: 0 becomes 1 and any other value 0, so a fan invite
		// (0, 1) is sent with order_type 0 and radarMode 0.
		mBundle.putInt("radarMode", radarMode == 0 ? 1 : 0);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 设置窗口的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole window; the popup's dismiss listener sets it back to 1 when it isn't
		// already.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	private void showWindow(View parent) {

		// The popup and its lists are built once, on the first tap; later taps reuse them.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.popup_group_chat, null);

			popupListView = (ListView) view.findViewById(R.id.lvGropu);

			listString = new ArrayList<String>();
			listString.add("视频通话");
			// The voice row and its second caption are added only when voice calls are supported,
			// keeping both lists the same length.
			if (SubpackageChangeSpectialManager.getInstance().isVoiceCallSupported(this)) {
				listString.add("语音通话");
			}

			free_time_string = new ArrayList<String>();
			free_time_string.add("免费");

			if (SubpackageChangeSpectialManager.getInstance().isVoiceCallSupported(this)) {
				free_time_string.add("免费");
			}

			CallButtonAdapter adapter = new CallButtonAdapter(this, listString, free_time_string);
			popupListView.setAdapter(adapter);

			// Height is 48 dp per row, so two rows give 96 dp; the width matches the tapped
			// control.
			popupWindow = new PopupWindow(view, parent.getWidth(), Tools.dip2px(this, listString.size() * 48));
			// 监听window消失 发生的事件
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

					if (UserInfoActivity.this.getWindow().getAttributes().alpha != 1f) {
						backgroundAlpha(1f);
					}
				}
			});
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗体可点击
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow.showAsDropDown(parent, 0, 0);

		// Reassigned on each show; fans, or an already running voice or video call, use orderType
		// 2, while others must accept the fee dialog, which sets orderType 1.
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				if (checkUserIsMyfans() || VoiceCallService.isVoiceCall || VideoCallService.isVideoCall) {
					orderType = 2;
					onCallItemClick(listString.get(position));
				} else {

					ComDialog dialog = new ComDialog(UserInfoActivity.this,
							getString(R.string.dialog_tips),
							"对方不是您的粉丝，如拨通对方电话，需要收取一定费用给对方",
							0,
							true);
							dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
								@Override
								public void onCancelClick() {

								}

								@Override
								public void onConfirmClick() {

									orderType = 1;
									onCallItemClick(listString.get(position));
								}
							});

					dialog.show();
				}

				// The popup closes right after a row is tapped; the fee dialog stays open on its
				// own.
				popupWindow.dismiss();
			}
		});
	}

	void onCallItemClick(String callName) {
		// Runs the check for the chosen call kind and then the matching call setup; the popup is
		// dismissed either way.
		if ("语音通话" == callName) {
			if (Tools.checkVoiceCall(this, viewedUser.getAiaiNum())) {
				initVoiceCallInfo();
			}
		} else if ("视频通话" == callName) {

			if (Tools.checkVideoCall(this, viewedUser.getAiaiNum())) {
				initVideoCallInfo();
			}
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private boolean checkUserIsMyfans() {
		// The flag is 1 when the viewed user is one of the signed-in user's fans.
		return (viewedUser.getIsMyFans() == 1);
	}

	final void enterShopActivity() {
		Intent intent = new Intent(context, ShopActivity.class);
		context.startActivity(intent);
	}

	// 显示拉黑/举报选择对话框
	private void showBanPersonDialog() {
		// Each choice stores its action code first; a plain block also sends the request and marks
		// the discover list for refresh, while the report choices open the report page.
		PromptDialog dialog = new PromptDialog(context);
		dialog.setBanPersonDialogListener(new PromptDialog.BanPersonDialogListener() {
			@Override
			public void doBanPerson() {
				pendingBlockAction = 1;
				DiscoverPersonFragment.needRefresh = true;
				userProcessor.blockUser(new BlockReportHandler(),
						accessToken, aiaiNum);
			}

			@Override
			public void doBanAndReport() {
				pendingBlockAction = 2;
				showReprotDialog();
			}

			@Override
			public void doReport() {
				pendingBlockAction = 3;
				showReprotDialog();
			}
		});
		// The dialog sits at the bottom of the screen with its own enter and exit animation.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle);
		dialog.show();
	}

	private void showReprotDialog() {
		// Opens the report page for the viewed user's number.
		startActivity(FeedBackNavigationActivity.buildReportIntent(this, viewedUser.getAiaiNum()));
	}

	private void refreshPhotoWallIndicator(int position){
		// All seven dots are reset, then the dot at the position is highlighted; positions past 6
		// leave none highlighted.
		indicatorImage1
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage2
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage3
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage4
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage5
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage6
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		indicatorImage7
				.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
		switch (position) {
			case 0:
				indicatorImage1
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 1:
				indicatorImage2
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 2:
				indicatorImage3
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 3:
				indicatorImage4
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 4:
				indicatorImage5
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 5:
				indicatorImage6
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
				break;
			case 6:
				indicatorImage7
						.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
			default:
				break;
		}
	}

	void updateHistoryRecord() {
		// Copies the displayed fields into a RemoteUser with the current time as write time, then
		// updates the stored row with the same number; a database error is only printed.
		RemoteUser remoteUser = new RemoteUser();
		remoteUser.setUserName(viewedUser.getUserName());
		remoteUser.setNickName(viewedUser.getNickName());
		remoteUser.setAiaiNum(viewedUser.getAiaiNum());
		remoteUser.setFaceUrl(viewedUser.getFaceUrl());
		remoteUser.setUserId(viewedUser.getUserId());
		remoteUser.setCity(viewedUser.getCity());
		remoteUser.setGender(viewedUser.getGender());
		remoteUser.setPicList(viewedUser.getPicList());
		remoteUser.setWriteTime(System.currentTimeMillis());
		DbUtils dbUtils = DbUtil.getDbUtils();
		try {
			dbUtils.update(remoteUser,
					WhereBuilder.b("aiaiNum", "=", remoteUser.getAiaiNum()));
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		unregisterReceiver(feedsChangesReceiver);
	}

	private void setFeedsChangeReceiver() {
		// Listens for the app's feed-change broadcast, which carries the id of a deleted feed.
		feedsChangesReceiver = new FeedsChangesReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lanririo.guimi.feedschange");
		registerReceiver(feedsChangesReceiver, intentFilter);
	}

	/**
	 * Routes by view tag: 0 leaves the screen, 1 opens the profile editor in own mode or this
	 * user's "more" page in guest mode; the text turns the pressed colour first.
	 */
	class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
				case 0:
					getTitleBar().getLeftText().setTextColor(
							getResources().getColor(
									R.color.titlebar_clicked_white));
					finish();
					break;
				case 1: {
					getTitleBar().getRightText().setTextColor(
							getResources().getColor(
									R.color.titlebar_clicked_white));
					Intent intent;
					if (currentMode == 0) {
						intent = new Intent(context, PersonalInfoActivity.class);

					} else {

						intent = OtherMoreActivity.buildIntent(context, viewedUser);
					}
					startActivity(intent);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Only page selection matters; it moves the highlighted dot to the new photo.
	 */
	class PhotoWallPagerChangeListener implements LinkedViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			refreshPhotoWallIndicator(position);


		}

	}

	/**
	 * Hides the whole gift block; used for an error code, an empty list, bad JSON and a failed
	 * request.
	 */
	private void doWhenGetGiftDataFail() {
		giftLayout.setVisibility(View.GONE);

	}

	/**
	 * Fills giftList from "gift_list" on ret 0 and draws it with setGift; every other outcome
	 * hides the gift block.
	 */
	class GetGiftHandler extends NativeJsonHttpResponseHandler {
		public GetGiftHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			try {
				if (response.getInt("ret") == 0) {
					new Gift();
					JSONObject result = response.optJSONObject("result");
					// A missing "result" makes result null and the call throws outside the
					// JSONException catch; the argument 2 is passed through as given.
					giftList = Gift.parseJsonArray(result.optJSONArray("gift_list"), 2);
					if(giftList.size()==0){
						doWhenGetGiftDataFail();
					}else{
						giftLayout.setVisibility(View.VISIBLE);
						setGift();
					}

				} else {
					doWhenGetGiftDataFail();
				}
			} catch (JSONException e) {

				e.printStackTrace();
				doWhenGetGiftDataFail();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			doWhenGetGiftDataFail();
		}

	}

	/**
	 * On ret 0 with a result, removes the user's stored history row, then updates viewedUser, the
	 * shared UserLoader entry and the views according to pendingBlockAction.
	 */
	class BlockReportHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						DbUtil.getDbUtils().delete(
								RemoteUser.class,
								WhereBuilder.b("aiaiNum", "=", aiaiNum));
						// Unblock clears the block flag in both places and brings back the
						// block-and-report text and icon.
						if (pendingBlockAction == 0) {
							viewedUser.setIsBlock(0);
							if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
								UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsBlock(0);
							}
							blackText.setText(getString(R.string.block_and_report));
							blackImage.setVisibility(View.VISIBLE);
							Utils.showTip(UserInfoActivity.this,
								getString(R.string.unblock_success), 500);
						} else if (pendingBlockAction == 1) {
							viewedUser.setIsBlock(1);
							if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
								UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsBlock(1);
							}
							if (viewedUser.getIsFollow() == 1) {
								viewedUser.setFollowNum((Integer.parseInt(viewedUser.getFollowNum()) - 1) + "");
								favouriteText.setText(viewedUser.getFollowNum() + "");
								viewedUser.setIsFollow(0);
								if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
									UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsFollow(0);
								}

								EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, true));
							}
							blackText.setText(getString(R.string.unblock));
							blackImage.setVisibility(View.GONE);
							Utils.showTip(UserInfoActivity.this,
								getString(R.string.the_user_blocked), 500);
							favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
							getTitleBar().getRightButton().setVisibility(View.GONE);
							// The remark name is removed on block, so the name redraw below falls
							// back to the nickname.
							NicknameRemarkManager.getInstance().removeRemarkName(viewedUser.getAiaiNum());
							setUserRemarkNameAndNickname();
						} else if (pendingBlockAction == 2) {
							viewedUser.setIsBlock(1);
							if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
								UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsBlock(1);
							}
							if (viewedUser.getIsFollow() == 1) {
								viewedUser.setFollowNum((Integer.parseInt(viewedUser.getFollowNum()) - 1) + "");
								favouriteText.setText(viewedUser.getFollowNum() + "");
								viewedUser.setIsFollow(0);
								if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
									UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsFollow(0);
								}
								EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, true));
							}
							blackText.setText(getString(R.string.unblock));
							blackImage.setVisibility(View.GONE);
							Utils.showTip(UserInfoActivity.this,
								getString(R.string.report_success), 500);
							favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
							getTitleBar().getRightButton().setVisibility(View.GONE);
							NicknameRemarkManager.getInstance().removeRemarkName(viewedUser.getAiaiNum());
							setUserRemarkNameAndNickname();
						} else if (pendingBlockAction == 3) {
							// Report alone leaves the user unblocked and shows the report success
							// tip.
							viewedUser.setIsBlock(0);
							if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
								UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsBlock(0);
							}
							blackText.setText(getString(R.string.block_and_report));
							blackImage.setVisibility(View.VISIBLE);
							ToastUtil.showWithDuration(UserInfoActivity.this,
								getString(R.string.report_success), Toast.LENGTH_SHORT);
						}
					}
				} else if (response.has("errormsg")) {
					String errorMsg = response.getString("errormsg");
					Utils.showTip((Activity) context, errorMsg);
				}
			} catch (Exception e) {

				LogUtils.error("BaseActivity", "拉黑或举报方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			Toast.makeText(context, "Error StatusCode:" + statusCode,
					Toast.LENGTH_SHORT).show();
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onStart() {
			super.onStart();
			// The block row is disabled for the request's lifetime and enabled again in onFinish.
			banPersonLayout.setClickable(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			banPersonLayout.setClickable(true);
		}
	}

	/**
	 * On ret 0 with a result, parses into the existing loginAccount object, replaces feedsList,
	 * replaces the stored AccountInfo rows with this one, publishes it as the login user and
	 * redraws.
	 */
	class GetAccountHandler extends NativeJsonHttpResponseHandler {
		public GetAccountHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject result = response.getJSONObject("result");
						AccountDao.parseAccountInfo(result, loginAccount);
						feedsList = AccountDao.parseFeeds(result);
						DbUtils dbUtils = DbUtil.getDbUtils();
						// Deleting every AccountInfo row before saving keeps a single stored
						// account.
						dbUtils.deleteAll(AccountInfo.class);
						dbUtils.saveBindingId(loginAccount);
						AccountHandler.getInstance().setLoginUser(
								loginAccount);
						setData(true);
					}
				} else if (response.has("errormsg")) {
					String errorMsg = response.getString("errormsg");
					Utils.showTip((Activity) context, errorMsg);
				}
			} catch (Exception e) {

				LogUtils.error("BaseActivity", "GetAccountHandler方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

		}

	}

	/**
	 * Replaces viewedUser with a new object built from "result", so fields from the intent's
	 * Userinfo are not kept, then redraws with setData(true).
	 */
	class GetUserHandler extends NativeJsonHttpResponseHandler {
		public GetUserHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject result = response.getJSONObject("result");
						viewedUser = new Userinfo();
						UserDao.parseUser(result, viewedUser);
						feedsList = UserDao.parseFeeds(result);
						setData(true);

					}
				} else if (response.has("errormsg")) {
					String errorMsg = response.getString("errormsg");
					Utils.showTip((Activity) context, errorMsg);
				}
			} catch (Exception e) {

				LogUtils.error("BaseActivity", "GetUserHandler方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(context, "Error StatusCode:" + statusCode,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart() {
			LogUtils.debug("sss", "tttt:start");
			super.onStart();
		}
	}

	/**
	 * On success adds one to the shown follower count, sets the follow flag here and in
	 * UserLoader, and posts a CancelFollowEvent with false.
	 */
	class GuanZhuHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						// The count is parsed from the stored string, e.g. "7" becomes "8".
						viewedUser.setFollowNum((Integer.parseInt(viewedUser.getFollowNum()) + 1) + "");
						favouriteText.setText(viewedUser.getFollowNum() + "");
						viewedUser.setIsFollow(1);
						if (UserLoader.getInstance().getUser(viewedUser.getAiaiNum()) != null) {
							UserLoader.getInstance().getUser(viewedUser.getAiaiNum()).setIsFollow(1);
						}
						EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, false));
						LogUtils.debug("BaseActivity", "关注成功");

						// The follow tip is shown once per signed-in account, keyed by its number
						// plus "attention_tip".
						if (!PrefUtils.getBoolean(
								AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip",
								false)) {
							Utils.showTip(
								(Activity) context,
								getString(R.string.attention_success_tip));
							PrefUtils
								.putBoolean(AccountHandler.getInstance()
										.getLoginUser().getAiaiNum()
										+ "attention_tip",
									true);
						}
					}
				} else if (response.has("errormsg")) {
					Utils.showTip((Activity) context, response.getString("errormsg"));
				}
			} catch (Exception e) {

				LogUtils.error("BaseActivity", "关注方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			// Undoes the early icon change made in onClick and clears the follow flag; the title
			// bar's right button stays visible.
			Toast.makeText(context, "Error StatusCode:" + statusCode,
					Toast.LENGTH_SHORT).show();
			favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
			super.onFailure(statusCode, headers, responseString, throwable);
			viewedUser.setIsFollow(0);
		}

		@Override
		public void onStart() {
			super.onStart();
		}
	}

	/**
	 * On success shows the stored like count plus one; viewedUser's like count itself is not
	 * changed.
	 */
	class PraiseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						int zanCount = Integer.parseInt(viewedUser
								.getLikeNum()) + 1;
						zanCountText.setText(zanCount + "");
						LogUtils.debug("BaseActivity", "点赞成功");
					}
				} else if (response.has("errormsg")) {
					String errorMsg = response.getString("errormsg");
					Utils.showTip((Activity) context, errorMsg);
				}
			} catch (Exception e) {

				LogUtils.error("BaseActivity", "点赞方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			Toast.makeText(context, "Error StatusCode:" + statusCode,
					Toast.LENGTH_SHORT).show();
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onStart() {
			LogUtils.debug("sss", "tttt:start");

			super.onStart();
		}

	}

	/**
	 * 初始化语音操作
	 */
	public void initVoiceCallInfo() {
		// Picks one of four outcomes: a running video call only shows a tip; a running voice call
		// with this same user reopens that call screen; one with another user shows an error tip;
		// otherwise a new invite is sent.
		callUsername = HXHelper.getHxUsername(viewedUser);
		if (VideoCallService.isVideoCall) {

			Toast.makeText(UserInfoActivity.this, "您正在视频通话", Toast.LENGTH_SHORT).show();

		}
		// 正在语音通话
		else if (VoiceCallService.isVoiceCall) {
			if (callUsername.equals(VoiceCallService.username)) {

				// Reopening the call screen needs a server connection; the call's order, pay flag
				// and order object come from the service's stored state.
				if (!EMClient.getInstance().isConnected()) {
					Toast.makeText(UserInfoActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(UserInfoActivity.this, VoiceCallActivity.class);
					intent.putExtra("username", VoiceCallService.username);
					intent.putExtra("isComingCall", VoiceCallService.isInComingCall);
					if (StringUtils.isNotEmpty(VoiceCallService.callOrderNo)) {
						intent.putExtra("free_order_no", VoiceCallService.callOrderNo);
						intent.putExtra("need_pay", VoiceCallService.needPay);
					}
					if (VoiceCallService.didiOrder != null) {
						intent.putExtra("didi_order", VoiceCallService.didiOrder);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Toast.makeText(UserInfoActivity.this, getString(R.string.voice_call_errror_tips_1), Toast.LENGTH_SHORT).show();
			}
		} else {

			inviteVoiceCall();

		}

	}

	/**
	 * 初始化视频操作
	 */
	public void initVideoCallInfo() {
		// 语音通话
		if (VoiceCallService.isVoiceCall) {
			Toast.makeText(UserInfoActivity.this, "您正在语音通话", Toast.LENGTH_SHORT).show();
		} else if (VideoCallService.isVideoCall) {
			if (HXHelper.getHxUsername(viewedUser).equals(VideoCallActivity.username)) {
				if (!EMClient.getInstance().isConnected()) {
					Toast.makeText(UserInfoActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(UserInfoActivity.this, VideoCallSecondActivity.class);
					intent.putExtra("username", VideoCallActivity.username);
					intent.putExtra("isComingCall", VideoCallActivity.isComingCall);
					if (StringUtils.isNotEmpty(VideoCallService.callOrderNo)) {
						intent.putExtra("free_order_no", VideoCallService.callOrderNo);
						intent.putExtra("need_pay", VideoCallService.needPay);
					}
					if (VideoCallService.didiOrder != null) {
						intent.putExtra("didi_order", VideoCallService.didiOrder);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Toast.makeText(UserInfoActivity.this, getString(R.string.voice_call_errror_tips_1), Toast.LENGTH_SHORT).show();
			}
		} else {

			inviteVideoCall();
		}
	}

	void inviteVoiceCall() {
		// Call type 1 is voice and 2 is video; orderType was set by the popup (1 paid, 2 free).
		videoCallProcessor.inviteCall(new InviteCallHandler(1),
				AccountHandler.getInstance().getAccessToken(),
				HXHelper.fromHxUsername(HXHelper.getHxUsername(viewedUser)),
				1, orderType);
	}

	void inviteVideoCall() {
		videoCallProcessor.inviteCall(new InviteCallHandler(2),
				AccountHandler.getInstance().getAccessToken(),
				HXHelper.fromHxUsername(HXHelper.getHxUsername(viewedUser)),
				2, orderType);
	}

	/**
	 * callType says which call screen to open once the invite succeeds.
	 */
	class InviteCallHandler extends JsonHttpResponseHandler {

		private int callType;
		public InviteCallHandler(int callType) {
			this.callType = callType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			try {
				if (response.has("ret") && response.getInt("ret") == 0) {
					// 有返回值
					if (response.has("result")) {
						JSONObject dataObj = response.optJSONObject("result");
						LogUtils.debug("sss", "hx call invite response:" + response.toString());

						// An empty order number ends with a failure tip; otherwise the time budget
						// is updated, the order is registered with the call order manager, and the
						// call screen opens.
						callOrderNo = dataObj.optString("order_no");
						int price = dataObj.optInt("to_call_price");
						int balance = dataObj.optInt("balance");

						if (!StringUtils.isNotEmpty(callOrderNo)) {
							Utils.showTip(UserInfoActivity.this, "通话失败");
						} else {
						    updateCanCallTime(callType, balance, price);
							SMCallOrderManager.getInstance().addOrder(AccountHandler.getInstance().getLoginUser().getAiaiNum(),
									viewedUser.getAiaiNum(), callOrderNo, callType);
							if (callType == 1) {
								startVoiceCall();
							} else if (callType == 2) {
								startVideoCall();
							}
						}
					}
				} else if (response.has("errormsg")) {
					Utils.showTip((Activity) context, response.getString("errormsg"));
				}
			} catch (Exception e) {
				LogUtils.error("BaseActivity", e.toString());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			Toast.makeText(context, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onStart() {

			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	public void startVoiceCall() {
		// The call screen opens only while the chat SDK client is connected; need_pay is true when
		// orderType is 1.
		if (!EMClient.getInstance().isConnected()) {
			Toast.makeText(UserInfoActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(UserInfoActivity.this, VoiceCallActivity.class)
					.putExtra("username", callUsername)
					.putExtra("free_order_no", callOrderNo)
					.putExtra("order_type", orderType)
					.putExtra("need_pay", orderType == 1)
					.putExtra("isComingCall", false));
		}
	}

	public void startVideoCall() {
		// The static finished flags are reset before opening, even when the connection check then
		// fails.
		VideoCallActivity.isFinished = false;
		VideoCallSecondActivity.isFinished = false;
		if (!EMClient.getInstance().isConnected()) {
			Toast.makeText(UserInfoActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(UserInfoActivity.this, VideoCallActivity.class)
					.putExtra("username", HXHelper.getHxUsername(viewedUser))
					.putExtra("free_order_no", callOrderNo)
					.putExtra("order_type", orderType)
					.putExtra("need_pay", orderType == 1)
					.putExtra("isComingCall", false));
		}
	}

	/**
	 * 更新可以拨打的时长
	 *
	 * @param callType
	 */
	void updateCanCallTime(int callType, int balance, int callPrice) {
		// Only a positive balance changes the budget. Minutes affordable times 60, minus 30
		// seconds, is added to the call time: balance 250 at price 100 gives 2 x 60 - 30 = 90
		// seconds.
		if (balance > 0) {
			int leaveTime = 0;
			switch (callType) {
				case 1:
					VoiceCallService.callPrice = callPrice;
					leaveTime = (((int) (balance / VoiceCallService.callPrice)) * 60) - 30;
					VoiceCallService.canCallTime = VoiceCallService.callTime + leaveTime;
					break;
				case 2:
					VideoCallService.callPrice = callPrice;
					leaveTime = (((int) (balance / VideoCallService.callPrice)) * 60) - 30;
					VideoCallService.canCallTime = VideoCallService.callTime + leaveTime;
					break;
				default:
					break;
			}

			Log.i("Balance", "After invite ，call state leave time=" + leaveTime
				+ ", balance=" + balance + ",price=" + callPrice);
		}

	}

	//播放语音签名
	private void playSignatureVoice() {
		int downtime;
		boolean isme = false;
		// Own mode reads the length from the account, guest mode from the viewed user; isme
		// selects where the file is stored.
		if (currentMode == 0) {
			downtime = loginAccount.getVoiceSignatureTime();
			isme = true;
		} else {
			downtime = viewedUser.getVoiceSignatureTime();
		}

		String aduioSignatureFileName = FileDownLoadUtil.getFileName(voiceSignatureUrl, isme);
		String path = FileDownLoadUtil.getLocalPath(this, voiceSignatureUrl, isme);
		// No local file yet: the download starts, the length is saved under the file name and the
		// loading animation runs; the download listener calls this method again to play.
		if (path == null) {
			new FileDownLoadUtil().download(voiceSignatureUrl, FileDownLoadUtil.getDownloadDir(this),
				aduioSignatureFileName, new OnDownLoadVoiceListener());
			SharePreUtil.saveInt(this, SharePreUtil.PREF_NAME, aduioSignatureFileName, downtime);
			LogUtils.debug("BaseActivity", "load audion signature");
			startAudioLoaddingAnimation();
		} else {
			playOrStopVoice(true);
		}
	}

	private void playOrStopVoice(boolean playAction) {
		// A missing local file makes this a no-op, which covers onPause before any download.
		boolean isme = false;
		if (currentMode == 0) {
			isme = true;
		}
		String path = FileDownLoadUtil.getLocalPath(UserInfoActivity.this, voiceSignatureUrl, isme);
		if (path != null) {
			Intent audioService = new Intent(UserInfoActivity.this, AudioService.class);
			// Plays only when asked and not already playing; every other case sends stop, so a
			// second tap stops playback.
			if (playAction && !isAudioPlaying) {
				audioPlayHandler.removeMessages(AduioPlayHandler.AUDIO_PLAY_STOP);
				audioService.setAction("com.lanririo.guimi.AudioService.ACTION_PLAY_VOICE");
				startAudioPlayAnimation();

				isAudioPlaying = true;
			} else {
				stopAudioPlayAnimation();
				audioService.setAction("com.lanririo.guimi.AudioService.ACTION_STOP_VOICE");
			}
			audioService.putExtra("audio_file_path", path);
			audioService.putExtra("msgId", path);
			// The Messenger lets AudioService post start, stop and silent messages back to
			// audioPlayHandler.
			audioService.putExtra("messenger", new Messenger(audioPlayHandler));
			startService(audioService);
		}
	}

	/**
	 * A failed download shows a tip and stops the loading animation; a successful one calls
	 * playSignatureVoice again, which now finds the file.
	 */
	class OnDownLoadVoiceListener implements FileDownLoadUtil.OnDownLoadListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoadding(int percent) {

		}

		@Override
		public void onFail() {

			ToastUtil.showWithDuration(UserInfoActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT);

			stopAudioLoaddingAnimation();

		}

		@Override
		public void onSuccess() {

			LogUtils.debug("BaseActivity", "signature aduio load success...");
			playSignatureVoice();
		}

		@Override
		public void onFinish() {

		}

	}

	/**
	 * Turns AudioService messages into icon changes; the silent message shows a phone-muted tip.
	 */
	@SuppressLint("HandlerLeak") class AduioPlayHandler extends Handler {

		/**
		 * 结束语音播放
		 */
		static final int AUDIO_PLAY_STOP = 0x10000;

		/**
		 * 开始语音播放
		 */
		public static final int AUDIO_PLAY_START = 0x10001;
		/**
		 * 手机静音
		 */
		public static final int AUDIO_PLAY_SILENT = 0x10002;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AUDIO_PLAY_STOP:
					LogUtils.debug("BaseActivity", "aduio signature stop...");
					stopAudioPlayAnimation();

					break;
				case AUDIO_PLAY_START:
					startAudioPlayAnimation();
					break;
				case AUDIO_PLAY_SILENT:
					ToastUtil.showWithDuration(UserInfoActivity.this,
							getString(R.string.phone_is_mute), Toast.LENGTH_SHORT);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows the loading icon with its animation until playback starts or the download fails.
	 */
	private void startAudioLoaddingAnimation() {
		LogUtils.debug("BaseActivity", "aduio signature start loadding...");
		signatureVoiceImage.setImageResource(R.drawable.icon_audio_load);
		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.audio_loadding);
		signatureVoiceImage.startAnimation(loadingAnimation);
	}

	private void stopAudioLoaddingAnimation() {
		signatureVoiceImage.clearAnimation();
	}

	/**
	 * Clears the loading animation first; the voice_recording drawable must be an
	 * AnimationDrawable for this cast to work.
	 */
	final void startAudioPlayAnimation() {
		stopAudioLoaddingAnimation();
		LogUtils.debug("BaseActivity", "aduio signature start...");
		signatureVoiceImage.setImageResource(R.drawable.voice_recording);
		audioAnimationDrawable = (AnimationDrawable) signatureVoiceImage
				.getDrawable();
		audioAnimationDrawable.start();
	}

	final void stopAudioPlayAnimation() {
		// Resets the flag and the play icon together, so the next tap starts playback again.
		isAudioPlaying = false;
		signatureVoiceImage.setImageResource(R.drawable.btn_play);
	}

	class FeedsChangesReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The same index is removed from the three parallel feed lists so they stay aligned.
			String deleteFeedId = intent.getStringExtra("delete_feed_id");
			LogUtils
					.debug("BaseActivity", "BaseActivity delete feed id:" + deleteFeedId);
			for (int i = 0; i < loginAccount.getFeedsIdList().size(); i++) {
				if (loginAccount.getFeedsIdList().get(i).equals(deleteFeedId)) {
					loginAccount.getFeedsIdList().remove(i);
					loginAccount.getFeedsPicUrlList().remove(i);
					loginAccount.getFeedsContentList().remove(i);
					break;
				}
			}
			// The previews are drawn from feedsList, so the deleted feed leaves it too.
			for (int i = 0; i < feedsList.size(); i++) {
				if (feedsList.get(i).id.equals(deleteFeedId)) {
					feedsList.remove(i);
					break;
				}
			}
			// Redraws the feed previews and the empty-feeds text from the updated lists.
			setFeedsData();
		}

	}

	private void setGiftNewsWidth() {

		setNewsArea(newsView1);
		setNewsArea(newsView2);
		setNewsArea(newsView3);
		setNewsArea(newsView4);

		setNewsArea(giftImage1);
		setNewsArea(giftImage2);
		setNewsArea(giftImage3);
		setNewsArea(giftImage4);
	}

	private void toUserFeedsPage() {
		Intent it = new Intent(UserInfoActivity.this, UserFeedsActivity.class);
		Bundle bundle = new Bundle();
		// Own mode marks the page as the host's; guest mode also passes the nickname.
		if (currentMode == 0) {
			bundle.putString("aiainum", loginAccount.getAiaiNum());
			bundle.putBoolean("is_host", true);

		} else {
			bundle.putString("aiainum", viewedUser.getAiaiNum());
			bundle.putString("user_name", viewedUser.getNickName());
			bundle.putBoolean("is_host", false);
		}
		it.putExtras(bundle);
		startActivity(it);
	}
}
