/*
 * Hosts the app's main screen: a bottom NavigationBar whose positions index FRAGMENT_TAGS, with
 * one fragment per tab that is created on first visit and then shown or hidden inside
 * main_content. Creation sets up several things: push registration, the chat login check, the
 * update check, the Bluetooth remote, broadcast receivers and EventBus. It also routes the
 * launching intent, and later ones through onNewIntent, to call, chat, accept or sign-in handling.
 * Broadcasts and EventBus events then drive the tab red dots, the voice and video call floating
 * windows and a scroll-to-top button keyed by a per-tab index string. The static instance and
 * mCurrentFragmentTag let other code reach the activity and test the current tab, and onDestroy
 * undoes the registrations and clears instance.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dortero.csloan.event.XaaVoiceOrVedioCallEvent;
import com.dortero.csmall.util.CsMallPayUtils;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.ConfigHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TcpRemoteReceiver;
import com.lanririo.guimi.UpdateManager;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.bluetooth.LocalBluetoothController;
import com.lanririo.guimi.bluetooth.RemoteBluetoothController;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.event.ShowFloatWindowEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.globalmsg.GlobalMsgUtil;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.DailyAttendanceProcessor;
import com.lanririo.guimi.processor.impl.DeviceProcessor;
import com.lanririo.guimi.receiver.HomeKeyReceiver;
import com.lanririo.guimi.remote.game.audio.BaseGameAudioRoomDelegate;
import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.shortvideo.utils.Config;
import com.lanririo.guimi.ui.fragments.AccostFragment;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.fragments.DidiFragment;
import com.lanririo.guimi.ui.fragments.DiscoverViewPagerFragment;
import com.lanririo.guimi.ui.fragments.MessageFragment;
import com.lanririo.guimi.ui.fragments.SettingFragment;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DailyAttendanceDialog;
import com.lanririo.guimi.ui.widget.DailySignLottery;
import com.lanririo.guimi.ui.widget.NavigationBar;
import com.lanririo.guimi.util.FileStorageUtils;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.JpushUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.RomUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.SignLotteryInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared as the last step of onDestroy, so getMainActivity returns null
     * whenever no MainActivity is alive.
     */
    public static MainActivity instance = null;
    public static final String ARG_TAG = "com.lanririo.guimi.ui.fragments.BaseFragmentActivity.tag";
    private static final String STATE_ACTIVE_POSITION = "com.lanririo.guimi.ui.fragments.BaseFragmentActivity.activePosition";
    /**
     * Bundle key under which onSaveInstanceState stores the visible tab's tag; onCreate reads it
     * back to reselect that tab.
     */
    private static final String STATE_CURRENT_FRAGMENT = "com.lanririo.guimi.ui.fragments.BaseFragmentActivity";

    /**
     * 热门tab
     */
    public static final String FLAG_HOT = "1_0";
    /**
     * 视频tab
     */
    public static final String FLAG_VIDEO = "1_1";
    /**
     * 关注tab
     */
    public static final String FLAG_ATTENTION = "1_2";
    /**
     * Same "<position>_<index>" shape as the other flags; hideScrollTopState builds keys like this
     * for later tabs, e.g. position 2 gives "2_0".
     */
    public static final String FLAG_ID_PHOTO = "0_0";

    /**
     * Navigation positions in this class are indices into FRAGMENT_TAGS, not these constants:
     * position 2 is the message tab and position 4 the personal tab.
     */
    public final static int SWITCH_AVATAR = 0;
    public final static int SWITCH_DISCOVER = 1;
    public final static int SWITCH_MESSAGE = 2;
    public final static int SWITCH_CONTROL = 3;
    public final static int SWITCH_SHOP = 4;
    public final static int SWITCH_HELP = 5;
    public final static int SWITCH_PERSONAL = 6;

    public final static String TAG_ACCOST = "accost";
    public final static String TAG_DISCOVER = "discover";
    public final static String TAG_MESSAGE = "message";
    public final static String TAG_DIDI = "didi";
    public final static String TAG_CONTROL = "control";
    public final static String TAG_PERSONAL = "me";

    /**
     * Order matters: index i is NavigationBar position i, so switchRedPoint(1, …) marks discover
     * and switchRedPoint(2, …) marks message. TAG_CONTROL has no slot here.
     */
    public final static String[] FRAGMENT_TAGS = {TAG_ACCOST, TAG_DISCOVER, TAG_MESSAGE, TAG_DIDI, TAG_PERSONAL};

    private FragmentManager mFragmentManager;
    /**
     * Static so isOnDiscoverFragment can answer without an instance; it is set only after a tab
     * switch's transactions have executed.
     */
    private static String mCurrentFragmentTag;

    private NavigationBar mNavigationBar;

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long mBackKeyPressedTimes = 0;

    public static final String TAG = "MainActivity";

    /**
     * Overwritten from every intent that onIntent handles; the video flag is also reset by the
     * delayed runnable that asks for the floating window.
     */
    public static boolean isToVoiceCallActivity = false;
    public static boolean isToVideoCallActivity = false;

    private int activityId;

    private String activityDate = "";

    private HomeKeyReceiver homeReceiver;

    private NewMessageBroadcastReceiver mNewMessageReceiver;

    private AccountInfo loginUser;

    /**
     * Returns null before onCreate or after onDestroy.
     */
    public static MainActivity getMainActivity() {
        return instance;
    }

    @BindView(R.id.am_img_scroll_top)
    ImageView amImgScrollTop;

    /**
     * Last visibility applied for each scroll index, so a tab that is not current can set its
     * entry only the first time it reports.
     */
    private Map<String, Boolean> scrollTopBarMap = new HashMap<>();
    /**
     * Key of the list the scroll-to-top button targets; empty until a tab is chosen or a state
     * event with state -1 arrives.
     */
    private String currentScrollTopIndex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the rest of setup so code reached from the steps below can already get
        // the activity through getMainActivity.
        instance = this;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        BaseGameAudioRoomDelegate.init();
        // Registered before onIntent runs, so the delayed VideoCallFloatWindowEvent that onIntent
        // can post is received by this activity's own subscriber.
        EventBus.getDefault().register(this);
        attendanceProcessor = new DailyAttendanceProcessor(this);
        loginUser = AccountHandler.getInstance().getLoginUser();

        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        mNavigationBar.setOnNavigationListener(new NavigationBar.OnNavigationListener() {

            @Override
            public void navigateTo(View v, int position) {
                // Hides the button and points it at the new tab's index before the fragment
                // switch.
                hideScrollTopState(position);
                navigateToFragment(R.id.main_content, FRAGMENT_TAGS[position]);

            }
        });


        mNewMessageReceiver = new NewMessageBroadcastReceiver();
        IntentFilter newMessageFilter = new IntentFilter("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
        newMessageFilter.addAction("com.lanririo.guimi.action.CLEAR_UNREAD");
        newMessageFilter.addAction("com.lanririo.guimi.action.DISCOVER_CLEAR");
        newMessageFilter.addAction("com.lanririo.guimi.action.NEW_DISCOVER_MESSAGE");

        // Priority only matters for ordered broadcasts, where receivers with higher values get
        // them first.
        newMessageFilter.setPriority(3);
        registerReceiver(mNewMessageReceiver, newMessageFilter);
        mFragmentManager = this.getSupportFragmentManager();

        // Defaults to the accost tab at index 0 unless a non-empty tag was saved; a saved tag not
        // in FRAGMENT_TAGS leaves the bar selection unchanged.
        String tag_fragment = FRAGMENT_TAGS[0];
        if(savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(STATE_CURRENT_FRAGMENT))) {
            tag_fragment = savedInstanceState.getString(STATE_CURRENT_FRAGMENT);
        }
        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            if(tag_fragment.equals(FRAGMENT_TAGS[i])) {
                mNavigationBar.setSelectedPosition(i);
                break;
            }
        }
        Tools.init(this);
        registerJpush();
        HXHelper.checkLogin(this);
        UpdateManager manager = new UpdateManager(this);
        manager.checkNewVersion();
        // onIntent may select the message tab, so it runs only after mNavigationBar has been found
        // and its listener set.
        onIntent(getIntent());

        // The remote controller started here is stopped in onDestroy and also on a double-back
        // exit in onKeyDown.
        BluetoothContext.getInstance().getRemoteController().start();
        registerTcpRemoteReceiver();
        registerHomeKeyReceiver();

        // Gender choice comes first; phone binding is requested only once a gender has been
        // chosen.
        Boolean isGenderChosed = AccountHandler.getInstance().isGenderChosed();
        if (!isGenderChosed) {
            startActivity(new Intent(this, GenderChoseActivity.class));
        } else if (Tools.needBindPhone()) { //绑定手机
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("from_checkinfo_page", true);
            startActivity(intent);
        }

        // Tapping posts the current index so the fragment owning that list can scroll itself to
        // the top.
        amImgScrollTop.setOnClickListener(v -> {
            LogUtils.debug("sss", "scrollTop currentScrollTopIndex=" + currentScrollTopIndex);
            EventBus.getDefault().post(new ScrollTopEvent(currentScrollTopIndex));
        });

        // Posts a single call event 15 seconds after creation, using the button's view only to
        // schedule the delay.
        amImgScrollTop.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new XaaVoiceOrVedioCallEvent());
            }
        }, 1000 * 15);

        // The mall API is set up with the login user's mall uid and the parameters from
        // ParamsUtils; the loan API below gets the same mode value 4 and its own parameters.
        CsMallOpenApi.getInstance().init(4, AccountHandler.getInstance().getLoginUser().getCsUid(), ParamsUtils.getMallParams(this));
        //初始化融圈环境
        CsLoanOpenApi.getInstance().setEnvironment(4, ParamsUtils.getLoanParams(this));
        // the app's server setting, when set, points the mall and loan bases at it again
        Define.initDefinUrl();

        if("xaaplus".equals("xaacommunity")) {
            CsMallPayUtils.setAppId("YOUR_WECHAT_APP_ID");
        } else {
            CsMallPayUtils.setAppId(Define.wechatAppId);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("FloatWindow", "onNewIntent执行");
        // setIntent keeps getIntent() pointing at the newest intent, and the same routing as at
        // launch then runs on it.
        setIntent(intent);
        onIntent(intent);
    }

    /**
     * Any exception while routing is printed and the remaining steps for that intent are skipped.
     */
    private void onIntent(Intent intent) {
        try {
            if(intent != null){
                isToVoiceCallActivity = intent.getBooleanExtra("isVoiceCall", false);
                isToVideoCallActivity = intent.getBooleanExtra("isVideoCall", false);
                if(isToVoiceCallActivity) {
                    //如果保存了正在语音信息则跳转至语音通话页面
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Removes the voice-call notification (tag "Voicechat", id 1) whether or not a
                    // call is still active.
                    notificationManager.cancel("Voicechat", 1);
                    // Reopens the call screen only while the service still reports a call, passing
                    // the peer and call direction the service stored.
                    if(VoiceCallService.isVoiceCall) {
                        Intent startVoiceCallIntent = new Intent(this, VoiceCallActivity.class);
				        startVoiceCallIntent.putExtra("username", VoiceCallService.username);
				        startVoiceCallIntent.putExtra("isComingCall", VoiceCallService.isInComingCall);
                        startActivity(startVoiceCallIntent);
                    }
                }
                if(isToVideoCallActivity) {
                    //如果保存了正在视频信息则跳转至视频通话页面
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel("Videochat", 1);
                    if(VideoCallService.isVideoCall) {
                        // With the video floating window up, the tap returns to
                        // VideoCallSecondActivity in a new task. Otherwise the window is requested
                        // after 500 ms through an event that isOpenVideoCallFloatWindow handles,
                        // and that handler adds its own 500 ms delay.
                        if(FloatWindowUtil.isVideoWindowShowing) {
                            Intent startVideoCallIntent = new Intent(this, VideoCallSecondActivity.class);
                            startVideoCallIntent.putExtra("username", VideoCallActivity.username);
                            startVideoCallIntent.putExtra("isComingCall", VideoCallActivity.isComingCall);
                            startVideoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startVideoCallIntent);
                        } else {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared here so the flag does not stay set once the window
                                    // has been requested.
                                    isToVideoCallActivity = false;
                                    EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
                                }
                            }, 500);

                        }
                    }
                }
                String activity = intent.getStringExtra("Activity");
                Userinfo chatUserinfo = intent.getParcelableExtra(Userinfo.class.getSimpleName());
                if("ChatActivity".equals(activity)) {//处理通知栏的点击事件
                    String tempMsgId = intent.getStringExtra("msg_id");
                    // "sp_msgid" holds the id of the last notification message opened, defaulting
                    // to "-1". A first tap with id "a" stores "a" and opens ChatActivity; a second
                    // tap with "a" does nothing.
                    String msgId = PrefUtils.getString("sp_msgid", "-1");
                    // Chat type 0 opens a single chat; any other type only selects the message tab
                    // at position 2.
                    switch (intent.getIntExtra(ChatFragment.chatTypeKey, 0)) {
                        case 0:

                            if (!msgId.equals(tempMsgId)) {
                                PrefUtils.putString("sp_msgid", tempMsgId);
                                Intent chatIntent = new Intent(this, ChatActivity.class);

                                chatIntent.putExtra(Userinfo.class.getSimpleName(), chatUserinfo);
                                startActivity(chatIntent);
                            }
                            break;

                        default:
                            mNavigationBar.setSelectedPosition(2);
                            break;

                    }
                } else if("AcceptActivity".equals(activity)) {//接受聊天请求
                    Intent acceptIntent = new Intent(this, AcceptActivity.class);
                    acceptIntent.putExtra("action_content", intent.getStringExtra("action_content"));
                    startActivity(acceptIntent);
                } else if(CompleteUserInfoActivity.class.getSimpleName().equals(activity)) { //签到
                    doTodayAttendance();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册极光推送
     */
    void registerJpush() {

        // Push is resumed if it was stopped. The alias is then set to the login user's number, and
        // the tags to one gender tag plus "release".
        if(JPushInterface.isPushStopped(GuimiApplication.getInstance())) {
            JPushInterface.resumePush(GuimiApplication.getInstance());
        }
        AccountInfo info = AccountHandler.getInstance().getLoginUser();
        LogUtils.info(TAG,"jpush registerId : "+ JPushInterface.getRegistrationID(getApplication()));
        Set<String> tags = new HashSet<>();
        // Gender values other than 0 and 1 add no gender tag, leaving "release" as the only tag.
        if (info.getGender() == 0) {
            tags.add("女");
        } else if (info.getGender() == 1) {
            tags.add("男");
        }
        tags.add("release");
        JPushInterface.setAliasAndTags(getApplicationContext(), info.getAiaiNum() + "", tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // Response code 0 means the alias and tags were accepted; either outcome is only
                // logged.
                if (responseCode == 0) {
                    LogUtils.info(TAG, "jpush register enable");
                } else {
                    LogUtils.info(TAG, "jpush register disable");
                }
            }
        });

        JpushUtil.getInstance(getApplication()).init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tag is null if no tab switch has happened yet, and onCreate then falls back to
        // the first tab because of its isEmpty check.
        outState.putString(STATE_CURRENT_FRAGMENT, mCurrentFragmentTag);
    }

    /**
     * Entry point for other screens: the matching bar position is selected first, then the
     * fragments are switched; an unknown tag leaves the bar unchanged.
     */
    public void navigateToFragment(String tag) {
        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            if(FRAGMENT_TAGS[i].equals(tag)) {
                mNavigationBar.setSelectedPosition(i);
                break;
            }
        }
        navigateToFragment(R.id.main_content, tag);
    }
    /**
     * Compares the target's index with the current tab's index in FRAGMENT_TAGS. With current
     * "message" (2) and target "accost" (0), 0 < 2 gives true. A tag that is not found counts as
     * index 0.
     */
    boolean isLeftSlide(String tag) {
        int position_now = 0;
        int position_next = 0;
        for (int i=0; i< FRAGMENT_TAGS.length; i++) {
            if(FRAGMENT_TAGS[i].equals(tag)) {
                position_next = i;
            }
            if(FRAGMENT_TAGS[i].equals(mCurrentFragmentTag)) {
                position_now = i;
            }
        }
        return position_next < position_now;
    }

    /**
     * Accost and discover supply their own current key; other positions use "<position>_0", so
     * position 3 gives "3_0". The button stays hidden until a state event shows it again.
     */
    private void hideScrollTopState(int position) {
        switch (position) {
            case 0:
                currentScrollTopIndex = AccostFragment.scrollStateKey;
                break;
            case 1:
                currentScrollTopIndex = DiscoverViewPagerFragment.currentTabTag;
                break;
            default:
                currentScrollTopIndex = position + "_0";
        }
        amImgScrollTop.setVisibility(View.GONE);
    }
    /**
     * Window token of the decor view, refreshed on every tab switch; it is null while the window
     * is not yet attached, as on a switch made during onCreate.
     */
    public static IBinder token;
    public void navigateToFragment(int containerId, String tag) {
        token = getWindow().getDecorView().getWindowToken();
        if (token != null){
            Log.i("WindowToken", "token不为空");
        } else{
            Log.i("WindowToken", "token为空");
        }
        // Lookup by tag means fragments the FragmentManager restored after recreation are reused
        // rather than added a second time.
        Fragment fr = mFragmentManager.findFragmentByTag(tag);
        if (fr == null) {    // If the fragment is not found then let's create one
            if (TAG_DIDI.equals(tag)) {//滴滴
                fr = DidiFragment.newInstance(tag);
            } else if (TAG_ACCOST.equals(tag)) {//搭讪
                fr = AccostFragment.newInstance(tag);
            } else if (TAG_PERSONAL.equals(tag)) {//个人中心
                fr = SettingFragment.newInstance(tag);
            } else if (TAG_DISCOVER.equals(tag)) {//发现
                fr = DiscoverViewPagerFragment.newInstance();
            } else if (TAG_MESSAGE.equals(tag)) {//消息
                fr = MessageFragment.newInstance(tag);
            }
            // A new fragment is added in its own commit, and the hide/show transaction below then
            // acts on it.
            getSupportFragmentManager().beginTransaction().add(containerId, fr, tag)
                    .commit();
        }
        // Hide the previous fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every other tab's fragment that exists is hidden rather than removed, so each keeps its
        // state between switches.
        for (String fTag : FRAGMENT_TAGS) {
            if (!fTag.equals(tag)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fTag);
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }
        // Show the target fragment
        ft.show(fr).commitAllowingStateLoss();
        // Runs both commits now, so the target is visible before mCurrentFragmentTag is updated
        // and this method returns.
        getSupportFragmentManager().executePendingTransactions();
        mCurrentFragmentTag = tag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 提前停正在播放的铃声
        Intent i = new Intent(this, PlayerService.class);
        // The STOP action asks PlayerService to stop any ringtone still playing.
        i.setAction("com.lanririo.guimi.PlayerService.STOP");
        startService(i);
        BluetoothContext.getInstance().release();

        if (mNewMessageReceiver != null) {
            unregisterReceiver(mNewMessageReceiver);
        }

        // The subscriber methods are called directly with closing events, so both call floating
        // windows are removed without posting anything.
        isOpenVoiceCallFloatWindow(new VoiceCallFloatWindowEvent(false));
        if(VoiceCallService.isVoiceCall) {
            HXHelper.endVoiceCall();
        }

        isOpenVideoCallFloatWindow(new VideoCallFloatWindowEvent(false));
        if(VideoCallService.isVideoCall) {
            // If ending the video call throws, the call service is stopped and the activity is
            // finished directly.
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                e.printStackTrace();
                stopService(new Intent(this, VideoCallService.class));
                finish();
            }
        }
        unRegisterTcpRemoteReceiver();// 取消监听
        unregisterHomeKeyReceiver();
        // EventBus is unregistered only after the direct subscriber calls above, and instance is
        // cleared last.
        EventBus.getDefault().unregister(this);
        BluetoothContext.getInstance().getRemoteController().stop();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Presses more than 1000 ms apart only show the toast. A press at 5000 ms toasts
                // and records 5000; a press at 5600 ms (600 ≤ 1000) exits; a press at 6200 ms
                // instead (1200 > 1000) would toast again.
                if(System.currentTimeMillis() - mBackKeyPressedTimes > 1000){
                    Toast.makeText(this, getString(R.string.click_again_to_exit), Toast.LENGTH_SHORT).show();
                    mBackKeyPressedTimes = System.currentTimeMillis();
                }else {
                    // The exit path finishes the activity, checks the device state, stops the
                    // Bluetooth remote, broadcasts APP_EXIT, clears cached config and deletes
                    // temporary videos.
                    finish();
                    checkDeviceState();
                    RemoteBluetoothController remoteBluetoothController = BluetoothContext.getInstance().getRemoteController();
                    if (remoteBluetoothController != null)
                        remoteBluetoothController.stop();
                    Intent exitIntent = new Intent("com.lanririo.guimi.action.APP_EXIT");
                    sendBroadcast(exitIntent);
                    ConfigHandler.getInstance().clearCacheData();
                    clearTempCacheFile();
                }

                break;
            }
            default:
                // Other keys keep the default handling and its return value.
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so checkDeviceState sees the latest login user.
        loginUser = AccountHandler.getInstance().getLoginUser();
        // The message tab's red dot is set from the unread count only when a chat login exists but
        // the client is not connected; otherwise the login is checked again.
        if(EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
            if(EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
                mNavigationBar.switchRedPoint(2, true);
            } else {
                mNavigationBar.switchRedPoint(2, false);
            }
        } else {
            HXHelper.checkLogin(this);
        }
        checkDeviceState();
        initGlobalMsg();
        Log.i("FloatWindow", "onResume执行");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * No device check runs in three cases: the VIP permission value includes 64, the local
     * Bluetooth device is connected, or the user has realBind 0 and status 2. Otherwise the check
     * sends the access token and the last connected device address with a default response
     * handler.
     */
    private void checkDeviceState() {
        LocalBluetoothController localBluetoothController = BluetoothContext.getInstance().getLocalController();
        if(PermissionUtil.hasPermission(64, loginUser.getVipPermission())) {
        } else if (!localBluetoothController.isConnected()) {
            if(loginUser.getRealBind() == 0 && loginUser.getUserStatus() == 2) {
            } else {
                DeviceProcessor processor = new DeviceProcessor(this);
                processor.checkDevice(new JsonHttpResponseHandler(), AccountHandler.getInstance().getAccessToken(), GuimiApplication.getInstance().getLastConnectedDeviceMac());
                if(loginUser.getRealBind() != 0) {
                    // After a check for a user with a non-zero realBind, the cached login user's
                    // status is set to 2.
                    AccountHandler.getInstance().getLoginUser().setUserStatus(2);
                }
            }
        }
    }

    /*----------------------------------------每日签到开始--------------------------------------------*/
    private DailyAttendanceProcessor attendanceProcessor;

    private void doTodayAttendance() {
    }

    private DailyAttendanceDialog attendanceDialog;

    private void handleAttendanceInfo(JSONObject jsonInfo) {
        try {
            // Reads everything from the "result" object. JSON errors, or a missing
            // "lottery_result", are caught and printed, and no dialog is shown.
            JSONObject resultObj = jsonInfo.getJSONObject("result");
            int currentExp = resultObj.optInt("current_exp");
            int nextExp = resultObj.optInt("next_exp");
            int interruptCount = resultObj.optInt("finish_count");
            int finishStatus = resultObj.optInt("finish_status");
            List<SignLotteryInfo> infos = SignLotteryInfo.parseJsonArrayInfo(resultObj.optJSONArray("prize_list"));
            JSONObject resultObject = resultObj.optJSONObject("lottery_result");
            int finish_lottery_id = resultObject.optInt("id");
            // startPosition ends as the index of the last prize whose id matches the lottery id,
            // or 0 if none does. Ids 5, 7, 9 with lottery id 7 give 1.
            int startPosition = 0;
            for (int i = 0; i < infos.size(); i++) {
                startPosition =  (finish_lottery_id == infos.get(i).id ? i : startPosition) ;
            }
            // The dialog appears only while the activity is started and finish_status is not 1;
            // finish_count fills the consecutive-days text.
            if(isOnStarted() && finishStatus != 1) {
                DailySignLottery sldialog = new DailySignLottery.DailySignLotteryBuilder()
                        .coutinousInfo(String.format(getString(R.string.daily_sigin_no_interrupt), interruptCount))
                        .experienceInfo(currentExp + getString(R.string.experience))
                        .tommorowExperienceInfo(String.format(getString(R.string.tomorrow_exp_add), nextExp))
                        .listInfo(infos)
                        .build(this);
                sldialog.setFinishPosition(startPosition);
                sldialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lottery dialog with nine blank entries (i runs 0 through 8) and empty texts.
     */
    private void handleTurnableDailySign () {
        List<SignLotteryInfo> signList = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            signList.add(new SignLotteryInfo());
        }
        DailySignLottery sldialog =  new DailySignLottery.DailySignLotteryBuilder()
                .coutinousInfo("")
                .experienceInfo("")
                .tommorowExperienceInfo("")
                .listInfo(signList)
                .build(this);
        sldialog.show();
    }

    /**
     * A response whose "ret" is 0 is passed to handleAttendanceInfo on the activity held in the
     * activity field; a missing "ret" throws and is caught.
     */
    class DailyAttendanceHandler extends NativeJsonHttpResponseHandler {

        MainActivity activity;

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            int result = 0;
            try {
                result = response.getInt("ret");
                if(result == 0) {
                    activity.handleAttendanceInfo(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
    /*----------------------------------------每日签到结束-------------------------------------------*/

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // CLEAR_UNREAD recomputes the message dot at position 2, and the two discover
                // actions set or clear the discover dot at position 1. Any other action, here
                // NEW_MESSAGE_RECEIVE, refreshes the message dot and raises a notification for the
                // message. All exceptions are swallowed.
                String action = intent.getAction();
                if("com.lanririo.guimi.action.CLEAR_UNREAD".equals(action)) {

                    if(EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
                        mNavigationBar.switchRedPoint(2, true);
                    } else {
                        mNavigationBar.switchRedPoint(2, false);
                    }
                } else if ("com.lanririo.guimi.action.NEW_DISCOVER_MESSAGE".equals(action)) {
                    mNavigationBar.switchRedPoint(1, true);
                } else if ("com.lanririo.guimi.action.DISCOVER_CLEAR".equals(action)) {
                    mNavigationBar.switchRedPoint(1, false);
                } else {
                    String msgid = intent.getStringExtra("msgid");
                    String from = intent.getStringExtra("from");
                    if(EMClient.getInstance().isLoggedInBefore()) {
                        if(EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
                            mNavigationBar.switchRedPoint(2, true);
                        }else {
                            mNavigationBar.switchRedPoint(2, false);
                        }

                        // The lookup uses msgid even when only from is present; a message that is
                        // not found is skipped.
                        if (msgid != null || from != null) {
                            EMMessage message = EMClient.getInstance().chatManager().getMessage(msgid);
                            if (message != null) {
                                HXHelper.notifyNewMessage(GuimiApplication.getInstance(), message);
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerTcpRemoteReceiver() {
        tcpReceiveBroadCast = new TcpRemoteReceiver();
        IntentFilter tcpIntentFilter = new IntentFilter();
        tcpIntentFilter.addAction("com.lanririo.guimi.receiver.tcp");
        registerReceiver(tcpReceiveBroadCast, tcpIntentFilter);
    }

    private void unRegisterTcpRemoteReceiver()
    {
        if (tcpReceiveBroadCast != null)
        {
            unregisterReceiver(tcpReceiveBroadCast);
            // Cleared so a second unregister call does nothing.
            tcpReceiveBroadCast = null;
        }
    }

    TcpRemoteReceiver tcpReceiveBroadCast;

    private void initGlobalMsg() {
        // Runs on every resume with the application context.
        GlobalMsgUtil.init(getApplicationContext());
    }

    @Subscribe
    public void showFloatWindowDialog(ShowFloatWindowEvent event) {
        setGlobalMsgByFloatWindow();
    }

    /**
     * 没有悬浮窗权限时提示开启
     */
    private void setGlobalMsgByFloatWindow() {
        Log.d("CXL" , FloatWindowUtil.needFloatWindow() + "=========" + !RomUtils.hasFloatWindowPermission(this));
        // Prompts only when floating windows are needed and their permission is missing;
        // confirming asks for the permission, cancelling does nothing.
        if(FloatWindowUtil.needFloatWindow() && !RomUtils.hasFloatWindowPermission(this)){
            ComDialog dialog = new ComDialog(this, "", getString(R.string.dialog_open_floating_window), 1, true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    RomUtils.requestFloatWindowPermission(MainActivity.this);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Static check against mCurrentFragmentTag; false before any tab switch.
     */
    public static boolean isOnDiscoverFragment() {
        return TAG_DISCOVER.equals(mCurrentFragmentTag);
    }

    /**
     * @param event 开启语音通话悬浮窗
     */
    @Subscribe
    public void isOpenVoiceCallFloatWindow(VoiceCallFloatWindowEvent event) {
        // The static showing flags make this idempotent: opening an open window or closing a
        // closed one does nothing.
        if(event.isOpen) {
            if(!FloatWindowUtil.isVoiceWindowShowing) {
                FloatWindowUtil.showVoiceWindow(MainActivity.this.getApplication());
            }
        } else {
            if(FloatWindowUtil.isVoiceWindowShowing) {
                FloatWindowUtil.dismissVoiceWindow();
            }
        }
    }

    /**
     * @param event 开启视频通话悬浮窗
     */
    @Subscribe
    public void isOpenVideoCallFloatWindow(VideoCallFloatWindowEvent event) {
        if(event.isOpen) {
            Log.d("CXL" , "MainActivity: 开启悬浮窗");
            // The showing flag is read now, while the window itself is created 500 ms later
            // through the decor view with this activity passed in.
            if(!FloatWindowUtil.isVideoWindowShowing) {
                Log.d("CXL", "MainActivity: 开启悬浮窗" + " === " + "创建悬浮窗");
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowUtil.showVideoWindow(MainActivity.this.getApplication(), MainActivity.this);
                    }
                }, 500);

            }
        } else {
            Log.d("CXL", "MainActivity: 关闭悬浮窗");
            if(FloatWindowUtil.isVideoWindowShowing) {
                Log.d("CXL", "MainActivity: 关闭悬浮窗" + " === " + "销毁悬浮窗");

                FloatWindowUtil.dismissVideoWindow();
            }
        }
    }

    /**
     * 短视频权限
     */
    public void requestShoreVideoPermission(final String source) {
        // Camera, audio and storage must all be granted before the recorder opens with the given
        // source.
        requestAccess(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {
                startActivity(ShortVideoRecordActivity.createIntent(MainActivity.this, source));
            }
        });
    }

    /**
     * 滴滴视频聊天权限
     */
    public void requestDiDiVideoPermission() {
        requestAccess(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    /**
     * 滴滴语音聊天权限
     */
    public void requestDiDiVoicePermission() {
        // The voice variant asks for audio and storage only, without the camera.
        requestAccess(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    /**
     * 清除临时文件
     */
    private void clearTempCacheFile() {
        //清除临时视频
        FileUtils.deleteFiles(Config.tempVideoDir);
    }

    /**
     * 清除缓存目录文件
     */
    private void checkSomeDirtoryMemeory(){
        // Trims the cache directory with the arguments 100 and 50; nothing happens when no cache
        // directory is returned.
        File cacheDir = FileStorageUtils.getCacheDirectory(this);
        if (cacheDir != null){
            String path = cacheDir.getPath();
            FileUtils.trimDirectory(path, 100,50 );
        }
    }


    @Subscribe
    public void onScrollTopBarStateEvent(ScrollTopBarState scrollTopBarState) {
        LogUtils.debug("sss", "scrollTop state event.index=" + scrollTopBarState.index + ", state=" + scrollTopBarState.state);
        // State -1 makes this index current and hides the button without recording anything in the
        // map.
        if (scrollTopBarState.state == -1) {
            currentScrollTopIndex = scrollTopBarState.index;
            amImgScrollTop.setVisibility(View.GONE);
            return;
        }
        boolean result = scrollTopBarState.state == 1 ? true : false;
        // State 1 shows the button and any other state hides it. A state is applied only when its
        // index is new to the map or is the current one: with current "1_0", a first event for
        // "1_1" with state 1 shows the button, and later "1_1" events are ignored.
        if (scrollTopBarMap.get(scrollTopBarState.index) == null || currentScrollTopIndex.equals(scrollTopBarState.index)) {
            scrollTopBarMap.put(scrollTopBarState.index, result);
            amImgScrollTop.setVisibility(result ? View.VISIBLE : View.GONE);
        }
    }

}
