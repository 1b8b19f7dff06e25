/*
 * Binds a list of appointment records into cards and turns card taps into screen launches.
 * onCreateViewHolder inflates each card and onBindViewHolder fills it from the model at that
 * position. Optional fields hide their views when blank, and the scheduled timestamp is split into
 * time, day-month and year labels. The card, call and update controls get listeners that capture
 * that position's model. openDetailScreen copies the model into Intent extras and starts
 * CreateAppointmentActivity, tagging the launch with a "target" string of either "detail" or
 * "update".
 */
package com.dalbero.adapter.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.appointment.CreateAppointmentActivity;
import com.dalbero.fragment.appointment.AppointmentListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.appointment.AppointmentModel;
import com.dalbero.viewholder.appointment.AppointmentViewHolder;

import java.util.Calendar;
import java.util.List;

public class AppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "AppointmentListAdapter";
    Activity activity;
    /**
     * The constructor assigns the caller's list by reference, so getItemCount and onBindViewHolder
     * always read whatever that list holds at the moment.
     */
    private List<AppointmentModel> itemList;
    private UenPreferences preferences;
    private AppointmentListFragment fragment;

    public AppointmentListAdapter(Activity activity, List<AppointmentModel> itemList, AppointmentListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the returned view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item_layout2, parent, false);
        AppointmentViewHolder rcv = new AppointmentViewHolder(layoutView, activity);
        return rcv;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
        AppointmentViewHolder holder = (AppointmentViewHolder) holderMain;
        // Declared final so that every click listener below captures the model bound in this call,
        // not a later one.
        final AppointmentModel appointmentModel = itemList.get(position);

        String dateValueTxt = DateUtil.convertToReadableDate(appointmentModel.getScheduledAt());
        holder.getSchedTxt().setText(dateValueTxt);

        // Each optional field sets visibility in both branches, because a recycled holder may
        // still show the previous row's state.
        if (appointmentModel.getContactName() != null && !appointmentModel.getContactName().isEmpty()) {
            holder.getCustNameTxt().setVisibility(View.VISIBLE);
            holder.getCustNameTxt().setText(appointmentModel.getContactName());
        } else {
            holder.getCustNameTxt().setVisibility(View.GONE);
        }

        if (appointmentModel.getMobileNo() != null && !appointmentModel.getMobileNo().isEmpty()) {
            holder.getPhnTxt().setVisibility(View.VISIBLE);
            // The call button appears only when there is a number to dial.
            holder.getWait_call().setVisibility(View.VISIBLE);
            holder.getPhnTxt().setText(appointmentModel.getMobileNo());
        } else {
            holder.getWait_call().setVisibility(View.GONE);
            holder.getPhnTxt().setVisibility(View.GONE);
        }

        if (appointmentModel.getComments() != null && !appointmentModel.getComments().isEmpty()) {
            holder.getCommentsTxt().setVisibility(View.VISIBLE);
            holder.getCommentsTxt().setText(appointmentModel.getComments());
        } else {
            // INVISIBLE keeps the comment's space in the layout, unlike GONE, so the card height
            // stays the same whether or not there are comments.
            holder.getCommentsTxt().setVisibility(View.INVISIBLE);
        }

        if (appointmentModel.getPax() != null && !appointmentModel.getPax().isEmpty()) {
            holder.getAppoint_pax().setText(appointmentModel.getPax());
        } else {
            // A missing or empty pax value is displayed as "1".
            holder.getAppoint_pax().setText("1");
        }

        if (appointmentModel.getScheduledAt() != null && !appointmentModel.getScheduledAt().isEmpty()) {
            // Calendar.MONTH is zero-based, so it indexes monthsInWordsShort directly: a 5 March
            // schedule gives DATE 5 and MONTH 2, which shows "5-" followed by
            // monthsInWordsShort[2].
            Calendar scheduledAt = DateUtil.convertStringToCalendar(appointmentModel.getScheduledAt());
            holder.getApt_time_txt().setText(DateUtil.getReadableTime(scheduledAt));
            holder.getApt_date_txt().setText(scheduledAt.get(Calendar.DATE) + "-" + DateUtil.monthsInWordsShort[scheduledAt.get(Calendar.MONTH)]);
            holder.getApt_date_year_txt().setText("" + scheduledAt.get(Calendar.YEAR));
        } else {
            // All three labels are cleared so that a recycled card does not keep another
            // appointment's date.
            holder.getApt_time_txt().setText("");
            holder.getApt_date_txt().setText("");
            holder.getApt_date_year_txt().setText("");
        }

        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the card opens the detail screen with target "detail".
                openDetailScreen(appointmentModel, "detail");
            }
        });
        holder.getWait_call().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.makeCallIntent(activity, appointmentModel.getMobileNo());
            }
        });
        holder.getWait_no_show().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailScreen(appointmentModel, "update");
            }
        });
        // The button is hidden on every bind, after its listener is attached.
        holder.getWait_no_show().setVisibility(View.GONE);
    }

    /**
     * Starts CreateAppointmentActivity with the model's fields as string extras. Callers in this
     * class pass "detail" or "update" as target.
     */
    private void openDetailScreen(AppointmentModel appointmentModel, String target) {
        Intent intentActivity = new Intent(activity, CreateAppointmentActivity.class);
        intentActivity.putExtra("target", target);
        intentActivity.putExtra("appointmentId", appointmentModel.getAppointmentId());
        intentActivity.putExtra("contactName", appointmentModel.getContactName());
        // createdAt is always sent as an empty string, whatever the model holds.
        intentActivity.putExtra("createdAt", "");
        intentActivity.putExtra("comments", appointmentModel.getComments());
        intentActivity.putExtra("mobileNo", appointmentModel.getMobileNo());
        intentActivity.putExtra("scheduledAt", appointmentModel.getScheduledAt());
        intentActivity.putExtra("pax", appointmentModel.getPax());
        activity.startActivity(intentActivity);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
