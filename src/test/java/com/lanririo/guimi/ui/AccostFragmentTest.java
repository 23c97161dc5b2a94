/*
 * Exercises AccostFragment inside a running MainActivity, which MainScreenRun's startMain opens;
 * server, controller and the added list also come from MainScreenRun. start() finds the fragment
 * by its tag and waits until the wall holds more than two items. The other helpers work on that
 * same fragment: openFilter clicks the title's right button and lays out the list of the latest
 * popup by hand, and right2IconRes reports which drawable resource the second title icon was made
 * from.
 */
package com.lanririo.guimi.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.ui.fragments.AccostFragment;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.lanririo.guimi.ui.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accost tab's pages, filter popup, selfie gate and title bar slide. */
public class AccostFragmentTest extends MainScreenRun {
    /**
     * Set by start(), and set again after recreate, because the recreated activity holds a new
     * fragment.
     */
    private MainActivity activity;
    private AccostFragment accost;

    private RecyclerView start() throws Exception {
        activity = startMain();
        accost = (AccostFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST);
        RecyclerView wall = accost.getView().findViewById(R.id.scroll);
        // The wall holds two rows besides the photo rows (see the count in the filter test), so
        // more than two items means photos have arrived.
        await(() -> wall.getAdapter().getItemCount() > 2);
        return wall;
    }

    private RecyclerView openFilter() {
        accost.getView().findViewById(R.id.right_view).performClick();
        // The popup is not reached through the fragment; Robolectric's latest PopupWindow is the
        // one the click just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.pipf_list);
        // The popup content is measured and laid out at a fixed 400x1000, so the list gets child
        // views whose holders can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        return list;
    }

    private int right2IconRes() {
        ImageView icon = accost.getView().findViewById(R.id.right2_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFilterLabelReloadsTheWallAndShowsInTheTitle() throws Exception {
        RecyclerView wall = start();
        assertEquals(3, ((ViewPager) accost.getView().findViewById(R.id.accost_viewpager)).getAdapter().getCount());
        RecyclerView filter = openFilter();
        assertEquals(6, filter.getAdapter().getItemCount());
        // Row 5 is the angels label (205): only the angels' photos are left on the wall.
        int rows = 2 + (int) server.social.users.values().stream()
                .filter(u -> u.has("id_photo") && u.has("is_vip") && u.get("is_vip").getAsInt() == 2).count();
        // Row 5 should close the popup, reload the wall and change the second title icon. The
        // expected size is 2 plus each user with an id_photo and is_vip 2; three such users give 2
        // + 3 = 5.
        filter.findViewHolderForAdapterPosition(5).itemView.performClick();
        await(() -> wall.getAdapter().getItemCount() == rows);
        assertEquals(rows, wall.getAdapter().getItemCount());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(R.drawable.id_photo_filter_angle_show, right2IconRes());
    }

    @Test
    public void theMoodPageHasItsOwnTitleAndFilter() throws Exception {
        start();
        ((ViewPager) accost.getView().findViewById(R.id.accost_viewpager)).setCurrentItem(1);
        // The page change is not complete at once, so the looper is idled before the title bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, accost.getView().findViewById(R.id.left_view).getVisibility());
        assertEquals(R.drawable.mood_woman_show, right2IconRes());
        assertEquals(2, openFilter().getAdapter().getItemCount());
        // The same when the screen is made again on the mood tab.
        activity = controller.recreate().get();
        // recreate builds a new activity and fragment, so both are looked up again; the mood
        // page's icon and filter must survive it.
        accost = (AccostFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST);
        assertEquals(R.drawable.mood_woman_show, right2IconRes());
        assertEquals(2, openFilter().getAdapter().getItemCount());
    }

    @Test
    public void uploadingASelfieNeedsACompleteProfile() throws Exception {
        start();
        View upload = accost.getView().findViewById(R.id.left_view);
        // The signed-in seed user has a complete profile, so the upload button opens
        // EditIdPhotoActivity.
        upload.performClick();
        assertEquals(EditIdPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // One new user is added and its face removed, so its profile is incomplete.
        added.addAll(MainActivityTest.addUsers(server, "8891", 1, 0, false, false));
        server.social.users.get(added.get(0)).remove("face");
        TestAccounts.signIn(server, added.get(0));
        // The login user AccountHandler holds is cleared so the second click works with the user
        // signIn just stored.
        AccountHandler.getInstance().setLoginUser(null);
        upload.performClick();
        assertEquals(CompleteUserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTitleBarSlidesAwayWhenTheListScrollsUp() throws Exception {
        // Twenty extra users with photos make the wall tall enough to scroll three title-bar
        // heights.
        added.addAll(MainActivityTest.addUsers(server, "8892", 20, 0, true, false));
        RecyclerView wall = start();
        View top = accost.getView().findViewById(R.id.top_layout);
        // The touch-up that ends a gesture is called directly, with the direction of the scroll.
        wall.scrollBy(0, 3 * top.getHeight());
        accost.onUpOrCancelMotionEvent(ScrollState.UP);
        // The slide is animated; 500 ms of looper time lets it finish, and the bar then sits its
        // own height above, within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        accost.onUpOrCancelMotionEvent(ScrollState.DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, top.getTranslationY(), 0.5f);
    }
}
