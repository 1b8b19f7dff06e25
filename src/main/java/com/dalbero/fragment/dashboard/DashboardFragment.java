/*
 * Shows dashboard figures for a period chosen in a spinner. onCreateView builds the views and
 * calls addoDashboard("prepData"), which fills the spinner list from the "success" array and makes
 * the first entry current. Selecting a spinner entry stores it and calls addoDashboard("view").
 * That call turns each key/value of "success.dashboard" into a DashboadModel for the grid and
 * writes the start and end dates into day_txt. Errors appear in no_data_txt or in the no-network
 * panel, whose retry repeats whichever action applies. toggleList switches the grid between one
 * and two columns and saves the choice in preferences.
 */
package com.dalbero.fragment.dashboard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.adapter.dashboard.DashboardAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.SpacesItemDecoration;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.DashboardPrepDataModel;
import com.dalbero.model.dashboard.DashboadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {
	private static final String LOG_TAG = "DashboardFragment";
	private UenPreferences preferences;
	private LinearLayout main_ll, mLytNoNetwork;
	private TextView no_data_txt, day_txt;
	/**
	 * Shared with dashboardAdapter. It is cleared and refilled on each "view" reply, so it must
	 * stay the same object.
	 */
	private List<DashboadModel> dashboadModelList = new ArrayList<>();
	private View rootView;
	private RecyclerView recyclerView;
	private DashboardAdapter dashboardAdapter;
	private Spinner spinner;
	private List<String> list = new ArrayList<>();
	/**
	 * ArrayAdapter shows each DashboardPrepDataModel through its toString.
	 */
	private ArrayAdapter<DashboardPrepDataModel> dataAdapter;
	private List<DashboardPrepDataModel> dashboardPrepDataModelList = new ArrayList<>();
	/**
	 * Null until a prepData reply succeeds. Its id is sent with each request (an empty string when
	 * null), and whether it is null decides what the retry button repeats.
	 */
	private DashboardPrepDataModel currentPrepDataModel;
	final String screenName = "Dashboard Screen"; /* Screen name */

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
		BLog.i(LOG_TAG, "Screen name: "+screenName);
	}

	public DashboardFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dashboard_fragment_layout,
				container, false);

		preferences = new UenPreferences(getActivity());

		initViews();
		addoDashboard("prepData");

		return rootView;
	}

	private void initViews() {
		mLytNoNetwork =  (LinearLayout) rootView.findViewById(R.id.no_network);
		no_data_txt = (TextView) rootView.findViewById(R.id.no_data_txt);
		main_ll = (LinearLayout) rootView.findViewById(R.id.dash_ll);
		day_txt = (TextView) rootView.findViewById(R.id.day_txt);
		spinner = (Spinner) rootView.findViewById(R.id.spinner);

		// Wraps the list that prepData refills. It is set on the spinner only after the first good
		// prepData reply.
		dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dashboardPrepDataModelList);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				BLog.e(LOG_TAG, "pos: "+parent.getItemAtPosition(pos).toString());
				DashboardPrepDataModel prepDataModel = (DashboardPrepDataModel) parent.getItemAtPosition(pos);
				// Each chosen period triggers a fresh "view" load with that period's id.
				if (prepDataModel != null) {
					currentPrepDataModel = prepDataModel;
					addoDashboard("view");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		recyclerView = rootView.findViewById(R.id.dash_recycler);

		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
		recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels, 0, spacingInPixels, spacingInPixels));

		GridLayoutManager gridLayoutManager;
		// The saved preference picks one column for list mode or two for grid mode.
		if (preferences.isDashboardList()) {
			gridLayoutManager = new GridLayoutManager(getActivity(), 1);
		} else {
			gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		}

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		dashboardAdapter = new DashboardAdapter(getActivity(), dashboadModelList, DashboardFragment.this);
		recyclerView.setAdapter(dashboardAdapter);
		// Hidden until a "view" reply fills in the dates.
		main_ll.setVisibility(View.GONE);

	}

	private void showNetworkErrorMessage(String title, String message) {
		// Any failure while setting up the panel is swallowed, so an error message cannot crash
		// the screen.
		try {
			mLytNoNetwork.setVisibility(View.VISIBLE);
			((TextView)mLytNoNetwork.findViewById(R.id.no_network_title)).setText(title);
			((TextView)mLytNoNetwork.findViewById(R.id.no_network_message)).setText(message);
			rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before any prep data exists, retry repeats the spinner load; after that it
					// reloads the current period.
					addoDashboard(currentPrepDataModel == null ? "prepData" : "view");
				}
			});
		} catch (Exception e) {
		}
	}

	private void addoDashboard(final String action) {
		BLog.e(LOG_TAG, "addoDashboard API called - " + action);

		// No dialog is shown and no request is sent while offline.
		if(!AppUtil.check_internet(getActivity(), true, false)){
			return;
		}

		mLytNoNetwork.setVisibility(View.GONE);

		// Each branch of the response and the failure path dismisses this dialog.
		final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we fetch data...", false);
		progressDialog.show();

		UenApiInterface uenApiInterface = UenApiClient.create();
		Call<JsonElement> call = uenApiInterface.addoDashboard(
				action,
				preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(),
				preferences.getUserData().getBusinessId(),
				currentPrepDataModel == null ? "" : currentPrepDataModel.getId()
				);
		call.enqueue(new Callback<JsonElement>() {
			@Override
			public void onResponse(Call<JsonElement> call,
								   Response<JsonElement> response) {
				BLog.e(LOG_TAG, "body - " + response.body());
				BLog.e(LOG_TAG, "url - " + call.request().url());

				if (response.body() != null) {

					if (action.equals("view")) {
						try {
							// Expects
							// {"success":{"dashboard":{...},"start_date":...,"end_date":...}}. A
							// missing key or a wrong type throws and is caught below, which shows
							// the error panel.
							JsonObject successObject = response.body().getAsJsonObject().getAsJsonObject("success");
							JsonObject dashObject = successObject.getAsJsonObject().getAsJsonObject("dashboard");

							// A reply with no dashboard object closes the hosting activity after a
							// toast.
							if (dashObject == null) {
								Toast.makeText(getActivity(), "Contact Addo Team to use this feature", Toast.LENGTH_SHORT).show();
								getActivity().finish();
								return;
							}

							Iterator<?> iterator = getAllKeys(dashObject);
							BLog.e(LOG_TAG, "iterator - "+iterator);
							if (iterator == null) {
								showErrorView("Something went wrong. Try Again");
							} else {
								dashboadModelList.clear();
								while (iterator.hasNext()) {
									// a failing entry is reported and skipped
									try {
										// The iterator yields entries of String keys and Gson
										// JsonElement values, so the value cast holds.
										Map.Entry entry = (Map.Entry) iterator.next();
										String entryKey = "";
										if (entry.getKey() != null) {
											entryKey = entry.getKey().toString();
										}

										// Values that cannot be read as a string stay "0". For
										// {"sales":12,"visits":null}, sales becomes "12"; visits
										// stays "0" because getAsString on JSON null throws.
										String entryValue = "0";
										if (entry != null && entry.getValue() != null) {
											try {
												entryValue = ((JsonElement) entry.getValue()).getAsString();
											} catch (Exception e) {

											}
										}

										DashboadModel dashboadModel = new DashboadModel(entryKey, entryValue);
										BLog.e(LOG_TAG, "key: " + entryKey);
										BLog.e(LOG_TAG, "value: " + entryValue);
										dashboadModelList.add(dashboadModel);
									} catch (Exception e) {
										e.printStackTrace();
										showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
									}
								}
								dashboardAdapter.notifyDataSetChanged();
							}

							try {
								main_ll.setVisibility(View.VISIBLE);
								// A JSON null date becomes an empty string. A missing date key
								// makes get return null, which throws and shows the error panel.
								String  start_date = successObject.getAsJsonObject().get("start_date").isJsonNull() ? "" : successObject.getAsJsonPrimitive("start_date").getAsString(),
										end_date = successObject.getAsJsonObject().get("end_date").isJsonNull() ? "" : successObject.getAsJsonPrimitive("end_date").getAsString();
								day_txt.setText(start_date + "   -   " + end_date);
							} catch (Exception e) {
								e.printStackTrace();
								showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
						}

						try {
							// Runs after the success handling too. Only a string "error" field
							// shows the error view; otherwise the exception is just logged.
							String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
							BLog.e(LOG_TAG, "error - "+error);
							showErrorView(error);
						} catch (Exception e) {
							e.printStackTrace();
						}

						progressDialog.dismiss();

					} else if (action.equals("prepData")) {

						try {
							// Expects an array of objects with id, item and status. JSON null
							// fields become empty strings, and an empty or missing array shows the
							// error view.
							JsonArray success = response.body().getAsJsonObject().getAsJsonArray("success");
							if (success == null || success.size() <= 0) {
								showErrorView("Something went wrong");
								progressDialog.dismiss();
								return;
							}

							dashboardPrepDataModelList.clear();
							for (int i=0;i<success.size();i++) {
								String  id = success.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
										item = success.get(i).getAsJsonObject().get("item").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("item").getAsString(),
										status = success.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString();

								DashboardPrepDataModel prepDataModel = new DashboardPrepDataModel(id, item, status);
								dashboardPrepDataModelList.add(prepDataModel);
							}

							// The first period becomes current before any spinner selection, so a
							// retry or the first "view" call has an id to send.
							currentPrepDataModel = dashboardPrepDataModelList.get(0);

							dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(dataAdapter);
							dataAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
							BLog.e(LOG_TAG, "error - "+error);
							showErrorView(error);
						} catch (Exception e) {
							e.printStackTrace();
						}

						progressDialog.dismiss();
					}

				} else {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Call<JsonElement> call, Throwable t) {
				t.printStackTrace();
				BLog.e(LOG_TAG, "failure - "+call.request().url());
				progressDialog.dismiss();
				showErrorView("Something went wrong.");
			}
		});

	}

	/**
	 * Returns null only for a null object, which the caller turns into the error view.
	 */
	private Iterator<?> getAllKeys(JsonObject dashboardObject) {
		if (dashboardObject == null) {
			return null;
		}
		Set set = dashboardObject.entrySet();
		BLog.e(LOG_TAG, "entrySet size: "+set.size());
		return set.iterator();
	}

	private void showErrorView(String msg) {
		// A null message falls back to the generic text.
		if (msg == null) {
			msg = "Something went wrong";
		}
		no_data_txt.setVisibility(View.VISIBLE);
		no_data_txt.setText(msg);
	}

	private void hideErrorView() {
		no_data_txt.setVisibility(View.GONE);
	}

	/**
	 * Replaces the adapter and flips the column count against the stored mode. Example: in list
	 * mode (1 column) it switches to 2 columns and saves false. It does nothing before the view
	 * exists.
	 */
	public void toggleList() {

		if (recyclerView != null) {
			dashboardAdapter = new DashboardAdapter(getActivity(), dashboadModelList, DashboardFragment.this);
			recyclerView.setAdapter(dashboardAdapter);

			GridLayoutManager gridLayoutManager;
			if (preferences.isDashboardList()) {
				gridLayoutManager = new GridLayoutManager(getActivity(), 2);
			} else {
				gridLayoutManager = new GridLayoutManager(getActivity(), 1);
			}

			preferences.setIsDashboardList(!preferences.isDashboardList());
			recyclerView.setLayoutManager(gridLayoutManager);
		}
	}
}
