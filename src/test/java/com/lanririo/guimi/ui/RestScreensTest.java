/*
 * Robolectric tests of screens and adapters outside the main flow, each run after signing 880001
 * in on the server from TestBackends. They cover the chat background picker and the preference it
 * writes, paging and answering of group join requests, paging of wish codes and their empty note,
 * the ad banner's closed-today rule, looping and click routing, and row rendering and selection in
 * the user, theme and recharge adapters. Intents a screen starts are read with GuimiMallTest.next,
 * and asynchronous loads are waited for with GuimiMallTest.await. tearDown drops the users whose
 * numbers start with 6601, which the join request test creates, and destroys the main activity
 * when a test built one.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.fragments.JoinGroupApplyFragment;
import com.lanririo.guimi.ui.fragments.WishCodeListFragment;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.adapter.NewsThemeAdapter;
import com.lanririo.guimi.ui.widget.adapter.RechargeCenterAdapter;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.RechargePanelInfo;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.TestBackends;

import static com.lanririo.guimi.ui.GuimiMallTest.await;
import static com.lanririo.guimi.ui.GuimiMallTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat background, join requests, wish codes, the ad banner and the list adapters. */
@RunWith(RobolectricTestRunner.class)
public class RestScreensTest {
    private StandInServer server;
    private Application app;
    /**
     * Only the ad banner test builds a main activity, so this stays null elsewhere and tearDown
     * checks for that.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
    }

    @After
    public void tearDown() {
        // Catches the users 660100 to 660124 that joinRequestsPageAndAreAgreedOrRefused adds.
        server.social.users.keySet().removeIf(number -> number.startsWith("6601"));
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private static ViewGroup content(Activity activity) {
        // Walks from the window content to the layout root and takes its second child, the
        // container whose children pickDefault clicks by index.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    /** Picks the default background at index from the picker the screen opened. */
    private static String pickDefault(SingleChatBgActivity screen, int index) {
        screen.findViewById(R.id.ascbs_choose_default).performClick();
        // The picker is built from the intent the screen just started, so it gets that intent's
        // extras.
        ChooseDefaultBgActivity picker = Robolectric.buildActivity(ChooseDefaultBgActivity.class, next(screen)).setup().get();
        content(picker).getChildAt(index).performClick();
        // Tapping a background ends the picker right away.
        assertTrue(picker.isFinishing());
        return "res://com.lanririo.guimi/" + new int[]{R.drawable.chat_bg_default_1, R.drawable.chat_bg_default_2, R.drawable.chat_bg_default_3}[index];
    }

    @Test
    public void chatBackgroundsAreStoredUnderTheChatsKeyAndAppliedToAll() throws Exception {
        // The key is the other user's number followed by chat_background, as the intent extra
        // below sets it.
        String key = "880002chat_background";
        SingleChatBgActivity chat = Robolectric.buildActivity(SingleChatBgActivity.class,
                new Intent(app, SingleChatBgActivity.class).putExtra("chat_background", "880002")).setup().get();
        // The apply-to-all row is hidden on a screen for a single chat.
        assertEquals(View.GONE, chat.findViewById(R.id.ascbs_globe_layout).getVisibility());
        String chosen = pickDefault(chat, 1);
        assertEquals(chosen, PrefUtils.getString(key, ""));
        chat.findViewById(R.id.ascbs_choose_default).performClick();
        // Opening the picker again passes the stored value as current_bg, showing the screen
        // updated its own state.
        assertEquals("the screen follows the change", chosen, next(chat).getStringExtra("current_bg"));

        chat.findViewById(R.id.ascbs_choose_album).performClick();
        // The album result carries a list of URIs under "uris"; the first one is what gets stored.
        shadowOf(chat).receiveResult(next(chat), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("uris", new ArrayList<>(Arrays.asList(Uri.parse("content://media/7")))));
        assertEquals("content://media/7", PrefUtils.getString(key, ""));

        // The photo option needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.ascbs_choose_take_photo).performClick();
        Intent camera = next(chat);
        // The test writes a small JPEG to the EXTRA_OUTPUT path before returning RESULT_OK with no
        // data.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is stored as a file URI pointing at the non-empty file written above.
        Uri stored = Uri.parse(PrefUtils.getString(key, ""));
        assertEquals("file", stored.getScheme());
        assertTrue(new File(stored.getPath()).length() > 0);

        // An empty chat_background and bg_globle true open the screen for all chats.
        SingleChatBgActivity global = Robolectric.buildActivity(SingleChatBgActivity.class, new Intent(app, SingleChatBgActivity.class)
                .putExtra("chat_background", "").putExtra("bg_globle", true)).setup().get();
        String all = pickDefault(global, 2);
        // The globe row opens a dialog; tapping its first item applies the choice to all chats,
        // which overwrites the per-chat key for 880002.
        global.findViewById(R.id.ascbs_globe_layout).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(all, PrefUtils.getString(key, ""));
    }

