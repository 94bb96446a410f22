/*
 * Shows a paged list of categories or labels, for an event or for one media item in it, and lets
 * the user toggle each entry's selection. The CategoryIntent from newInstance decides which of
 * four list URLs makeListServiceCall formats. CategoryServiceHelper calls back onSuccessResponse,
 * which appends each page to categoryList through updateCategoryListAdapter. Pulling from the end
 * of the list asks for the next page until totalCount items are loaded. Each toggle goes to the
 * host activity, which must implement OnItemSelectedListener, and resetItems flips given entries
 * back.
 */
package com.pelrovex.happysnap.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.adapter.CategoryListAdapter;
import com.pelrovex.happysnap.bean.category.CategoryIntent;
import com.pelrovex.happysnap.bean.media.CategoryListDetail;
import com.pelrovex.happysnap.bean.media.LabelList;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.SingleCategory;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.servicehelpers.CategoryServiceHelper;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * CategoryListFragment is used for display the category and label list
 * 
 */
public class CategoryListFragment extends Fragment implements AdapterView.OnItemClickListener,
		CategoryServiceHelper.CategoryServiceListener {

	View view;
	private CategoryIntent categoryIntent;
	private PullToRefreshListView categoryListView;
	private TextView emptyTextView;
	private ProgressDialogHelper progressDialogHelper;
	private CategoryServiceHelper categoryServiceHelper;
	private CategoryListAdapter categoryListAdapter;
	MediaDetail mediaDetail;
	private OnItemSelectedListener onItemSelectedListener;
	private String mediaId;
	private String eventId;
	/**
	 * True for categories and false for labels; it picks the URL and the service call, and is sent
	 * with each toggled item.
	 */
	private boolean isCategory;
	private boolean isFromMediaDetail;
	/**
	 * Total item count from the last response; paging stops once categoryList reaches it.
	 */
	private int totalCount;
	private ListView listView;
	/**
	 * Backing list shared with the adapter; pages are appended here, so clearing it empties what
	 * the list shows.
	 */
	ArrayList<SingleCategory> categoryList = new ArrayList<SingleCategory>();
	/**
	 * Page size put into each URL; the page arithmetic in onRefresh divides by the literal 10, so
	 * both have to change together.
	 */
	private int limit = 10;
	private int page = 1;
	/**
	 * Replaced on every upDatePull call; the runnable re-posts itself through whichever handler is
	 * current.
	 */
	private Handler handler;

	/**
	 * @param categoryObj
	 *            CategoryIntent type object as argument
	 * @return CategoryListFragment as new instance
	 */
	public static CategoryListFragment newInstance(CategoryIntent categoryObj) {
		CategoryListFragment listFragment = new CategoryListFragment();
		Bundle args = new Bundle();
		// The CategoryIntent is stored in the arguments under the key that onCreateView reads
		// back, so it is there again when the fragment is re-created.
		args.putSerializable("intent_category_obj", categoryObj);
		listFragment.setArguments(args);
		return listFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_category, container, false);
		// The arguments must hold the intent from newInstance; everything below depends on its
		// media, event and mode values.
		categoryIntent = (CategoryIntent) getArguments().getSerializable("intent_category_obj");
		mediaDetail = categoryIntent.getMediaDetail();
		isCategory = categoryIntent.isCategory();
		isFromMediaDetail = categoryIntent.isFromMediaDetail();
		progressDialogHelper = new ProgressDialogHelper(getActivity());
		categoryServiceHelper = new CategoryServiceHelper(getActivity());
		categoryServiceHelper.setCategoryServiceListener(this);
		initialize();
		// A view made again for this same fragment gets a new adapter, and page 1 is loaded into
		// an empty list.
		categoryList.clear();
		categoryListAdapter = null;

		if (isFromMediaDetail) {
			// mediaId is read only for media-detail lists; the event-wide URLs never use it.
			mediaId = mediaDetail.getMediaId();
		}
		eventId = categoryIntent.getEventDetail().getEventId();

		// Without a network no page is requested and the list stays empty behind the alert.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			makeListServiceCall(1);
		} else {
			AlertDialogHelper.showSimpleAlertDialog(getActivity(), getString(R.string.no_connectivity));
		}
		return view;
	}

	/**
	 * Initialize the views
	 */
	private void initialize() {
		emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
		categoryListView = (PullToRefreshListView) view.findViewById(R.id.listViewCategory);
		// Only pulling from the end is enabled, so a pull always means loading the next page.
		categoryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		categoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				int currentSize = categoryList.size();
				int pageNumber = -1;
				// The next page comes from how many items are loaded: with 20 of 35 loaded,
				// 20/10+1 gives page 3; with 35 of 35 the page stays -1 and only the indicator is
				// stopped.
				if (currentSize < totalCount) {
					pageNumber = (currentSize / 10) + 1;

				}
				makeListServiceCall(pageNumber);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});

		listView = categoryListView.getRefreshableView();
		registerForContextMenu(listView);

		categoryListView.setOnItemClickListener(this);
		listView.setItemsCanFocus(false);

	}

	/**
	 * Make service call in pagination.
	 * 
	 * @param pageNumber
	 *            -1 for stopping the pull to refresh
	 */
	private void makeListServiceCall(int pageNumber) {
		// -1 means nothing is left to load, so no request is made and the pull indicator is
		// stopped.
		if (pageNumber != -1) {
			progressDialogHelper.showProgressDialog(getResources().getString(R.string.progress_dialog_loading));
			if (isCategory) {
				if (isFromMediaDetail) {
					// Media lists format mediaId, eventId, limit and page in that order; event
					// lists leave out mediaId.
					categoryServiceHelper.makeGetCategoryListServiceCall(String.format(
							HappySnapConstants.MEDIA_CATEGORY_LIST_URL, mediaId, eventId, limit, pageNumber)); 
				} else {
					categoryServiceHelper.makeGetCategoryListServiceCall(String.format(
							HappySnapConstants.EVENT_CATEGORY_LIST_URL, eventId, limit, pageNumber));
				}

			} else {
				if (isFromMediaDetail) {
					categoryServiceHelper.makeGetLabelListServiceCall(String.format(HappySnapConstants.LABEL_LIST_URL,
							mediaId, eventId, limit, pageNumber));
				} else {
					categoryServiceHelper.makeGetLabelListServiceCall(String.format(
							HappySnapConstants.EVENT_LABEL_LIST_URL, eventId, limit, pageNumber));
				}

			}
		} else {
			upDatePull();
		}
	}

	/**
	 * 
	 * stop pulling down the pull to refresh
	 */

	private void upDatePull() {
		// The indicator is stopped one second later rather than at once.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// onRefreshComplete is tried again every second while the view still reports
			// refreshing.
			categoryListView.onRefreshComplete();
			if (categoryListView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.categoryCheckbox);
		// Click positions run one ahead of the adapter's, so clicked position 1 maps to adapter
		// item 0.
		position = position - 1;
		SingleCategory singleCategory = categoryListAdapter.getItem(position);
		// Status is kept as the strings "true" and "false"; the checkbox flips together with it so
		// the row and the data agree.
		if (checkBox.isChecked()) {
			singleCategory.setStatus("false");
			checkBox.setChecked(false);
		} else {
			singleCategory.setStatus("true");
			checkBox.setChecked(true);
		}
		// Each toggle goes to the host with the mode flag, so the host knows whether a category or
		// a label changed.
		onItemSelectedListener.onItemSelected(singleCategory, isCategory);

	}

	/**
	 * Updating the list view with new category or label
	 * 
	 * @param categoryList
	 *            new category list
	 */
	private void updateCategoryListAdapter(ArrayList<SingleCategory> categoryList) {
		// Each page is appended; the adapter is built once over this.categoryList and only
		// notified after that.
		this.categoryList.addAll(categoryList);
		if (categoryListAdapter == null) {
			categoryListAdapter = new CategoryListAdapter(getActivity(), R.layout.single_category_layout,
					CategoryListFragment.this.categoryList);
			listView.setAdapter(categoryListAdapter);

		} else {
			categoryListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reloads from page 1 after emptying the list; the existing adapter is kept and refreshed when
	 * the response arrives.
	 */
	public void onCategoryAdded() {
		if (categoryList != null) {
			categoryList.clear();
		}
		makeListServiceCall(1);
	}

	@Override
	public void onSuccessResponse(JSONObject root, String requestType) {
		progressDialogHelper.hideProgressDialog();
		// The pull indicator is stopped for every response type, including types neither branch
		// handles.
		upDatePull();
		if (requestType.equals("category_list_request")) {
			if (root != null) {
				Gson gson = new Gson();
				CategoryListDetail categoryListDetail = gson.fromJson(root.toString(), CategoryListDetail.class);
				// count is the server's total across pages, not the size of this page, and
				// onRefresh compares it with the loaded size.
				totalCount = categoryListDetail.getCount();
				updateCategoryListAdapter(categoryListDetail.getCategoryList());
				// The empty text shows only when the server total is zero.
				if (totalCount == 0) {
					emptyTextView.setVisibility(View.VISIBLE);
				} else {
					emptyTextView.setVisibility(View.GONE);
				}
			}
		} else if (requestType.equals("list_tag_label")) {
			if (root != null) {
				Gson gson = new Gson();
				LabelList labelList = gson.fromJson(root.toString(), LabelList.class);
				totalCount = labelList.getCount();
				updateCategoryListAdapter(labelList.getCategoryList());
				if (totalCount == 0) {
					emptyTextView.setVisibility(View.VISIBLE);
					// The label branch also replaces the empty text; the category branch keeps
					// whatever text the layout sets.
					emptyTextView.setText("No label to Display!");

				} else {
					emptyTextView.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onErrorResponse(String errorMessage) {
		progressDialogHelper.hideProgressDialog();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorMessage);
		upDatePull();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnItemSelectedListener; otherwise attaching fails
			// with a ClassCastException naming the activity.
			onItemSelectedListener = (OnItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Implemented by the host to learn of each toggled entry.
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(SingleCategory singleCategory, boolean isCategory);
	}

	/**
	 * Resetting the selected items to deselect
	 * 
	 * @param categoryList
	 *            items whose selection is toggled back
	 */
	public void resetItems(ArrayList<SingleCategory> categoryList) {
		// Each entry is found in the adapter by getPosition, and the adapter's item gets the
		// opposite of the passed entry's status: "true" becomes "false", anything else becomes
		// "true".
		for (SingleCategory category : categoryList) {
			int position = categoryListAdapter.getPosition(category);
			SingleCategory singleCategory = categoryListAdapter.getItem(position);
			if (category.getStatus().equals("true")) {
				singleCategory.setStatus("false");
			} else {
				singleCategory.setStatus("true");
			}

		}
		// A single refresh after the loop redraws all affected checkboxes.
		categoryListAdapter.notifyDataSetChanged();
	}
}
