/*
 * Shows the business's customers as a paged list from the server, narrowed by a FilterModel picked
 * in CustomerFiltersActivity. initViews wires the filter button, the scroll listener and the
 * adapter, then loads page 1 through customerApi. Scrolling near the end raises page and calls
 * customerApi again. A returned filter resets page to 1 and reloads. page, isLoading,
 * isPaginationEnd and requestId are shared by the scroll listener, the request callbacks and
 * onActivityResult, and each request keeps its own id so that only the newest reply changes the
 * list.
 */
package com.dalbero.fragment.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.customers.CustomerFiltersActivity;
import com.dalbero.adapter.customers.CustomersAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.customers.CustResponse;
import com.dalbero.model.customers.CustomerResponseModel;
import com.dalbero.model.customers.FilterModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomersFragment extends Fragment {

	private static final String LOG_TAG = "CustomersFragment";
	private UenPreferences preferences;
	private LinearLayout cust_filters_ll;
	private TextView no_data;
	private ProgressBar progressBar;
	/**
	 * Same list object the adapter draws from, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<CustomerResponseModel> customersModelArrayList = new ArrayList<>();
	private View rootView, filterAppliedView;
	private RecyclerView recyclerView;
	private CustomersAdapter customersAdapter;
	private CustomersFragment customersFragment;
	/**
	 * page is 1-based and sent as a string. When loading page N>1 fails, it drops back to N-1 so
	 * the next scroll asks for N again.
	 */
	private int page = 1, totalItemCount, pastVisibleItems, visibleItemCount;
	private FilterModel filterModel = null;
	/**
	 * Raised by every customerApi call; a callback whose captured id differs from this value
	 * belongs to an older request.
	 */
	private int requestId = 0;
	/**
	 * isPaginationEnd starts true so scrolling cannot request page 2 before page 1 has returned
	 * rows; isLoading stops a second page load while one is running.
	 */
	private boolean isLoading = false, isPaginationEnd = true;
	final String screenName = "Customers Screen"; /* Screen name */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Log the screen name
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

	public CustomersFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.customer_fragment_layout,
				container, false);

		preferences = new UenPreferences(getActivity());
		customersFragment = this;

		initViews();

		return rootView;
	}

	private void initViews() {
		cust_filters_ll = (LinearLayout)rootView.findViewById(R.id.cust_filters_ll);
		filterAppliedView = rootView.findViewById(R.id.applied_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		no_data = (TextView) rootView.findViewById(R.id.no_data_open);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.cust_recycler);

		final LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
		cust_filters_ll.setVisibility(View.GONE);
		cust_filters_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(getActivity(), CustomerFiltersActivity.class);
				// Sends the current filter, null when none, so the filter screen can start from
				// it; the result comes back to onActivityResult.
				intent.putExtra("filter_model", filterModel);
				// 11 is the request code for the filter screen
				startActivityForResult(intent, 11);
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls can reach the list end, so upward ones are ignored.
				if (dy > 0) //check for scroll down
				{
					visibleItemCount = lLayout.getChildCount();
					totalItemCount = lLayout.getItemCount();
					pastVisibleItems = lLayout.findFirstVisibleItemPosition();

					// Example: 10 children on screen, first visible position 40, 50 items in total
					// gives 10 + 40 >= 50, so page goes up by one and the next page is fetched.
					if (!isLoading && !isPaginationEnd && visibleItemCount + pastVisibleItems >= totalItemCount) {
						BLog.i("...", "Last Item Wow !");
						// Do pagination.. i.e. fetch new data
						page = page + 1;
						customerApi();
					}
				}
			}
		});


		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(lLayout);
		// A recreated view starts again from page 1 with an empty list.
		customersModelArrayList.clear();
		page = 1;
		customersAdapter = new CustomersAdapter(getActivity(), customersModelArrayList, customersFragment);
		recyclerView.setAdapter(customersAdapter);
		recyclerView.setAdapter(customersAdapter);

		customerApi();
	}

    private void customerApi() {
		BLog.e(LOG_TAG, "customerApi API - ");

		final int thisRequest = ++requestId;
		// Offline: undo the increment made by the scroll listener, e.g. page 3 goes back to 2, and
		// clear the loading state.
		if (!AppUtil.check_internet(getActivity(), true, false)) {
			if (page > 1) {
				page = page - 1;
			}
			isLoading = false;
			progressBar.setVisibility(View.GONE);
			return;
		}

		isLoading = true;
		progressBar.setVisibility(View.VISIBLE);
		// Empty strings are sent when no filter is set.
		String
				filter_date = "",
				filter_mobile = "",
				filter_comments = "",
				filter_gender = "",
				filter_rating = "",
				filter_source = "";
		if (filterModel != null) {
			filter_date = filterModel.getDate();
			filter_mobile = filterModel.getMobile();
			filter_comments = filterModel.getComments();
			filter_gender = filterModel.getGender();
			filter_rating = filterModel.getRating();
			filter_source = filterModel.getSource();
		}
		Call<CustResponse> call = UenApiClient.create().addoCustomers(
				preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(),
				preferences.getUserData().getBusinessId(),
				String.valueOf(page),
				filter_mobile, filter_gender, filter_comments, filter_date, filter_rating, filter_source);
		call.enqueue(new Callback<CustResponse>() {
			@Override
			public void onResponse(Call<CustResponse> call,
								   Response<CustResponse> response) {
				// A newer call has started, and that call owns the list, the loading flag and the
				// progress bar.
				if (thisRequest != requestId) {
					return;
				}
				BLog.e(LOG_TAG, "body - " + response.body());
				BLog.e(LOG_TAG, "url - " + call.request().url());
				BLog.e(LOG_TAG, "page - " + page);
				if (response.body() != null) {

					// Page 1 replaces the list, for example after a filter change; later pages
					// append.
					if (page == 1) {

						customersModelArrayList.clear();
						customersAdapter.notifyDataSetChanged();

					}
					try {
						// A non-empty page allows more paging. An empty or missing list marks the
						// end, and on page 1 it shows the no-data text.
						if (response.body().getSuccess() != null && response.body().getSuccess().size() > 0) {
							no_data.setVisibility(View.GONE);
							cust_filters_ll.setVisibility(View.VISIBLE);
							customersModelArrayList.addAll(response.body().getSuccess());
							BLog.e(LOG_TAG, "list size - " + customersModelArrayList.size());
							customersAdapter.notifyDataSetChanged();

							isPaginationEnd = false;
						} else {
							isPaginationEnd = true;
							if (page == 1) {
								no_data.setVisibility(View.VISIBLE);
								no_data.setText("No Data Found!");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						response.body().getError();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					BLog.e(LOG_TAG, "response - " + response);
					// A reply without a body is handled like a failure: the page number rolls back
					// for a retry.
					if (page > 1) {
						page = page - 1;
					}
				}

				isLoading = false;
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<CustResponse> call, Throwable t) {
				if (thisRequest != requestId) {
					return;
				}
				t.printStackTrace();
				if (page > 1) {
					page = page - 1;
				}
				BLog.e(LOG_TAG, "failure - " + call.request().url());
				progressBar.setVisibility(View.GONE);
				isLoading = false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		page = 1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Either result reloads from page 1. A null filter clears the filter and hides the applied
		// marker.
		if (resultCode == Activity.RESULT_OK) {

			if (data != null) {
				filterModel = (FilterModel) data.getSerializableExtra("filter_model");
				BLog.e(LOG_TAG, "onActivityResult - " + filterModel);
				if (filterModel != null) {
					filterAppliedView.setVisibility(View.VISIBLE);
					page = 1;
					customerApi();
				} else {
					page = 1;
					customerApi();
					filterAppliedView.setVisibility(View.GONE);
				}
			}
		}
	}
}
