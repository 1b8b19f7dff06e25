/*
 * Shows one subscription package as a page of a paged list: title, description, selling price and
 * MRP with a currency symbol, tax percent, validity days and an "n of total" counter. onCreateView
 * reads the model, position and total from the fragment arguments before initViews, because
 * setData at the end of initViews uses them. The add button opens AddSubsciptionActivity with the
 * model and the target "add", or shows a toast when no model was passed.
 */
package com.dalbero.fragment.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.activity.subscription.AddSubsciptionActivity;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.subscription.SubscriptionModel;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPackageFragment extends Fragment {
    private final String LOG_TAG = "FeedbackFragment";

    private View rootView;
    private Activity activity;
    private UenPreferences preferences;
    private LinearLayout bg, mrp_ll;
    private TextView quesTxt, page_count;
    private ImageView feedbackImg;
    private TextView packageTitleTxt, packageDescTxt, packageSpTxt, packageMrpTxt, packageTaxTxt, packageValidityTxt;
    private FeedbackListFlow feedbackQuesModel;
    private SubscriptionModel passedSubscriptionModel;

    private List<FeedbackFlow> allFeedbackList = new ArrayList<>();

    final String screenName = "Feedback Screen";

    /**
     * The zero-based page index and the page count used by the counter; each is replaced by the
     * arguments when a Bundle is supplied.
     */
    private int position = 1;
    private int total = 1;
    private Button addPackageBtn;

    public SubscriptionPackageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscription_package_fragment_layout, container, false);
        activity = getActivity();
        preferences = new UenPreferences(activity);

        Bundle arguments = getArguments();
        if (arguments != null) {
            passedSubscriptionModel = arguments.getParcelable("subs_model");
            // getInt returns 0 for a missing key, so a Bundle without "position" shows the first
            // page.
            position = arguments.getInt("position");
            total = arguments.getInt("total_ques");
        }

        // Must run after the arguments are read, since setData inside initViews reads the model,
        // position and total.
        initViews();

        return rootView;

    }
    private void initViews(){
        page_count = rootView.findViewById(R.id.page_count);
        mrp_ll = rootView.findViewById(R.id.mrp_ll);
        packageTitleTxt = rootView.findViewById(R.id.package_title);
        packageDescTxt = rootView.findViewById(R.id.package_desc);
        packageSpTxt = rootView.findViewById(R.id.subs_sp_value);
        packageMrpTxt = rootView.findViewById(R.id.subs_mrp_value);
        packageTaxTxt = rootView.findViewById(R.id.subs_tax_value);
        packageValidityTxt = rootView.findViewById(R.id.package_valid_value);
        addPackageBtn = rootView.findViewById(R.id.add_package_btn);

        addPackageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a model there is nothing to add, so only a toast is shown.
                if (passedSubscriptionModel != null) {
                    Intent intent1 = new Intent(getActivity(), AddSubsciptionActivity.class);
                    intent1.putExtra("subs_model", passedSubscriptionModel);
                    intent1.putExtra("target", "add");
                    startActivity(intent1);
                } else {
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setData();
    }

    private void setData() {
        if (passedSubscriptionModel != null) {
            packageTitleTxt.setText(passedSubscriptionModel.getItemName());
            packageDescTxt.setText(passedSubscriptionModel.getDescription());
            // The currency symbol comes from AppUtil using the stored preferences and is prefixed
            // to the raw value, e.g. a symbol followed by "499".
            packageSpTxt.setText(AppUtil.getCurrencySymbol(activity, preferences)+passedSubscriptionModel.getSp());
            packageMrpTxt.setText(AppUtil.getCurrencySymbol(activity, preferences)+passedSubscriptionModel.getMrp());
            packageTaxTxt.setText(passedSubscriptionModel.getTax()+"%");
            packageValidityTxt.setText(passedSubscriptionModel.getPackageValidityDays()+" Day(s)");
            // When the selling price equals the MRP, the MRP row is hidden, since it would only
            // repeat the same amount.
            if(passedSubscriptionModel.getSp().equals(passedSubscriptionModel.getMrp())){
                mrp_ll.setVisibility(View.GONE);
            }

        }

        // The int addition runs before the concatenation, so position 0 and total 3 give "1 of 3";
        // the counter is set even when no model was passed.
        page_count.setText(position+1 + " of " + total);
    }
}
