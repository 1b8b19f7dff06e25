/*
 * Fills reservation cards with contact name, phone with call button, comments, party size and
 * scheduled date and time, hiding each optional view when its value is null or empty. A card tap
 * opens CreateReservationActivity in "detail" mode and the no-show control opens it in "update"
 * mode. Both go through openDetailScreen, which copies the model's fields into separate extras.
 * The call button dials the stored number through AppUtil.
 */
package com.dalbero.adapter.reservation;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.reservation.CreateReservationActivity;
import com.dalbero.fragment.reservations.ReservationListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.appointment.AppointmentModel;
import com.dalbero.viewholder.appointment.AppointmentViewHolder;

import java.util.Calendar;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ReservationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "EventListAdapter";
    Activity activity;
    private List<AppointmentModel> itemList;

    private UenPreferences preferences;
    private ReservationListFragment fragment;
    private PrettyTime prettyTime;
    public ReservationListAdapter(Activity activity, List<AppointmentModel> itemList, ReservationListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);

        prettyTime = new PrettyTime();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppointmentViewHolder viewHolder;
        View v1;
        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item_layout2, parent, false);
        viewHolder = new AppointmentViewHolder(v1, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        AppointmentViewHolder vh = (AppointmentViewHolder) holder;
        final AppointmentModel appointmentModel = itemList.get(position);
        // Each optional field sets both VISIBLE and GONE because holders are recycled; without the
        // else branch a row could keep a previous item's text or stay hidden.
        if (appointmentModel.getContactName() != null && !appointmentModel.getContactName().isEmpty()) {
            vh.getCustNameTxt().setVisibility(View.VISIBLE);
            vh.getCustNameTxt().setText(appointmentModel.getContactName());
        } else {
            vh.getCustNameTxt().setVisibility(View.GONE);
        }
        if (appointmentModel.getMobileNo() != null && !appointmentModel.getMobileNo().isEmpty()) {
            vh.getPhnTxt().setVisibility(View.VISIBLE);
            // The call button follows the phone number, so a reservation without a number offers
            // no way to dial.
            vh.getWait_call().setVisibility(View.VISIBLE);
            vh.getPhnTxt().setText(appointmentModel.getMobileNo());
        } else {
            vh.getWait_call().setVisibility(View.GONE);
            vh.getPhnTxt().setVisibility(View.GONE);
        }
        if (appointmentModel.getComments() != null && !appointmentModel.getComments().isEmpty()) {
            vh.getComments_ll().setVisibility(View.VISIBLE);
            vh.getCommentsTxt().setText(appointmentModel.getComments());
        } else {
            vh.getComments_ll().setVisibility(View.GONE);
        }
        if(appointmentModel.getPax()!=null && !appointmentModel.getPax().isEmpty()){
            vh.getAppoint_pax().setVisibility(View.VISIBLE);
            vh.getAppoint_pax().setText(appointmentModel.getPax());
        }else{
            vh.getAppoint_pax().setVisibility(View.GONE);
        }

        // Listeners capture this bind's final model and are replaced on every bind, so a recycled
        // card always acts on the reservation it currently shows.
        vh.getWait_no_show().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailScreen(appointmentModel, "update");
            }
        });
        vh.getWait_call().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.makeCallIntent(activity, appointmentModel.getMobileNo());
            }
        });
        vh.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailScreen(appointmentModel, "detail");

            }
        });

        if (appointmentModel.getScheduledAt() != null && !appointmentModel.getScheduledAt().isEmpty()) {
            // DateUtil parses scheduledAt into a Calendar. The date text is day-of-month, a dash
            // and a short month name; Calendar.MONTH is zero-based, so for 5 March it indexes
            // entry 2 and gives "5-" followed by that name.
            Calendar calendar = DateUtil.convertStringToCalendar(appointmentModel.getScheduledAt());
            vh.getApt_time_txt().setText(DateUtil.getReadableTime(calendar));
            vh.getApt_date_txt().setText(calendar.get(Calendar.DATE)+"-"+DateUtil.monthsInWordsShort[calendar.get(Calendar.MONTH)]);
            // Concatenating with "" makes the year a String; passing the bare int to setText would
            // be read as a resource id.
            vh.getApt_date_year_txt().setText(calendar.get(Calendar.YEAR)+"");
        } else {
            // Clearing all three texts keeps a recycled card from showing the previous
            // reservation's date.
            vh.getApt_time_txt().setText("");
            vh.getApt_date_txt().setText("");
            vh.getApt_date_year_txt().setText("");
        }
    }




    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The target string selects the screen's mode; createdAt is always sent empty and the rest is
     * copied field by field, so the receiving screen rebuilds the reservation from extras rather
     * than from a model object.
     */
    private void openDetailScreen(AppointmentModel appointmentModel,String target) {
        Intent i;
        i = new Intent(activity, CreateReservationActivity.class);
        i.putExtra("target",target);
        i.putExtra("appointmentId", appointmentModel.getAppointmentId());
        i.putExtra("contactName", appointmentModel.getContactName());
        i.putExtra("createdAt", "");
        i.putExtra("comments", appointmentModel.getComments());
        i.putExtra("mobileNo", appointmentModel.getMobileNo());
        i.putExtra("scheduledAt", appointmentModel.getScheduledAt());
        i.putExtra("pax", appointmentModel.getPax());
        activity.startActivity(i);
    }

}
