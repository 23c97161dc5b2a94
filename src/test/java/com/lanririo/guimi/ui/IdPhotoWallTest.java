/*
 * Robolectric tests of the id-photo wall on the main screen's accost tab. `start()` opens the main
 * screen and waits for the wall's first page. `row()` finds a user's laid-out row by matching
 * nickname text against `server.social`. Tests then click inside rows and check started
 * activities, dialogs, toasts and the follow and block sets on the server. Follows and blocks
 * recorded for 880001 live on the shared server, so `@After` clears them. The label test holds an
 * HTTP request open with a latch so that two label changes overlap.
 */
package com.lanririo.guimi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.processor.impl.XAAHttpClient;
import com.lanririo.guimi.ui.fragments.AccostFragment;
import com.lanririo.guimi.ui.fragments.IdPhotoRecycleFragment;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.vo.PersonalLable;
import com.lanririo.guimi.vo.Userinfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import static com.lanririo.guimi.ui.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The id-photo wall from the stand-in, paging, the profile tap and follow with its checks. */
public class IdPhotoWallTest extends MainScreenRun {
    /**
     * Set by `start()`; every helper and test that reads it must run after `start()`.
     */
    private RecyclerView wall;

    /**
     * Follows and blocks stay in `server.social` after a test, so a follow made here would make a
     * later test see the user as already followed.
     */
    @After
    public void dropFollowsAndBlocks() {
        server.social.follows.remove("880001");
        server.social.blocks.remove("880001");
    }

