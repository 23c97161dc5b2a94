/*
 * Tests the mood page, the second page of the accost pager on the main screen. start opens that
 * page, keeps its RecyclerView in moods and waits for rows, and text scrolls a row into view
 * before reading one of its TextViews. Tests add users through MainActivityTest.addUsers and
 * record them in added for cleanup. They then check the first page and paging to the end,
 * reloading after the page views are made again, and how the list reacts to filter and follow
 * events posted on the EventBus.
 */
package com.lanririo.guimi.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.MoodLabelChangeEvent;
import com.lanririo.guimi.ui.fragments.AccostFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

import static com.lanririo.guimi.ui.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mood list with its gender filter, the own mood line, paging and follow changes. */
public class MoodListTest extends MainScreenRun {
    /**
     * Set by start, and fetched again after a page is detached and attached, because the
     * re-attached page has a new view.
     */
    private RecyclerView moods;

    /** Starts on the mood page; the signed-in man sees the women's moods first. */
    private void start() throws Exception {
        startMain();
        AccostFragment accost = (AccostFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST);
        ((ViewPager) accost.getView().findViewById(R.id.accost_viewpager)).setCurrentItem(1);
        moods = ((MoodListFragment) accost.getChildFragmentManager().getFragments().get(1)).getView().findViewById(R.id.scroll);
        // Header, own mood line and footer make three fixed rows, so more than three means at
        // least one mood arrived.
        await(() -> moods.getAdapter().getItemCount() > 3);
    }

    private TextView text(int position, int id) {
        moods.scrollToPosition(position);
        // Idling the main looper lets the scroll lay out, so that a view holder exists for the
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        return moods.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theOtherGendersMoodsPageInAfterTheOwnMoodLine() throws Exception {
        added.addAll(MainActivityTest.addUsers(server, "8894", 25, 0, false, true));
        // header, own mood line, the women's moods (20 a page), footer
        int rows = 3 + (int) server.social.users.values().stream()
                .filter(u -> u.has("gender") && u.get("gender").getAsInt() == 0 && u.has("mood") && !u.get("mood").getAsString().isEmpty()).count();
        start();
        // At first only one page of 20 moods loads; with, say, 30 matching women rows would be 33
        // while this first count is 23.
        assertEquals(1 + 1 + 20 + 1, moods.getAdapter().getItemCount());
        assertEquals(controller.get().getString(R.string.my_mood, "周末一起去爬山吗"), text(1, R.id.limm_mood).getText().toString());
        // A scroll far past the end reaches the footer and loads further pages until all moods are
        // in.
        moods.scrollBy(0, 100000);
        await(() -> moods.getAdapter().getItemCount() == rows);
        assertEquals(rows, moods.getAdapter().getItemCount());
        // The last mood sits at rows - 2, just above the footer at rows - 1, whose state text
        // shows there is no more data.
        assertEquals("mood of 889424", text(rows - 2, R.id.comment_view).getText().toString());
        assertEquals(controller.get().getString(R.string.no_more_data), text(rows - 1, R.id.state).getText().toString());
    }

    @Test
    public void pagesWhoseViewsAreMadeAgainLoadAgain() throws Exception {
        start();
        // The accost fragment's child manager holds the pager pages.
        FragmentManager pages = ((AccostFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST)).getChildFragmentManager();
        List<Fragment> tabs = pages.getFragments();
        for (Fragment page : tabs.subList(0, 2)) {
            // commitNow detaches and attaches at once, so each page's view is destroyed and made
            // again before the check.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        moods = tabs.get(1).getView().findViewById(R.id.scroll);
        await(() -> moods.getAdapter().getItemCount() > 3);
        assertTrue(moods.getAdapter().getItemCount() > 3);
    }

    @Test
    public void theGenderFilterAndFollowChangesShow() throws Exception {
        added.addAll(MainActivityTest.addUsers(server, "8895", 2, 0, false, true));
        added.addAll(MainActivityTest.addUsers(server, "8896", 1, 1, false, true));
        start();
        // One filter event changes both the list and the title icon checked below.
        EventBus.getDefault().post(new MoodLabelChangeEvent("1", R.drawable.mood_man_show, 0));
        // Both the count and the name are awaited, since the list can briefly hold the previous
        // rows: header, own line, one mood and footer give 4.
        await(() -> moods.getAdapter().getItemCount() == 1 + 1 + 1 + 1 && "u889600".equals(text(2, R.id.lim_name).getText().toString()));
        assertEquals("u889600", text(2, R.id.lim_name).getText().toString());
        ImageView title = controller.get().findViewById(R.id.right2_icon);
        // getCreatedFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.mood_man_show, shadowOf(title.getDrawable()).getCreatedFromResId());
        EventBus.getDefault().post(new CancelFollowEvent("889600", false));
        // Called only to scroll and idle, so the row is bound again after the follow event.
        text(2, R.id.lim_name);
        ImageView follow = moods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lim_follow);
        assertEquals(R.drawable.user_icon_faverite_selected_new, shadowOf(follow.getDrawable()).getCreatedFromResId());
    }
}