    private static ListView listOf(Fragment fragment) {
        // The list is the first child of the fragment's root; the second child is hidden once the
        // list shows.
        return (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private static <F extends Fragment> F host(F fragment) {
        // Each call builds a new BaseActivity; commitNow adds the fragment at once, so its view
        // exists when this returns.
        Robolectric.buildActivity(BaseActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String footer(ListView list) {
        // The footer is the last adapter position, and its state TextView holds the paging
        // message.
        int last = list.getAdapter().getCount() - 1;
        return ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.state)).getText().toString();
    }

    @Test
    public void joinRequestsPageAndAreAgreedOrRefused() throws Exception {
        // Adds 25 users, 660100 to 660124, each asking to join group 7001.
        for (int i = 0; i < 25; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", 660100 + i);
            user.addProperty("number", "" + (660100 + i));
            user.addProperty("nickname", "asker " + i);
            user.addProperty("token", "token-" + (660100 + i));
            server.social.users.put("" + (660100 + i), user);
            server.rest.apply("7001", "" + (660100 + i), "hello " + i);
        }
        JoinGroupApplyFragment requests = JoinGroupApplyFragment.newInstance("7001");
        JoinGroupApplyFragment.newInstance("7002");
        host(requests);
        ListView list = listOf(requests);
        // The first page holds 20 requests plus the footer row, 21 in all.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 1);
        assertEquals("the list shows", View.GONE, ((ViewGroup) requests.getView()).getChildAt(1).getVisibility());
        list.setSelection(20);
        // After paging there are 26 requests: the 25 added here and one the server already holds,
        // which row 0 shows and which makes 880002 a member once agreed.
        await(() -> list.getAdapter().getCount() == 26 + 1);
        assertEquals(app.getString(R.string.no_more_data), footer(list));

        list.getAdapter().getView(0, null, list).findViewById(R.id.ljga_agree).performClick();
        // The state line changes only after the server answers, so it is awaited.
        await(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ljga_state)).getText().toString().equals("已同意（Lan）"));
        assertTrue(server.rest.isMember("7001", "880002"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.ljga_refuse).performClick();
        await(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ljga_state)).getText().toString().equals("已拒绝（Lan）"));
        // Row 1 is the first added asker, 660100; after the refusal that user is not a member and
        // its agree button is hidden.
        assertFalse(server.rest.isMember("7001", "660100"));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ljga_agree).getVisibility());

        // Agreed, and the page left before the answer: the group screen still reloads.
        GroupInfoActivity.needRefresh = false;
        list.getAdapter().getView(2, null, list).findViewById(R.id.ljga_agree).performClick();
        // The fragment is removed before the answer arrives; the flag must still be set.
        requests.getFragmentManager().beginTransaction().remove(requests).commitNow();
        await(() -> GroupInfoActivity.needRefresh);
    }

    @Test
    public void wishCodesPageAndAnEmptyFightShowsItsNote() throws Exception {
        server.rest.addWishCodes("5001", "880001", 22);
        ListView list = listOf(host(WishCodeListFragment.newInstance("5001")));
        // 20 codes plus the footer make the first page.
        await(() -> list.getAdapter().getCount() == 20 + 1);
        list.setSelection(20);
        // Paging ends at 25 codes, three more than the 22 added here, with the no-more-data
        // footer.
        await(() -> list.getAdapter().getCount() == 25 + 1);
        assertEquals(app.getString(R.string.no_more_data), footer(list));

        WishCodeListFragment empty = host(WishCodeListFragment.newInstance("5002"));
        TextView note = empty.getView().findViewById(R.id.vl_message);
        // Group 5002 has no codes, so the note must show its text and be visible.
        await(() -> "无许愿码信息".equals(note.getText().toString()) && note.isShown());
    }

    @Test
    public void adBannerLoadsSkipsWhenClosedTodayAndRoutesClicks() throws Exception {
        // Kept in main so tearDown destroys it.
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        FeedsProcessor feeds = new FeedsProcessor(activity);
        // A close time of now means the banner was closed today.
        app.getSharedPreferences("guimi_prefs", 0).edit().putLong("1-1_close_ads_time", System.currentTimeMillis()).commit();
        AdvertisementView closed = new AdvertisementView(activity);
        closed.getAds(feeds, 1);
        // The sleep and idle give any load time to finish, so a hidden banner shows the load was
        // skipped rather than unfinished.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, closed.findViewById(R.id.lav_root_view).getVisibility());
        assertEquals(null, ((ViewPager) closed.findViewById(R.id.adv_viewpager)).getAdapter());

        // A close time 2 × 86400000 ms, or 48 hours, back no longer counts as today, so the banner
        // loads.
        app.getSharedPreferences("guimi_prefs", 0).edit().putLong("1-1_close_ads_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        AdvertisementView ads = new AdvertisementView(activity);
        ads.getAds(feeds, 1);
        ViewPager pager = ads.findViewById(R.id.adv_viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, ads.findViewById(R.id.lav_root_view).getVisibility());
        // The indicator has one dot per page.
        assertEquals(2, ((ViewGroup) ads.findViewById(R.id.adv_indicator)).getChildCount());
        ads.setViewPagerToNext();
        ads.setViewPagerToNext();
        ads.setViewPagerToNext();
        // From page 0 the three calls go to 1, then back to 0 at the last page, then to 1.
        assertEquals("the banner turns back at the last page", 1, pager.getCurrentItem());
        // Stops automatic paging, so later checks see a steady page.
        ads.stopTimer();
        List<String> urls = Arrays.asList("https://guimi.example/a.png", "https://guimi.example/b.png");
        AdvertisementView banner = new AdvertisementView(activity);
        banner.setAdsData(urls, activity, null);
        banner.setAdsData(urls, activity, null);
        // Called twice with the same two URLs, the pager still has 2 pages, not 4.
        assertEquals("a second call replaces the pages", 2, ((ViewPager) banner.findViewById(R.id.adv_viewpager)).getAdapter().getCount());

        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        // The first ad shows the TAG_DIDI fragment and counts an ad_summer_play event.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIDI).isHidden());
        assertTrue(StatService.customEvents.get("ad_summer_play") > 0);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent fight = next(activity);
        assertEquals(TreasureDetailActivity.class.getName(), fight.getComponent().getClassName());
        // The second ad opens TreasureDetailActivity for fight 5001.
        assertEquals("5001", fight.getStringExtra("goods_fight_id"));

        ads.getAds(feeds, 2, "31");
        // Slot 2 with id 31 gives a single ad, which opens H5Activity with a to_url ending in that
        // id.
        await(() -> pager.getAdapter().getCount() == 1);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent page = next(activity);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://guimi.example/topic/31", page.getStringExtra("to_url"));
        ads.stopTimer();
    }

    private static UserListItem user(int onlineStatus, String timeStr) throws Exception {
        UserListItem item = new UserListItem();
        item.userInfo = new Userinfo();
        // Parsed through UserDao.parseUser, so rows use the same fields as server data; only
        // online_status and time_str vary.
        UserDao.parseUser(new JSONObject().put("aiai_num", "880009").put("nick_name", "Ann").put("gender", 0)
                .put("online_status", onlineStatus).put("thumbnail", "").put("time_str", timeStr), item.userInfo);
        return item;
    }

    @Test
    public void userAdapterModesAndFooter() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView parent = new ListView(activity);
        List<UserListItem> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Row 0 gets an empty time string, the others all get the same one.
            items.add(user(3, i == 0 ? "" : "3分钟前"));
        }
        // visitedTime is what the visit mode (2) shows as the timestamp.
        items.get(0).visitedTime = "昨天";
        UserAdapter plain = new UserAdapter(items);
        assertEquals(7, plain.getCount());
        View row = plain.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());
        // In the default mode row 0 hides its status and keeps the timestamp space empty.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.timestamp).getVisibility());

        View visit = new UserAdapter(items, 2).getView(0, null, parent);
        assertEquals(View.VISIBLE, visit.findViewById(R.id.timestamp).getVisibility());
        assertEquals("昨天", ((TextView) visit.findViewById(R.id.timestamp)).getText().toString());

        UserAdapter ranks = new UserAdapter(items, 3);
        assertEquals("", ((TextView) ranks.getView(0, null, parent).findViewById(R.id.liu_tv_rank)).getText().toString());
        // In rank mode row 0 has no rank text, while row 3 reads its position plus one, "4".
        assertEquals("4", ((TextView) ranks.getView(3, null, parent).findViewById(R.id.liu_tv_rank)).getText().toString());

        items.add(user(7, ""));
        // The adapter reads the live list: seven items gave seven rows, eight give nine with the
        // footer.
        assertEquals("a footer from eight rows", 9, plain.getCount());
        plain.onNomoreData("到底了");
        View footer = plain.getView(8, null, parent);
        assertEquals("到底了", ((TextView) footer.findViewById(R.id.state)).getText().toString());
        // onNomoreData puts its text in the footer and hides the progress view.
        assertEquals(View.GONE, footer.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void themeAndRechargeAdaptersKeepOneSelection() throws Exception {
        // Signs in 880002 as the login user, which the level-1 theme below is checked against.
        AccountHandler.getInstance().setLoginUser(TestAccounts.signIn(server, "880002"));
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView parent = new ListView(activity);
        List<Circle> themes = new ArrayList<>();
        for (String level : new String[]{"0", "0", "1"}) {
            Circle circle = new Circle();
            circle.themeTitle = "theme" + themes.size();
            circle.limitLevel = level;
            themes.add(circle);
        }
        NewsThemeAdapter theme = new NewsThemeAdapter(activity, themes);
        TextView first = theme.getView(0, null, parent).findViewById(R.id.lint_tv_theme);
        TextView second = theme.getView(1, null, parent).findViewById(R.id.lint_tv_theme);
        // Theme titles are shown between # marks.
        assertEquals("#theme0#", first.getText().toString());
        first.performClick();
        second.performClick();
        assertEquals(1, theme.getCurrentSelectedIndex());
        assertEquals(activity.getResources().getColor(R.color.theme_label_bg), first.getCurrentTextColor());
        // Only the selected theme gets the purple label color.
        assertEquals(activity.getResources().getColor(R.color.label_bg_purple), second.getCurrentTextColor());
        second.performClick();
        assertEquals("a second tap clears it", -1, theme.getCurrentSelectedIndex());
        theme.getView(2, null, parent).findViewById(R.id.lint_tv_theme).performClick();
        assertEquals("a device-only theme needs a bound device", -1, theme.getCurrentSelectedIndex());
        // Tapping the level-1 theme selects nothing and shows a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        List<RechargePanelInfo> panels = new ArrayList<>();
        for (String game : new String[]{"0", "20"}) {
            RechargePanelInfo panel = new RechargePanelInfo();
            // money is in hundredths: 600 shows as 6元, and the second panel has 1200.
            panel.money = 600 * (panels.size() + 1);
            panel.normalAiaiCoins = 60;
            // The first panel gets 0 extra coins, which hides its extra-coin line; the second gets
            // 5.
            panel.extAiaiCoins = panels.size() * 5;
            // A game coin of "0" hides the bonus line; "20" shows it.
            panel.gameCoin = game;
            panels.add(panel);
        }
        RechargeCenterAdapter recharge = new RechargeCenterAdapter(panels, activity);
        View cheap = recharge.getView(0, null, parent);
        View dear = recharge.getView(1, null, parent);
        assertEquals("6元", ((TextView) cheap.findViewById(R.id.arc_tv_recharge_money_mode1)).getText().toString());
        assertEquals(View.GONE, cheap.findViewById(R.id.arc_tv_recharge_ext_coin_mode1).getVisibility());
        assertEquals(View.GONE, cheap.findViewById(R.id.arcc_extra_game_coin).getVisibility());
        assertEquals("加送20游戏币", ((TextView) dear.findViewById(R.id.arcc_extra_game_coin)).getText().toString());
        assertEquals(0, recharge.getSelectedPos());
        dear.findViewById(R.id.arc_layout_recharge_mode1).performClick();
        dear.findViewById(R.id.arc_layout_recharge_mode1).performClick();
        // Unlike the theme adapter, a second tap keeps the selection at 1.
        assertEquals(1, recharge.getSelectedPos());
    }
}
