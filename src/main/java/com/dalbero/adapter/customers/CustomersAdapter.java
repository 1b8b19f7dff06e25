/*
 * Draws customer feedback records as a vertical timeline with circle markers, connecting bars,
 * contact details, staff and table info, a star rating and gender. Rows with a feedback id get a
 * toggle that opens a panel of question answers. The model's isQuesExpanded flag holds the open
 * state, so it survives view recycling. Opening the panel calls customerApi, which sends a
 * Retrofit request using the stored user credentials and the feedback id. On success, addQuesView
 * fills the panel with one numbered question row and rating per answer, and the progress bar is
 * shown and hidden around the request.
 */
package com.dalbero.adapter.customers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.customers.CustomersFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.customers.CustFeedbackModel;
import com.dalbero.model.customers.CustFeedbackResponse;
import com.dalbero.model.customers.CustomerResponseModel;
import com.dalbero.viewholder.customers.CustomersViewHolder;

import io.techery.properratingbar.ProperRatingBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "CustomersAdapter";
    Activity activity;
    private List<CustomerResponseModel> itemList;
    private UenPreferences preferences;
    private CustomersFragment fragment;
    /**
     * Both params fields are replaced with new objects on every bind, so they never carry values
     * from one row to the next.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams timeParams;

    public CustomersAdapter(Activity activity, List<CustomerResponseModel> itemList, CustomersFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_timeline_item_layout, parent, false);
        CustomersViewHolder rcv = new CustomersViewHolder(layoutView, activity);
        return rcv;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
        CustomersViewHolder holder = (CustomersViewHolder) holderMain;
        final CustomerResponseModel customerResponseModel = itemList.get(position);

        if (customerResponseModel != null) {

            // The circle marker is a 50dp square. Its margins depend on where the row sits in the
            // list.
            layoutParams = new LinearLayout.LayoutParams(AppUtil.dpToPx(activity, 50), AppUtil.dpToPx(activity, 50));
            timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row anchors its time block to the top and the last row anchors it to the
            // bottom, with every middle row centered. Every row gets 10dp margins on all sides of
            // the time block.
            if (position == 0) {
                layoutParams.topMargin = AppUtil.dpToPx(activity, 0);
                holder.getCircle_view().setLayoutParams(layoutParams);
                holder.getTop_bar().setVisibility(View.GONE);

                timeParams.setMargins(AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10));
                timeParams.gravity = Gravity.TOP;
                holder.getTime_ll().setLayoutParams(timeParams);

            } else if (position == itemList.size() - 1) {
                // The last row adds a 10dp bottom margin under its circle.
                layoutParams.bottomMargin = AppUtil.dpToPx(activity, 10);
                holder.getCircle_view().setLayoutParams(layoutParams);

                timeParams.setMargins(AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10));
                timeParams.gravity = Gravity.BOTTOM;
                holder.getTime_ll().setLayoutParams(timeParams);
            } else {
                layoutParams.topMargin = AppUtil.dpToPx(activity, 0);
                holder.getCircle_view().setLayoutParams(layoutParams);
                holder.getTop_bar().setVisibility(View.GONE);

                timeParams.setMargins(AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 10));
                timeParams.gravity = Gravity.CENTER;
                holder.getTime_ll().setLayoutParams(timeParams);
            }


            // The bottom bar is hidden only on the last row, so the timeline line ends at the
            // final entry.
            if (position == itemList.size() - 1) {
                holder.getBottom_bar().setVisibility(View.GONE);
            } else {
                holder.getBottom_bar().setVisibility(View.VISIBLE);
            }

            holder.getPhoneTxt().setText(customerResponseModel.getMobileNo());
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the section.
            if (!TextUtils.isEmpty(customerResponseModel.getFirstGuestName())) {
                holder.getName_ll().setVisibility(View.VISIBLE);
                holder.getName_txt().setText(customerResponseModel.getFirstGuestName());
            } else {
                holder.getName_ll().setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(customerResponseModel.getComments())) {
                holder.getComments_ll().setVisibility(View.VISIBLE);
                holder.getComments_txt().setText(customerResponseModel.getComments());
            } else {
                holder.getComments_ll().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerResponseModel.getSource())) {
                holder.getSource_ll().setVisibility(View.VISIBLE);
                holder.getSource_txt().setText(customerResponseModel.getSource());
            } else {
                holder.getSource_ll().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerResponseModel.getStaff_name())) {
                holder.getStaff_ll().setVisibility(View.VISIBLE);
                holder.getStaff_txt().setText("Staff: " + customerResponseModel.getStaff_name());

                // The table number is appended unless it is empty or "na" in any case, giving text
                // like "Staff: <name>\nTable: #4".
                if (!TextUtils.isEmpty(customerResponseModel.getTableNo()) && !customerResponseModel.getTableNo().equalsIgnoreCase("na")) {
                    holder.getStaff_txt().setText("Staff: " + customerResponseModel.getStaff_name() + "\nTable: #" + customerResponseModel.getTableNo());
                } else {
                    holder.getStaff_txt().setText("Staff: " + customerResponseModel.getStaff_name());
                }
            } else {
                holder.getStaff_ll().setVisibility(View.GONE);
            }


            // These two lines only write to the log and do not change the display.
            BLog.e(LOG_TAG, "getYear - " + DateUtil.getYearFromDateString(customerResponseModel.getCreatedAt()));
            BLog.e(LOG_TAG, "getTime - " + DateUtil.convertToReadableDateChoice(customerResponseModel.getCreatedAt(), false));

            // The same createdAt string is rendered with the choice flag set to true for the date
            // line and the circle, and false for both time views.
            holder.getDate_line_txt().setText(DateUtil.convertToReadableDateChoice(customerResponseModel.getCreatedAt(), true));
            holder.getTime_line_txt().setText(DateUtil.convertToReadableDateChoice(customerResponseModel.getCreatedAt(), false));
            holder.getTime_new_txt().setText(DateUtil.convertToReadableDateChoice(customerResponseModel.getCreatedAt(), false));
            holder.getYear_txt().setText(DateUtil.getYearFromDateString(customerResponseModel.getCreatedAt()));
            holder.getCircle_view().setText(DateUtil.convertToReadableDateChoice(customerResponseModel.getCreatedAt(), true));

            // Converts the zero-based position to a 1-based counter, so position 0 shows "#1".
            holder.getCount_txt().setText("#" + (position + 1));
            holder.getDate_txt().setText(DateUtil.convertToReadableDate(customerResponseModel.getCreatedAt()));

            // An empty rating or one that parses to 0 hides the bar. A value such as "4" shows
            // four stars.
            if (!TextUtils.isEmpty(customerResponseModel.getRating())) {
                holder.getProperRatingBar().setVisibility(View.VISIBLE);
                int RatingCount = Integer.parseInt(customerResponseModel.getRating());
                if (RatingCount == 0) {
                    holder.getProperRatingBar().setVisibility(View.GONE);
                } else {
                    holder.getProperRatingBar().setVisibility(View.VISIBLE);
                    holder.getProperRatingBar().setRating(RatingCount);
                }
            } else {
                holder.getProperRatingBar().setVisibility(View.GONE);
            }

            // The call-back text appears only when a mobile number exists, and the floating call
            // button is hidden in both branches.
            if (!TextUtils.isEmpty(customerResponseModel.getMobileNo())) {
                holder.getCall_back_txt().setVisibility(View.VISIBLE);
                holder.getFab_call().setVisibility(View.GONE);
            } else {
                holder.getCall_back_txt().setVisibility(View.GONE);
                holder.getFab_call().setVisibility(View.GONE);
            }

            holder.getCall_back_txt().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL opens the dialer with the number prefixed by "+91" and does
                        // not place the call. Any exception, such as no dialer being available, is
                        // caught and ignored.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+91" + customerResponseModel.getMobileNo()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

            holder.getFab_call().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+91" + customerResponseModel.getMobileNo()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

            // Only the exact lowercase values "male" and "female" produce a label. Any other value
            // hides the text, and the gender image is hidden in every case.
            if (!TextUtils.isEmpty(customerResponseModel.getGender())) {
                holder.getGender_img().setVisibility(View.GONE);
                holder.getGender_txt().setVisibility(View.VISIBLE);

                if (customerResponseModel.getGender().equals("male")) {
                    holder.getGender_txt().setText("Male");

                } else if (customerResponseModel.getGender().equals("female")) {
                    holder.getGender_txt().setText("Female");
                } else {
                    holder.getGender_txt().setVisibility(View.GONE);
                }

            } else {
                holder.getGender_txt().setVisibility(View.GONE);
                holder.getGender_img().setVisibility(View.GONE);
            }


            // An expanded row that is rebound, for example after scrolling back, clears its panel
            // and fetches the answers again, because the open state lives on the model.
            if (customerResponseModel.isQuesExpanded()) {
                holder.getDy_ques_ll().removeAllViews();
                holder.getDy_ques_ll().setVisibility(View.VISIBLE);
                customerApi(customerResponseModel.getFeedbackId(), holder.getProgressBar(), holder.getDy_ques_ll());
            } else {
                holder.getDy_ques_ll().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerResponseModel.getFeedbackId())) {
                holder.getView_ques_ll().setVisibility(View.VISIBLE);
                // Collapsing only hides the panel and keeps the rows already loaded. Expanding
                // shows the panel, sets the flag and fetches again.
                holder.getView_ques_ll().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (customerResponseModel.isQuesExpanded()) {
                            customerResponseModel.setQuesExpanded(false);
                            holder.getDy_ques_ll().setVisibility(View.GONE);
                        } else {
                            holder.getDy_ques_ll().setVisibility(View.VISIBLE);
                            customerResponseModel.setQuesExpanded(true);
                            customerApi(customerResponseModel.getFeedbackId(), holder.getProgressBar(), holder.getDy_ques_ll());
                        }
                    }
                });
            } else {
                holder.getView_ques_ll().setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears the panel and inflates one row per answer. Each question is numbered from 1, and the
     * answer value is parsed as a float and truncated, so "3.7" shows 3 stars. An empty value or
     * question hides that part of the row.
     */
    private void addQuesView(LinearLayout mainView, List<CustFeedbackModel> success) {
        mainView.removeAllViews();
        for (int i = 0; i < success.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.customer_ques_item_layout, null);

            TextView question = addView.findViewById(R.id.cust_ques);
            ProperRatingBar ratingBar = addView.findViewById(R.id.cust_rating);
            if (!TextUtils.isEmpty(success.get(i).getQuestionValue())) {
                ratingBar.setRating(Float.valueOf(Float.parseFloat(success.get(i).getQuestionValue())).intValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(success.get(i).getQuestion())) {
                question.setText(String.valueOf(i + 1) + ". " + success.get(i).getQuestion());
                question.setVisibility(View.VISIBLE);
            } else {
                question.setVisibility(View.GONE);
            }

            mainView.addView(addView);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Starts an asynchronous fetch of one feedback's answers. When the connectivity check fails,
     * it returns before showing the progress bar and leaves the panel unchanged. On Android,
     * Retrofit delivers the callbacks on the main thread, so they can update views directly.
     */
    private void customerApi(String feedback_id, ProgressBar progressBar, LinearLayout ques_mainView) {
        BLog.e(LOG_TAG, "customerApi API - ");
        if (!AppUtil.check_internet(activity, true, false))
            return;
        progressBar.setVisibility(View.VISIBLE);
        Call<CustFeedbackResponse> call = UenApiClient.create().addoCustomersFeedbackValues(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), feedback_id);
        call.enqueue(new Callback<CustFeedbackResponse>() {
            @Override
            public void onResponse(Call<CustFeedbackResponse> mainCall, Response<CustFeedbackResponse> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + mainCall.request().url());
                // A null body is only logged, and the panel keeps its current rows.
                if (response.body() != null) {
                    try {
                        BLog.e(LOG_TAG, "SIZE - " + response.body().getSuccess().size());
                        // Only a non-empty list replaces the rows. Reading the list is inside a
                        // try, so an exception is printed and the spinner is still hidden
                        // afterwards.
                        if (response.body().getSuccess() != null && response.body().getSuccess().size() > 0) {
                            addQuesView(ques_mainView, response.body().getSuccess());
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
                }

                // The spinner is hidden after every response, whether or not rows were added.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<CustFeedbackResponse> mainCall, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + mainCall.request().url());
                // On a network failure, the only change to the screen is hiding the spinner.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
