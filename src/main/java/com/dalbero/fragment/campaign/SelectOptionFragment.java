/*
 * Lets the user pick values for a segment passed as the "segment_model" argument and returns the
 * choice to the calling activity. A segment with id "6" shows seven weekday toggles; any other
 * segment shows one toggle per comma-separated item of its input values. Toggle state lives in
 * boolean arrays indexed by each label's view id, and submit joins the selected entries into a
 * comma-separated string. That string, with the model, is set as the activity result and the
 * activity finishes, after a confirmation dialog when the "overwrite" argument is true.
 */
package com.dalbero.fragment.campaign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.model.SegmentModel;

public class SelectOptionFragment extends Fragment
{

    private static final String LOG_TAG = "SelectOptionFragment";

    final String screenName = "Segment Option Screen";

    private View rootView;
    private SegmentModel segmentModel;

    private Button submit_days_btn;
    private LinearLayout days_ll;
    /**
     * Kept as a field because the dialog's callback reads it after onClick has returned; it is
     * reset at the start of each submit.
     */
    String segmentValues = "";

    /**
     * Weekday labels for segment id "6"; the index, not the name, is what gets submitted, so
     * Monday and Wednesday give "0,2".
     */
    private String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * Selection state per weekday, parallel to days; being initialised with the instance, it keeps
     * its picks when the view is rebuilt.
     */
    private boolean[] daysChecked = {false, false, false, false, false, false, false};
    /**
     * Selection state per option, parallel to segmentRealVal; it is reallocated in initViews, so
     * option picks reset whenever the view is rebuilt.
     */
    private boolean[] segmentBool;
    private String[] segmentRealVal;
    /**
     * Taken from the arguments; without arguments it stays false and submit returns without
     * asking.
     */
    private boolean overwrite = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppController appController = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.select_campaign_values_layout, container, false);

        Bundle arguments = getArguments();

        if (arguments != null)
        {
            // The model must be present: initViews dereferences it straight away.
            segmentModel = arguments.getParcelable("segment_model");
            overwrite = arguments.getBoolean("overwrite");
        }

        initViews();

        return rootView;
    }

    private void initViews()
    {
        submit_days_btn = (Button) rootView.findViewById(R.id.submit_days_btn);
        days_ll = (LinearLayout) rootView.findViewById(R.id.days_ll);
        // Builds the value string from whichever array matches the segment type, then either
        // rejects an empty choice or returns it to the caller.
        submit_days_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                segmentValues = "";
                if (segmentModel.getId().equals("6"))
                {
                    for (int i = 0; i < daysChecked.length; i++)
                    {
                        if (daysChecked[i])
                        {
                            // The separator is added only once the string is non-empty, so indices
                            // 0 and 4 give "0,4" with no leading comma.
                            segmentValues += (segmentValues.isEmpty() ? "" : ",") + i;
                        }
                    }
                } else
                {
                    for (int i = 0; i < segmentBool.length; i++)
                    {
                        if (segmentBool[i])
                        {
                            // Submits the option text itself; with input values "10,20,30" and the
                            // first and last picked, the result is "10,30".
                            segmentValues += (segmentValues.isEmpty() ? "" : ",") + segmentRealVal[i];
                        }
                    }
                }

                // With nothing selected, only a toast is shown and the activity stays open.
                if (segmentValues.isEmpty())
                {
                    Toast.makeText(getActivity(), "Select any option to submit", Toast.LENGTH_SHORT).show();
                } else
                {
                    if (overwrite)
                    {
                        // The result is set only when YES is pressed; No just closes the dialog
                        // and leaves the selection in place.
                        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(getActivity())
                                .title("Warning")
                                .content("Your previous segment will be overwritten. Are you sure you want to continue?")
                                .positiveText("YES")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which)
                                    {
                                        Intent intent = new Intent();
                                        intent.putExtra("template_model", segmentModel);
                                        intent.putExtra("segment_value", segmentValues);
                                        intent.putExtra("t", "s");
                                        // AppConstants.TEMPLATE_REQUEST_ID is passed as the result
                                        // code, so the caller sees that value instead of
                                        // RESULT_OK.
                                        getActivity().setResult(AppConstants.TEMPLATE_REQUEST_ID, intent);
                                        getActivity().finish();
                                    }
                                }).show();
                    } else
                    {
                        // Same result as the confirmed path, returned at once when nothing would
                        // be overwritten.
                        Intent intent = new Intent();
                        intent.putExtra("template_model", segmentModel);
                        intent.putExtra("segment_value", segmentValues);
                        intent.putExtra("t", "s");
                        getActivity().setResult(AppConstants.TEMPLATE_REQUEST_ID, intent);
                        getActivity().finish();
                    }
                }
                BLog.e(LOG_TAG, "valid days - " + segmentValues);
                BLog.e(LOG_TAG, "daysChecked - " + daysChecked);
            }
        });

        // The split count sets the number of rows in both modes; for id "6", rows index into days
        // and daysChecked, which hold seven entries each.
        String[] multipleFilter = segmentModel.getInputValues().split(",");
        segmentRealVal = multipleFilter;
        segmentBool = new boolean[multipleFilter.length];

        if (segmentModel.getId().equals("6"))
        {
            addDaysView(multipleFilter, false);
        } else
        {
            addDaysView(multipleFilter, true);
        }

    }

    /**
     * Rebuilds one tappable label per option; showOptions picks the option text and segmentBool,
     * otherwise the weekday name and daysChecked.
     */
    private void addDaysView(String[] options, boolean showOptions)
    {
        // Clearing first keeps rows from piling up if the list is rebuilt.
        days_ll.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < options.length; i++)
        {
            View view = inflater.inflate(R.layout.day_item_layout, null);
            final TextView txt = view.findViewById(R.id.day_txt);
            // The label's id is set to its position so the shared click handler can find its slot
            // in the state array through v.getId().
            txt.setId(i);

            if (showOptions)
            {
                txt.setText("" + options[i]);
            } else
            {
                txt.setText("" + days[i]);
            }

            // Restores the saved state: selected rows are white on green, unselected black on the
            // app colour.
            if (showOptions ? segmentBool[i] : daysChecked[i])
            {
                txt.setTextColor(Color.WHITE);
                AppUtil.setCustomBackgroundDrawable(getActivity(), txt, R.drawable.button_green);
            } else
            {
                txt.setTextColor(Color.BLACK);
                AppUtil.setCustomBackgroundDrawable(getActivity(), txt, R.drawable.button_app_color);
            }

            txt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggles the slot whose index is this view's id and repaints it to match; the
                    // branch follows the segment id, as submit does.
                    if (segmentModel.getId().equals("6"))
                    {
                        if (daysChecked[v.getId()])
                        {
                            BLog.e(LOG_TAG, "false");
                            daysChecked[v.getId()] = false;
                            txt.setTextColor(Color.BLACK);
                            AppUtil.setCustomBackgroundDrawable(getActivity(), v, R.drawable.button_app_color);
                        } else
                        {
                            BLog.e(LOG_TAG, "true");
                            daysChecked[v.getId()] = true;
                            txt.setTextColor(Color.WHITE);
                            AppUtil.setCustomBackgroundDrawable(getActivity(), v, R.drawable.button_green);
                        }
                    } else
                    {
                        if (segmentBool[v.getId()])
                        {
                            BLog.e(LOG_TAG, "false");
                            segmentBool[v.getId()] = false;
                            txt.setTextColor(Color.BLACK);
                            AppUtil.setCustomBackgroundDrawable(getActivity(), v, R.drawable.button_app_color);
                        } else
                        {
                            BLog.e(LOG_TAG, "true");
                            segmentBool[v.getId()] = true;
                            txt.setTextColor(Color.WHITE);
                            AppUtil.setCustomBackgroundDrawable(getActivity(), v, R.drawable.button_green);
                        }
                    }
                }
            });

            // Rows are added in option order, so visual position matches the array index used as
            // the view id.
            days_ll.addView(view);

        }
    }
}
