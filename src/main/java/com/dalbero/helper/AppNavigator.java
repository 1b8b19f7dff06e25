/*
 * Static helpers that each build an explicit intent for one screen, optionally attach a single
 * extra, and start it from the given activity. Delivery detail and mark-delivered screens receive
 * a Detail under the key "detail". The KYC form screens receive a KycDetailsModel under
 * "kyc_detail_model". The mandate screen is reached either plainly or with a "type" string. Only
 * the mark-delivered screen is started for a result; every other call is fire-and-forget, and none
 * of them finish or alter the calling activity's back stack.
 */
package com.dalbero.helper;

import android.app.Activity;
import android.content.Intent;

import com.dalbero.activity.MandateActivity;
import com.dalbero.activity.delivery.DeliveryDetailActivity;
import com.dalbero.activity.delivery.DeliveryHomeActivity;
import com.dalbero.activity.delivery.DeliveryMissedOrderActivity;
import com.dalbero.activity.delivery.LocateMeActivity;
import com.dalbero.activity.delivery.MarkDeliveredActivity;
import com.dalbero.activity.delivery.RiderLogsActivity;
import com.dalbero.activity.kyc.KycFormActivity;
import com.dalbero.activity.kyc.KycHomeActivity;
import com.dalbero.activity.kyc.LicenseFormActivity;
import com.dalbero.activity.kyc.RiderSelfDeclarationFormActivity;
import com.dalbero.activity.kyc.VaccineFormActivity;
import com.dalbero.activity.kyc.VehicleInsuranceFormActivity;
import com.dalbero.activity.kyc.VehicleRcFormActivity;
import com.dalbero.model.kyc.KycDetailsModel;
import com.dalbero.model.ridermodule.Detail;

public class AppNavigator {

    public static void navigateDeliveryScreen(final Activity activity) {
        Intent intent = new Intent(activity, DeliveryHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The Detail goes into the intent by value, so it must be Serializable or Parcelable for
     * putExtra to compile, and the opened screen reads a copy, not this object.
     */
    public static void navigateDeliveryDetailScreen(final Activity activity, Detail detail) {
        Intent intent = new Intent(activity, DeliveryDetailActivity.class);
        intent.putExtra("detail", detail);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen as the notification variant below but with no "type" extra, so the
     * receiving side sees that extra as absent.
     */
    public static void navigateToMandateScreen(final Activity activity){
        Intent intent = new Intent(activity, MandateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same target as navigateToMandateScreen; the only difference is the "type" string stored
     * under the key "type".
     */
    public static void navigateToNotificationMandateScreen(final Activity activity, String type){
        Intent intent = new Intent(activity, MandateActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * The five KYC form helpers share the extra key "kyc_detail_model"; any screen reading the
     * model must use that exact key.
     */
    public static void navigateToKycFormScreen(final Activity activity, KycDetailsModel detailsModel){
        Intent intent = new Intent(activity, KycFormActivity.class);
        intent.putExtra("kyc_detail_model", detailsModel);
        activity.startActivity(intent);
    }

    public static void navigateToLicenseFormScreen(final Activity activity, KycDetailsModel detailsModel){
        Intent intent = new Intent(activity, LicenseFormActivity.class);
        intent.putExtra("kyc_detail_model",detailsModel);
        activity.startActivity(intent);
    }

    public static void navigateToVehicleRcFormScreen(final Activity activity, final KycDetailsModel detailsModel){
        Intent intent = new Intent(activity, VehicleRcFormActivity.class);
        intent.putExtra("kyc_detail_model",detailsModel);
        activity.startActivity(intent);
    }

    public static void navigateToVehicleInsuranceFormScreen(final Activity activity, final KycDetailsModel detailsModel){
        Intent intent = new Intent(activity, VehicleInsuranceFormActivity.class);
        intent.putExtra("kyc_detail_model",detailsModel);
        activity.startActivity(intent);
    }

    public static void navigateToVaccinationFormScreen(final Activity activity, final KycDetailsModel detailsModel){
        Intent intent = new Intent(activity, VaccineFormActivity.class);
        intent.putExtra("kyc_detail_model",detailsModel);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other helpers, this starts the screen for a result, so the outcome is delivered
     * back to the calling activity's onActivityResult.
     */
    public static void navigateToMarkDeliveredScreen(final Activity activity, final Detail detail){
        Intent intent = new Intent(activity, MarkDeliveredActivity.class);
        intent.putExtra("detail",detail);
        // The calling activity must check for request code 678 in onActivityResult to recognise
        // this screen's result; changing it here requires changing that check too.
        activity.startActivityForResult(intent, 678);
    }

    public static void navigateToRiderSelfDeclarationScreen(final Activity activity){
        Intent intent = new Intent(activity, RiderSelfDeclarationFormActivity.class);
        activity.startActivity(intent);
    }

    public static void navigateToMissedOrdersScreen(final Activity activity) {
        Intent intent = new Intent(activity, DeliveryMissedOrderActivity.class);
        activity.startActivity(intent);
    }

    public static void navigateToRiderLogsScreen(final Activity activity) {
        Intent intent = new Intent(activity, RiderLogsActivity.class);
        activity.startActivity(intent);
    }

    public static void navigateToKycHomeActivity(final Activity activity) {
        Intent intent = new Intent(activity, KycHomeActivity.class);
        activity.startActivity(intent);
    }
    public static void navigateToLocateMeActivity(final Activity activity) {
        Intent intent = new Intent(activity, LocateMeActivity.class);
        activity.startActivity(intent);
    }

}
