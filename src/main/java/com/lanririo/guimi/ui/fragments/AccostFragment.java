/*
 * Hosts a three-page pager of ID photos, moods and a top list under a title bar and a sliding tab
 * header, with a drop-down filter popup opened from the title bar's right button. onViewCreated
 * builds the pager, restores the saved page index, sets up the title bar for that page and then
 * builds the popup. The popup has one adapter over one shared list, which is refilled with
 * ID-photo or mood rows whenever a page is selected. Choices made in the popup come back as
 * EventBus events that only store the chosen row and icon, so the next page switch can reapply
 * them. Child-list scroll callbacks decide whether the tab header slides up out of view or back
 * down.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CompleteGenderEvent;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.event.MoodLabelChangeEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.ui.EditIdPhotoActivity;
import com.lanririo.guimi.ui.MoodListFragment;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableStaggeredListView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XaaPopuWindow;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.IDphotoFilterAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.AccostFilterWrapperInfo;
import com.lanririo.guimi.vo.IdPhotolabelIfno;
import com.lanririo.guimi.vo.MoodFilterInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Scroll callbacks from BaseObserverScrollFragment drive the header animation. Clicks come from
 * the title bar's side buttons, which get this fragment as listener only in the ID-photo branch of
 * initTitleBar.
 */
public class AccostFragment extends BaseObserverScrollFragment implements View.OnClickListener {
    public static final String TAG = AccostFragment.class.getSimpleName();
    /**
     * These titles are read from the application once, when the class is initialised, so they keep
     * the locale that was active at that moment.
     */
    private static final String topListTitle = GuimiApplication.getInstance().getString(R.string.toplist);
    private static final String moodsTitle = GuimiApplication.getInstance().getString(R.string.moods);
    private static final String idPhotoTitle = GuimiApplication.getInstance().getString(R.string.id_photo);
    /**
     * tabKeys and tabTitles are parallel arrays in the order initTab adds pages: 0 ID photos, 1
     * moods, 2 top list. The position field, currentTabKey, getCurrentFragment and the page checks
     * in setRightTitleText all rely on this order.
     */
    private static final String[] tabKeys = {"idphoto", "mood", "toplistpre"};
    private static final String[] tabTitles = {idPhotoTitle, moodsTitle, topListTitle};
    /**
     * Static, so it is shared by every instance. It is rebuilt as "0_" plus the page index on each
     * page selection; selecting page 2, for example, gives "0_2".
     */
    public static String scrollStateKey = "0_0";
    PagerSlidingTabStrip tabStrip;
    GlobalMsgView globalMsgView;
    private TitleBar titleBar;
    private ViewPager viewPager;
    /**
     * Index of the selected page. It is written on each page selection, saved in
     * onSaveInstanceState and read back in onViewCreated.
     */
    private int position;
    private RelativeLayout topLayout;
    private XaaPopuWindow popupWindow;
    private RelativeLayout filterLayout;
    private IDphotoFilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView filterList;
    private View popupView;
    private String currentTabKey;
    /**
     * Page fragments in pager order. The adapter returns these same instances, and
     * getCurrentFragment indexes into this list with the pager's current item.
     */
    List<Fragment> tabFragments = new ArrayList<>();

    /**
     * The popup adapter keeps this one list. It is cleared and refilled in place from
     * idPhotoFilters or moodFilterItems, so a notifyDataSetChanged call is enough to redraw it.
     */
    private List<AccostFilterWrapperInfo> displayedFilters = new ArrayList<>();
    private List<AccostFilterWrapperInfo> idPhotoFilters = new ArrayList<>();
    private List<AccostFilterWrapperInfo> moodFilterItems = new ArrayList<>();
    private List<IdPhotolabelIfno> idPhotoLabels;
    private List<MoodFilterInfo> moodFilters;
    /**
     * Title-bar icon for the current mood filter, as a drawable id.
     */
    private int moodShowRes;
    /**
     * Title-bar icon for the current ID-photo filter, held as a drawable id in decimal string
     * form. setRightTitleText turns it back into an int with Integer.valueOf.
     */
    private String idPhotoShowImgPath;
    /**
     * Row selected in the mood list at start. It is 1 (the female row) when the logged-in user's
     * gender is non-zero, and 0 (the male row) otherwise. Because this runs as the field is
     * initialised, the logged-in user must be available when the fragment is constructed.
     */
    private int moodSelection = AccountHandler.getInstance().getLoginUser().getGender() != 0 ? 1 : 0;
    private int idPhotoSelection = 0;

