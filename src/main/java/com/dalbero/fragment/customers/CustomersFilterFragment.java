/*
 * Collects customer filter criteria (date, gender, comments yes or no, star rating, mobile number
 * and source) and returns them to the hosting activity as a FilterModel under "filter_model". A
 * previously applied FilterModel may arrive in the arguments under the same key; checkBundle reads
 * it in onCreate, and setData copies it into the views after initViews has attached the listeners.
 * The listeners keep genderString, commentsString and dateString in step with the UI, and Apply
 * builds the model from those strings plus the current widget values, sets RESULT_OK and finishes
 * the activity. resetViews puts the strings and widgets back to their defaults.
 */
package com.dalbero.fragment.customers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.model.customers.FilterModel;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CustomersFilterFragment extends Fragment {

    private View rootView;
    private ProperRatingBar filter_rating;
    private RadioButton male_rd, female_rd, both_rd, yes_rd, no_rd;
    private RadioGroup gender_rg, comments_rg;
    private Spinner source_spinner;
    private EditText mobile_edt;
    private TextView date_txt, change_date_txt, rating_txt, apply_txt;

    /**
     * An empty string means the criterion is unset. Gender holds "male", "female" or "both",
     * comments holds "1" or "0", and the date holds DateUtil's server format.
     */
    private String genderString = "", commentsString = "", dateString = "";
    private DiscreteSeekBar rating_seekbar;

    private FilterModel filterModel = null;
    /**
     * Holds the criteria passed in through the arguments, or null when none were passed.
     */
    private FilterModel passedFilterModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so setData can use them once
        // onCreateView has run.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_filter_layout, container, false);

        initViews();
        // setData must follow initViews, because it writes into the views that initViews looks up.
        setData();

        return rootView;
    }

    private void checkBundle() {

        Bundle bundle = getArguments();

        if(bundle != null){
            passedFilterModel = (FilterModel)bundle.getSerializable("filter_model");
            BLog.e("FF","passedFilterModel - " + passedFilterModel);
        }
    }

    private void initViews() {

        filter_rating = rootView.findViewById(R.id.filter_rating);
        source_spinner = rootView.findViewById(R.id.source_spinner);
        male_rd = rootView.findViewById(R.id.male_rd);
        female_rd = rootView.findViewById(R.id.female_rd);
        yes_rd = rootView.findViewById(R.id.yes_rd);
        no_rd = rootView.findViewById(R.id.no_rd);
        both_rd = rootView.findViewById(R.id.both_rd);
        apply_txt = rootView.findViewById(R.id.apply_txt);
        gender_rg = rootView.findViewById(R.id.gender_rg);
        comments_rg = rootView.findViewById(R.id.comments_rg);
        mobile_edt = rootView.findViewById(R.id.mobile_edt);
        date_txt = rootView.findViewById(R.id.date_txt);
        change_date_txt = rootView.findViewById(R.id.change_date_txt);
        rating_seekbar = rootView.findViewById(R.id.rating_seekbar);
        rating_txt = rootView.findViewById(R.id.rating_txt);

        // The default is set before the listener is attached, so this call does not update
        // rating_txt.
        rating_seekbar.setProgress(5);
        rating_seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                rating_txt.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches none of the three buttons, such as the one clearCheck
                // reports, leaves genderString unchanged.
                if (checkedId == R.id.male_rd) {
                    genderString = "male";
                } else if (checkedId == R.id.female_rd) {
                    genderString = "female";
                } else if (checkedId == R.id.both_rd) {
                    genderString = "both";
                }
            }
        });

        comments_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.yes_rd) {
                    commentsString = "1";
                } else if (checkedId == R.id.no_rd) {
                    commentsString = "0";
                }
            }
        });

        change_date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date.
                final DatePickerFragment newFragment = new DatePickerFragment();

                Calendar calendar = Calendar.getInstance();

                Bundle args = new Bundle();
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

                newFragment.setArguments(args);

                newFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based
                        date_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        // Only the date fields are replaced; the time of day stays at the current
                        // time before DateUtil turns it into the server string.
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(year,monthOfYear,dayOfMonth);

                        dateString = DateUtil.convertToServerDate(calendar1.getTime());
                    }
                });

                newFragment.show(getActivity().getFragmentManager(), "Date Picker");
                newFragment.setEnablePreviousDays(true);
            }
        });

        apply_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spinner position 0 is sent as an empty source. The position is stored as well so
                // setData can restore the selection. The rating is stored as a string that setData
                // later parses back to an int.
                filterModel = new FilterModel(dateString,
                        genderString,
                        commentsString,
                        String.valueOf(filter_rating.getRating()),
                        mobile_edt.getText().toString(),
                        source_spinner.getSelectedItemPosition() == 0 ? "" : source_spinner.getSelectedItem().toString(),
                        source_spinner.getSelectedItemPosition());

                Intent resultIntent = new Intent();
                resultIntent.putExtra("filter_model", filterModel);

                // The result must be set before finish for the caller to receive it.
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();

            }
        });

        filter_rating.setListener(new RatingListener() {
            @Override
            public void onRatePicked(ProperRatingBar ratingBar) {

                // A rating of 0 means no star is picked.
                if (ratingBar.getRating() == 0) {
                    rating_txt.setText("No value selected");
                } else {
                    rating_txt.setText(String.valueOf(ratingBar.getRating()));
                }
            }
        });

    }

    private void setData() {

        if(passedFilterModel != null){

            // Only the exact values "0" and "1" restore a radio button; anything else leaves both
            // unchecked.
            if (!TextUtils.isEmpty(passedFilterModel.getComments())) {
                if (passedFilterModel.getComments().equals("0")) {
                    no_rd.setChecked(true);
                } else if (passedFilterModel.getComments().equals("1")) {
                    yes_rd.setChecked(true);
                }
            }


            if (!TextUtils.isEmpty(passedFilterModel.getGender())) {
                if (passedFilterModel.getGender().equals("male")) {
                    male_rd.setChecked(true);
                } else if (passedFilterModel.getGender().equals("female")) {
                    female_rd.setChecked(true);
                }else if (passedFilterModel.getGender().equals("both")) {
                    both_rd.setChecked(true);
                }
            }

            if (!TextUtils.isEmpty(passedFilterModel.getMobile())) {
                mobile_edt.setText(passedFilterModel.getMobile());
            }

            if (!TextUtils.isEmpty(passedFilterModel.getDate())) {
                date_txt.setText(DateUtil.convertToReadableDate(passedFilterModel.getDate()));
            }

            if (!TextUtils.isEmpty(passedFilterModel.getRating())) {
                // Integer.parseInt throws on a non-integer string, so the stored rating must be a
                // whole number.
                int rating = Integer.parseInt(passedFilterModel.getRating());

                rating_seekbar.setProgress(rating);
                filter_rating.setRating(rating);
            }

            // The strings are copied directly, so Apply returns the passed values even if no radio
            // button matched them.
            dateString = passedFilterModel.getDate();
            genderString = passedFilterModel.getGender();
            commentsString = passedFilterModel.getComments();

            source_spinner.setSelection(passedFilterModel.getSourcePosition());
        }

    }

    /**
     * Public and guarded by getActivity, so it does nothing while the fragment is detached.
     */
    public void resetViews(){

        if(getActivity() != null){

            dateString = "";
            genderString = "";
            commentsString = "";

            date_txt.setText("");
            // clearCheck reports an id that no branch in the listeners matches, so the strings
            // cleared just above stay empty.
            gender_rg.clearCheck();
            comments_rg.clearCheck();
            mobile_edt.setText("");
            rating_seekbar.setProgress(5);
            filter_rating.setRating(0);
            source_spinner.setSelection(0);
        }
    }

}