    /**
     * Waits until the adapter holds more than its header and footer rows, that is, until the first
     * page of photos has been bound.
     */
    private void start() throws Exception {
        startMain();
        wall = controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST).getView().findViewById(R.id.scroll);
        await(() -> wall.getAdapter().getItemCount() > 2);
    }

    /** The row (adapter position) of a user's photo, laid out. */
    private RecyclerView.ViewHolder row(String number) {
        // Position 0 is the header and the last position is the footer, so only photo rows in
        // between are scanned. Each one is scrolled to and idled so that its holder is laid out
        // before it is read.
        for (int position = 1; position < wall.getAdapter().getItemCount() - 1; position++) {
            wall.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = wall.findViewHolderForAdapterPosition(position);
            TextView name = holder.itemView.findViewById(R.id.liip_name_tv);
            if (name.getText().toString().equals(server.social.users.get(number).get("nickname").getAsString())) {
                return holder;
            }
        }
        // A user with no photo row ends the test here rather than returning null.
        throw new AssertionError("no row for " + number);
    }

    @Test
    public void theWallPagesThroughTheStandInsPhotos() throws Exception {
        added.addAll(MainActivityTest.addUsers(server, "8893", 20, 0, true, false));
        // One row per user that has an `id_photo`, plus header and footer. With 20 new photo users
        // and N existing ones, rows is N + 22.
        int rows = 2 + (int) server.social.users.values().stream().filter(u -> u.has("id_photo")).count();
        start();
        // 15 photos a page between the header and the footer.
        assertEquals(15 + 2, wall.getAdapter().getItemCount());
        // Scrolls far past the first page so the wall asks for the next one. `await` then waits
        // for the count to reach every photo row.
        wall.scrollBy(0, 100000);
        await(() -> wall.getAdapter().getItemCount() == rows);
        assertEquals(rows, wall.getAdapter().getItemCount());
        wall.scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The footer's state text must read "no more data" once the last page is in.
        TextView foot = wall.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.state);
        assertEquals(controller.get().getString(R.string.no_more_data), foot.getText().toString());
    }

    @Test
    public void tappingAPhotoOpensTheProfile() throws Exception {
        start();
        // The tap must go to the photo view itself. The started intent carries the user as a
        // `Userinfo` parcelable whose number is checked below.
        row("880002").itemView.findViewById(R.id.liip_photo).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880002", ((Userinfo) next.getParcelableExtra(UserInfoActivity.EXTRA_USERINFO)).getAiaiNum());
    }

    @Test
    public void followShowsTheGuideOnceThenFollowsWithItsChecks() throws Exception {
        start();
        RecyclerView.ViewHolder other = row("880002");
        // The first follow tap shows the guide dialog. Only its confirm button sends the follow.
        other.itemView.findViewById(R.id.liip_favourite_layout).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        guide.findViewById(R.id.dc_confirm).performClick();
        // Waits for both the server-side follow and the row's favourite count. `row()` is called
        // again because the holder may be rebound after the update.
        await(() -> server.social.follows.get("880001").contains("880002")
                && "1".equals(((TextView) row("880002").itemView.findViewById(R.id.liip_favourite_num)).getText().toString()));
        assertTrue(server.social.follows.get("880001").contains("880002"));
        assertEquals("1", ((TextView) row("880002").itemView.findViewById(R.id.liip_favourite_num)).getText().toString());
        // Followed already: a toast, no request.
        row("880002").itemView.findViewById(R.id.liip_favourite_layout).performClick();
        assertEquals(controller.get().getString(R.string.id_cant_focus_on_yourself), ShadowToast.getTextOfLatestToast());
        // One's own photo cannot be followed.
        row("880001").itemView.findViewById(R.id.liip_favourite_layout).performClick();
        assertEquals(controller.get().getString(R.string.id_you_cant_follow_youself),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aBlockedUserMustLeaveTheBlacklistFirst() throws Exception {
        // 880002 is put on 880001's block set before the screen opens, so the wall loads with the
        // block in place.
        server.social.blocks.computeIfAbsent("880001", k -> new java.util.HashSet<>()).add("880002");
        start();
        // Set before the click. Unlike the follow test, the latest dialog is then expected to
        // carry the blacklist message rather than the guide.
        com.lanririo.guimi.util.PrefUtils.putBoolean("has_attention", true);
        row("880002").itemView.findViewById(R.id.liip_favourite_layout).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dc_message);
        assertEquals(controller.get().getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow), message.getText().toString());
        // Passes whether 880001 has no follow set at all or a set without 880002.
        assertFalse(server.social.follows.containsKey("880001") && server.social.follows.get("880001").contains("880002"));
    }

    /**
     * Builds a label with only `lable` set, which is all the events below supply.
     */
    private static PersonalLable label(String id) {
        PersonalLable label = new PersonalLable();
        label.lable = id;
        return label;
    }

    /** Also when picked while another label's page is on its way, and an answer after the wall has gone changes nothing. */
    @Test
    public void anEmptyLabelShowsNoDataAndEndsThePull() throws Exception {
        start();
        List<JsonObject> angels = new ArrayList<>();
        // Every user with `is_vip` 2 is set to 0 and kept in `angels`, so the later label is
        // expected to come back with no data. The `finally` block restores them because the users
        // are shared with later tests.
        for (JsonObject user : server.social.users.values()) {
            if (user.has("is_vip") && user.get("is_vip").getAsInt() == 2) {
                angels.add(user);
                user.addProperty("is_vip", 0);
            }
        }
        try {
            // The wall's parent is the pull-to-refresh layout. It is put into refreshing so the
            // test can check that an empty answer ends the pull.
            PtrFrameLayout pull = (PtrFrameLayout) wall.getParent();
            pull.setRefreshing(true);
            DefaultHttpClient http = (DefaultHttpClient) XAAHttpClient.getClient().getHttpClient();
            CountDownLatch hold = new CountDownLatch(1);
            // Every request on the app's HTTP client blocks in this interceptor until the latch
            // opens. This keeps the first label's page in flight while the second label is picked.
            HttpRequestInterceptor held = (request, context) -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            };
            http.addRequestInterceptor(held);
            EventBus.getDefault().post(new IdPhotoLabelChangeEvent(label("202"), String.valueOf(R.drawable.id_photo_last_register_show), 1));
            // Gives the first request time to reach the held interceptor before the second event
            // is posted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            EventBus.getDefault().post(new IdPhotoLabelChangeEvent(label("205"), String.valueOf(R.drawable.id_photo_filter_angle_show), 5));
            // Opens the latch so the first request completes after the second label was chosen,
            // then removes the interceptor from the shared client.
            hold.countDown();
            http.removeRequestInterceptorByClass(held.getClass());
            AccostFragment accost = (AccostFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST);
            TextView message = accost.getView().findViewById(R.id.vl_message);
            await(() -> message.getText().toString().equals(controller.get().getString(R.string.id_photo_no_data)));
            assertEquals(controller.get().getString(R.string.id_photo_no_data), message.getText().toString());
            assertFalse(pull.isRefreshing());

            // The photo fragment is the accost fragment's first child. A refresh is started and
            // the fragment is removed at once, so that refresh's answer arrives after the wall is
            // gone.
            IdPhotoRecycleFragment photos = (IdPhotoRecycleFragment) accost.getChildFragmentManager().getFragments().get(0);
            photos.onRefresh();
            accost.getChildFragmentManager().beginTransaction().remove(photos).commitNow();
            // No assertion follows: the test passes as long as delivering that late answer does
            // not throw.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            for (JsonObject angel : angels) {
                angel.addProperty("is_vip", 2);
            }
        }
    }
}
