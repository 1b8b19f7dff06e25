/*
 * Shows the rider's attendance for the current month and lets the rider mark today's attendance.
 * Each resume sends two asynchronous requests: one for rider status, which fills the header
 * through handleParentAttendanceView when the rider is online, and one for the attendance list
 * (type "2"). The list is expanded by prepareCalendarViewData into one row per day, and a new
 * adapter is installed. Confirming the mark dialog sends type "1", and a success re-runs both
 * requests. onCreate must set activity and preferences before initViews and the requests use them.
 */
package com.dalbero.fragment.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.adapter.attendance.AttendanceListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.RiderDetailsModel;
import com.dalbero.model.RiderResponseModel;
import com.dalbero.model.attendnce.AttendanceListModel;
import com.dalbero.model.attendnce.AttendanceResponseModel;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceHomeFragment extends Fragment {
    /**
     * Tag passed to every BLog call in this fragment.
     */
    private static final String LOG_TAG = "AttendanceHomeFragment";

    private View rootView;
    private TextView mark_cta_txt,attendance_date_txt,attendance_status_txt,attendance_time_txt,month_year_txt;
    private ProgressBar progressBar;
    private ImageView attendance_status_img;
    private LinearLayout attendance_status_ll;
    private RecyclerView attendance_recycler;

    /**
     * Starts empty and is handed to the first adapter; list responses replace the field with a new
     * list rather than changing it in place, so the adapter has to be rebuilt after each
     * replacement.
     */
    private ArrayList<AttendanceListModel> attendanceListModels = new ArrayList<AttendanceListModel>();
    private AttendanceListAdapter attendanceListAdapter;
    private LinearLayout attendance_status_text_ll;
    /**
     * Holds the first rider record from the last status response that reported the rider online;
     * it stays null until such a response arrives, and an offline response leaves the previous
     * value in place.
     */
    private RiderDetailsModel riderDetailsModel = null;

    /**
     * Self reference passed to each AttendanceListAdapter built here.
     */
    private AttendanceHomeFragment attendanceHomeFragment;
    private Activity activity;
    private UenPreferences preferences;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onResume() {
        super.onResume();

        // Both requests run at once, and their callbacks may finish in either order.
        getRiderStatusApi();
        getAttendanceApi("2");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so initViews and the request callbacks see this
        // activity and these preferences.
        activity=getActivity();
        preferences = new UenPreferences(activity);
        attendanceHomeFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.attendance_home_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        attendance_status_text_ll = rootView.findViewById(R.id.attendance_status_text_ll);
        mark_cta_txt = rootView.findViewById(R.id.mark_cta_txt);
        progressBar = rootView.findViewById(R.id.progressBar);
        month_year_txt = rootView.findViewById(R.id.month_year_txt);
        attendance_date_txt = rootView.findViewById(R.id.attendance_date_txt);
        attendance_time_txt = rootView.findViewById(R.id.attendance_time_txt);
        attendance_status_txt = rootView.findViewById(R.id.attendance_status_txt);
        attendance_status_img = rootView.findViewById(R.id.attendance_status_img);
        attendance_status_ll = rootView.findViewById(R.id.attendance_status_ll);
        attendance_recycler = rootView.findViewById(R.id.attendance_recycler);

        // This first adapter shows the empty initial list until a type "2" response installs a new
        // one.
        attendanceListAdapter = new AttendanceListAdapter(activity,attendanceListModels,attendanceHomeFragment);
        linearLayoutManager = new LinearLayoutManager(activity);
        attendance_recycler.setLayoutManager(linearLayoutManager);
        attendance_recycler.setAdapter(attendanceListAdapter);

        mark_cta_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attendance is marked only after the user picks Yes; No just closes the dialog.
                new MaterialDialog.Builder(activity)
                        .title("Warning")
                        .content("Are you sure you want to mark your attendance?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                getAttendanceApi("1");
                            }
                        })
                        .show();
            }
        });
    }

    // Builds one entry per day from today back to the 1st of the month, filling missing days with unmarked entries.
    private void prepareCalendarViewData() {
        // year and month are read before the loop moves this Calendar with c.set, so the rows
        // built below keep the current month.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        c.getActualMaximum(Calendar.DAY_OF_MONTH);//No of days in the month.
        // Calendar months are 0-based, so month was raised by one above and is lowered again to
        // index monthsInWords.
        month_year_txt.setText(DateUtil.monthsInWords[month-1] + ", " + year);
        ArrayList<AttendanceListModel> tempAttendanceListModels = new ArrayList<>();
        // Counts down, so row 0 is today and the last row is the 1st; on the 3rd of a month, i
        // runs 3, 2, 1 and gives three rows.
        for (int i=date; i>0; i--){
            boolean status = false;
            // Only the day of month is compared, and the first server record that matches day i is
            // kept; any later record for the same day is dropped.
            for(int j=0; j<attendanceListModels.size(); j++) {
                AttendanceListModel tempAttendanceListModel = attendanceListModels.get(j);

                if (i == DateUtil.convertStringToDate(tempAttendanceListModel.getLogged_in_time(preferences)).getDate()) {
                    tempAttendanceListModels.add(tempAttendanceListModel);
                    status = true;
                    break;
                }
            }
            if (!status){
                // Pads the day to two digits but not the month, so month 3 and day 7 give "…-3-07
                // 00:00:00".
                String day = i<10 ? "0"+String.valueOf(i) : String.valueOf(i);
                c.set(Calendar.DATE, i);
                AttendanceListModel tempAttendanceListModel = new AttendanceListModel();
                // Status "0" marks a filled-in day that has no server record.
                tempAttendanceListModel.setStatus("0");
                tempAttendanceListModel.setLogged_in_time(year+"-"+month+"-"+day+" 00:00:00");

                tempAttendanceListModels.add(tempAttendanceListModel);
            }
        }
        // The field now points to a new list, so any adapter built on the old list no longer sees
        // it.
        attendanceListModels = tempAttendanceListModels;
    }

    /**
     * Scrolls so that position date-1 sits at the top; with rows in descending order, on the 10th
     * that is position 9, the row for the 1st.
     */
    private void smoothScrollToPosition() {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DAY_OF_MONTH);
        int pos = date-1;
        smoothScroller.setTargetPosition(pos);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Updates the header card from riderDetailsModel; a null model hides both the card and the
     * mark button.
     */
    private void handleParentAttendanceView() {
        if (riderDetailsModel!=null) {
            attendance_status_ll.setVisibility(View.VISIBLE);
            // "1" means today is already marked, so the mark button is hidden and the success
            // style is used.
            if (riderDetailsModel.getAttendane_done().equals("1")) {
                mark_cta_txt.setVisibility(View.GONE);
                attendance_status_txt.setText("Attendance marked");
                AppUtil.setCustomBackgroundDrawable(activity,attendance_status_text_ll,R.drawable.rounded_success_drawable);
                attendance_status_img.setImageDrawable(activity.getDrawable(R.drawable.ic_check_big));
            } else {
                mark_cta_txt.setVisibility(View.VISIBLE);
                attendance_status_txt.setText("Attendance not marked yet");
                AppUtil.setCustomBackgroundDrawable(activity,attendance_status_text_ll,R.drawable.rounded_warning_rectangle);
                attendance_status_img.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_warning_24));
            }
            Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK runs 1 (Sunday) to 7, hence the minus one; MONTH is already 0-based and
            // indexes monthsInWords as it is.
            int dayInWeek = c.get(Calendar.DAY_OF_WEEK);
            int month = c.get(Calendar.MONTH);
            int date = c.get(Calendar.DAY_OF_MONTH);
            attendance_date_txt.setText(", " + DateUtil.daysInWordsShort[dayInWeek-1] + ", " + DateUtil.monthsInWords[month].toUpperCase() + " " + date);
        } else {
            attendance_status_ll.setVisibility(View.GONE);
            mark_cta_txt.setVisibility(View.GONE);
        }
    }

    /**
     * type "1" marks today's attendance and type "2" fetches the month's records; the callback
     * branches on the same string.
     */
    private void getAttendanceApi(final String type) {
        BLog.e(LOG_TAG, "getAttendanceApi API - ");
        // Without a connection the method returns before the progress bar is shown.
        if (!AppUtil.check_internet(activity, true, false))
            return;
        progressBar.setVisibility(View.VISIBLE);

        // Credentials are read from stored user data on each call.
        Call<AttendanceResponseModel> call = UenApiClient.create().getRiderAttendanceApi(
                "https://riderapp-api.example/rider/rider_attendance",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                type);
        call.enqueue(new Callback<AttendanceResponseModel>() {
            @Override
            public void onResponse(Call<AttendanceResponseModel> call, Response<AttendanceResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        // Any status other than 1 shows the server's message as a toast.
                        if (response.body().getStatus() == 1) {

                            // Returns early after reloading status and list; the nested type "2"
                            // call shows the progress bar again until its own response.
                            if (type.equals("1")) {
                                AppUtil.showToast(activity, "Attendance marked successfully!");
                                progressBar.setVisibility(View.GONE);
                                getRiderStatusApi();
                                getAttendanceApi("2");
                                return;
                            } else if (type.equals("2")) {
                                // A null or empty list hides the month label and the list instead
                                // of building empty day rows.
                                if (response.body().getAttendance_list() != null && response.body().getAttendance_list().size()>0) {
                                    attendanceListModels = response.body().getAttendance_list();

                                    prepareCalendarViewData();
                                    attendanceListAdapter = new AttendanceListAdapter(activity, attendanceListModels, attendanceHomeFragment);
                                    attendance_recycler.setAdapter(attendanceListAdapter);

                                    new LinearSmoothScroller(activity) {
                                        @Override
                                        protected int getVerticalSnapPreference() {
                                            return LinearSmoothScroller.SNAP_TO_START;
                                        }
                                    };

                                    month_year_txt.setVisibility(View.VISIBLE);
                                    attendance_recycler.setVisibility(View.VISIBLE);
                                } else {
                                    month_year_txt.setVisibility(View.GONE);
                                    attendance_recycler.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(activity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AttendanceResponseModel> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches rider info, logs out when the server asks for it, and otherwise refreshes the header
     * only when the status is "1" and the first rider record is online.
     */
    public void getRiderStatusApi() {
        BLog.e(LOG_TAG, "getRiderStatusApi API - ");
        if (!AppUtil.check_internet(activity, true, false))
            return;

        Call<RiderResponseModel> call = UenApiClient.create().getRiderStatusApi(
                "https://riderapp-api.example/rider/getRiderInfo",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId());
        call.enqueue(new Callback<RiderResponseModel>() {
            @Override
            public void onResponse(Call<RiderResponseModel> call, Response<RiderResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        // A force-logout flag of "1" clears stored preferences and opens login,
                        // skipping the status handling below.
                        if (!TextUtils.isEmpty(response.body().getForceLogout())
                                && response.body().getForceLogout().equals("1")) {
                            preferences.clearPreferences();

                            AppUtil.goToLogin(activity, true);
                            return;
                        }
                        // Status is turned into text before comparing, so "1" matches the value as
                        // the model returns it.
                        if (String.valueOf(response.body().getStatus()).equals("1")) {
                            if (response.body().getRiderDetails()!=null && response.body().getRiderDetails().size()>0) {
                                RiderDetailsModel tempRiderDetailsModel = response.body().getRiderDetails().get(0);
                                // An offline or null rider leaves riderDetailsModel and the header
                                // as they were; a null online value throws and is caught below.
                                if (tempRiderDetailsModel!=null && tempRiderDetailsModel.getOnline().equals("1")) {
                                    riderDetailsModel = tempRiderDetailsModel;
                                    handleParentAttendanceView();
                                }
                            }
                        } else if (String.valueOf(response.body().getStatus()).equals("0")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RiderResponseModel> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
            }
        });
    }
}
