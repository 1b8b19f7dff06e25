/*
 * Builds the home screen's feature tiles from HomeModel items. Binding sets a tile's title,
 * description and icon glyph text with its color, plus an optional drawable. Tapping a tile
 * switches on the item's target code and starts the matching activity, sometimes with a "title"
 * extra. The "delivery" target first checks that location is enabled; if it is not, it shows a
 * dialog that leads to the system location settings instead. getItemViewType gives every position
 * type 2, except that when the list has an odd size, the last position gets type 1.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.AddCustomerActivity;
import com.dalbero.activity.AllocateTableActivity;
import com.dalbero.activity.CreateCampaignActivity;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.activity.NotificationActivity;
import com.dalbero.activity.OffersActivity;
import com.dalbero.activity.ProfileActivity;
import com.dalbero.activity.admin.AdminActivity;
import com.dalbero.activity.appointment.AppointmentViewPagerActivity;
import com.dalbero.activity.attendance.AttendanceHomeActivity;
import com.dalbero.activity.checkin2.CheckIn2Activity;
import com.dalbero.activity.club_checkin.ClubCheckInActivity;
import com.dalbero.activity.customers.CustomersActivity;
import com.dalbero.activity.dashboard.DashboardActivity;
import com.dalbero.activity.delivery.DeliveryHomeActivity;
import com.dalbero.activity.events.EventViewPagerActivity;
import com.dalbero.activity.expense.ExpenseManagementHomeActivity;
import com.dalbero.activity.food_ordering.FoodOrderingViewPagerActivity;
import com.dalbero.activity.invoices.InvoiceHomeActivity;
import com.dalbero.activity.kitchen.KitchenHomeActivity;
import com.dalbero.activity.loyality.LoyalityHomeActivity;
import com.dalbero.activity.menu.MenuManagementViewPagerActivity;
import com.dalbero.activity.menu.TakeOrderHomeActivity;
import com.dalbero.activity.phonebook.PhonebookActivity;
import com.dalbero.activity.redeem.RedemptionControllerActivity;
import com.dalbero.activity.reservation.ReservationViewPagerActivity;
import com.dalbero.activity.subscription.HourManagementViewPagerActivity;
import com.dalbero.activity.subscription.SubscriptionHomeActivity;
import com.dalbero.activity.table.TableManagementActivity;
import com.dalbero.activity.token.TokenViewPagerActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.HomeModel;
import com.dalbero.viewholder.HomeViewHolder;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeViewHolder> {
    private static final String LOG_TAG = "HomeAdapter";
    Activity activity;
    LocationManager _locationManager;
    /**
     * The caller's list is kept by reference. Both binding and the click handlers read from it, so
     * positions must stay in step with the list contents.
     */
    private List<HomeModel> itemList;
    private UenPreferences preferences;

    public HomeAdapter(Activity activity,
                       List<HomeModel> itemList) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        // getSystemService returns Object, hence the cast to LocationManager.
        _locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_layout, null);
        return new HomeViewHolder(layoutView, activity);

    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, final int position) {

        // Every read goes through itemList.get(position). Each HomeModel must have a non-null
        // target, because both the equals call below and the String switch in the click handler
        // would throw a NullPointerException on null.
        holder.titleTxt.setText(itemList.get(position).getTitle());
        holder.descTxt.setText(itemList.get(position).getDescription());
        // Only the "tr_rd" tile draws its glyph in custom_icon_txt. Each branch hides the other
        // text view, so a recycled holder never shows both glyphs.
        if (itemList.get(position).getTarget().equals("tr_rd")) {
            holder.custom_icon_txt.setVisibility(View.VISIBLE);
            holder.iconTxt.setVisibility(View.GONE);
            holder.custom_icon_txt.setText(itemList.get(position).getIconString());
            // getColor on the model returns a color resource ID, which is resolved to an actual
            // color through the activity's Resources.
            holder.custom_icon_txt.setTextColor(activity.getResources().getColor(itemList.get(position).getColor()));
        } else {
            holder.custom_icon_txt.setVisibility(View.GONE);
            holder.iconTxt.setVisibility(View.VISIBLE);
            holder.iconTxt.setText(itemList.get(position).getIconString());
            holder.iconTxt.setTextColor(activity.getResources().getColor(itemList.get(position).getColor()));
        }

        // Zero means the tile has no drawable. Picasso rejects a zero resource ID, so the load is
        // skipped and holder.icon is cleared.
        if (itemList.get(position).getIcon() != 0) {
            Picasso.get().load(itemList.get(position).getIcon()).into(holder.icon);
        } else {
            // Cancelling first stops an earlier Picasso load, started when this recycled holder
            // showed another tile, from finishing later and filling the view that is cleared next.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        // A fresh listener is set on each bind. It captures the bound position and reads that
        // item's target at tap time, so the list must not change between binding and the click.
        holder.tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The String switch compares with equals. A target that matches no case does
                // nothing, and a tile shows no error for it.
                switch (itemList.get(position).getTarget()) {
                    case "eve":
                        Intent evtIntent = new Intent(activity, EventViewPagerActivity.class);
                        activity.startActivity(evtIntent);
                        break;
                    case "tkn_mgt":
                        Intent tokenIntent = new Intent(activity, TokenViewPagerActivity.class);
                        activity.startActivity(tokenIntent);
                        break;
                    case "reserv":
                        Intent reservIntent = new Intent(activity, ReservationViewPagerActivity.class);
                        // Reservations and Appointments pass fixed titles, while the order, hour
                        // management, loyalty, attendance and menu tiles pass their own tile
                        // title.
                        reservIntent.putExtra("title", "Reservations");
                        activity.startActivity(reservIntent);
                        break;
                    case "apnt":
                        Intent apntIntent = new Intent(activity, AppointmentViewPagerActivity.class);
                        apntIntent.putExtra("title", "Appointments");
                        activity.startActivity(apntIntent);
                        break;
                    case "db":

                        Intent dashboardIntent = new Intent(activity, DashboardActivity.class);
                        activity.startActivity(dashboardIntent);
                        break;
                    case "pr":
                        Intent profileIntent = new Intent(activity, ProfileActivity.class);
                        activity.startActivity(profileIntent);
                        break;
                    case "exp_mgt":
                        Intent expenseIntent = new Intent(activity, ExpenseManagementHomeActivity.class);
                        activity.startActivity(expenseIntent);
                        break;
                    case "nt":
                        Intent notificationIntent = new Intent(activity, NotificationActivity.class);
                        activity.startActivity(notificationIntent);
                        break;
                    case "fd":
                        Intent feedBackIntent = new Intent(activity, FeedbackActivity.class);
                        activity.startActivity(feedBackIntent);
                        break;
                    case "ofr":
                        Intent offerIntent = new Intent(activity, OffersActivity.class);
                        activity.startActivity(offerIntent);
                        break;
                    case "cust":
                        Intent customerIntent = new Intent(activity, CustomersActivity.class);
                        activity.startActivity(customerIntent);
                        break;
                    case "fo":
                        Intent takeOrderIntent = new Intent(activity, TakeOrderHomeActivity.class);
                        takeOrderIntent.putExtra("title", itemList.get(position).getTitle());
                        activity.startActivity(takeOrderIntent);
                        break;
                    case "native_food_ordering":
                        Intent posIntent = new Intent(activity, FoodOrderingViewPagerActivity.class);
                        activity.startActivity(posIntent);
                        break;
                    case "hour_management":
                        Intent hourManagementIntent = new Intent(activity, HourManagementViewPagerActivity.class);
                        hourManagementIntent.putExtra("title", itemList.get(position).getTitle());
                        activity.startActivity(hourManagementIntent);
                        break;
                    case "cmp":
                        Intent campaignIntent = new Intent(activity, CreateCampaignActivity.class);
                        activity.startActivity(campaignIntent);
                        break;
                    case "ad_acc":
                        Intent adminIntent = new Intent(activity, AdminActivity.class);
                        activity.startActivity(adminIntent);
                        break;
                    case "kit_ord":
                        Intent cookingIntent = new Intent(activity, KitchenHomeActivity.class);
                        activity.startActivity(cookingIntent);
                        break;
                    case "rs":
                        // This case and the "tb" and "ag" cases start their activities with no
                        // extras.
                        activity.startActivity(new Intent(activity, AllocateTableActivity.class));
                        break;
                    case "loyality":
                        Intent loyalityIntent = new Intent(activity, LoyalityHomeActivity.class);
                        loyalityIntent.putExtra("title", itemList.get(position).getTitle());
                        activity.startActivity(loyalityIntent);
                        break;
                    case "tb":
                        activity.startActivity(new Intent(activity, TableManagementActivity.class));
                        break;
                    case "ag":
                        activity.startActivity(new Intent(activity, AddCustomerActivity.class));
                        break;
                    case "delivery":
                        // When location is off, the delivery screen is not opened at all. Even
                        // after the user enables location from the dialog, they must tap the tile
                        // again.
                        if (!AppUtil.isLocationEnabled(activity)) {
                            buildAlertMessageNoGps();
                        } else {
                            Intent deliveryIntent = new Intent(activity, DeliveryHomeActivity.class);
                            activity.startActivity(deliveryIntent);
                        }
                        break;
                    case "attendance":
                        Intent attendanceIntent = new Intent(activity, AttendanceHomeActivity.class);
                        attendanceIntent.putExtra("title", itemList.get(position).getTitle());
                        activity.startActivity(attendanceIntent);
                        break;
                    case "subs_mgt":
                        Intent subsIntent = new Intent(activity, SubscriptionHomeActivity.class);
                        activity.startActivity(subsIntent);
                        break;
                    case "mm":

                        Intent mmIntent = new Intent(activity, MenuManagementViewPagerActivity.class);
                        // Passes the literal extras "a" = "add" and "t" = "list" together with the
                        // tile title.
                        mmIntent.putExtra("a", "add");
                        mmIntent.putExtra("t", "list");
                        mmIntent.putExtra("title", itemList.get(position).getTitle());
                        activity.startActivity(mmIntent);

                        break;
                    case "pb":
                        Intent phoneBookIntent = new Intent(activity, PhonebookActivity.class);
                        activity.startActivity(phoneBookIntent);
                        break;
                    case "invc":
                        Intent invoiceIntent = new Intent(activity, InvoiceHomeActivity.class);
                        activity.startActivity(invoiceIntent);
                        break;
                    // This is the same "tr_rd" target that uses custom_icon_txt for its glyph in
                    // onBindViewHolder.
                    case "tr_rd":
                        Intent redemptionIntent = new Intent(activity, RedemptionControllerActivity.class);
                        activity.startActivity(redemptionIntent);
                        break;
                    case "ci2":
                        Intent ci2Intent = new Intent(activity, CheckIn2Activity.class);
                        activity.startActivity(ci2Intent);
                        break;
                    case "cb_ckin":
                        Intent cb_ckinIntent = new Intent(activity, ClubCheckInActivity.class);
                        activity.startActivity(cb_ckinIntent);
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * With an even size, every position is type 2. With an odd size, only the last position is
     * type 1. For example, size 4 gives 2,2,2,2 and size 5 gives 2,2,2,2,1. With size 0 the method
     * is never called. onCreateViewHolder ignores viewType, so the type does not change which
     * layout is inflated.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.itemList.size() > 0 && (this.itemList.size() % 2) == 0) {
            return 2;
        } else if (position == (this.itemList.size() - 1)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Asks whether to enable GPS. setCancelable(false) means back presses and outside taps do not
     * dismiss it, so the user must pick Yes or No. Yes opens the system location source settings
     * and No cancels the dialog. Neither choice opens the delivery screen.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The settings action is captured here for the Yes button's intent.
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Your GPS seems to be disabled, do you want to enable it?";

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

}
