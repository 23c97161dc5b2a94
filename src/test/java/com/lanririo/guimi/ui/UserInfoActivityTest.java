/*
 * Robolectric tests of UserInfoActivity against the shared StandInServer, signed in as 880001.
 * They check what another user's profile shows, that the own or an empty number gives the own
 * profile, and the voice-call invite with its free and paid paths. Tests drive the screen by
 * clicking views, popup items and dialog buttons, then poll with await until started activities or
 * toasts appear; UserFeedsActivityTest uses the same await. Server follow data and the call
 * services' static flags outlive a single test, so tearDown resets them after each one.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, own (mode 0) and another user's (mode 1), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class UserInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
        HXHelper.checkLogin(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Removes the follow entry the fan test adds; getOrDefault with a fresh set means nothing
        // is created when 880002 has no entry.
        server.social.follows.getOrDefault("880002", new HashSet<>()).remove("880001");
        // These static flags stay set between tests in the same JVM, and a set flag turns the
        // invite into a toast, as the running-call test shows.
        VoiceCallService.isVoiceCall = false;
        VideoCallService.isVideoCall = false;
    }

    /**
     * Polls done up to 200 times; each time it is not yet true, it runs the main looper's queued
     * tasks and then sleeps 50 ms, about ten seconds at most. Results posted to the main thread
     * only take effect while the looper is idled here. On timeout it returns quietly and leaves
     * the caller's assertions to fail.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs tasks posted after the last check, so views are settled even when
        // done was already true on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(UserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the intent with buildSimpleIntent and waits until both the gift block and the feeds
     * block are visible, which the tests take as the profile having loaded.
     */
    private UserInfoActivity open(String number) throws InterruptedException {
        Intent intent = UserInfoActivity.buildSimpleIntent(RuntimeEnvironment.getApplication(), number);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.au_layout_gift).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.au_layout_feeds_parent).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void anotherUsersProfileShowsPhotosGiftsLabelsAndFeeds() throws Exception {
        UserInfoActivity activity = open("880002");
        assertTrue(text(activity, R.id.au_tv_name).contains("Rio"));
        // Labels, photo count and gifts come from 880002's record on the server: two labels, four
        // photos and at least the fourth gift image shown.
        assertEquals("旅行", text(activity, R.id.iul_tv_label1));
        assertEquals("美食", text(activity, R.id.iul_tv_label2));
        assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.au_vp_photo)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_image_4).getVisibility());
        // 8 matches the eight feeds, f2001 to f2008, that UserFeedsActivityTest pages through for
        // the same user.
        assertEquals("8", text(activity, R.id.au_feeds_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.au_layout_operate_guest).getVisibility());
    }

    @Test
    public void ownNumberOrNoNumberShowsTheOwnProfile() throws Exception {
        // Both the signed-in number and an empty one must show the host controls and 880001's
        // name, not the guest controls.
        for (String number : new String[]{"880001", ""}) {
            UserInfoActivity activity = open(number);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.au_layout_operate_host).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.au_layout_operate_guest).getVisibility());
            assertTrue(text(activity, R.id.au_tv_name).contains("Lan"));
        }
    }

    /**
     * Clicks the invite control, picks the popup item at the given position, confirms the dialog
     * when confirm is set, and waits until an activity start or a toast is recorded. It returns
     * the started intent, or null when only a toast came. getNextStartedActivity also removes the
     * intent it returns from the shadow's queue.
     */
    private Intent call(UserInfoActivity activity, int item, boolean confirm) throws InterruptedException {
        activity.findViewById(R.id.au_layout_invite_voice_call).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lvGropu)).performItemClick(null, item, item);
        if (confirm) {
            // Only the paid path expects the confirmation dialog; the free-path tests pass false,
            // so no dialog is looked up.
            ShadowDialog.getLatestDialog().findViewById(R.id.dc_confirm).performClick();
        }
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callToAFanIsFreeOtherwisePaidAfterConfirmingAndSetsTheCallTime() throws Exception {
        // Adds 880001 to 880002's follow set, which the test name counts as being a fan. With it,
        // item 0 starts VideoCallActivity with order_type 2 and need_pay false, and needs no
        // confirmation.
        server.social.follows.computeIfAbsent("880002", k -> new HashSet<>()).add("880001");
        Intent free = call(open("880002"), 0, false);
        assertEquals(VideoCallActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(2, free.getIntExtra("order_type", 0));
        assertFalse(free.getBooleanExtra("need_pay", true));

        // Without the follow the call is paid. callTime is reset to 0 first; the confirmed call
        // then gives order_type 1, need_pay true and an order stored on the server under
        // free_order_no.
        server.social.follows.get("880002").remove("880001");
        VideoCallService.callTime = 0;
        Intent paid = call(open("880002"), 0, true);
        assertEquals(1, paid.getIntExtra("order_type", 0));
        assertTrue(paid.getBooleanExtra("need_pay", false));
        assertNotNull(server.profile.orders.get(paid.getStringExtra("free_order_no")));
        // balance 50 at 30 a minute: one whole minute less 30 seconds
        assertEquals(30, VideoCallService.canCallTime);
    }

    @Test
    public void duringARunningCallTheCallIsFreeAndNoInviteIsSent() throws Exception {
        UserInfoActivity activity = open("880002");
        // The flag is set after the screen has loaded, so only the invite click sees it.
        VoiceCallService.isVoiceCall = true;
        // Comparing the server's order count before and after shows that no order was created.
        int orders = server.profile.orders.size();
        // No activity starts, so call returns null; its await ends on the toast.
        assertNull(call(activity, 0, false));
        assertEquals("您正在语音通话", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.profile.orders.size());
    }
}
