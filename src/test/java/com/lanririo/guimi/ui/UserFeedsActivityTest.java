/*
 * Robolectric tests of UserFeedsActivity against the shared StandInServer. They cover paging
 * another user's feed list until isLastPage, two likes sent back to back, pinning and unpinning
 * the signed-in user's own feeds, and the pin control being hidden when vip_permission is 0. Each
 * test opens the screen through open, which uses the polling await from UserInfoActivityTest to
 * wait on the activity's isLoading flag and on the adapter's count of non-null items. Rows are
 * read as Feed items straight from the adapter, and buttons are clicked on views built fresh with
 * getView.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.vo.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.TestBackends;

import static com.lanririo.guimi.ui.UserInfoActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A user's feed list, paged to its end, and the own feeds' pin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class UserFeedsActivityTest {
    /**
     * Comes from TestBackends, which hands every test the same server, so data changed on it stays
     * changed for later tests unless it is restored.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackends.server();
        // Each test starts signed in as 880001, so 880001's feeds are the own ones and 880002's
        // belong to another user.
        TestAccounts.signIn(server, "880001");
    }

    /**
     * Opens the feed screen for the given number with is_host false and waits until loading has
     * stopped and at least rows items are present. If that never happens, await gives up after
     * about ten seconds without failing, so the test's later assertions report the problem.
     */
    private UserFeedsActivity open(String number, int rows) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedsActivity.class)
                .putExtra("aiainum", number).putExtra("is_host", false).putExtra("user_name", "Rio");
        UserFeedsActivity activity = Robolectric.buildActivity(UserFeedsActivity.class, intent).setup().get();
        await(() -> !activity.isLoading && feeds(activity) >= rows);
        return activity;
    }

    /**
     * Counts items from the start up to the first null item or the end of the adapter, so a null
     * item after the feeds is not counted; for 8 feeds followed by a null item it gives 8.
     */
    private static int feeds(UserFeedsActivity activity) {
        Adapter adapter = activity.listView.getAdapter();
        int n = 0;
        while (n < adapter.getCount() && adapter.getItem(n) != null) {
            n++;
        }
        return n;
    }

    private static Feed feed(UserFeedsActivity activity, int position) {
        return (Feed) activity.listView.getAdapter().getItem(position);
    }

    @Test
    public void pagesAUsersFeedsUntilIsEnd() throws Exception {
        // The first page holds at least 6 feeds and starts with f2001.
        UserFeedsActivity activity = open("880002", 6);
        assertEquals("f2001", feed(activity, 0).id);
        // Reaching the end loads the next page, which brings the remaining feeds up to f2008 and
        // sets isLastPage, for 8 in all.
        activity.onLastItemVisible();
        await(() -> !activity.isLoading && activity.isLastPage);
        assertEquals(8, feeds(activity));
        assertEquals("f2008", feed(activity, 7).id);
        // Once isLastPage is set, reaching the end again must not start another load; this is
        // checked at once, with no waiting.
        activity.onLastItemVisible();
        assertFalse(activity.isLoading);
    }

    @Test
    public void twoQuickLikesEachMarkTheirOwnFeed() throws Exception {
        UserFeedsActivity activity = open("880002", 6);
        // Both clicks go out before either reply is handled, so the two requests overlap and each
        // reply must update the feed it was sent for.
        for (int position : new int[]{2, 3}) {
            activity.listView.getAdapter().getView(position, null, activity.listView).findViewById(R.id.af_layout_zan).performClick();
        }
        // await does not fail on timeout, so the assertion after it repeats the same condition to
        // make the test fail.
        await(() -> feed(activity, 2).isLiked() && feed(activity, 3).isLiked());
        assertTrue(feed(activity, 2).isLiked() && feed(activity, 3).isLiked());
    }

    private static View top(UserFeedsActivity activity, int position) {
        return activity.listView.getAdapter().getView(position, null, activity.listView).findViewById(R.id.af_tv_top);
    }

    /**
     * Clicks the pin control on the row at position, then waits until loading is over and row 0 is
     * the feed with id first whose isTopBySelf equals pinned. At that point the list has been
     * reloaded in its new order.
     */
    private void pin(UserFeedsActivity activity, int position, String first, boolean pinned) throws InterruptedException {
        top(activity, position).performClick();
        await(() -> !activity.isLoading && feed(activity, 0).id.equals(first) && feed(activity, 0).isTopBySelf() == pinned);
    }

    @Test
    public void pinMovesTheFeedFirstAndUnpinPutsItBack() throws Exception {
        // Own feeds start as f1001, f1002. Pinning row 1 moves f1002 to row 0. Clicking the pin on
        // row 0, which still holds f1002, unpins it, so f1001 leads again and f1002, now at row 1,
        // is no longer pinned.
        UserFeedsActivity activity = open("880001", 2);
        assertEquals("f1001", feed(activity, 0).id);
        pin(activity, 1, "f1002", true);
        assertEquals("f1002", feed(activity, 0).id);
        assertTrue(feed(activity, 0).isTopBySelf());
        pin(activity, 0, "f1001", false);
        assertEquals("f1001", feed(activity, 0).id);
        assertFalse(feed(activity, 1).isTopBySelf());
    }

    @Test
    public void withoutVipBit2ThereIsNoPin() throws Exception {
        // Sets vip_permission to 0 in the server's user record; signing in again makes the app
        // read the changed record before the screen opens.
        server.social.users.get("880001").addProperty("vip_permission", 0);
        try {
            TestAccounts.signIn(server, "880001");
            assertEquals(View.GONE, top(open("880001", 2), 0).getVisibility());
        } finally {
            // Restored to 2 in finally because the server is shared, and the other tests run with
            // the value 2.
            server.social.users.get("880001").addProperty("vip_permission", 2);
        }
    }
}
