/*
 * Robolectric tests of `MainActivity`. Each test signs in 880001 on the server returned by
 * `TestBackends`, then builds the activity through `controller`. Tests drive it with
 * navigation-bar selections, key events, new intents, EventBus posts and broadcasts, and then
 * check which tagged fragments are shown, started activities, dialogs, toasts and view visibility.
 * Results from the server arrive on the main looper, so `await` keeps idling it. `await` and
 * `addUsers` are static and package-visible so `IdPhotoWallTest` can use them. `tearDown` ends the
 * activity through its lifecycle.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.event.ShowFloatWindowEvent;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.NavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, back-twice exit, notification routing and the scroll-top button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class MainActivityTest {
    private StandInServer server;
    /**
     * Null until `start()` runs, which is why `tearDown` checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
    }

    /** Ends the screen, so its fragments leave the EventBus before the next test. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Steps through pause, stop and destroy in lifecycle order so the fragments' teardown
            // runs.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        // `setup()` takes the activity through create, start and resume and makes it visible, so
        // its fragments and views exist on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until done (results of the stand-in arrive there), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms. On timeout it returns without failing, so each caller
        // asserts its condition afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds users made for a test to the stand-in (id photo and mood as asked); returns their numbers. */
    static List<String> addUsers(StandInServer server, String prefix, int count, int gender, boolean photo, boolean mood) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A two-digit index follows the prefix; for example, prefix "8893" with i = 7 gives
            // "889307". The same string is parsed as the integer uid, so numbers beyond int range
            // would throw.
            String number = prefix + String.format("%02d", i);
            JsonObject user = new JsonObject();
            user.addProperty("uid", Integer.parseInt(number));
            user.addProperty("number", number);
            user.addProperty("nickname", "u" + number);
            user.addProperty("gender", gender);
            user.addProperty("token", "t-" + number);
            user.addProperty("face", number + ".png");
            // Earlier users were online later, so the wall (label 201) lists them first.
            user.addProperty("last_online", String.format("2026-11-%02d 10:00:00", 30 - i));
            if (mood) {
                user.addProperty("mood", "mood of " + number);
            }
            if (photo) {
                JsonObject idPhoto = new JsonObject();
                idPhoto.addProperty("src", number + "_600x800.jpg");
                idPhoto.addProperty("publish_time", "2026-11-01 10:00:00");
                // Score rises with the index, while online time falls with it.
                idPhoto.addProperty("score", i);
                user.add("id_photo", idPhoto);
            }
            // A user already stored under the same number is replaced.
            server.social.users.put(number, user);
            numbers.add(number);
        }
        return numbers;
    }

    /**
     * True only when a fragment with the tag exists and is not hidden.
     */
    static boolean shown(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void startsOnTheIdPhotoWallAndChecksTheDevice() throws Exception {
        // Removes 880001's stored MAC so the test can see the activity report the device again on
        // start.
        server.social.deviceMacs.remove("880001");
        MainActivity activity = start();
        RecyclerView wall = activity.findViewById(R.id.scroll);
        await(() -> wall.getAdapter().getItemCount() > 2 && server.social.deviceMacs.containsKey("880001"));
        assertTrue(shown(activity.getSupportFragmentManager(), MainActivity.TAG_ACCOST));
        // Expects every photo user on the first page, plus header and footer.
        assertEquals(2 + server.social.users.values().stream().filter(u -> u.has("id_photo")).count(), wall.getAdapter().getItemCount());
        assertTrue(server.social.deviceMacs.containsKey("880001"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tabsAreMadeOnceAndTheChosenOneSurvivesRecreation() {
        start();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        NavigationBar bar = controller.get().findViewById(R.id.navigation_bar);
        Fragment accost = fm.findFragmentByTag(MainActivity.TAG_ACCOST);
        // Position 2 is the message tab. Going back to position 0 and then to 2 again must reuse
        // the same fragment instances, as `assertSame` checks.
        bar.setSelectedPosition(2);
        Fragment message = fm.findFragmentByTag(MainActivity.TAG_MESSAGE);
        assertTrue(shown(fm, MainActivity.TAG_MESSAGE));
        assertFalse(shown(fm, MainActivity.TAG_ACCOST));
        bar.getChildAt(0).performClick();
        bar.setSelectedPosition(2);
        assertSame(accost, fm.findFragmentByTag(MainActivity.TAG_ACCOST));
        assertSame(message, fm.findFragmentByTag(MainActivity.TAG_MESSAGE));
        bar.setSelectedPosition(4);
        // After recreation the manager is fetched anew. The personal tab chosen at position 4 must
        // be the one shown.
        controller.recreate();
        fm = controller.get().getSupportFragmentManager();
        assertTrue(shown(fm, MainActivity.TAG_PERSONAL));
        assertFalse(shown(fm, MainActivity.TAG_ACCOST));
        assertFalse(shown(fm, MainActivity.TAG_MESSAGE));
    }

    @Test
    public void aCallWithoutTheOverlayPermissionAsksForItOnTheEvent() {
        MainActivity activity = start();
        // The static call flag is set only around the post and reset in `finally` so other tests
        // see no call. The dialog is read afterwards because the post is handled before it
        // returns.
        VoiceCallService.isVoiceCall = true;
        try {
            EventBus.getDefault().post(new ShowFloatWindowEvent());
        } finally {
            VoiceCallService.isVoiceCall = false;
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dc_message);
        assertEquals(activity.getString(R.string.dialog_open_floating_window), message.getText().toString());
    }

    @Test
    public void backTwiceWithinOneSecondExits() throws Exception {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Waits longer than the one-second window, so the second press counts as a first press
        // again and only the third one finishes.
        Thread.sleep(1100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChatNotificationOpensTheChatOncePerMsgId() {
        start();
        // Routing uses the "Activity" extra. A msg_id already handled opens nothing, while a new
        // msg_id opens the chat again.
        Intent chat = new Intent().putExtra("Activity", "ChatActivity").putExtra("msg_id", "m1");
        controller.newIntent(chat);
        assertEquals(ChatActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(chat);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.newIntent(new Intent(chat).putExtra("msg_id", "m2"));
        assertEquals(ChatActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Another chat type only selects the message tab.
        controller.newIntent(new Intent(chat).putExtra("msg_id", "m3").putExtra(ChatFragment.chatTypeKey, 1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(shown(controller.get().getSupportFragmentManager(), MainActivity.TAG_MESSAGE));
    }

    /**
     * Public and static so EventBus can register it. It keeps the tag of the last `ScrollTopEvent`
     * and is registered only within the test's try block.
     */
    public static class TopCatcher {
        String tag;

        @Subscribe
        public void on(ScrollTopEvent event) {
            tag = event.tag;
        }
    }

    @Test
    public void theScrollTopButtonFollowsTheCurrentKey() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.am_img_scroll_top);
        EventBus bus = EventBus.getDefault();
        // A key's first report with -1 and then 1 leaves "0_0" as the current key with the button
        // shown.
        bus.post(new ScrollTopBarState("0_0", -1));
        bus.post(new ScrollTopBarState("0_0", 1));
        assertEquals(View.VISIBLE, button.getVisibility());
        // A key's first report is applied; its later reports only while it is the current key.
        bus.post(new ScrollTopBarState("9_0", 0));
        assertEquals(View.GONE, button.getVisibility());
        // "0_0" is current again, so the following "9_0" report is ignored and the button stays
        // visible.
        bus.post(new ScrollTopBarState("0_0", 1));
        bus.post(new ScrollTopBarState("9_0", 0));
        assertEquals(View.VISIBLE, button.getVisibility());
        // Switching tabs hides the button and makes "tab_0" current (the discover tab: its page's key).
        NavigationBar bar = activity.findViewById(R.id.navigation_bar);
        bar.setSelectedPosition(3);
        assertEquals(View.GONE, button.getVisibility());
        bus.post(new ScrollTopBarState("3_0", 1));
        assertEquals(View.VISIBLE, button.getVisibility());
        TopCatcher catcher = new TopCatcher();
        bus.register(catcher);
        try {
            // A click posts a `ScrollTopEvent` carrying the current key, which `TopCatcher`
            // records.
            button.performClick();
            assertEquals("3_0", catcher.tag);
            // After moving to tab 1, `FLAG_HOT`'s report is its first, so it is applied and
            // becomes the key the click sends.
            bar.setSelectedPosition(1);
            bus.post(new ScrollTopBarState(MainActivity.FLAG_HOT, 1));
            button.performClick();
            assertEquals(MainActivity.FLAG_HOT, catcher.tag);
        } finally {
            bus.unregister(catcher);
        }
    }

    @Test
    public void redPointsFollowTheBroadcasts() {
        MainActivity activity = start();
        // The discover tab is the navigation bar's second child, and its red point is that child's
        // second child.
        View discoverPoint = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation_bar)).getChildAt(1)).getChildAt(1);
        activity.sendBroadcast(new Intent("com.lanririo.guimi.action.NEW_DISCOVER_MESSAGE"));
        // Broadcast receivers run on the main looper, so it is idled before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, discoverPoint.getVisibility());
        activity.sendBroadcast(new Intent("com.lanririo.guimi.action.DISCOVER_CLEAR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, discoverPoint.getVisibility());
    }
}
