/*
 * Loads a paged list of user entries through RadarProcessor and shows it in a RecyclerView behind
 * an endless-loading adapter. Pull-to-refresh works at the top and load-more works near the
 * bottom. Every request goes through getData with the current pageIndex and genderFilter, and each
 * answer comes back to the one MoodHandler. That handler replaces the list on page 0, appends on
 * later pages and advances pageIndex until the server reports the end. EventBus events change the
 * filter or patch rows in place, and each change ends with a notify call on endlessAdapter.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.DisturbChangeEvent;
import com.lanririo.guimi.event.MoodChangeEvent;
import com.lanririo.guimi.event.MoodLabelChangeEvent;
import com.lanririo.guimi.processor.IRadarProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.RadarProcessor;
import com.lanririo.guimi.ui.fragments.AccostFragment;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.fragments.BaseObserverScrollFragment;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.MoodAdapterIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a paged list of user moods. The loading flag is true between MoodHandler.onStart and
 * onFinish, and no new request starts while it is set. The fragment is registered on EventBus in
 * its first onCreateView and unregistered in onDestroy.
 */
public class MoodListFragment extends BaseFragment {
    View rootView;

    ObservableRecyclerVIew recyclerView;
    LoadingLayout loadingLayout;
    LinearLayoutManager layoutManager;
    RecycleViewAdapterEndlessLoading endlessAdapter;
    MoodAdapterIntermediary adapterIntermediary;
    private MoodHandler moodHandler;
    private IRadarProcessor radarProcessor;
    private boolean loading;
    private boolean finished = false;
    /**
     * Zero-based page sent with each request. onRefresh resets it to 0, and each successful page
     * that is not the last increments it. Its value also decides whether a response replaces the
     * list or appends to it.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private int startOffset = 0;

    /**
     * Handed to MoodAdapterIntermediary at setup and afterwards only changed in place (clear,
     * addAll, add, follow flags), never reassigned.
     */
    private List<Userinfo> userList = new ArrayList<Userinfo>();
    /**
     * Sent with every request. It starts as "2", and initData switches it by the login user's
     * gender: 0 gives "1", 1 gives "0", and any other gender keeps "2". A MoodLabelChangeEvent
     * replaces it with the event's value.
     */
    String genderFilter = "2";
    /**
     * Set by pull-to-refresh and by a label change. The next successful response scrolls to
     * position 0 and clears it; a failure leaves it set for the following success.
     */
    boolean scrollToTop = false;

    public static MoodListFragment newInstance() {
        return new MoodListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister call in onDestroy; a view made again for the same fragment
        // finds it registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_mood_list,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView=view;
        // initView must run first, because initData uses the views, handler and processor it
        // creates and fires the first request.
        initView(rootView);
        initData();
    }

    void initView(View rootView) {
        recyclerView = (ObservableRecyclerVIew) rootView.findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        radarProcessor = new RadarProcessor(getActivity());
        moodHandler = new MoodHandler(getActivity());

        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }


    void initData() {
        if (AccountHandler.getInstance().getLoginUser().getGender() == 0) {
            genderFilter = "1";
        } else if (AccountHandler.getInstance().getLoginUser().getGender() == 1) {
            genderFilter = "0";
        }
        layoutManager = new LinearLayoutManager(getContext());
        adapterIntermediary= new MoodAdapterIntermediary(userList,getActivity());
        endlessAdapter = new RecycleViewAdapterEndlessLoading(layoutManager, adapterIntermediary, getActivity());
        // The two adapters reference each other, and the endless adapter is given the RecyclerView
        // before the RecyclerView is given the adapter.
        adapterIntermediary.setmAdapter(endlessAdapter);
        endlessAdapter.setmRecycleView(recyclerView);
        endlessAdapter.isLoadEnd = false;

        // With change animations off, notifyItemChanged calls (footer state, mood and follow
        // updates) redraw rows without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(endlessAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getActivity()));

        // The parent fragment must be a BaseObserverScrollFragment or absent; any other parent
        // fails this cast with ClassCastException.
        recyclerView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        recyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                scrollToTop = true;
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Load-more fires when the last fully visible position is the last adapter position, no
        // request is running, the adapter has more than 10 items and finished is false. E.g. with
        // 21 items, fully seeing position 20 calls onLoadMoreItems; with 8 items it never fires.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem >= totalItemCount - 1 && !loading) {
                    if (totalItemCount > 10 && !finished) {
                        onLoadMoreItems();
                    }
                }
            }
        });

        loadingLayout.onLoading();
        getData();
    }


    void getData() {
        radarProcessor.requestMoodList(moodHandler, AccountHandler.getInstance().getAccessToken(), pageIndex, pageSize, startOffset, genderFilter);
    }


    /**
     * Restarts from page 0 and clears the end flag unless a request is running. In that case it
     * only ends the pull-to-refresh indicator and lets the running request finish.
     */
    void onRefresh() {
        if (!loading) {
            pageIndex = 0;
            endlessAdapter.isLoadEnd = false;
            getData();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * isLoadEnd comes from the server's is_end, and loading stops a second request for the same
     * pageIndex while one is in flight.
     */
    void onLoadMoreItems() {
        if (!endlessAdapter.isLoadEnd && !loading) {
            getData();
        }
    }

    /**
     * Takes the gender filter from the event and requests page 0 with a scroll to top. When the
     * parent is an AccostFragment, it also updates that fragment's table, popup and right title
     * with event.showRes. If a request is already running, onRefresh does not refetch, so the new
     * filter applies from the next request.
     */
    @Subscribe
    public void onMoodLabelLabelChange(MoodLabelChangeEvent event){
        scrollToTop = true;
        genderFilter = event.gender;
        onRefresh();
        Fragment fragment = getParentFragment();

        if(fragment instanceof AccostFragment){
            ((AccostFragment) fragment).showTable();
            ((AccostFragment) fragment).managePopuWindow();
            ((AccostFragment) fragment).setRightTitleText(0,String.valueOf(event.showRes));
        }
    }



    /**
     * Ends the EventBus registration made in onCreateView and asks the processor to cancel its
     * requests. The cast relies on radarProcessor being the RadarProcessor built in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(radarProcessor != null)
            ((RadarProcessor)radarProcessor).cancelRequests(true);
    }

    @Subscribe
    public void onMoodChangeEvent(MoodChangeEvent mood) {
        endlessAdapter.notifyItemChanged(1);
    }

    @Subscribe
    public void onDisturbChangeEvent(DisturbChangeEvent event) {
        endlessAdapter.notifyItemChanged(1);
    }

    /**
     * Checks every row whose aiaiNum equals the event's, without stopping at the first match.
     * isCancel turns 1 into 0, otherwise 0 becomes 1. A row already in the target state causes no
     * redraw, and each changed row triggers a full notifyDataSetChanged.
     */
    @Subscribe
    public void onCancelFollowEvent(CancelFollowEvent event){
        for(Userinfo item : userList){
            if(item.getAiaiNum().equals(event.aiaiNum)){
                if(event.isCancel){
                    if(item.getIsFollow()==1){

                        item.setIsFollow(0);
                        endlessAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(item.getIsFollow()==0){

                        item.setIsFollow(1);
                        endlessAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    class MoodHandler extends NativeJsonHttpResponseHandler {

        public MoodHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
        }

        /**
         * Only ret 0 counts as success. Any other ret goes to onFailure with a null Throwable, and
         * a parsing exception goes there with the exception. is_end is true only when present and
         * equal to 1, so a missing field means more pages follow.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
            super.onSuccess(statusCode, headers, result);
            loadingLayout.onHide();
            try {
                int ret = result.getInt("ret");
                if (ret == 0) {
                    JSONObject resultObj = result.getJSONObject("result");
                    String mood = resultObj.optString("my_content");

                    AccountHandler.getInstance().getLoginUser().setMood(mood);
                    boolean isEnd = false;
                    if ( resultObj.has("is_end")) {
                        isEnd =  resultObj.optInt("is_end") == 1;
                    }
                    AccountHandler.getInstance().getLoginUser().setMood(mood);

                    JSONArray array = resultObj.getJSONArray("list");
                    List<Userinfo> tempList = UserDao.parseUserList(array);

                    endlessAdapter.isLoadEnd = isEnd;
                    endlessAdapter.notifyItemChanged(endlessAdapter.getItemCount() - 1);
                    // Page 0 replaces the whole list. Later pages append only entries not already
                    // in userList, and List.contains uses Userinfo equality to decide duplicates.
                    if (pageIndex == 0) {
                        userList.clear();
                        userList.addAll(tempList);
                        endlessAdapter.notifyDataSetChanged();
                    } else {
                        // start is read before the add loop, so endCount measures only rows
                        // actually added. E.g. 20 parsed entries with 3 already listed add 17.
                        int start = endlessAdapter.getItemCount();
                        for(Userinfo userinfo : tempList){
                            if(!userList.contains(userinfo))
                                userList.add(userinfo);
                        }
                        // Both counts are adapter counts; the new rows go in before the footer.
                        int endCount = endlessAdapter.getItemCount() - start;
                        endlessAdapter.notifyItemRangeInserted(start - 1, endCount);
                    }
                    if(scrollToTop){
                        recyclerView.getLayoutManager().scrollToPosition(0);
                        scrollToTop = false;
                    }
                    recyclerView.refreshComplete();
                    // After the last page pageIndex stays put, and isLoadEnd blocks further
                    // load-more calls.
                    if (!isEnd) {
                        pageIndex++;
                    }
                } else {
                    onFailure(statusCode, headers, null, result);
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, e, result);
            }
        }

        /**
         * Also reached from onSuccess for a non-zero ret or a parse error. On page 0 the loading
         * layout shows the generic load error, and its click listener retries through onRefresh.
         * On later pages the rows stay and the ErrorProcessor message is shown as a toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            loadingLayout.onHide();
            recyclerView.refreshComplete();
            String msg = ErrorProcessor.getErrorMessage(getContext(), statusCode, e, response);
            if (pageIndex == 0) {
                loadingLayout.onShow(getString(R.string.error_load_data), R.drawable.ic_warning_gray, true);
            } else {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        private int dividerHeight;
        private Paint dividerPaint;

        public VerticalSpaceItemDecoration(Context context) {
            this.context=context;
            dividerPaint = new Paint();
            dividerPaint.setColor(context.getResources().getColor(R.color.global_bg_gray));
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildAdapterPosition(view)==0) {
                // pull the first item up by a fixed offset
                outRect.top = -Tools.dip2px(context, 53.5f);
            }

        }

        /**
         * Paints a divider under each attached child that contains comment_view. It runs from 80
         * dp in from the left to the right padding edge, starts 4 dp below the child's bottom and
         * is dividerHeight tall. The last child is skipped, or the last two when more than 10 are
         * attached. E.g. 8 children draw under indices 0 to 6, and 12 children under 0 to 9.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            int right = parent.getWidth()-parent.getPaddingRight();

            int parentChildCount=childCount;
            if(parentChildCount>10)
                parentChildCount-=2;
            else
                parentChildCount-=1;

            for(int i=0;i<parentChildCount;i++){
                final View child = parent.getChildAt(i);
                if(child.findViewById(R.id.comment_view)!=null){
                    c.drawRect(Tools.dip2px(context,80f), child.getBottom()+Tools.dip2px(parent.getContext(),4f),
                            right, child.getBottom() + dividerHeight + Tools.dip2px(parent.getContext(),4f), dividerPaint);
                }
            }
        }
    }

}
