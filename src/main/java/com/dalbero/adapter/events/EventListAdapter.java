/*
 * Shows events as RecyclerView cards, choosing per row between a banner card for birthday and
 * anniversary sources and a main card whose header image Picasso loads. The event type reported by
 * the owning fragment decides whether a row shows a live countdown, an event-over marker or
 * neither, and whether check-in is offered. Each bind computes millisToGo from the event's start
 * and end dates, stores it in the shared field and starts a CountDownTimer on the holder. That
 * timer is cancelled on rebind and in onViewRecycled, so only one timer writes to a holder's
 * views. Click listeners on share, view, check-in, edit and call start activities with the row's
 * event data.
 */
package com.dalbero.adapter.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.events.CreateEventActivity;
import com.dalbero.activity.events.EventCheckinActivity;
import com.dalbero.fragment.events.EventListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.events.EventModel;
import com.dalbero.viewholder.events.EventViewHolder;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "EventListAdapter";
    private List<EventModel> itemList;
    Activity activity;
    /**
     * Starting values for millisToGo. The field is shared by all rows, and every bind overwrites
     * it with the time left when the event has not started or is still running, and with zero
     * otherwise.
     */
    int daysToGo = 1;
    int hoursToGo = 1;
    int minutesToGo = 23;
    int secondsToGo = 30;
    /**
     * Evaluated in int arithmetic before widening to long. With the starting values it is
     * 216,000,000 + 3,600,000 + 1,380,000 + 30,000 = 221,010,000 ms, the number the constructor
     * logs.
     */
    long millisToGo = daysToGo * 1000 * 60 * 60 * 60 + hoursToGo * 1000 * 60 * 60 + minutesToGo * 1000 * 60 + secondsToGo * 1000;
    private UenPreferences preferences;
    private EventListFragment fragment;

    /**
     * The activity is used for inflating holders, starting intents, toasts and preferences. The
     * fragment is read on every bind for its event type and on edit clicks for its draft flag.
     */
    public EventListAdapter(Activity activity, List<EventModel> itemList, EventListFragment eventListFragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = eventListFragment;
        this.preferences = new UenPreferences(activity);
        BLog.e(LOG_TAG, "initial milies - " + millisToGo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_layout, parent, false);
        EventViewHolder rcv = new EventViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final EventViewHolder eventHolder = (EventViewHolder) holder;
        // The title goes into both cards' text views because either card may be the one made
        // visible below.
        eventHolder.getOther_title_txt().setText(itemList.get(position).getTitle());

        /*original card data*/
        eventHolder.getEventTitle().setText(itemList.get(position).getTitle());
        eventHolder.getEventsDate().setText(DateUtil.convertToReadableDate(itemList.get(position).getsDate()));
        // Source "1" and "2" pick the birthday and anniversary banner drawables on the other card.
        // Any other non-empty source, and a null or empty one, falls through to the main card with
        // the header image.
        if (!TextUtils.isEmpty(itemList.get(position).getEventSource())) {
            if (itemList.get(position).getEventSource().equals("1")) {
                eventHolder.getOther_new_title_txt().setText("birthday");
                Picasso.get().load(R.drawable.birthday_banner).into(eventHolder.getOther_img());
                eventHolder.getMain_card().setVisibility(View.GONE);
                eventHolder.getOther_card().setVisibility(View.VISIBLE);
                eventHolder.getOther_date_txt().setText(DateUtil.convertToReadableDate(itemList.get(position).getsDate()));
            } else if (itemList.get(position).getEventSource().equals("2")) {
                eventHolder.getOther_new_title_txt().setText("anniversary");
                eventHolder.getMain_card().setVisibility(View.GONE);
                eventHolder.getOther_card().setVisibility(View.VISIBLE);
                eventHolder.getOther_date_txt().setText(DateUtil.convertToReadableDate(itemList.get(position).getsDate()));
                Picasso.get().load(R.drawable.anniversay_banner).into(eventHolder.getOther_img());
            } else {
                eventHolder.getMain_card().setVisibility(View.VISIBLE);
                eventHolder.getOther_card().setVisibility(View.GONE);
                // With no header image the pending Picasso request is cancelled and the drawable
                // cleared. This keeps a recycled holder from showing, or later receiving, the
                // image of the row it held before.
                if (itemList.get(position).getHeader_img() != null && !itemList.get(position).getHeader_img().isEmpty()) {
                    Picasso.get().load("http://www.eventhost.example/images/addo/events/" + itemList.get(position).getHeader_img()).into(eventHolder.getEventImg());
                } else {
                    Picasso.get().cancelRequest(eventHolder.getEventImg());
                    eventHolder.getEventImg().setImageDrawable(null);
                }
            }
        } else {
            eventHolder.getMain_card().setVisibility(View.VISIBLE);
            eventHolder.getOther_card().setVisibility(View.GONE);
            if (itemList.get(position).getHeader_img() != null && !itemList.get(position).getHeader_img().isEmpty()) {
                Picasso.get().load("http://www.eventhost.example/images/addo/events/" + itemList.get(position).getHeader_img()).into(eventHolder.getEventImg());
            } else {
                Picasso.get().cancelRequest(eventHolder.getEventImg());
                eventHolder.getEventImg().setImageDrawable(null);
            }
        }

        //set description if present
        if (itemList.get(position).getDescription() != null && !itemList.get(position).getDescription().isEmpty()) {
            eventHolder.getEvent_desc_list().setVisibility(View.VISIBLE);
            eventHolder.getOther_desc_txt().setVisibility(View.VISIBLE);
            eventHolder.getEvent_desc_list().setText(itemList.get(position).getDescription());
            eventHolder.getOther_desc_txt().setText(itemList.get(position).getDescription());
        } else {
            // A null or empty description hides both description views rather than leaving blank
            // text visible.
            eventHolder.getEvent_desc_list().setVisibility(View.GONE);
            eventHolder.getOther_desc_txt().setVisibility(View.GONE);
        }

        //share event click
        eventHolder.getShare_event().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text joins the title, the user's name from preferences, the readable
                // start date and a link built from the slug. getUserData() must return a user here
                // or getName() throws.
                String shareText = itemList.get(position).getTitle() + "\nCheckout this event at " +
                        preferences.getUserData().getName() + " on " + DateUtil.convertToReadableDate(itemList.get(position).getsDate()) + "\n" +
                        "https://www.eventhost.example/addo/events/" + itemList.get(position).getSlug();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent, "Share using"));

            }
        });

        //view event click
        eventHolder.getView_event().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the other listeners, this uses the position captured when the row was bound
                // and reads itemList at that index when clicked.
                String slug = itemList.get(position).getSlug();
                // Nothing happens when the slug is null or empty. If starting the view intent
                // throws, for example because no app handles it, a toast is shown instead.
                if(slug != null && !slug.isEmpty()){
                    try{
                        Intent eventWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.eventhost.example/addo/events/"+slug));
                        activity.startActivity(eventWeb);
                    }catch (Exception ex){
                        Toast.makeText(activity,"Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


        //checkin event click
        eventHolder.getCheckin_event().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent checkin_intent = new Intent(activity, EventCheckinActivity.class);
                // The check-in screen receives only the event id, under "event_id".
                checkin_intent.putExtra("event_id", itemList.get(position).getId());
                activity.startActivity(checkin_intent);

            }
        });

        // "upcoming" shows the timer, the edit link and the check-in button. "past" hides all
        // three and shows the over marker. Any other type shows only the edit link.
        if (fragment.getEventType().equals("upcoming")) {
            eventHolder.getEditTxt().setVisibility(View.VISIBLE);
            eventHolder.getTimer_ll().setVisibility(View.VISIBLE);
            eventHolder.getEvent_over_ll().setVisibility(View.GONE);
            eventHolder.getTimer_title().setVisibility(View.VISIBLE);
            eventHolder.getCheckin_event().setVisibility(View.VISIBLE);
            // A recycled holder may still be running the timer of the row it showed before.
            // Cancelling first stops two timers writing into the same text views.
            if (eventHolder.countDownTimer != null) {
                eventHolder.countDownTimer.cancel();
            }


            BLog.e(LOG_TAG, "start_date: "+itemList.get(position).getsDate());
            BLog.e(LOG_TAG, "end_date: "+itemList.get(position).geteDate());
            BLog.e(LOG_TAG, "curr epoch: "+DateUtil.getCurrentEpoch());
            BLog.e(LOG_TAG, "sdate epoch: "+DateUtil.convertDateToEpoch(itemList.get(position).getsDate()));



            //before the start date display Starts In timer, between start and end date display Ends In timer
            if(DateUtil.getCurrentEpoch() < DateUtil.convertDateToEpoch(itemList.get(position).getsDate())){
                // Before the start epoch the timer counts to the start date, and strictly between
                // start and end it counts to the end date. At exactly the start epoch, or at or
                // after the end, millisToGo is zero.
                eventHolder.getTimer_title().setText("STARTS IN");
                long[] days_hours_date_diff = DateUtil.getDateDifference(DateUtil.getCurrentDate(),DateUtil.convertStringToDate(itemList.get(position).getsDate()));
                // The difference array is read as days, hours, minutes and seconds at indices 0 to
                // 3 and summed in long arithmetic. For {2, 3, 4, 5} that is 172,800,000 +
                // 10,800,000 + 240,000 + 5,000 = 183,845,000 ms.
                millisToGo = days_hours_date_diff[3] * 1000 + days_hours_date_diff[2] * 1000 * 60 + days_hours_date_diff[1] * 1000 * 60 * 60 + days_hours_date_diff[0] * 1000 * 60 * 60 * 24;
            }else if(DateUtil.getCurrentEpoch() > DateUtil.convertDateToEpoch(itemList.get(position).getsDate()) && DateUtil.getCurrentEpoch() < DateUtil.convertDateToEpoch(itemList.get(position).geteDate())){
                eventHolder.getTimer_title().setText("ENDS IN");
                long[] days_hours_date_diff = DateUtil.getDateDifference(DateUtil.getCurrentDate(),DateUtil.convertStringToDate(itemList.get(position).geteDate()));
                // Same conversion as above, measured from now to the end date.
                millisToGo = days_hours_date_diff[3] * 1000 + days_hours_date_diff[2] * 1000 * 60 + days_hours_date_diff[1] * 1000 * 60 * 60 + days_hours_date_diff[0] * 1000 * 60 * 60 * 24;
            } else {
                millisToGo = 0;
            }


            BLog.e(LOG_TAG, "millisToGo - " + millisToGo);
            // The timer is built from the millisToGo just stored, ticking every 1000 ms. A later
            // bind of any row overwrites the shared field, but the value has already been passed
            // in, so this timer is unaffected.
            eventHolder.countDownTimer = new CountDownTimer(millisToGo, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Splits the remaining time into display units. For 183,845,000 ms this gives
                    // 2 days, 3 hours, 4 minutes and 5 seconds; hours are taken modulo 24 so they
                    // stay 0 to 23, while days are not bounded.
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                    int days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));

                    String timeRemaining = String.format("%02d days, %02d hours, %02d minutes, %02d seconds", days, hours, minutes, seconds);

                    // The four fields get plain numbers without zero padding, so 5 seconds shows
                    // as "5".
                    eventHolder.getEventHrs().setText(String.valueOf(hours));
                    eventHolder.getEventMins().setText(String.valueOf(minutes));
                    eventHolder.getEventSecs().setText(String.valueOf(seconds));
                    eventHolder.getEvent_days().setText(String.valueOf(days));
                }

                @Override
                public void onFinish() {
                    // Finishing only writes a log, so the views keep whatever onTick last wrote.
                    BLog.e(LOG_TAG, "TIMER FINISH");
                }


            }.start();
        } else if (fragment.getEventType().equals("past")) {
            eventHolder.getEditTxt().setVisibility(View.GONE);
            eventHolder.getTimer_ll().setVisibility(View.GONE);
            eventHolder.getEvent_over_ll().setVisibility(View.VISIBLE);
            eventHolder.getTimer_title().setVisibility(View.GONE);
            eventHolder.getCheckin_event().setVisibility(View.GONE);
        } else {
            eventHolder.getEditTxt().setVisibility(View.VISIBLE);
            eventHolder.getTimer_ll().setVisibility(View.GONE);
            eventHolder.getEvent_over_ll().setVisibility(View.GONE);
            eventHolder.getTimer_title().setVisibility(View.GONE);
            eventHolder.getCheckin_event().setVisibility(View.GONE);
        }

        // The edit listener is attached for every event type, though the edit view is hidden for
        // past events.
        eventHolder.getEditTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editEventIntent = new Intent(activity, CreateEventActivity.class);
                editEventIntent.putExtra("target", "update");
                // Passes "update" as the target, the fragment's draft flag and the whole
                // EventModel. putExtra accepts the model only because EventModel is Serializable
                // or Parcelable.
                editEventIntent.putExtra("isDraft", fragment.isDraft());
                editEventIntent.putExtra("event_model", itemList.get(position));
                activity.startActivity(editEventIntent);
            }
        });

        eventHolder.getCall_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Any exception while starting it shows a toast.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + itemList.get(position).getContactNumber()));
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(activity, "Cannot perform this operation", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancelling here stops the timer of a holder leaving the screen from ticking until it is
        // rebound. The instanceof check guards the cast.
        if (holder instanceof EventViewHolder && ((EventViewHolder) holder).countDownTimer != null) {
            ((EventViewHolder) holder).countDownTimer.cancel();
        }
    }
}
