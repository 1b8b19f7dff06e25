/*
 * Shows a list of notification rows in a RecyclerView and reloads them off the main thread each
 * time the fragment resumes. onResume starts AsyncTaskRunner. Its doInBackground calls
 * getFinalData, which reads the NotificationFlow table and, when that table is empty, seeds it
 * from past call logs; onPostExecute then binds the result with a fresh adapter. rowListItem is
 * the shared list that the background step replaces and the UI step reads. Separately, when the
 * view is created, arguments "t" and "p" can open a dialog that offers to call the given phone
 * number.
 */
package com.dalbero.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dalbero.R;
import com.dalbero.adapter.NotificationAdapter;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.db.flow.NotificationFlow_Table;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class NotificationFragment extends Fragment{

    private UenPreferences preferences;
    private LinearLayoutManager lLayout;
    private NotificationAdapter rcAdapter;
    RecyclerView rView,recyclerView;
    private View rootView;
    private LinearLayout noDataLL;
    private static final String LOG_TAG = "NotificationFragment";
    /**
     * Shared between threads: doInBackground replaces this reference and onPostExecute reads it,
     * so the adapter is rebuilt after each load rather than just notified.
     */
    private List<NotificationFlow> rowListItem = new ArrayList<NotificationFlow>();
    /**
     * Stays true after the first load, so the loading dialog appears only on the first resume and
     * later resumes refresh silently.
     */
    private boolean onResumeCalled = false;
    final String screenName = "Notification Screen";
    String target = "",phone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.notification_layout, container, false);

        preferences = new UenPreferences(getActivity());

        //list adapter
        lLayout = new LinearLayoutManager(getActivity());
        noDataLL = rootView.findViewById(R.id.no_data_ll);

        //recycler view list
        rView = (RecyclerView)rootView.findViewById(R.id.noti_recycler);
        rView.setLayoutManager(lLayout);
         // Bound to the still-empty list so the RecyclerView has an adapter before the background
         // load finishes.
         rcAdapter = new NotificationAdapter(getActivity(),rowListItem,this);
        rView.setAdapter(rcAdapter);
        rcAdapter.notifyDataSetChanged();

        // Arguments are optional; with none, target and phone keep their empty defaults and no
        // dialog is shown.
        if(getArguments() != null){
            target = getArguments().getString("t");
            phone = getArguments().getString("p");

             // Only the exact value "rm" opens the dialog; a missing "t" gives null, which the
             // null check handles.
             if(target != null && target.equals("rm")){
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title(phone)
                            .content("A lead is waiting for your response..")
                            .positiveText("Call Now")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    try {
                                        // ACTION_CALL dials straight away and needs the CALL_PHONE
                                        // permission. Without it startActivity throws
                                        // SecurityException, which is caught and reported to the user.
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(callIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(dialog.getContext(), "Unable to place the call.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .show();
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        BLog.e(LOG_TAG, "onResume");
        super.onResume();
        // A new AsyncTask runs on every resume, so returning to the screen queries the table
        // again. If execute throws, the user is told and the host activity is closed.
        try {
            new AsyncTaskRunner().execute("");
        }catch(Exception e){
            Toast.makeText(getActivity(),"Something went wrong.",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Reads every stored row with no ordering, logs each phone and id, and sets the empty-state
     * layout directly, so it must run on the main thread.
     */
    private List<NotificationFlow> getAllItemList(){
        List<NotificationFlow> flows = SQLite
                .select()
                .from(NotificationFlow.class)
                .queryList();
        BLog.e(LOG_TAG, "notification list - "+flows.size());
        for (int i = 0; i < flows.size(); i++){
            BLog.e(LOG_TAG, "notification list no - "+(flows.get(i).getPhone()));
            BLog.e(LOG_TAG, "notification list id - "+(flows.get(i).getId()));

        }

        if(flows.size() > 0){
            noDataLL.setVisibility(View.GONE);
        }else{
            noDataLL.setVisibility(View.VISIBLE);
        }

        return flows;
    }

    private List<NotificationFlow> getLogsData() {
        // Fetches past call logs for the signed-in user's business id.
        List<NotificationFlow> logsList = AppUtil.getPastCallLogs(getActivity(),preferences.getUserData().getBusinessId());

        rowListItem.clear();
        Collections.reverse(rowListItem);
        // rowListItem now points at the same list object that is returned, so the reverse done
        // later in getFinalData also reorders rowListItem.
        rowListItem = logsList;
        return logsList;
    }

    /**
     * Called from doInBackground, so view changes are posted to noDataLL. Stored rows come back
     * newest id first. Only when none exist are call logs used; each one is written to the table,
     * so the next load reads from the database.
     */
    private List<NotificationFlow> getFinalData() {
        BLog.e(LOG_TAG, "getFinalData");
        List<NotificationFlow> flows = new ArrayList<>();
         flows = SQLite
                .select()
                .from(NotificationFlow.class)
                .orderBy(NotificationFlow_Table.id, false)
                .queryList();

        // noDataLL is changed through post because this runs on the AsyncTask worker thread; post
        // queues the TimerTask, which is a Runnable, onto the main thread.
        if (flows != null && flows.size() > 0) {
            noDataLL.post(new TimerTask() {
                @Override
                public void run() {
                    noDataLL.setVisibility(View.GONE);
                }
            });
            return flows;
        }
        // Nothing stored yet: fall back to the call logs and store them
        List<NotificationFlow> logsList = getLogsData();
        // Reverses the call-log list in place before it is stored and returned.
        Collections.reverse(logsList);
        if (logsList != null && logsList.size() > 0) {
            noDataLL.post(new TimerTask() {
                @Override
                public void run() {
                    noDataLL.setVisibility(View.GONE);
                }
            });
            // Each log entry is inserted one at a time, so the next load finds rows and takes the
            // early return above.
            for (int i = 0; i < logsList.size(); i++) {
                DatabaseUtil.addContactToNotification(logsList.get(i));
            }
            BLog.e(LOG_TAG, "if");
            return logsList;
        }
        BLog.e(LOG_TAG, "else");
        // Neither source had rows, so the empty-state layout is shown and the empty call-log list
        // is returned.
        noDataLL.post(new TimerTask() {
            @Override
            public void run() {
                noDataLL.setVisibility(View.VISIBLE);
            }
        });
        return logsList;
    }

    public void checkData(){
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp ="";

        @Override
        protected String doInBackground(String... params) {
            BLog.e(LOG_TAG, "doInBackground");
            rowListItem = new ArrayList<NotificationFlow>();
            // Runs on the worker thread; the list returned here becomes the shared rowListItem
            // that onPostExecute binds.
            rowListItem = getFinalData();
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Dismisses the loading dialog, which onPreExecute shows only on the first load.
            ViewUtil.hideLoadingProgressDialog();
            // Both are set in onCreateView, so binding is skipped if the view was never created.
            if(rView!= null && rcAdapter != null){
            BLog.e(LOG_TAG, "onPostExecute - "+rowListItem);

            // A new adapter is built because rowListItem now refers to a different list than the
            // one the old adapter holds.
            rcAdapter = new NotificationAdapter(getActivity(),rowListItem,NotificationFragment.this);
            rView.setAdapter(rcAdapter);
            rcAdapter.notifyDataSetChanged();

            }
        }


        @Override
        protected void onPreExecute() {
            BLog.e(LOG_TAG, "onPreExecute");

            if(!onResumeCalled) {
                ViewUtil.showLoadingProgressDialog(getActivity());
                onResumeCalled = true;
            }
        }
    }

}
