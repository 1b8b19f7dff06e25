/*
 * Shows a redemption search form with coupon code, order ID, name, mobile and a pair of date
 * fields, and opens a result list from it. initViews wires everything once the layout is inflated.
 * A radio choice switches the date labels between sales and redeemed wording, and each date field
 * opens a picker that writes back a d-M-yyyy string. The scan icon starts a QR scanner whose
 * result comes back through onActivityResult and fills the coupon field. Fetch checks the input,
 * builds a RedemptionModel and swaps in TridealOrderListFragment through addFragment.
 */
package com.dalbero.fragment.redeem;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.redeem.QRScannerActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.redeem.RedemptionModel;

import java.util.Calendar;

public class TridealRedemptionFragment extends Fragment {
    private static final String LOG_TAG = "TridealRedemptionFragment";
    /**
     * Only used in the log line written on every resume.
     */
    final String screenName = "Trideal Redeem Screen";
    private View rootView;
    private UenPreferences preferences;
    private Button fetch_data_btn;
    private ScrollView scroll_view;
    private EditText ccEdt,orderIdEdt,nameEdt,mobileEdt;
    private ImageView scanImg;
    private RadioGroup radio_group;
    private RadioButton rd_1,rd_2;
    /**
     * Hold dates as unpadded day-month-year text, with the month shifted from Calendar's
     * zero-based index.
     */
    private TextView redeem_from,redeem_to;
    private TextView title_from,title_to;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController appController = (AppController) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first show.
        BLog.i(LOG_TAG, "Screen name: " + screenName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.trideal_redeem_new_layout, container, false);

        preferences = new UenPreferences(getActivity());

        // Must run after rootView is set, since every lookup in initViews goes through it.
        initViews();

