/*
 * Binds one waiting-list row and wires its four actions: remove from queue, check in, call and
 * notify. Each listener finds the appointment through getAdapterPosition in the list given to the
 * constructor, so that list must follow the adapter's order. Remove and check-in first ask for
 * confirmation, then call the fragment's appointmentsActionApi with "cancel" or its
 * convertToCheckinApi. Notify calls notifyApi at once, and call passes the number to the call
 * helper. paintWaitView fills the row number, name, phone, scheduled time and party size from one
 * model.
 */
package com.dalbero.viewholder.reservation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.fragment.reservations.WaitingListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

public class WaitListViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private WaitingListFragment fragment;
    private PrettyTime p = new PrettyTime();

    private TextView wait_pax;
    private TextView wait_name;
    private TextView wait_phn;
    private TextView wait_time;
    private TextView wait_mark_yes;

    private TextView wait_mark_no;

    private TextView wait_call;
    private TextView wait_notify;
    private TextView wait_cnt;

    private CardView waiting_card;

    private ArrayList<AppointmentModel> waitlistModelArrayList;

    public WaitListViewHolder(View view, Activity activity, final ArrayList<AppointmentModel> waitlistModelArrayList, WaitingListFragment fragment) {
        super(view);
        this.activity = activity;
        this.fragment = fragment;
        this.waitlistModelArrayList = waitlistModelArrayList;

        wait_pax = (TextView) view.findViewById(R.id.wait_pax);
        wait_name = (TextView) view.findViewById(R.id.wait_name);
        wait_phn = (TextView) view.findViewById(R.id.wait_phn);
        wait_time = (TextView) view.findViewById(R.id.wait_time);
        wait_mark_yes = (TextView) view.findViewById(R.id.wait_mark_yes);
        wait_mark_no = (TextView) view.findViewById(R.id.wait_mark_no);
        wait_call = (TextView) view.findViewById(R.id.wait_call);
        wait_notify = (TextView) view.findViewById(R.id.wait_notify);
        wait_cnt = (TextView) view.findViewById(R.id.wait_cnt);
        waiting_card = (CardView) view.findViewById(R.id.waiting_card);

        // Setting a listener also makes the card clickable, so taps on the card area are handled
        // here and do not reach a parent view.
        waiting_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        wait_mark_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int position = getAdapterPosition();
                // NO_POSITION (-1) is returned while the row is being removed or a full data
                // change awaits layout. Returning early avoids get(-1), which would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The guest is taken when the button is tapped, so the dialog acts on that guest.
                final AppointmentModel appointmentModel = waitlistModelArrayList.get(position);
                // Yes sends the "cancel" action with an empty third argument; No has no callback
                // and only closes the dialog.
                new MaterialDialog.Builder(activity)
                        .title("Warning")
                        .content("Are you sure you want to remove this guest from queue?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                fragment.appointmentsActionApi("cancel", appointmentModel.getAppointmentId(), "");
                            }
                        })
                        .show();
            }
        });

        wait_mark_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // As with the remove button, the model is taken before the dialog opens.
                // Confirming then acts on the tapped guest even if the list shifts in the
                // meantime.
                final AppointmentModel appointmentModel = waitlistModelArrayList.get(position);
                new MaterialDialog.Builder(activity)
                        .title("Warning")
                        .content("Are you sure you want to Check-In this guest?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Check-in uses its own fragment call rather than
                                // appointmentsActionApi.
                                fragment.convertToCheckinApi(appointmentModel.getAppointmentId());
                            }
                        })
                        .show();

            }
        });

        wait_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AppointmentModel appointmentModel = waitlistModelArrayList.get(position);
                // The stored mobile number is passed straight to the app's call helper.
                AppUtil.makeCallIntent(activity, appointmentModel.getMobileNo());
            }
        });

        wait_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AppointmentModel appointmentModel = waitlistModelArrayList.get(position);
                // Unlike remove and check-in, notify sends its request at once, with no
                // confirmation dialog.
                fragment.notifyApi(appointmentModel.getAppointmentId());
            }
        });
    }

    /**
     * Fills the row from one waiting appointment; a null model leaves the views unchanged. The row
     * number comes from getAdapterPosition, so it matches the list order only once the holder is
     * bound to a position.
     */
    public void paintWaitView(AppointmentModel waitListModel) {

        if (waitListModel != null) {

            // The count is one-based, so position 2 shows "#3".
            wait_cnt.setText("#" + String.valueOf(getAdapterPosition() + 1));

            // A missing name or phone hides its view, so no value from a previously bound guest
            // stays visible.
            if (waitListModel.getContactName() != null && !waitListModel.getContactName().isEmpty()) {
                wait_name.setVisibility(View.VISIBLE);
                wait_name.setText(waitListModel.getContactName());
            } else {
                wait_name.setVisibility(View.GONE);
            }

            if (waitListModel.getMobileNo() != null && !waitListModel.getMobileNo().isEmpty()) {
                wait_phn.setVisibility(View.VISIBLE);
                wait_phn.setText(waitListModel.getMobileNo());
            } else {
                wait_phn.setVisibility(View.GONE);
            }

            // Only a non-empty scheduled time is converted; otherwise wait_time keeps its current
            // text.
            if (waitListModel.getScheduledAt() != null && !waitListModel.getScheduledAt().isEmpty()) {
                wait_time.setText(DateUtil.convertToReadableDate(waitListModel.getScheduledAt()));
            }

            if (waitListModel.getPax() != null && !waitListModel.getPax().isEmpty()) {
                wait_pax.setVisibility(View.VISIBLE);
                // The pax text gets a fixed suffix, so "4" shows as "4 Person(s)"; with no pax the
                // label is hidden.
                wait_pax.setText(waitListModel.getPax() + " Person(s)");
            } else {
                wait_pax.setVisibility(View.GONE);
            }
        }
    }
}
