/*
 * Shows a two-column staggered grid of photo entries loaded page by page from the server through
 * PhotoProcessor, with pull-to-refresh and load-more on scroll. onViewCreated runs initView, which
 * wires the adapter, pull handler and scroll listener, then initData, which sets the default label
 * and sends the first request. Each request gets its own IdPhotoListHandler, whose callbacks feed
 * doSuccessData or onFailure. Those update photoList, page, the cursor fields lastPublishTime and
 * lastPublicScore, and noMoreData. The loading flag keeps requests from overlapping, and
 * refreshAfterLoad queues a refresh until the running request answers. EventBus events for label
 * change, deletion, follow change and scroll-to-top trigger a refresh or an in-place row update.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.IdPhotoDeleteEvent;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PhotoProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.IdPhotoIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ApiCache;
import com.lanririo.guimi.vo.IdPhotoInfo;
import com.lanririo.guimi.vo.PersonalLable;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class IdPhotoRecycleFragment extends BaseFragment {

	/**
	 * Zero-based page index sent to the server. Page 0 clears photoList on success and reads the
	 * cache; doError steps it back after a failed load-more.
	 */
	private int page;
	AccostFragment accostFragment;
	/**
	 * Sent as the page-size request parameter; it must match pageSize, which the no-more-data
	 * check uses.
	 */
	private final String pageSizeText = "15";
	private final int pageSize = 15;
	private ObservableRecyclerVIew recyclerView;
	private RecycleViewAdapterEndlessLoading adapter;
	/**
	 * True from IdPhotoListHandler.onStart until a response or failure is handled. It blocks
	 * scroll-triggered load-more and makes onRefresh defer.
	 */
	private boolean loading;
	/**
	 * Cursor taken from the last item in photoList and sent with the next request so the server
	 * continues after it; lastPublicScore plays the same role.
	 */
	private String lastPublishTime = "";
	private String lastPublicScore = "";
	private boolean noMoreData = false;
	private IdPhotoProcessor processor;
	private List<IdPhotoInfo> photoList = new ArrayList<IdPhotoInfo>();
	protected LoadingLayout loadingLayout;
	private StaggeredGridLayoutManager layoutManager;
	/**
	 * Set by a label change, a deletion or a retry click; the next successful response scrolls the
	 * grid to the top and clears it.
	 */
	private boolean reloadPending = false;
	/**
	 * Set when onRefresh is called while loading; the next response or failure discards its data
	 * and runs onRefresh instead.
	 */
	private boolean refreshAfterLoad = false;
	private PersonalLable label;
	private IdPhotoIntermediary intermediary;
	private Handler handler = new Handler();

	public static IdPhotoRecycleFragment newInstance(String id) {
		return new IdPhotoRecycleFragment();
	}

	public IdPhotoRecycleFragment() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Registered when the view is first created and unregistered only in onDestroy, so the
		// subscriber methods below can run whenever the fragment exists.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_id_photo_recycle_view, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		
	}

	/**
	 * Resets paging, selects the default label whose lable string is sent as the filter, and shows
	 * the loading state. It then starts the first request; processor must exist before
	 * getIdPhotoList runs.
	 */
	private void initData() {
		page = 0;
		loading = false;
		label = new PersonalLable();
		label.serverType = 0;
		label.lable = "201";
		loadingLayout.onLoading();
		processor = new PhotoProcessor(getActivity());
		getIdPhotoList();
	}

	private void initView(final View view) {
		// Two vertical spans. The scroll listener reads exactly two span positions, and the item
		// decoration assumes a left and a right column.
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		recyclerView = (ObservableRecyclerVIew) view.findViewById(R.id.scroll);
		// Both casts require the parent fragment to be an AccostFragment that is also a
		// BaseObserverScrollFragment, otherwise a ClassCastException is thrown here.
		accostFragment = (AccostFragment) getParentFragment();
		recyclerView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
		// Item width passed to the intermediary is half the screen width minus 15dp converted to
		// pixels. For example, a 1080-pixel-wide screen gives 540 less that conversion.
		intermediary = new IdPhotoIntermediary(getActivity(), photoList,(int)(Tools.getScreenSize(getActivity()).x/2.0F -Tools.dip2px(getActivity(),15.0F)));
		adapter = new RecycleViewAdapterEndlessLoading(layoutManager, intermediary, getActivity());
		adapter.setmRecycleView(recyclerView);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.setLayoutManager(layoutManager);
		intermediary.setAdapter(adapter);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getActivity()));
		// Pull-down starts onRefresh, and pulling is allowed only when the content can be pulled
		// down, i.e. the list is at its top.
		recyclerView.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				onRefresh();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollOffset += dy;
				StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				// Takes the larger of the two span positions, because in a staggered grid either
				// column can reach the end first.
				int lastVisibleItemPositions[] = layoutManager.findLastVisibleItemPositions(new int[2]);
				int lastVisibleItemPosition = 0;
				if (lastVisibleItemPositions[0] > lastVisibleItemPositions[1]) {
					lastVisibleItemPosition = lastVisibleItemPositions[0];
				} else {
					lastVisibleItemPosition = lastVisibleItemPositions[1];
				}
				// Loads more when the last visible position reaches the adapter's last item, no
				// request is running, and the adapter holds more than 10 items. With noMoreData
				// set, scrolling to the end sends nothing.
				if (lastVisibleItemPosition >= (totalItemCount - 1) && !loading && totalItemCount > 10) {
					if (!noMoreData) {
						Log.i("loadMore", "下拉加载更多执行");
						onLoadMoreItems();
					}
				}
				// Posts state 1 once the first visible position in span 0 is past 3, else state 0,
				// on every scroll callback, under the same "0_0" tag that onScrollTopEvent
				// accepts.
				if (layoutManager.findFirstVisibleItemPositions(new int[2])[0] > 3) {
					EventBus.getDefault().post(new ScrollTopBarState("0_0", 1));
				} else {
					EventBus.getDefault().post(new ScrollTopBarState("0_0", 0));
				}
			}

		});
	}

	private void getIdPhotoList() {
		// Only the first page may be served from the cache.
		boolean readFirstCache = page == 0;
		ApiCache cache = new ApiCache(readFirstCache, 1);
		IdPhotoListHandler responseHandler = new IdPhotoListHandler(cache);
		processor.getIdPhotoList(responseHandler, AccountHandler.getInstance().getAccessToken(), page, pageSizeText, lastPublishTime, label.lable, lastPublicScore);
	}

	public void onRefresh() {
		// While a request is running it is made once that request has answered, so two responses
		// never write into photoList at once. The page and cursor are reset so the server starts
		// from the top.
		if (!loading) {
			page = 0;
			lastPublishTime = "";
			lastPublicScore = null;
			getIdPhotoList();
		} else {
			refreshAfterLoad = true;
		}

	}

	int scrollOffset = 0;

	/**
	 * page is raised before the request; if it fails, doError lowers it again so the same page is
	 * asked for next time.
	 */
	private void onLoadMoreItems() {
		page++;
		getIdPhotoList();
	}

	/**
	 * Handles both cached and network responses. A ret of 0 means success; any other value is
	 * turned into a message by ErrorProcessor.
	 */
	private void doSuccessData(JSONObject response) {
		// An answer that comes after the fragment has left changes nothing.
		if (!isAdded()) {
			return;
		}
		loadingLayout.onHide();
		loading = false;
		// A refresh asked for meanwhile replaces this answer.
		if (refreshAfterLoad) {
			refreshAfterLoad = false;
			onRefresh();
			return;
		}
		try {
			if (response.getInt("ret") == 0) {
				JSONObject result = response.optJSONObject("result");
				int total = result.optInt("allcount");
				// A total of zero or less shows the empty state and ends the pull indicator
				// without touching the list.
				if (total <= 0) {
					doError(getString(R.string.id_photo_no_data), R.drawable.ic_star, false);
					recyclerView.refreshComplete();
				    return;
				}
				if (page == 0) {
					photoList.clear();
				}
				JSONArray arrayPhoto = result.getJSONArray("photo_list");
				int lastDataIndex = photoList.size();
				int rangSize = arrayPhoto.length();
				photoList.addAll(IdPhotoInfo.parseList(arrayPhoto));
				if (this.photoList.size() == 0) {
					doError(getString(R.string.id_photo_no_data), R.drawable.ic_star, false);
				}
				// No more data once this page reaches the total. For example, total 40: page 1
				// gives 30 < 40, so more; page 2 gives 45 >= 40, so done.
				if (total <= (page + 1) * pageSize) {
					noMoreData = true;
					adapter.noMoreDataTag = true;

				} else {
					noMoreData = false;
					adapter.noMoreDataTag = false;
				}
				// Adapter positions are list index plus one (onCancelFollowEvent uses the same
				// offset). So 15 existing rows plus 15 new ones insert at position 16 for 15
				// items, while an empty list gets a full rebind and a scroll to the top.
				if (lastDataIndex > 0) {
					adapter.notifyItemRangeInserted(lastDataIndex + 1, rangSize);
				} else {
					adapter.notifyDataSetChanged();
					recyclerView.getLayoutManager().scrollToPosition(0);
				}
				if (adapter.mFootView != null) {
					if (adapter.noMoreDataTag) {
						adapter.mFootView.noMoreDataShow();
					} else {
						adapter.mFootView.loadingShow();
					}
				}
				if (reloadPending) {
					recyclerView.getLayoutManager().scrollToPosition(0);
					reloadPending = false;
				}
				// The cursor for the next page comes from the last item now in the list.
				int size = photoList.size();
				if(size>0){
					lastPublishTime = photoList.get(size-1).photoPublishTime;
					lastPublicScore = photoList.get(size -1 ).photoPublicScore; 
				}else{
					lastPublishTime = "";
					lastPublicScore = "0";
				}
			} else {
				String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
				doError(errorMsg, R.drawable.ic_warning_gray, true);
			}
		} catch (Exception e) {
			doError(getString(R.string.group_member_error_tip_1), R.drawable.ic_warning_gray, true);
		}
		recyclerView.refreshComplete();
	}

	/**
	 * When a later page fails with rows already shown, only a toast appears; otherwise the
	 * full-screen LoadingLayout shows the message. With must set, tapping it marks reloadPending
	 * and refreshes. The final decrement undoes onLoadMoreItems' increment.
	 */
	private void doError(String errorMsg, int icon, boolean must) {
		if (page > 0 && photoList.size() > 0) {
			ToastUtil.show(getActivity(), errorMsg, Toast.LENGTH_SHORT);
		} else {
			loadingLayout.onShow(errorMsg, icon, must);
			if (must) {
				loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
					@Override
					public void onLoadingClick() {
						reloadPending = true;
						onRefresh();
					}
				});
			}
		}
		if (page > 0) {
			page--;
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	class IdPhotoListHandler extends NativeJsonHttpResponseHandler {

		public IdPhotoListHandler(ApiCache cache) {
			super(cache);
		}

		@Override
		public void onStart() {
			super.onStart();
			loading = true;
		}

		@Override
		public void onPostCache(JSONObject response) {
			super.onPostCache(response);
			// A cached answer is applied only while the list is empty, so it fills the first
			// screen but never overwrites loaded rows. The refreshing indicator is shown 800 ms
			// later while the network answer is awaited.
			if (photoList.size() == 0) {
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.setUiOnRefreshing();
					}
				}, 800);
				doSuccessData(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			doSuccessData(response);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Does the same bookkeeping as doSuccessData. The cursor is rebuilt from the rows
			// already shown, so a retry continues after the last visible item, or from the start
			// when the list is empty.
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (!isAdded()) {
				return;
			}
			loadingLayout.onHide();
			recyclerView.refreshComplete();
			loading = false;
			if (refreshAfterLoad) {
				refreshAfterLoad = false;
				onRefresh();
				return;
			}
			int size = photoList.size();
			if (size > 0) {
				lastPublishTime = photoList.get(size - 1).photoPublishTime;
				lastPublicScore = photoList.get(size - 1).photoPublicScore;
			} else {
				lastPublishTime = "";
				lastPublicScore = "";
			}
			doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), R.drawable.ic_warning_gray, true);

		}

	}

	/**
	 * Switches the filter label, asks for a scroll to top on the next success, and refreshes. When
	 * the parent is an AccostFragment, it also updates the parent's tab, popup and right title
	 * with the event's image path.
	 */
	@Subscribe
	public void onIdPhotoLabelChangeEvent(IdPhotoLabelChangeEvent event) {
		this.label = event.label;
		LogUtils.debug("IdPhotoRecycleFragment", "刷新id照显示，当前选中的标签为：" + event.label.lable);
		reloadPending = true;
		onRefresh();
		Fragment fragment = getParentFragment();
		if (fragment instanceof AccostFragment) {
			((AccostFragment) fragment).showTable();
			((AccostFragment) fragment).managePopuWindow();
			((AccostFragment) fragment).setRightTitleText(0, event.showImgPath);
		}
	}

	/**
	 * A deletion reloads the list from page 0 and scrolls to the top once loaded.
	 */
	@Subscribe
	public void OnIdPhotoDeleteEvent(IdPhotoDeleteEvent event) {
		reloadPending = true;
		AccostFragment fragment = (AccostFragment) getParentFragment();
		if(fragment != null){
			fragment.showTable();
		}
		onRefresh();
	}


	@Subscribe
	public void onCancelFollowEvent(CancelFollowEvent event) {
		// Finds the first row whose user's aiaiNum equals the event's and updates it in place. It
		// flips isFollow and moves followNum by one, for example "12" becomes "11" on cancel.
		// followNum must be an integer string or parseInt throws. The change is notified at
		// position + 1 for the leading adapter row.
		if(photoList != null&&photoList.size()>0){
			int position = -1;
			int listSize = photoList.size();
			for(int i = 0;i<listSize;i++){
				IdPhotoInfo user = photoList.get(i);
				if(user.userinfo.getAiaiNum().equals(event.aiaiNum)){
					position = i;
					break;
				}
			}
			if(position!=-1){
				if(event.isCancel){
					photoList.get(position).userinfo.setIsFollow(0);
					int followNumsize = Integer.parseInt(photoList.get(position).userinfo.getFollowNum())-1;
					photoList.get(position).userinfo.setFollowNum(String.valueOf(followNumsize));
					adapter.notifyItemChanged(position+1);
				}else{
					photoList.get(position).userinfo.setIsFollow(1);
					int followNumsize = Integer.parseInt(photoList.get(position).userinfo.getFollowNum())+1;
					photoList.get(position).userinfo.setFollowNum(String.valueOf(followNumsize));
					adapter.notifyItemChanged(position+1);
				}
			}
		}
	}

	@Subscribe
	public void onScrollTopEvent(ScrollTopEvent event) {
		// Only the "0_0" tag belongs to this list.
		if (event.tag.equals("0_0")) {
			recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Gives every item 10dp left and right and no top or bottom, then adjusts by view type.
	 * Headers span the full width with no side margins. Type 7898 uses 10dp on the outer side and
	 * 5dp on the inner side of each column, plus a 10dp top. For example, the left column gets
	 * 10/5 and the right column 5/10, which leaves 10dp between the columns and 10dp at each edge.
	 * Adapter position 0 gets a negative 53dp top offset.
	 */
	static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		Context context;

		public VerticalSpaceItemDecoration(Context context) {
			this.context = context;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView
				parent, RecyclerView.State state) {
			int bottomItem = 0;
			int topOffset = 0;
				outRect.bottom = bottomItem;
			outRect.top = topOffset;
			outRect.left = Tools.dip2px(context, 10.0F);
			outRect.right = Tools.dip2px(context, 10.0F);
			int postion = parent.getChildAdapterPosition(view);
			StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
			int spanIndex = lp.getSpanIndex();
			int adapterType = parent.getAdapter().getItemViewType(postion);
			switch (adapterType) {
				case RecycleViewAdapterEndlessLoading.TYPE_HEADER:
					outRect.left = Tools.dip2px(context, 0.0F);
					outRect.right = Tools.dip2px(context, 0.0F);
					break;
				case 7898:
					if (spanIndex == 0) {
						outRect.left = Tools.dip2px(context, 10.0F);
						outRect.right = Tools.dip2px(context, 5.0F);
						outRect.top = Tools.dip2px(context, 10.0F);
					} else {
						outRect.left = Tools.dip2px(context, 5.0F);
						outRect.right = Tools.dip2px(context, 10.0F);
						outRect.top = Tools.dip2px(context, 10.0F);
					}

					break;
				case RecycleViewAdapterEndlessLoading.TYPE_FOOTER:
					outRect.left = Tools.dip2px(context, 10.0F);
					outRect.right = Tools.dip2px(context, 10.0F);
					break;
				default:
			}
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = -Tools.dip2px(context, 53F);
			}
		}
	}
}
