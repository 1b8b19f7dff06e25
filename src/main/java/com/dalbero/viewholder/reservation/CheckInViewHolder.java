/*
 * Binds one check-in list row and handles its two actions, calling the guest and marking the
 * booking as seated. The constructor finds the views and attaches listeners that look up the
 * tapped row through getAdapterPosition in the shared appointment list, so that list must stay in
 * the adapter's order. paintCheckInView fills the row number, name, phone, check-in time, pax and
 * the seated label from one model. Both the seated label and its confirmation dialog require the
 * checkin_seated user setting to be "1"; marking a row goes through the fragment's markAsSeated.
 */
package com.dalbero.viewholder.reservation;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.ocpsoft.prettytime.PrettyTime;

public class CheckInViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private PrettyTime p = new PrettyTime();

    private TextView seated_txt;

    private TextView appoint_pax;
    private TextView apt_date_txt;
    private TextView apt_date_year_txt;
    private TextView apt_time_txt;
    private TextView wait_call;

    private CardView check_in_card;

    private TextView wait_cnt;
    private TextView wait_name;
    private TextView wait_phn;
    private TextView wait_time;
    /**
     * This is the same list object the listeners index into, held by reference, so later changes
     * to it are seen here.
     */
    private ArrayList<AppointmentModel> checkInListModelArrayList;
    private CheckInListFragment fragment;

    private UenPreferences preferences;

    public CheckInViewHolder(View view, Activity activity, final ArrayList<AppointmentModel> checkInList, CheckInListFragment fragment) {
        super(view);
        this.activity = activity;
        this.fragment = fragment;
        // One preferences helper is made per holder, and getUserData() is called again at each use
        // instead of its result being stored.
        this.preferences = new UenPreferences(activity);
        this.checkInListModelArrayList = checkInList;

        seated_txt = (TextView) view.findViewById(R.id.seated_txt);

        appoint_pax = (TextView) view.findViewById(R.id.appoint_pax);
        apt_date_txt = (TextView) view.findViewById(R.id.apt_date_txt);
        apt_date_year_txt = (TextView) view.findViewById(R.id.apt_date_year_txt);
        apt_time_txt = (TextView) view.findViewById(R.id.apt_time_txt);
        wait_call = (TextView) view.findViewById(R.id.wait_call);
        check_in_card = (CardView) view.findViewById(R.id.check_in_card);
        wait_cnt = (TextView) view.findViewById(R.id.wait_cnt);
        wait_name = (TextView) view.findViewById(R.id.wait_name);
        wait_phn = (TextView) view.findViewById(R.id.wait_phn);
        wait_time = (TextView) view.findViewById(R.id.wait_time);

        wait_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1), for example after the item was
                // removed or while a full data change is not yet laid out. Returning early keeps
                // get from being called with -1, which would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AppointmentModel appointmentModel = checkInList.get(position);
                AppUtil.makeCallIntent(activity, appointmentModel.getMobileNo());
            }
        });

        seated_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final AppointmentModel appointmentModel = checkInList.get(position);

                // The dialog opens only when the setting is exactly "1" and the appointment is not
                // already seated. A null or empty seated value counts as not seated, so tapping an
                // already seated row does nothing. TextUtils.isEmpty runs first, so equals is
                // never called on null.
                if (!TextUtils.isEmpty(preferences.getUserData().getCheckin_seated()) && preferences.getUserData().getCheckin_seated().equals("1")) {
                    if (TextUtils.isEmpty(appointmentModel.getSeated()) || !appointmentModel.getSeated().equals("1")) {
                        // Only Yes has a callback, so choosing No closes the dialog without
                        // calling the fragment.
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to mark it as seated?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                       // The appointment taken when the dialog opened is the one
                                       // marked, so it matches what was confirmed.
                                        fragment.markAsSeated(appointmentModel.getAppointmentId());
                                    }
                                })
                                .show();

                    }
                }
            }
        });

        // This is logged once, when the holder is created, not on each bind.
        BLog.e("Holder", "checkin_seated - " + preferences.getUserData().getCheckin_seated());

    }

    /**
     * Fills the row from one appointment; a null model leaves every view as it was. The row number
     * comes from getAdapterPosition, so it is only correct once the holder has an adapter
     * position.
     */
    public void paintCheckInView(AppointmentModel checkInModel) {

        if (checkInModel != null) {

            // Numbering starts at one: position 0 shows "#1" and position 4 shows "#5".
            wait_cnt.setText("#" + (getAdapterPosition() + 1));

            // A missing name or phone hides its view rather than leaving it blank, so a recycled
            // row shows no value from the guest bound before.
            if (checkInModel.getContactName() != null && !checkInModel.getContactName().isEmpty()) {
                wait_name.setVisibility(View.VISIBLE);
                wait_name.setText(checkInModel.getContactName());
            } else {
                wait_name.setVisibility(View.GONE);
            }

            if (checkInModel.getMobileNo() != null && !checkInModel.getMobileNo().isEmpty()) {
                wait_phn.setVisibility(View.VISIBLE);
                wait_phn.setText(checkInModel.getMobileNo());
            } else {
                wait_phn.setVisibility(View.GONE);
            }

            // If checkedInAt is null or empty, the time, date and year fields are cleared.
            if (checkInModel.getCheckedInAt() != null && !checkInModel.getCheckedInAt().isEmpty()) {
                Calendar calendar = DateUtil.convertStringToCalendar(checkInModel.getCheckedInAt());
                apt_time_txt.setText(DateUtil.getReadableTime(calendar));
                // Calendar.MONTH is zero-based, so it indexes the short month-name array directly.
                // For example, the 5th of March gives "5-" followed by monthsInWordsShort[2].
                apt_date_txt.setText(calendar.get(Calendar.DATE) + "-" + DateUtil.monthsInWordsShort[calendar.get(Calendar.MONTH)]);
                // Prefixing "" turns the year int into text for setText(CharSequence). Passing the
                // int alone would call setText(int), which reads it as a resource id.
                apt_date_year_txt.setText("" + calendar.get(Calendar.YEAR));

            } else {
                apt_time_txt.setText("");
                apt_date_txt.setText("");
                apt_date_year_txt.setText("");
            }

            if (checkInModel.getPax() != null && !checkInModel.getPax().isEmpty()) {
                appoint_pax.setText(checkInModel.getPax());
            }

            // The label is shown under the same setting check that enables its tap handler.
            if (!TextUtils.isEmpty(preferences.getUserData().getCheckin_seated())&& preferences.getUserData().getCheckin_seated().equals("1")) {
                seated_txt.setVisibility(View.VISIBLE);

                // A seated value of "1" shows the done state in the app color. Any other value,
                // including null or empty, offers the action in black.
                if (!TextUtils.isEmpty(checkInModel.getSeated()) && checkInModel.getSeated().equals("1")) {
                    seated_txt.setText("Already Seated!");
                    seated_txt.setTextColor(activity.getResources().getColor(R.color.app_color));
                } else {
                    seated_txt.setText("Mark As Seated");
                    seated_txt.setTextColor(Color.BLACK);
                }
            } else {
                seated_txt.setVisibility(View.GONE);
            }

        }
    }
}