    public static AccostFragment newInstance(String tabKey) {
        return new AccostFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so layout attributes on the root of
        // fragment_accost are not resolved against container.
        return inflater.inflate(R.layout.fragment_accost, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers the three @Subscribe methods below until onDestroy unregisters this fragment.
        EventBus.getDefault().register(this);
        titleBar = (TitleBar) view.findViewById(R.id.accost_titlebar);
        viewPager = (ViewPager) view.findViewById(R.id.accost_viewpager);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.accost_tab);
        if (savedInstanceState == null) {
            position = 0;

        } else {
            position = savedInstanceState.getInt("position",0);
        }
        // initTab sets the pager adapter, so it has to run before setCurrentItem. currentTabKey is
        // set from the restored index before initTitleBar and initPopWindows read it.
        initTab(view);
        navigateToFragmentListener();
        viewPager.setCurrentItem(position);
        currentTabKey = tabKeys[position];
        initTitleBar();
        initPopWindows();
        // The view is looked up here because onResume registers its receiver and needs it
        // non-null.
        globalMsgView = (GlobalMsgView) view.findViewById(R.id.accost_layout_global_msg);
    }

    /**
     * Builds both filter row lists, the popup content view and its RecyclerView. The PopupWindow
     * itself is only created on the first managePopuWindow call. Rows are wrapped in
     * AccostFilterWrapperInfo so that one adapter can show either kind.
     */
    private void initPopWindows() {
        idPhotoLabels = new ArrayList<>();
        // Drawable ids are turned into decimal strings here because the label objects store their
        // title-bar icon as a string.
        String last_update_show = String.valueOf(R.drawable.id_photo_filter_last_update_show);
        String last_online_show = String.valueOf(R.drawable.id_photo_filter_last_online_show);
        String last_register_show = String.valueOf(R.drawable.id_photo_last_register_show);
        String hot_show = String.valueOf(R.drawable.id_photo_hot_show);
        String hot_fance_show = String.valueOf(R.drawable.id_photo_filter_hot_fance_show);
        String angle_show = String.valueOf(R.drawable.id_photo_filter_angle_show);
        // The order in which labels are added is the row index that idPhotoSelection and the
        // adapter's selectedPosition refer to.
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838661", "最近在线", "201",
                last_online_show));
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838670", "最近注册", "202",
                last_register_show));
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838663", "最近更新", "200", last_update_show));
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838665", "今日热门", "203", hot_show));
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838659", "粉丝红人", "204", hot_fance_show));
        idPhotoLabels.add(new IdPhotolabelIfno("res://com.lanririo.guimi/2130838657", "爱天使", "205", angle_show));
        // The default title-bar icon comes from the first label, which matches idPhotoSelection
        // starting at 0.
        idPhotoShowImgPath = idPhotoLabels.get(0).showImgPath;
        for (IdPhotolabelIfno idPhotolabelIfno : idPhotoLabels) {
            AccostFilterWrapperInfo accostFilterWrapperInfo = new AccostFilterWrapperInfo(idPhotolabelIfno);
            idPhotoFilters.add(accostFilterWrapperInfo);
        }

        moodFilters = new ArrayList<>();
        // Mood rows: male is row 0 and female is row 1.
        MoodFilterInfo male = new MoodFilterInfo(getString(R.string.mood_male), "1", R.drawable.mood_icon_man, R.drawable.mood_man_show);
        moodFilters.add(male);
        MoodFilterInfo female = new MoodFilterInfo(getString(R.string.mood_female), "0", R.drawable.mood_icon_woman, R.drawable.mood_woman_show);
        moodFilters.add(female);
        // A gender of 0 picks the male icon and any other value picks the female icon.
        // moodSelection uses the same test (non-zero gives row 1, female), so the starting icon
        // and the starting selected row agree.
        moodShowRes = AccountHandler.getInstance().getLoginUser().getGender() == 0 ? male.res_show : female.res_show;
        for (MoodFilterInfo moodFilter :
                moodFilters) {
            AccostFilterWrapperInfo accostFilterWrapperInfo = new AccostFilterWrapperInfo(moodFilter);
            moodFilterItems.add(accostFilterWrapperInfo);
        }
        // The popup starts out showing the ID-photo rows.
        displayedFilters.addAll(idPhotoFilters);
        // A non-zero res replaces the right icon with the hide arrow. The path is applied only
        // when the pager is on page 0 or 1.
        setRightTitleText(R.drawable.id_photo_label_hide,idPhotoShowImgPath);
        filterAdapter = new IDphotoFilterAdapter(displayedFilters, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_id_photo_filter, null);
        filterList = (RecyclerView) popupView.findViewById(R.id.pipf_list);
        // Worked example for the height rule below: six rows ask for 240 dp. If that converts to
        // 720 px on a screen 1080 px wide, the cap is 1620 px, and since 720 < 1620 the list gets
        // 720 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
        // list height: 40dp per item, capped at 1.5 times the screen width
        if (Tools.getScreenSize(getActivity()).x * 3 / 2 <= Tools.dip2px(getActivity
                (), 40 * displayedFilters.size())) {
            params.height = Tools.getScreenSize(getActivity()).x * 3 / 2;
        } else {
            params.height = Tools.dip2px(getActivity(), 40 * displayedFilters.size());
        }

        filterList.setLayoutParams(params);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(filterAdapter);
        filterLayout = (RelativeLayout) popupView.findViewById(R.id.pipf_layout);
        // Any touch reaching the popup root toggles the window through managePopuWindow, which
        // dismisses it while it is showing. Returning false lets the touch carry on to the rows.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                managePopuWindow();
                return false;
            }
        });
        // Restored on the mood tab, the page-selected call came before the filter adapter existed.
        if ("mood".equals(currentTabKey)) {
            doMoodFilterLabelListChange();
        }
    }

    /**
     * Clears the title, hides both side buttons and then turns on the parts the current tab uses.
     * Only the ID-photo branch attaches click listeners.
     */
    private void initTitleBar() {
        titleBar.display(2);
        titleBar.getTitleText().setText("");
        titleBar.getTitleText().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setVisibility(View.GONE);
        titleBar.getRightButton().setVisibility(View.GONE);
        switch (currentTabKey) {
            case "idphoto":
                titleBar.getLeftButton().setVisibility(View.VISIBLE);

                titleBar.getLeftIcon().setVisibility(View.GONE);
                titleBar.getLeftText().setVisibility(View.VISIBLE);
                // The upload button is kept visible only for users whose gender is 0.
                if (AccountHandler.getInstance().getLoginUser().getGender() == 0) {
                    titleBar.getLeftButton().setVisibility(View.VISIBLE);
                } else {
                    titleBar.getLeftButton().setVisibility(View.GONE);
                }

                titleBar.getLeftText().setText("");
                titleBar.getLeftText().setVisibility(View.GONE);
                titleBar.getLeftIcon().setVisibility(View.VISIBLE);
                // The upload icon is sized to a 23 dp square.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLeftIcon().getLayoutParams();
                layoutParams.width = layoutParams.height = Tools.dip2px(getContext(), 23.0F);
                titleBar.getLeftIcon().setImageResource(R.drawable.icon_id_photo_upload);
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getRightIcon().setVisibility(View.GONE);
                titleBar.getRight2Icon().setVisibility(View.GONE);
                titleBar.getRightText().setVisibility(View.VISIBLE);
                titleBar.getmRightIcon3().setVisibility(View.VISIBLE);
                titleBar.getLeftButton().setOnClickListener(this);
                titleBar.getRightButton().setOnClickListener(this);
                break;
            // The mood tab shows the right button with the current mood icon in Right2Icon, but
            // leaves out the left upload button.
            case "mood":

                titleBar.getLeftButton().setVisibility(View.GONE);
                titleBar.getRightIcon().setVisibility(View.GONE);
                titleBar.getRight2Icon().setVisibility(View.VISIBLE);
                titleBar.getRightText().setVisibility(View.GONE);
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getmRightIcon3().setVisibility(View.VISIBLE);
                break;
            // No title-bar buttons are shown on the top-list tab, so the filter popup cannot be
            // opened from there.
            case "toplistpre":

                titleBar.getLeftButton().setVisibility(View.GONE);
                titleBar.getRightButton().setVisibility(View.GONE);
                titleBar.getmRightIcon3().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, and onPause removes it.
        globalMsgView.registerGlobalMsgReceiver(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index is saved. Filter selections held in fields go back to their defaults
        // when the fragment is recreated.
        outState.putInt("position", position);
    }

    public void navigateToFragmentListener() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The key is posted with -1 as the second argument so subscribers hear about the
                // page change.
                scrollStateKey = "0_" + position;
                EventBus.getDefault().post(new ScrollTopBarState(scrollStateKey, -1));
                // The outer class is qualified here because the position parameter shadows the
                // field.
                AccostFragment.this.position = position;
                currentTabKey = tabKeys[position];
                initTitleBar();
                // Maps the tab key to a filter type. The top-list key leaves it at -1, so neither
                // branch runs and the popup keeps the previous tab's rows.
                int filterType = -1;
                switch (currentTabKey) {
                    case "idphoto":
                        filterType = 0;
                        break;
                    case "mood":
                        filterType = 1;
                        break;
                }
                switch (filterType) {
                    case 0:
                        doIdPhotoFilterLabelListChange();
                        break;
                    case 1:
                        doMoodFilterLabelListChange();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Does nothing until initPopWindows has built the adapter. Otherwise it restores the stored
     * mood row, refills the shared list, resizes the list for two rows and sets the popup width to
     * 120 dp. It passes res 0, which keeps the arrow icon while showing moodShowRes.
     */
    void doMoodFilterLabelListChange() {
        if (filterAdapter != null) {
            filterAdapter.selectedPosition = moodSelection;
            displayedFilters.clear();
            displayedFilters.addAll(moodFilterItems);
            filterAdapter.notifyDataSetChanged();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
            if (Tools.getScreenSize(getActivity()).x * 3 / 2 <= Tools.dip2px(getActivity
                    (), 40 * displayedFilters.size())) {
                params.height = Tools.getScreenSize(getActivity()).x * 3 / 2;
            } else {
                params.height = Tools.dip2px(getActivity(), 40 * displayedFilters.size());
            }
            filterList.setLayoutParams(params);
            ((RelativeLayout.LayoutParams) filterLayout.getLayoutParams()).width = Tools.dip2px(getContext(), 120.0F);
            setRightTitleText(0, String.valueOf(moodShowRes));
        }

    }

    /**
     * Same steps as the mood version, using the stored ID-photo row and icon and a popup width of
     * 130 dp. Here the title-bar icon is set before the list is refilled.
     */
    void doIdPhotoFilterLabelListChange() {
        if (filterAdapter != null) {
            filterAdapter.selectedPosition = idPhotoSelection;
            setRightTitleText(0, idPhotoShowImgPath);
            displayedFilters.clear();
            displayedFilters.addAll(idPhotoFilters);
            filterAdapter.notifyDataSetChanged();


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
            if (Tools.getScreenSize(getActivity()).x * 3 / 2 <= Tools.dip2px(getActivity
                    (), 40 * displayedFilters.size())) {
                params.height = Tools.getScreenSize(getActivity()).x * 3 / 2;
            } else {
                params.height = Tools.dip2px(getActivity(), 40 * displayedFilters.size());
            }

            filterList.setLayoutParams(params);

            ((RelativeLayout.LayoutParams) filterLayout.getLayoutParams()).width = Tools.dip2px(getContext(), 130.0F);
        }
    }

    @Override
    public void onClick(View v) {
        // The upload button opens EditIdPhotoActivity only when the profile is complete. Otherwise
        // checkInfoComplete is called and nothing is opened.
        switch (v.getId()) {
            case R.id.left_view://上传自拍
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), EditIdPhotoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.right_view://筛选
                // The window is dimmed first. If the popup is already showing, managePopuWindow
                // resets the alpha to 1 and dismisses it, so a second tap undoes the dimming.
                backgroundAlpha(0.7f);
                managePopuWindow();
                break;
        }
    }

    private void initTab(final View view) {
        // Pages must be added in tabKeys order, because all index-based lookups assume that order.
        tabFragments.add(IdPhotoRecycleFragment.newInstance(tabKeys[0]));
        tabFragments.add(MoodListFragment.newInstance());
        tabFragments.add(TopListPreviewFragment.newInstance(tabKeys[2]));

        viewPager.setAdapter(new AccostViewPageAdapter(getChildFragmentManager()));
        // With three pages, a limit of 3 keeps every page within range of the current one, so the
        // adapter is not asked to drop them.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setTextSize(Tools.dip2px(GuimiApplication.getInstance(), 18.0F));
        tabStrip.setTextColorResource(R.color.white);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The header is forced back into view whenever a child list is reported at scroll position
        // 0.
        Log.i(TAG, "scrollY = " + scrollY + " firstScroll = " + firstScroll + " dragging = " + dragging);
        if (scrollY == 0) {
            showTable();
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(final ScrollState scrollState) {
        // Runs when the finger lifts or the gesture is cancelled. It reads the current page's
        // R.id.scroll view to decide whether the header stays hidden.
        final Fragment fragment = getCurrentFragment();
        // Returns quietly if no child fragment is found for the current tab, or if it has no view
        // yet.
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        int tabViewHeight = topLayout.getHeight();
        int tabViewBuffer = Tools.dip2px(getContext(), 6.0F);
        // Threshold: header height plus a 6 dp buffer. For example, a 150 px header plus an 18 px
        // buffer gives 168, so an upward scroll at 200 px hides the header and one at 100 px shows
        // it.
        final int stickTabBarHeight = tabViewHeight + tabViewBuffer;
        final View scrollView = view.findViewById(R.id.scroll);
        int scrollY = 0;
        // Only the three observable list types report a scroll offset, and any other view type
        // returns with no change. If no scroll view is found, scrollY stays 0, so an upward scroll
        // shows the header.
        if (scrollView != null) {
            if (scrollView instanceof ObservablePullToRefreshListView) {
                scrollY = ((ObservablePullToRefreshListView) scrollView).getCurrentScrollY();
            } else if (scrollView instanceof ObservableStaggeredListView) {
                scrollY = ((ObservableStaggeredListView) scrollView).getCurrentScrollY();
            } else if (scrollView instanceof ObservableRecyclerVIew) {
                scrollY = ((ObservableRecyclerVIew) scrollView).getCurrentScrollY();
            } else {
                return;
            }
        }
        if (scrollState == ScrollState.DOWN) {
            //show
            showTable();
        } else if (scrollState == ScrollState.UP) {
            //hide
            if (stickTabBarHeight <= scrollY) {//hide
                hideTable();
            } else {//show
                showTable();
            }
        } else {
            // In any other state, a header left partway through its slide is snapped back to
            // shown.
            if (!tabViewIsShown() && !tabViewIsHidden()) {
                //show
                showTable();
            }
        }
    }

    public void showTable() {
        // Both slides take 200 ms. Translation 0 means shown, and minus the header height means
        // fully hidden.
        topLayout.animate().translationY(0).setDuration(200L).start();
    }

    public void hideTable() {
        int height = topLayout.getHeight();
        topLayout.animate().translationY(-height).setDuration(200L).start();
    }

    /**
     * These are exact float comparisons against the end positions, so partway through a slide both
     * tests are false.
     */
    public boolean tabViewIsShown() {
        return ViewHelper.getTranslationY(topLayout) == 0;
    }

    public boolean tabViewIsHidden() {
        return ViewHelper.getTranslationY(topLayout) == -topLayout.getHeight();
    }

    private Fragment getCurrentFragment() {
        // The pager adds its pages without tags, so the current page is taken from the list.
        return tabFragments.get(viewPager.getCurrentItem());
    }

    @Override
    public void onDestroy() {
        // Unregistered before the super call, mirroring the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void CompleteGender(CompleteGenderEvent event) {
        // Only the left text's visibility changes; the left button is left as initTitleBar set it.
        if (titleBar != null && titleBar.getLeftText() != null)
            if (AccountHandler.getInstance().getLoginUser().getGender() == 0) {
                titleBar.getLeftText().setVisibility(View.VISIBLE);
            } else {
                titleBar.getLeftText().setVisibility(View.GONE);
            }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Only an IdPhotoRecycleFragment child is told it became visible again.
            if (getCurrentFragment() != null && getCurrentFragment() instanceof IdPhotoRecycleFragment) {
                getCurrentFragment().onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Creates and configures the window on the first call, then toggles it: a showing window is
     * undimmed and dismissed, and a hidden one is dropped below the right button.
     */
    public void managePopuWindow() {
        if (popupWindow == null) {
            popupWindow = new XaaPopuWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupView.setFocusableInTouchMode(true);
            popupView.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.IdPopuwindowsAnimation);  //设置动画
            // Setting a background, even an empty bitmap drawable, is what lets PopupWindow
            // dismiss on touches outside it on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This covers dismissals that bypass managePopuWindow, such as outside
                    // touches, by restoring full alpha if it is not already 1.
                    if (getActivity().getWindow().getAttributes().alpha != 1f) {
                        backgroundAlpha(1f);  //背景色恢复正常
                    }
                }
            });
        }

        if (popupWindow.isShowing()) {
        backgroundAlpha(1f);  //背景色恢复正常
        popupWindow.dismiss();
        } else {
            // The popup is anchored under the title bar's right button, 5 dp lower.
            popupWindow.showAsDropDown(titleBar.getRightButton(), 0, Tools.dip2px(getActivity(), 5.0F));
        }

    }


    /**
     * Sets the activity window's alpha (from 0.0 to 1.0) and adds FLAG_DIM_BEHIND before applying
     * the attributes, so the change affects the whole activity window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * A res of 0 leaves the arrow icon alone. Once StringUtils.isNotEmpty rejects imgPath, the
     * method returns. imgPath must be a decimal drawable id, or Integer.valueOf throws
     * NumberFormatException. The mood page uses a 16 dp icon with a 12 dp margin, the ID-photo
     * page a 20 dp FIT_XY icon with a 13 dp margin, and the top-list page changes nothing.
     */
    public void setRightTitleText(int res, String imgPath) {
        if (res != 0)
            titleBar.getmRightIcon3().setImageResource(res);
        if (!StringUtils.isNotEmpty(imgPath)) {
            return;
        }
        if (viewPager.getCurrentItem() == 1) {
            titleBar.getRightText().setVisibility(View.GONE);
            titleBar.getRight2Icon().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) titleBar.getRight2Icon().getLayoutParams();
            params5.width = params5.height = Tools.dip2px(getContext(), 16.0F);
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) titleBar.getmRightIcon3().getLayoutParams();
            params4.bottomMargin = Tools.dip2px(getContext(), 12.0F);
            titleBar.getRight2Icon().setImageResource(Integer.valueOf(imgPath));
        } else if (viewPager.getCurrentItem() == 0) {
            titleBar.getRightText().setVisibility(View.GONE);
            titleBar.getRight2Icon().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams) titleBar.getRight2Icon().getLayoutParams();
            param6.width = param6.height = Tools.dip2px(getContext(), 20.0F);
            titleBar.getRight2Icon().setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) titleBar.getmRightIcon3().getLayoutParams();
            params3.bottomMargin = Tools.dip2px(getContext(), 13.0F);
            titleBar.getRight2Icon().setImageResource(Integer.valueOf(imgPath));
        }
    }


    @Subscribe
    public void onIdPhotoLabelChangeEvent(IdPhotoLabelChangeEvent event) {
        // Only stored here. doIdPhotoFilterLabelListChange reapplies the icon and row on the next
        // page selection.
        this.idPhotoShowImgPath = event.showImgPath;
        this.idPhotoSelection = event.selectedPosition;
    }

    @Subscribe
    public void onMoodLabelLabelChange(MoodLabelChangeEvent event) {
        // Only stored here. doMoodFilterLabelListChange reapplies the icon and row the next time
        // the mood page is selected.
        this.moodShowRes = event.showRes;
        this.moodSelection = event.selectedPosition;
    }

    /**
     * Hands the pager the prebuilt fragments in tabFragments and takes titles from tabTitles at
     * the same index, so the list and the array must stay the same length.
     */
    class AccostViewPageAdapter extends FragmentStatePagerAdapter {

        public AccostViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
