/*
 * Collects a table number, or a longer entry such as a value picked from the table list screen, as
 * the first page of a feedback flow hosted by FeedbackActivity. On save, entries shorter than
 * seven characters are parsed as a table number and checked against the local DBFlow tables: the
 * table must exist and must be referenced by an allocation row. Longer entries skip these checks.
 * An entry that passes is handed to the host through setUserDetail, and the pager is moved to page
 * 1. The select-table link starts NewTableListActivity for a result, and onActivityResult writes
 * the returned model's mobile number into the same field.
 */
package com.dalbero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DineTableFlow_Table;
import com.dalbero.db.flow.TableAllocationFlow;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.table.TableAllocationModel;

import java.util.List;

public class FeedbackUserInfoFragment extends Fragment {
    /**
     * Set in onCreateView before initViews runs, because every findViewById call in initViews
     * reads from it.
     */
    private View rootView;
    private static final String LOG_TAG = "FeedbackUserInfoFragment";
    final String screenName = "Feedback User Info Screen";
    private EditText tableNoEdt;  ImageView backImg;
    RadioGroup rg;
    private Button saveBtn;
    private TextView selectTableTxt;
    private LinearLayout orLL;
    /**
     * Built in onCreateView before initViews, which reads it to decide whether the table-selection
     * link is shown.
     */
    private UenPreferences preferences;
    public static String phnNo="";

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppController application = (AppController) getActivity()
                .getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_user_info_layout,
                container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
       ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
        return rootView;
    }

    private void initViews() {
        orLL=rootView.findViewById(R.id.or_ll);

        selectTableTxt=rootView.findViewById(R.id.select_table);
        rg = rootView.findViewById(R.id.feed_rg);
        saveBtn = rootView.findViewById(R.id.save_btn);
        tableNoEdt = rootView.findViewById(R.id.table_number);
        backImg = rootView.findViewById(R.id.backImg);
        selectTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "allocated_table" flag is passed as true to the list screen. Because
                // startActivityForResult is called on the fragment with FEEDBACK_REQUEST_ID, the
                // answer comes back to this fragment's onActivityResult.
                Intent intent = new Intent(getActivity(), NewTableListActivity.class);
                intent.putExtra("allocated_table", true);
                startActivityForResult(intent, AppConstants.FEEDBACK_REQUEST_ID);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field stops here with a prompt, and nothing is sent to the host.
                if (tableNoEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter user details", Toast.LENGTH_SHORT).show();
                } else {

                    // Only entries of up to six characters are validated as table numbers. For
                    // example, "12" is parsed to 12 and checked below, while a seven-character
                    // entry such as "9876543" goes straight to the hand-off.
                    if (tableNoEdt.getText().toString().length() <7) {
                        // All allocation rows are loaded before the number is parsed, so the query
                        // runs even when parsing then fails.
                        List<TableAllocationFlow> list= SQLite.select().from(TableAllocationFlow.class).queryList();
                        int tableNumber;
                        try {
                            // Non-numeric input such as "A5" lands in the catch and is reported as
                            // a table that does not exist.
                            tableNumber = Integer.parseInt(tableNoEdt.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Table #" + tableNoEdt.getText().toString() + " does not exists", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Existence check. If no DineTableFlow row has this table_number, the else
                        // branch reports "does not exists".
                        List<DineTableFlow> matchingTables = SQLite.select().from(DineTableFlow.class).where(DineTableFlow_Table.table_number.eq(tableNumber)).queryList();
                        boolean isAllocated = false;
                        if(matchingTables.size() != 0) {
                            // An empty allocation table means no table can be allocated, so the
                            // user gets the "not allocated" message.
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each allocation's table_id is resolved to its table by id.
                                    // Rows whose id matches no table come back null and are
                                    // skipped.
                                    DineTableFlow dineTableFlow = SQLite.select().from(DineTableFlow.class).where(DineTableFlow_Table.id.eq(list.get(i).getTable_id())).querySingle();
                                    if (dineTableFlow != null) {

                                        if (dineTableFlow.getTable_number() == Integer.parseInt(tableNoEdt.getText().toString())) {
                                            isAllocated = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), "Table #" + tableNoEdt.getText().toString() + " not allocated", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The table exists, but no allocation points to it.
                            if (!isAllocated) {
                                Toast.makeText(getActivity(), "Table #" + tableNoEdt.getText().toString() + " not allocated yet", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else{
                            Toast.makeText(getActivity(), "Table #" + tableNoEdt.getText().toString() + " does not exists", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The keyboard is hidden before the page changes. getCurrentFocus returns null
                    // when no view has focus, so the null check avoids a crash.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    ((FeedbackActivity) getActivity()).setUserDetail(tableNoEdt.getText().toString());

                    ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
                    ((FeedbackActivity) getActivity()).selectPage(1);
                }
            }
        });


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {


            }
        });


        // The "or" divider and the select-table link are shown only when the table-allocation
        // module is enabled in preferences; otherwise only manual entry is offered.
        if (preferences.isTableAlloctionModuleExists()) {
            orLL.setVisibility(View.VISIBLE);
            selectTableTxt.setVisibility(View.VISIBLE);
        } else {
            orLL.setVisibility(View.GONE);
            selectTableTxt.setVisibility(View.GONE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "onActivityResult");
        // data is null when the list screen finishes without setting a result. resultCode is not
        // checked, so any returned intent with this request id is used.
        if (requestCode == AppConstants.FEEDBACK_REQUEST_ID && data != null) {

            BLog.e(LOG_TAG, "phn - " + data.getIntExtra("table_id", 0));
            // The model's mobile number, not a table number, goes into the field. An entry of
            // seven or more characters bypasses the table checks when saved.
            TableAllocationModel tableAllocationModel = data.getParcelableExtra("table_flow");
            if (tableAllocationModel != null) {
                BLog.e(LOG_TAG, "dineTableFlow - " + tableAllocationModel.getMobileNo());
                tableNoEdt.setText(tableAllocationModel.getMobileNo());
            }
        }
    }
}