        return rootView;
    }

    private void initViews() {
        fetch_data_btn = (Button) rootView.findViewById(R.id.fetch_data);

        redeem_from = (TextView) rootView.findViewById(R.id.redeem_from);
        redeem_to = (TextView) rootView.findViewById(R.id.redeem_to);

        title_from = (TextView) rootView.findViewById(R.id.title_from);
        title_to = (TextView) rootView.findViewById(R.id.title_to);

        ccEdt = (EditText) rootView.findViewById(R.id.coupon_code_edt);
        orderIdEdt = (EditText) rootView.findViewById(R.id.order_id);
        nameEdt = (EditText) rootView.findViewById(R.id.name);
        mobileEdt = (EditText) rootView.findViewById(R.id.mobile);
        scanImg = (ImageView) rootView.findViewById(R.id.scan_button);
        scroll_view = (ScrollView) rootView.findViewById(R.id.scroll_view);
        radio_group = (RadioGroup) rootView.findViewById(R.id.radio_group);

        rd_1 = (RadioButton) rootView.findViewById(R.id.rd_1);
        rd_2 = (RadioButton) rootView.findViewById(R.id.rd_2);

        // These starting labels match the sales wording that the radio listener applies for rd_1.
        title_from.setText("Sales From");
        title_to.setText("Sales To");

        redeem_from.setHint("Sales From");
        redeem_to.setHint("Sales To");

        // The from field starts at today. For day 5 of month index 2 it shows "5-3-" followed by
        // the year, with no zero padding.
        Calendar cal = Calendar.getInstance();
        int date=cal.get(Calendar.DATE);
        int month=cal.get(Calendar.MONTH);
        int year=cal.get(Calendar.YEAR);
        redeem_from.setText(date+"-"+(month+1)+"-"+year);

        // Calendar.add carries into month and year, so day 20 of the last month becomes day 19 of
        // the first month of the next year.
        cal.add(Calendar.DATE, 30);

        int toDay=cal.get(Calendar.DATE);
        int toMonth=cal.get(Calendar.MONTH);
        int toYear=cal.get(Calendar.YEAR);

        redeem_to.setText(""+toDay+"-"+(toMonth+1)+"-"+toYear);

        // Changing the choice only swaps titles and hints; the date text already entered stays as
        // it is.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // rd_1 selects the sales wording, and any other checked id selects the redeemed
                // wording.
                if(checkedId == R.id.rd_1){
                    title_from.setText("Sales From");
                    title_to.setText("Sales To");
                    redeem_from.setHint("Sales From");
                    redeem_to.setHint("Sales To");
                }else{
                    title_from.setText("Redeemed From");
                    title_to.setText("Redeemed To");
                    redeem_from.setHint("Redeemed From");
                    redeem_to.setHint("Redeemed To");
                }

            }
        });

        fetch_data_btn = (Button) rootView.findViewById(R.id.fetch_data);

        // Starting the scanner through the fragment sends its result back to this fragment's
        // onActivityResult with the QR_REQUEST code.
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),QRScannerActivity.class);
                startActivityForResult(i,AppConstants.QR_REQUEST);
            }
        });

        fetch_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The form is rejected only when both fields are empty, so either a coupon code or
                // an order ID is enough. Text made only of spaces counts as filled.
                if(ccEdt.getText().toString().isEmpty() &&
                        orderIdEdt.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Coupon Code is required", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The model carries just the coupon code and order ID text; the name, mobile,
                // dates and radio choice are not included.
                RedemptionModel model = new RedemptionModel(ccEdt.getText().toString(),orderIdEdt.getText().toString());

                TridealOrderListFragment fragment = new TridealOrderListFragment();
                Bundle bundle = new Bundle();
                // The model goes to the list fragment as a Parcelable under the key
                // "redemption_model".
                bundle.putParcelable("redemption_model",model);
                fragment.setArguments(bundle);
                addFragment(fragment);
            }
        });

        redeem_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker is preset to today's date every time, whatever date the field
                // currently shows.
                DatePickerFragment fragment = new DatePickerFragment();

                Calendar calender = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calender.get(Calendar.YEAR));
                args.putInt("month", calender.get(Calendar.MONTH));
                args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
                fragment.setArguments(args);
                fragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is zero-based
                        redeem_from.setText(dayOfMonth+"-"+(month+1)+"-"+year);
                    }
                });
                // Shown through the activity's platform fragment manager rather than this
                // fragment's own manager.
                fragment.show(getActivity().getFragmentManager(), "Date Picker");
                fragment.setEnablePreviousDays(true);
            }
        });
        // Same picker flow as the from field, writing its result into the to field instead.
        redeem_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerFragment fragment = new DatePickerFragment();

                Calendar calender = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calender.get(Calendar.YEAR));
                args.putInt("month", calender.get(Calendar.MONTH));
                args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
                fragment.setArguments(args);
                fragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is zero-based
                        redeem_to.setText(dayOfMonth+"-"+(month+1)+"-"+year);
                    }
                });
                fragment.show(getActivity().getFragmentManager(), "Date Picker");
                fragment.setEnablePreviousDays(true);
            }
        });
    }


    /**
     * Receives the scanned QR code from QRScannerActivity
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan result is handled only when the request code is QR_REQUEST, the result is OK and
        // data is present. In that case the method returns without calling super. Every other
        // combination is passed on to super.
        BLog.e(LOG_TAG, "onActivityResult");
        if (requestCode == AppConstants.QR_REQUEST) {
            // RESULT_OK = -1
            if (resultCode == getActivity().RESULT_OK && data != null) {
                // Scanning Successful
                if (data.getExtras() != null) {
                    // getString gives null when the extra is missing, and setText then shows an
                    // empty field.
                    String qrCode = data.getExtras().getString("qr_code");
                    BLog.e(LOG_TAG, "qr - "+qrCode);
                    ccEdt.setText(qrCode);
                }
                // Returns even when the intent has no extras, so a successful scan never reaches
                // super.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the given fragment in place of whatever is in events_frame. The back stack entry lets
     * Back bring this form back. commit runs later and throws IllegalStateException if it is
     * called after the host has saved its state.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.events_frame, fragment);
        transaction.addToBackStack("TridealRedemptionFragment");
        transaction.commit();
    }

    /**
     * Empties the four text inputs, restores the sales labels and checks rd_1. The two date texts
     * are not changed.
     */
    private void resetViews() {

        ccEdt.setText("");
        orderIdEdt.setText("");
        nameEdt.setText("");
        mobileEdt.setText("");
        title_from.setText("Sales From");
        title_to.setText("Sales To");
        redeem_from.setHint("Sales From");
        redeem_to.setHint("Sales To");
        // Checking rd_1 also fires the radio listener, which applies the same sales labels again.
        rd_1.setChecked(true);
    }
}
