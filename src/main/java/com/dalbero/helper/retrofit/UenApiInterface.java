/*
 * Declares the Retrofit service contract that the app's HTTP layer uses to reach its backend, one
 * abstract method per kind of request. At runtime a Retrofit instance supplies the base URL and
 * the converter, and turns each method's annotations into a request. Most calls are GETs whose
 * arguments all become query parameters; many take their address through @Url, and a few send
 * multipart uploads or form-encoded bodies. Each method returns an unstarted Call that must be
 * executed or enqueued once. Typed results are decoded into model classes, while JsonElement and
 * ResponseBody results leave reading the fields to the caller.
 */
package com.dalbero.helper.retrofit;

import com.google.gson.JsonElement;
import com.dalbero.model.AppVersionResponseModel;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.BaseResponseModel;
import com.dalbero.model.LoginResponseModel;
import com.dalbero.model.NewBaseResponse;
import com.dalbero.model.RiderResponseModel;
import com.dalbero.model.admin.StaffModel;
import com.dalbero.model.attendnce.AttendanceResponseModel;
import com.dalbero.model.attendnce.AttndnceModule;
import com.dalbero.model.contact_history.ContactDetailInner;
import com.dalbero.model.customers.CustFeedbackResponse;
import com.dalbero.model.customers.CustResponse;
import com.dalbero.model.delivery.CheckDeliveryLatLogModel;
import com.dalbero.model.delivery.DeliveryNotificationResponseModel;
import com.dalbero.model.events.EventCheckinAggregatorModel;
import com.dalbero.model.events.EventCheckinModel;
import com.dalbero.model.feedback.FeedbackQuestionModel;
import com.dalbero.model.food_ordering.AddoOnlineOrderResponse;
import com.dalbero.model.kyc.KycDetailResponseModel;
import com.dalbero.model.menu.response.AddoActionResponse;
import com.dalbero.model.menu.response.AddoMenuItemResponse;
import com.dalbero.model.order_action.ViewOrderResponse;
import com.dalbero.model.ridermodule.DetailsCustmer;
import com.dalbero.model.ridermodule.MissedOrderCntResponse;
import com.dalbero.model.ridermodule.OtpVerification;
import com.dalbero.model.ridermodule.RiderLogsResponse;
import com.dalbero.model.ridermodule.UpdateLocation;
import com.dalbero.model.ridermodule.order.OrderDetailResponse;
import com.dalbero.model.ridermodule.order.RiderOrderResponse;
import com.dalbero.model.storeloyality.AvailOfferLoyality;
import com.dalbero.model.storeloyality.OfferLoyality;
import com.dalbero.model.subscription.SubscriptionCorporateResponse;
import com.dalbero.model.subscription.SubscriptionHourResponse;
import com.dalbero.model.table.TableResponseModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UenApiInterface {
    /**
     * Fixed relative path with six query keys, resolved against the base URL. For example,
     * templateId "7" is appended as templateId=7 after the other keys. The result is a raw JSON
     * tree, so the caller reads the fields it needs by name.
     */
    @GET("addoMenuItems/add_template")
    Call<JsonElement> addTemplate(@Query("userId") String userId,
                       @Query("password") String password,
                       @Query("businessId") String businessId,
                       @Query("sectionId") String sectionId,
                       @Query("itemId") String itemId,
                       @Query("templateId") String templateId
    );

    /**
     * The action argument fills the {action} segment. Path values are URL-encoded by default, so a
     * slash inside action becomes %2F rather than a new path segment. For example, action "edit"
     * yields addoMenuSections/edit followed by whichever of the nine query keys are non-null.
     */
    @GET("addoMenuSections/{action}")
    Call<JsonElement> addoMenuSections(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("sectionName") String sectionName,
            @Query("tax") String tax,
            @Query("sectionId") String sectionId,
            @Query("type") String type,
            @Query("sequence") String sequence
    );

    /**
     * Six methods in this interface target this templated path: this one, removeAddoMenuItem,
     * actionAddoMenuItem, viewAddoMenuItem, toggleAddoMenuItem and newAddoMenuItems. The server
     * route depends only on the action string the caller passes, not on which method is used. This
     * variant is the only one that sends parentId, it has no templateId key, and it returns an
     * undecoded tree.
     */
    @GET("addoMenuItems/{action}")
    Call<JsonElement> addoMenuItems(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("mrp") String mrp,
            @Query("sp") String sp,
            @Query("tax") String tax,
            @Query("description") String description,
            @Query("itemName") String itemName,
            @Query("sectionId") String sectionId,
            @Query("itemId") String itemId,
            @Query("vegNonvegBoth") String vegNonvegBoth,
            @Query("parentId") String parentId,
            @Query("mode") String mode
    );

    /**
     * Sends only the item's identity alongside the credentials. Whether the server removes, hides
     * or does something else is decided by the action string, because the method name does not
     * reach the request.
     */
    @GET("addoMenuItems/{action}")
    Call<JsonElement> removeAddoMenuItem(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("itemId") String itemId
    );

    /**
     * Sends the same key set as newAddoMenuItems but decodes the body into AddoActionResponse.
     * Choose between the two by the response shape the caller needs; a body that does not fit the
     * chosen model fails conversion and goes to the failure callback.
     */
    @GET("addoMenuItems/{action}")
    Call<AddoActionResponse> actionAddoMenuItem(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("mrp") String mrp,
            @Query("sp") String sp,
            @Query("tax") String tax,
            @Query("description") String description,
            @Query("itemName") String itemName,
            @Query("sectionId") String sectionId,
            @Query("itemId") String itemId,
            @Query("vegNonvegBoth") String vegNonvegBoth,
            @Query("mode") String mode,
            @Query("templateId") String templateId
    );

    /**
     * Narrows the listing by sectionId. A null sectionId drops the key from the query instead of
     * sending an empty value.
     */
    @GET("addoMenuItems/{action}")
    Call<JsonElement> viewAddoMenuItem(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("sectionId") String sectionId
    );

    /**
     * Sends both itemId and sectionId and decodes the reply as AddoActionResponse, the same model
     * actionAddoMenuItem uses.
     */
    @GET("addoMenuItems/{action}")
    Call<AddoActionResponse> toggleAddoMenuItem(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("itemId") String itemId,
            @Query("sectionId") String sectionId
    );

    /**
     * Builds the same request as getLogin, with the same path, keys and order, but decodes the
     * body into LoginResponseModel. The Java argument mobileNo is sent under the key userName. No
     * userId or businessId key is sent on this path.
     */
    @GET("login/addo")
    Call<LoginResponseModel> getLoginWithModel(@Query("userName") String mobileNo,
                                               @Query("password") String password,
                                               @Query("device_id") String deviceId,
                                               @Query("device_model") String deviceModel,
                                               @Query("device_emails") String deviceEmails);

    /**
     * Raw-tree twin of getLoginWithModel. Because nothing is mapped here, a change in the response
     * shape shows up wherever the caller reads fields, rather than as a conversion failure.
     */
    @GET("login/addo")
    Call<JsonElement> getLogin(@Query("userName") String mobileNo,
                               @Query("password") String password,
                               @Query("device_id") String deviceId,
                               @Query("device_model") String deviceModel,
                               @Query("device_emails") String deviceEmails);

    /**
     * The page number travels as a string, for example "2" becomes page=2. The mobile, gender,
     * comments, date, rating and source filters are each omitted when null, so a call with only
     * page set lists without filtering on those fields.
     */
    @GET("addoCustomers/view")
    Call<CustResponse> addoCustomers(@Query("userId") String userId,
                                     @Query("password") String password,
                                     @Query("businessId") String businessId,
                                     @Query("page") String page,
                                     @Query("mobile") String mobile,
                                     @Query("gender") String gender,
                                     @Query("comments") String comments,
                                     @Query("date") String date,
                                     @Query("rating") String rating,
                                     @Query("source") String source);

    /**
     * Fetches the values stored for a single feedbackId and decodes them as CustFeedbackResponse.
     */
    @GET("addoCustomers/feedback_values")
    Call<CustFeedbackResponse> addoCustomersFeedbackValues(@Query("userId") String userId,
                                                           @Query("password") String password,
                                                           @Query("businessId") String businessId,
                                                           @Query("feedbackId") String feedbackId);

    /**
     * The action segment picks the dashboard route, and criteria is passed through unchanged as a
     * query value.
     */
    @GET("addoDashboard/{action}")
    Call<JsonElement> addoDashboard(@Path("action") String action,
                                    @Query("userId") String userId,
                                    @Query("password") String password,
                                    @Query("businessId") String businessId,
                                    @Query("criteria") String criteria);


    /**
     * One method covers every table action. The caller sets the keys the chosen action needs and
     * passes null for the rest, which are then left out of the URL.
     */
    @GET("addoTables/{action}")
    Call<JsonElement> tableApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("sectionId") String sectionId,
            @Query("tableName") String tableName,
            @Query("tableId") String tableId,
            @Query("capacity") String capacity
    );

    /**
     * With action "add" and a null sectionId, this builds the same URL as addSectionApi, because
     * the null key is omitted.
     */
    @GET("addoSections/{action}")
    Call<JsonElement> sectionApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("sectionName") String sectionName,
            @Query("sectionId") String sectionId
    );

    /**
     * Fixed-path form of sectionApi for the add action. It has no sectionId parameter, so the
     * request cannot carry one.
     */
    @GET("addoSections/add")
    Call<JsonElement> addSectionApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("sectionName") String sectionName
    );

    @GET
    Call<BaseResponse> registerFcm(@Url String url,
                                   @Query("businessId") String businessId,
                                   @Query("userId") String userId,
                                   @Query("device_id") String deviceId,
                                   @Query("fcm_id") String fcmId,
                                   @Query("mobile") String mobile,
                                   @Query("password") String password
    );

    /**
     * In this signature longitude comes before latitude, and both are primitive doubles, so
     * passing them swapped still compiles. Each double is rendered as text, for example 77.5
     * becomes longitude=77.5. The orderId argument is sent under the key taskId.
     */
    @GET
    Call<BaseResponse> getMarkEnrouteApi(@Url String url,
                                         @Query("userId") String userId,
                                         @Query("password") String password,
                                         @Query("businessId") String businessId,
                                         @Query("riderId") String riderId,
                                         @Query("longitude") double longitude,
                                         @Query("latitude") double latitude,
                                         @Query("taskId") String orderId);

    /**
     * Takes only the address and the three credential keys, and decodes the reply as
     * RiderResponseModel.
     */
    @GET
    Call<RiderResponseModel> getRiderStatusApi(@Url String url,
                                               @Query("userId") String userId,
                                               @Query("password") String password,
                                               @Query("businessId") String businessId);

    /**
     * onlineStatus is passed as a string, so the caller controls its exact wire form.
     */
    @GET
    Call<BaseResponse> updateRiderStatusApi(@Url String url,
                                            @Query("userId") String userId,
                                            @Query("password") String password,
                                            @Query("businessId") String businessId,
                                            @Query("riderId") String riderId,
                                            @Query("onlineStatus") String onlineStatus);

    /**
     * Sends the rider's position with the order context in one GET. The pv, pv_s and inv_loc keys
     * are filled from pv, pvS and invLoc. Because longitude and latitude are primitives, they are
     * always present in the query even when other keys are dropped as null.
     */
    @GET
    Call<UpdateLocation> updatelocation(@Url String url,
                                        @Query("userId") String userId,
                                        @Query("password") String password,
                                        @Query("businessId") String businessId,
                                        @Query("riderId") String riderId,
                                        @Query("longitude") double longitude,
                                        @Query("latitude") double latitude,
                                        @Query("orderDeliveryStatus") String orderDeliveryStatus,
                                        @Query("orderId") String orderId,
                                        @Query("app_mode") String appMode,
                                        @Query("pv") String pv,
                                        @Query("pv_s") String pvS,
                                        @Query("inv_loc") String invLoc);

    /**
     * Method name starts with a capital letter but is an ordinary interface method. The reply
     * decodes into DetailsCustmer.
     */
    @GET
    Call<DetailsCustmer> CustomerDetail(@Url String url,
                                        @Query("userId") String userId,
                                        @Query("password") String password,
                                        @Query("businessId") String businessId,
                                        @Query("riderId") String riderId);

    @GET
    Call<BaseResponse> getMarkReachedAtDeliveryLocApi(@Url String url,
                                                      @Query("userId") String userId,
                                                      @Query("password") String password,
                                                      @Query("businessId") String businessId,
                                                      @Query("riderId") String riderId,
                                                      @Query("longitude") double longitude,
                                                      @Query("latitude") double latitude,
                                                      @Query("taskId") String orderId);

    /**
     * Same as the delivery-location variant, plus a trailing uenFlag key.
     */
    @GET
    Call<BaseResponse> getMarkReachedForPickupApi(@Url String url,
                                                  @Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("riderId") String riderId,
                                                  @Query("longitude") double longitude,
                                                  @Query("latitude") double latitude,
                                                  @Query("taskId") String orderId,
                                                  @Query("uenFlag") String uenFlag);

    /**
     * Unlike the rider step calls, this one uses the short keys lat and long, and takes latitude
     * before longitude. A caller copying arguments from getMarkEnrouteApi must reverse them.
     */
    @GET
    Call<CheckDeliveryLatLogModel> checkDeliveryDistance(@Url String url,
                                                         @Query("userId") String userId,
                                                         @Query("password") String password,
                                                         @Query("businessId") String businessId,
                                                         @Query("taskId") String orderId,
                                                         @Query("lat") double latitude,
                                                         @Query("long") double longitude);

    /**
     * Parameter list matches getMarkReachedForPickupApi exactly, so both calls build identical
     * queries except for the address given in url.
     */
    @GET
    Call<BaseResponse> getOrderPickedApi(@Url String url,
                                         @Query("userId") String userId,
                                         @Query("password") String password,
                                         @Query("businessId") String businessId,
                                         @Query("riderId") String riderId,
                                         @Query("longitude") double longitude,
                                         @Query("latitude") double latitude,
                                         @Query("taskId") String orderId,
                                         @Query("uenFlag") String uenFlag
    );

    /**
     * Sends no coordinates, only the credentials and riderId.
     */
    @GET
    Call<BaseResponse> getMarkReturnedApi(@Url String url,
                                          @Query("userId") String userId,
                                          @Query("password") String password,
                                          @Query("businessId") String businessId,
                                          @Query("riderId") String riderId
    );

    /**
     * Takes lat then lng, the reverse of the longitude-first order in the rider step calls, and
     * sends them under the keys latitude and longitude.
     */
    @GET
    Call<BaseResponse> getRiderLogoutApi(@Url String url,
                                         @Query("userId") String userId,
                                         @Query("password") String password,
                                         @Query("businessId") String businessId,
                                         @Query("riderId") String riderId,
                                         @Query("latitude") double lat,
                                         @Query("longitude") double lng
    );

    /**
     * The type string is passed through as the type key, and the reply decodes into
     * AttendanceResponseModel.
     */
    @GET
    Call<AttendanceResponseModel> getRiderAttendanceApi(@Url String url,
                                                        @Query("userId") String userId,
                                                        @Query("password") String password,
                                                        @Query("businessId") String businessId,
                                                        @Query("type") String type
    );

    /**
     * Identifies the person by both mobileNo and contactId; either may be null to omit it.
     */
    @GET
    Call<AttndnceModule> attendancemodule(@Url String url,
                                          @Query("userId") String userId,
                                          @Query("password") String password,
                                          @Query("businessId") String businessId,
                                          @Query("mobileNo") String mobileNo,
                                          @Query("contactId") String contactId
    );

    /**
     * The page travels as a string. Paging beyond the last page is left to the server's reply.
     */
    @GET
    Call<RiderLogsResponse> getRiderStatusLogsApi(@Url String url,
                                                  @Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("page") String page
    );

    /**
     * Multipart POST to the address in url. The unnamed file part carries its own form name and
     * filename, which the caller sets when building it. Each text field must be wrapped in a
     * RequestBody. The reply is a raw ResponseBody that must be closed once read, or its
     * connection stays held.
     */
    @Multipart
    @POST
    Call<ResponseBody> getUploadRiderDocumentApi(@Url String url,
                                                 @Part MultipartBody.Part file,
                                                 @Part("userId") RequestBody userId,
                                                 @Part("password") RequestBody password,
                                                 @Part("businessId") RequestBody businessId,
                                                 @Part("document_type") RequestBody document_type
    );

    /**
     * The adhaar argument is sent under adhaar_num. The reply decodes into BaseResponseModel, not
     * BaseResponse.
     */
    @GET
    Call<BaseResponseModel> getUpdateRiderKycApi(@Url String url,
                                                 @Query("userId") String userId,
                                                 @Query("password") String password,
                                                 @Query("businessId") String businessId,
                                                 @Query("adhaar_num") String adhaar
    );

    /**
     * license_number is sent under the shorter key license_num.
     */
    @GET
    Call<BaseResponseModel> getUpdateRiderLicenseApi(@Url String url,
                                                     @Query("userId") String userId,
                                                     @Query("password") String password,
                                                     @Query("businessId") String businessId,
                                                     @Query("license_num") String license_number
    );

    /**
     * Sends all the declaration fields as query values in one GET, so long address text ends up
     * URL-encoded inside the request line.
     */
    @GET
    Call<BaseResponseModel> getUpdateRiderSelfDeclarationApi(@Url String url,
                                                             @Query("userId") String userId,
                                                             @Query("password") String password,
                                                             @Query("businessId") String businessId,
                                                             @Query("rider_declaration") String rider_declaration,
                                                             @Query("rider_license_num") String rider_license_num,
                                                             @Query("rider_name") String rider_name,
                                                             @Query("rider_fathers_name") String rider_fathers_name,
                                                             @Query("rider_address") String rider_address
    );

    /**
     * Read-only call with just the credentials, decoded into KycDetailResponseModel.
     */
    @GET
    Call<KycDetailResponseModel> getRiderKycDetailApi(@Url String url,
                                                      @Query("userId") String userId,
                                                      @Query("password") String password,
                                                      @Query("businessId") String businessId
    );

    /**
     * Only parameter is the address, so any query string this call needs must already be part of
     * url. No credential keys are added.
     */
    @GET
    Call<AppVersionResponseModel> getAppVersionApi(@Url String url);

    /**
     * Takes latitude before longitude, and sends orderId as taskId.
     */
    @GET
    Call<DeliveryNotificationResponseModel> getDeliveryNotificationApi(@Url String url,
                                                                       @Query("userId") String userId,
                                                                       @Query("password") String password,
                                                                       @Query("businessId") String businessId,
                                                                       @Query("taskId") String orderId,
                                                                       @Query("latitude") double latitude,
                                                                       @Query("longitude") double longitude
    );

    /**
     * The new number is sent under new_customer_number; the orderId argument travels as taskId.
     */
    @GET
    Call<BaseResponse> getCustomerVerificationApi(@Url String url,
                                                  @Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("taskId") String orderId,
                                                  @Query("new_customer_number") String customerNo);

    /**
     * Uses the same address pattern as getCustomerVerificationApi but sends an otp key instead of
     * a number, with orderId again sent as taskId.
     */
    @GET
    Call<BaseResponse> getVerifyCustomerNoApi(@Url String url,
                                              @Query("userId") String userId,
                                              @Query("password") String password,
                                              @Query("businessId") String businessId,
                                              @Query("taskId") String orderId,
                                              @Query("otp") String otp);

    /**
     * Renames two arguments on the wire: mobile_no goes out as mobileNo and corp_id as corpId. The
     * reply is decoded with NewBaseResponse, not BaseResponse.
     */
    @GET
    Call<NewBaseResponse> getCorporateSendOtpApi(@Url String url,
                                                 @Query("userId") String userId,
                                                 @Query("password") String password,
                                                 @Query("businessId") String businessId,
                                                 @Query("email") String email,
                                                 @Query("mobileNo") String mobile_no,
                                                 @Query("corpId") String corp_id,
                                                 @Query("otp") String otp);

    /**
     * Looks up one corporateId and decodes the reply into SubscriptionCorporateResponse.
     */
    @GET
    Call<SubscriptionCorporateResponse> getAddoCorporateApi(@Url String url,
                                                            @Query("userId") String userId,
                                                            @Query("password") String password,
                                                            @Query("businessId") String businessId,
                                                            @Query("corporateId") String corporateId);

    /**
     * The purchase figures hours_bought and per_hour_price are strings, so they reach the server
     * exactly as formatted by the caller, for example "10" and "250.00". Null fields are omitted.
     */
    @GET
    Call<SubscriptionHourResponse> getAddAddoCorporateApi(@Url String url,
                                                          @Query("userId") String userId,
                                                          @Query("password") String password,
                                                          @Query("businessId") String businessId,
                                                          @Query("mobileNo") String mobileNo,
                                                          @Query("company") String company,
                                                          @Query("gst") String gst,
                                                          @Query("email_domain") String email_domain,
                                                          @Query("admin_email") String admin_email,
                                                          @Query("hours_bought") String hours_bought,
                                                          @Query("per_hour_price") String per_hour_price,
                                                          @Query("corporateId") String corporateId,
                                                          @Query("corpType") String corpType);

    /**
     * Shares this fixed list path with appointmentsQueueListApi and appointmentsCheckinListApi. It
     * differs by sending phoneNumber (filled from mobileNo) and by decoding into OtpVerification
     * instead of a raw tree.
     */
    @GET("addoAppointments/list")
    Call<OtpVerification> checkExistingUserApi(@Query("userId") String userId,
                                               @Query("password") String password,
                                               @Query("businessId") String businessId,
                                               @Query("phoneNumber") String mobileNo
    );

    /**
     * GET form of the delivered step. The coordinates go longitude first, orderId is sent as
     * taskId, and the trailing code key is omitted when null.
     */
    @GET
    Call<OtpVerification> getOrderDeliveredApi(@Url String url,
                                               @Query("userId") String userId,
                                               @Query("password") String password,
                                               @Query("businessId") String businessId,
                                               @Query("riderId") String riderId,
                                               @Query("longitude") double longitude,
                                               @Query("latitude") double latitude,
                                               @Query("taskId") String orderId,
                                               @Query("uenFlag") String uenFlag,
                                               @Query("code") String code);

    /**
     * Multipart counterpart of getOrderDeliveredApi, with the same keys plus an unnamed file part.
     * Here longitude and latitude are RequestBody values, so the caller must turn the doubles into
     * text bodies itself. All eleven parts are sent as form parts, not as query keys.
     */
    @Multipart
    @POST
    Call<OtpVerification> getOrderDeliveredPOFApi(@Url String url,
                                                  @Part MultipartBody.Part file,
                                                  @Part("userId") RequestBody userId,
                                                  @Part("password") RequestBody password,
                                                  @Part("businessId") RequestBody businessId,
                                                  @Part("riderId") RequestBody riderId,
                                                  @Part("longitude") RequestBody longitude,
                                                  @Part("latitude") RequestBody latitude,
                                                  @Part("taskId") RequestBody orderId,
                                                  @Part("uenFlag") RequestBody uenFlag,
                                                  @Part("code") RequestBody code);

    /**
     * One method serves every offer action. Numeric settings such as discount_value and
     * min_order_value are strings passed through unchanged, and null ones are omitted, so an
     * action only carries the keys it is given.
     */
    @GET("addoOffers/{action}")
    Call<JsonElement> offerApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("title") String title,
            @Query("created_at") String created_at,
            @Query("discount_type") String discount_type,
            @Query("discount_value") String discount_value,
            @Query("max_discount_amount") String max_discount_amount,
            @Query("min_order_value") String min_order_value,
            @Query("valid_days") String valid_days,
            @Query("description") String description,
            @Query("valid_till") String valid_till,
            @Query("promoCodeId") String promoCodeId,
            @Query("customerType") String customerType,
            @Query("offerSms") String offerSms,
            @Query("code") String code
    );

    /**
     * Sends orderId under the key orderId, not taskId as in the rider step calls, along with the
     * longitude-first coordinates and the otp.
     */
    @GET
    Call<OtpVerification> otpverify(@Url String url,
                                    @Query("userId") String userId,
                                    @Query("password") String password,
                                    @Query("businessId") String businessId,
                                    @Query("riderId") String riderId,
                                    @Query("longitude") double longitude,
                                    @Query("latitude") double latitude,
                                    @Query("orderDeliveryStatus") String orderDeliveryStatus,
                                    @Query("orderId") String orderId,
                                    @Query("otp") String otp);

    /**
     * Fourteen arguments map to one templated route. Queue, checkin and pax are strings, so flags
     * and counts go out exactly as the caller formats them.
     */
    @GET("addoAppointments/{action}")
    Call<JsonElement> appointmentsApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo,
            @Query("contactName") String contactName,
            @Query("comments") String comments,
            @Query("scheduledAt") String scheduledAt,
            @Query("appointmentId") String appointmentId,
            @Query("gender") String gender,
            @Query("queue") String queue,
            @Query("checkin") String checkin,
            @Query("pax") String pax,
            @Query("reservation_date") String reservation_date
    );

    /**
     * Same as appointmentsApi plus one trailing key: the imageUrl argument is sent as
     * image_uploader.
     */
    @GET("addoAppointments/{action}")
    Call<JsonElement> appointmentsApiForCheckinModule(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo,
            @Query("contactName") String contactName,
            @Query("comments") String comments,
            @Query("scheduledAt") String scheduledAt,
            @Query("appointmentId") String appointmentId,
            @Query("gender") String gender,
            @Query("queue") String queue,
            @Query("checkin") String checkin,
            @Query("pax") String pax,
            @Query("reservation_date") String reservation_date,
            @Query("image_uploader") String imageUrl
    );

    /**
     * Same list path as the check-in list call. Only the queue key distinguishes it, and a null
     * queue leaves the list unfiltered by that key.
     */
    @GET("addoAppointments/list")
    Call<JsonElement> appointmentsQueueListApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("queue") String queue
    );

    /**
     * Same list path as the queue list call, filtered by the checkin key instead.
     */
    @GET("addoAppointments/list")
    Call<JsonElement> appointmentsCheckinListApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("checkin") String checkin
    );

    /**
     * Fixed route acting on one appointmentId; the raw reply is left to the caller.
     */
    @GET("addoAppointments/seated")
    Call<JsonElement> appointmentsMarkAsSeatedApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("appointmentId") String appointmentId
    );

    /**
     * Same shape as the seated and notify calls; only the path differs.
     */
    @GET("addoAppointments/noshow")
    Call<JsonElement> appointmentsNoShowApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("appointmentId") String appointmentId
    );

    /**
     * Sends only the credentials and appointmentId to the notify path.
     */
    @GET("addoAppointments/notify")
    Call<JsonElement> appointmentsNotifyApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("appointmentId") String appointmentId
    );

    /**
     * Searches the view path by mobileNo and contactName; either may be null to leave it out.
     */
    @GET("addoAppointments/view")
    Call<JsonElement> appointmentsSearchApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo,
            @Query("contactName") String contactName
    );

    /**
     * Marks a check-in for one appointmentId through a fixed route.
     */
    @GET("addoAppointments/checkin")
    Call<JsonElement> appointmentsAddCheckinApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("appointmentId") String appointmentId
    );

    /**
     * The body must deserialize into a list, so with a Gson converter the server has to return a
     * top-level JSON array. An object body fails conversion and reaches the failure callback
     * rather than the success callback.
     */
    @GET("getSupportStaff")
    Call<List<StaffModel>> getSupportStaffApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId
    );

    /**
     * The staffName argument is sent as staff_name; mobileNo keeps its key name.
     */
    @GET("addSupportStaff")
    Call<JsonElement> addSupportStaffApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("staff_name") String staffName,
            @Query("mobileNo") String mobileNo
    );

    /**
     * Fetches the question set for the business, decoded into FeedbackQuestionModel.
     */
    @GET("addoQuestions")
    Call<FeedbackQuestionModel> getFeedbackQues(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId
    );

    /**
     * All answers travel in the single feedback_values string, so several answers must be combined
     * into one value before the call. The personal fields that follow are each omitted when null.
     */
    @GET("submitAddoFeedback")
    Call<JsonElement> submitFeedbackApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("contactId") String contactId,
            @Query("feedback_values") String feedback_values,
            @Query("staff_name") String staff_name,
            @Query("pax") String pax,
            @Query("mobileNo") String mobileNo,
            @Query("gender") String gender,
            @Query("contactName") String contactName,
            @Query("dob") String dob,
            @Query("email") String email,
            @Query("married") String married,
            @Query("anniversary") String anniversary,
            @Query("comments") String comments,
            @Query("tableNo") String tableNo,
            @Query("about_us_ans") String about_us_ans
    );

    /**
     * Address comes from url. Quantity is sent as the string token_qty, for example "3" becomes
     * token_qty=3.
     */
    @GET
    Call<JsonElement> createTokenV2(@Url String url,
                                    @Query("userId") String userId,
                                    @Query("password") String password,
                                    @Query("businessId") String businessId,
                                    @Query("mobileNo") String mobileNo,
                                    @Query("customerName") String customerName,
                                    @Query("tokenType") String tokenType,
                                    @Query("token_qty") String token_qty,
                                    @Query("corpId") String corpId,
                                    @Query("profession") String profession);

    /**
     * Order lines go out one item at a time: a single itemId and qty per request. mrp and discount
     * are strings passed through unchanged.
     */
    @GET
    Call<JsonElement> addoOrdersV2(@Url String url,
                                   @Query("userId") String userId,
                                   @Query("password") String password,
                                   @Query("businessId") String businessId,
                                   @Query("tableId") String tableId,
                                   @Query("mobileNo") String mobileNo,
                                   @Query("qty") String qty,
                                   @Query("itemId") String itemId,
                                   @Query("orderId") String orderId,
                                   @Query("customerName") String customerName,
                                   @Query("status") String status,
                                   @Query("subscription") String subscription,
                                   @Query("mrp") String mrp,
                                   @Query("discount") String discount,
                                   @Query("mobile_group") String mobile_group,
                                   @Query("paymentMode") String paymentMode);

    /**
     * Same keys as addoOrdersV2 up to mobile_group, without paymentMode, then five more: dob,
     * occupation, companyName, gstNo and startDate.
     */
    @GET
    Call<JsonElement> addSubsV2(@Url String url,
                                @Query("userId") String userId,
                                @Query("password") String password,
                                @Query("businessId") String businessId,
                                @Query("tableId") String tableId,
                                @Query("mobileNo") String mobileNo,
                                @Query("qty") String qty,
                                @Query("itemId") String itemId,
                                @Query("orderId") String orderId,
                                @Query("customerName") String customerName,
                                @Query("status") String status,
                                @Query("subscription") String subscription,
                                @Query("mrp") String mrp,
                                @Query("discount") String discount,
                                @Query("mobile_group") String mobile_group,
                                @Query("dob") String dob,
                                @Query("occupation") String occupation,
                                @Query("companyName") String companyName,
                                @Query("gstNo") String gstNo,
                                @Query("startDate") String startDate);

    /**
     * Sends discountType with discountValue, the same pair addoOrdersApplyDiscountV2 uses, along
     * with status and paymentMode for the order.
     */
    @GET
    Call<JsonElement> addoOrdersReviewV2(@Url String url,
                                         @Query("userId") String userId,
                                         @Query("password") String password,
                                         @Query("businessId") String businessId,
                                         @Query("orderId") String orderId,
                                         @Query("status") String status,
                                         @Query("paymentMode") String paymentMode,
                                         @Query("discountType") String discountType,
                                         @Query("discountValue") String discountValue);

    /**
     * Both qty and quantity are declared as separate keys. Each is sent only when non-null, so the
     * caller decides which of them appears.
     */
    @GET
    Call<JsonElement> addoOrdersMiscInvoiceV2(@Url String url,
                                              @Query("userId") String userId,
                                              @Query("password") String password,
                                              @Query("businessId") String businessId,
                                              @Query("mobileNo") String mobileNo,
                                              @Query("qty") String qty,
                                              @Query("itemId") String itemId,
                                              @Query("customerName") String customerName,
                                              @Query("description") String description,
                                              @Query("mrp") String mrp,
                                              @Query("tax") String tax,
                                              @Query("orderId") String orderId,
                                              @Query("quantity") String quantity);

    /**
     * The days argument is the only filter besides the credentials.
     */
    @GET
    Call<JsonElement> addoSubsDashboardV2(@Url String url,
                                          @Query("userId") String userId,
                                          @Query("password") String password,
                                          @Query("businessId") String businessId,
                                          @Query("days") String days);

    /**
     * Identifies the line by orderItemId together with orderId.
     */
    @GET
    Call<JsonElement> addoOrdersItemServedV2(@Url String url,
                                             @Query("userId") String userId,
                                             @Query("password") String password,
                                             @Query("businessId") String businessId,
                                             @Query("orderItemId") String orderItemId,
                                             @Query("orderId") String orderId);

    /**
     * Same as addoOrdersItemServedV2 with an extra itemId key placed before orderItemId.
     */
    @GET
    Call<JsonElement> addoOrdersItemServedLocalV2(@Url String url,
                                                  @Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("itemId") String itemId,
                                                  @Query("orderItemId") String orderItemId,
                                                  @Query("orderId") String orderId);

    /**
     * Acts on a single orderId at the address given in url.
     */
    @GET
    Call<JsonElement> addoOrdersCancelTokenV2(@Url String url,
                                              @Query("userId") String userId,
                                              @Query("password") String password,
                                              @Query("businessId") String businessId,
                                              @Query("orderId") String orderId);

    /**
     * Discount fields are named discountType and discountValue here, unlike the invoice discount
     * call, which uses discountAmount.
     */
    @GET
    Call<JsonElement> addoOrdersApplyDiscountV2(@Url String url,
                                                @Query("userId") String userId,
                                                @Query("password") String password,
                                                @Query("businessId") String businessId,
                                                @Query("orderId") String orderId,
                                                @Query("discountType") String discountType,
                                                @Query("discountValue") String discountValue);

    /**
     * The invoice is addressed by invoiceCode; mobileNo and invoiceEmail are each omitted when
     * null.
     */
    @GET
    Call<JsonElement> addoSendInvoice(@Url String url,
                                      @Query("userId") String userId,
                                      @Query("password") String password,
                                      @Query("businessId") String businessId,
                                      @Query("invoiceCode") String invoiceCode,
                                      @Query("mobileNo") String mobileNo,
                                      @Query("invoiceEmail") String invoiceEmail);

    /**
     * Sends the amount under discountAmount, not discountValue, so the two discount calls cannot
     * share argument-building code without renaming.
     */
    @GET
    Call<JsonElement> addoApplyInvoiceDiscount(@Url String url,
                                               @Query("userId") String userId,
                                               @Query("password") String password,
                                               @Query("businessId") String businessId,
                                               @Query("invoiceCode") String invoiceCode,
                                               @Query("discountType") String discountType,
                                               @Query("discountAmount") String discountAmount);

    /**
     * Same request as addoTableAllocationNewApi; this one keeps the reply as a raw tree.
     */
    @GET("addoTableAllocation")
    Call<JsonElement> addoTableAllocationApi(@Query("userId") String userId,
                                             @Query("password") String password,
                                             @Query("businessId") String businessId,
                                             @Query("sectionId") String sectionId);

    /**
     * Identical URL and keys to addoTableAllocationApi; only the decoding into TableResponseModel
     * differs.
     */
    @GET("addoTableAllocation")
    Call<TableResponseModel> addoTableAllocationNewApi(@Query("userId") String userId,
                                                       @Query("password") String password,
                                                       @Query("businessId") String businessId,
                                                       @Query("sectionId") String sectionId);

    /**
     * tableIds is one string, so several tables must be joined into a single value by the caller
     * before they are sent.
     */
    @GET("allocateTable/{action}")
    Call<JsonElement> allocateTableApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo,
            @Query("tableIds") String tableIds
    );

    /**
     * Fetches one order by orderId and decodes it as ViewOrderResponse.
     */
    @GET
    Call<ViewOrderResponse> getViewAddoOnlineOrder(@Url String url,
                                                   @Query("userId") String userId,
                                                   @Query("password") String password,
                                                   @Query("businessId") String businessId,
                                                   @Query("orderId") String orderId);

    /**
     * The status argument is sent as delivery_status. limit and page are strings, so limit "20"
     * with page "2" becomes limit=20&page=2 in that order after the credentials.
     */
    @GET
    Call<AddoOnlineOrderResponse> getAddoOnlineOrder(@Url String url,
                                                     @Query("userId") String userId,
                                                     @Query("password") String password,
                                                     @Query("businessId") String businessId,
                                                     @Query("delivery_status") String status,
                                                     @Query("limit") String limit,
                                                     @Query("page") String page);

    /**
     * Same paging keys as getAddoOnlineOrder, plus a free-text q that is URL-encoded into the
     * query.
     */
    @GET
    Call<AddoOnlineOrderResponse> getSearchAddoOnlineOrder(@Url String url,
                                                           @Query("userId") String userId,
                                                           @Query("password") String password,
                                                           @Query("businessId") String businessId,
                                                           @Query("limit") String limit,
                                                           @Query("page") String page,
                                                           @Query("q") String q);

    /**
     * cancelReason and markCustomer are omitted when null, so a status change that needs neither
     * can pass null for both.
     */
    @GET
    Call<BaseResponse> getUpdateAddoOnlineOrder(@Url String url,
                                                @Query("userId") String userId,
                                                @Query("password") String password,
                                                @Query("businessId") String businessId,
                                                @Query("deliveryStatus") String deliveryStatus,
                                                @Query("orderId") String orderId,
                                                @Query("cancelReason") String cancelReason,
                                                @Query("markCustomer") String markCustomer);

    /**
     * subTotal and taxes are strings, so rounding and formatting are the caller's job before
     * sending.
     */
    @GET
    Call<JsonElement> addoExpenseApiV2(@Url String url,
                                       @Query("userId") String userId,
                                       @Query("password") String password,
                                       @Query("businessId") String businessId,
                                       @Query("categoryId") String categoryId,
                                       @Query("subTotal") String subTotal,
                                       @Query("taxes") String taxes,
                                       @Query("description") String description,
                                       @Query("vendorId") String vendorId);

    /**
     * Bank and tax details all travel as plain query keys; any of them left null is dropped from
     * the URL.
     */
    @GET
    Call<JsonElement> addoExpenseVendorApiV2(@Url String url,
                                             @Query("userId") String userId,
                                             @Query("password") String password,
                                             @Query("businessId") String businessId,
                                             @Query("vendorName") String vendorName,
                                             @Query("address") String address,
                                             @Query("gstin") String gstin,
                                             @Query("state") String state,
                                             @Query("accountHolder") String accountHolder,
                                             @Query("accountNumber") String accountNumber,
                                             @Query("bank") String bank,
                                             @Query("branch") String branch,
                                             @Query("ifsc") String ifsc);

    /**
     * Sends one categoryName with the credentials.
     */
    @GET
    Call<JsonElement> addoExpenseAddCategoryApiV2(@Url String url,
                                                  @Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("categoryName") String categoryName);

    /**
     * Lists with credentials only; the reply is a raw tree.
     */
    @GET("addoCampaigns/list")
    Call<JsonElement> addoCampaignsList(@Query("userId") String userId,
                                        @Query("password") String password,
                                        @Query("businessId") String businessId);

    /**
     * Fixed path with credentials only.
     */
    @GET("addoPermissions")
    Call<JsonElement> addoPermissions(@Query("userId") String userId,
                                      @Query("password") String password,
                                      @Query("businessId") String businessId);

    /**
     * The mobileStr argument is one string, so a set of numbers has to be combined into it by the
     * caller. The masked flag is also passed as a string.
     */
    @GET("addoGroups/{action}")
    Call<JsonElement> addoGroups(@Path("action") String action,
                                 @Query("userId") String userId,
                                 @Query("password") String password,
                                 @Query("businessId") String businessId,
                                 @Query("groupName") String groupName,
                                 @Query("masked") String masked,
                                 @Query("groupId") String groupId,
                                 @Query("mobileStr") String mobileStr);

    /**
     * Fixed path returning raw prep data for the campaign screen.
     */
    @GET("addoCampaigns/prepData")
    Call<JsonElement> prepDataApi(@Query("userId") String userId,
                                  @Query("password") String password,
                                  @Query("businessId") String businessId);

    /**
     * smsText is sent as a query value and is URL-encoded, so spaces and symbols in the message
     * travel inside the request line.
     */
    @GET("addoCampaigns/send")
    Call<JsonElement> sendCampaignApi(@Query("userId") String userId,
                                      @Query("password") String password,
                                      @Query("businessId") String businessId,
                                      @Query("routeType") String routeType,
                                      @Query("routeId") String routeId,
                                      @Query("senderId") String senderId,
                                      @Query("smsText") String smsText,
                                      @Query("segmentId") String segmentId,
                                      @Query("segmentValue") String segmentValue);

    /**
     * The address comes from url, and the segment is picked by the segmentId and segmentValue
     * pair, the same pair sendCampaignApi sends.
     */
    @GET
    Call<JsonElement> segmentDataCount(@Url String url,
                                       @Query("userId") String userId,
                                       @Query("password") String password,
                                       @Query("businessId") String businessId,
                                       @Query("segmentId") String segmentId,
                                       @Query("segmentValue") String segmentValue);

    /**
     * Device and network readings are all strings, so speeds and versions go out as the caller
     * formats them.
     */
    @GET("addoDiagnostics/add")
    Call<JsonElement> addoDiagnostics(@Query("userId") String userId,
                                      @Query("password") String password,
                                      @Query("businessId") String businessId,
                                      @Query("createdAt") String createdAt,
                                      @Query("app_name") String app_name,
                                      @Query("app_version") String app_version,
                                      @Query("mobile_model") String mobile_model,
                                      @Query("android_os_version") String android_os_version,
                                      @Query("screen_resolution") String screen_resolution,
                                      @Query("ip_address") String ip_address,
                                      @Query("network_type") String network_type,
                                      @Query("wifi_name") String wifi_name,
                                      @Query("download_speed") String download_speed,
                                      @Query("upload_speed") String upload_speed
    );

    /**
     * Shares the add path with addContactCheckin but sends name and queue, not the rating fields.
     */
    @GET("addoContacts/add")
    Call<JsonElement> addContact(@Query("userId") String userId,
                                 @Query("password") String password,
                                 @Query("businessId") String businessId,
                                 @Query("mobileNo") String mobileNo,
                                 @Query("name") String name,
                                 @Query("created_at") String created_at,
                                 @Query("queue") String queue
    );

    /**
     * Money fields couponAmountGiven and amountReceived, like pax, are strings passed through
     * unchanged.
     */
    @GET("addoClubCheckin/add")
    Call<JsonElement> addoClubCheckin(@Query("userId") String userId,
                                      @Query("password") String password,
                                      @Query("businessId") String businessId,
                                      @Query("firstGuestName") String firstGuestName,
                                      @Query("mobileNo") String mobileNo,
                                      @Query("secondGuestName") String secondGuestName,
                                      @Query("customerType") String customerType,
                                      @Query("couponAmountGiven") String couponAmountGiven,
                                      @Query("referredBy") String referredBy,
                                      @Query("amountReceived") String amountReceived,
                                      @Query("pax") String pax,
                                      @Query("paymentOption") String paymentOption,
                                      @Query("reasonForVisit") String reasonForVisit,
                                      @Query("married") String married,
                                      @Query("anniversary") String anniversary
    );

    /**
     * Multipart POST to a fixed path. The file part names itself, and the date travels as a text
     * part named id_card_date. The raw reply must be closed after reading.
     */
    @Multipart
    @POST("addoClubCheckin/id_card")
    Call<ResponseBody> uploadClubIdCard(@Part MultipartBody.Part file,
                                        @Part("userId") RequestBody userId,
                                        @Part("password") RequestBody password,
                                        @Part("businessId") RequestBody businessId,
                                        @Part("mobileNo") RequestBody mobileNo,
                                        @Part("id_card_date") RequestBody date
    );

    /**
     * Uploads a file into the group given by groupId. The file part's filename and media type come
     * from the caller's MultipartBody.Part.
     */
    @Multipart
    @POST("addoGroups/upload_phonebook_csv")
    Call<ResponseBody> uploadPhonebookCsv(@Part MultipartBody.Part file,
                                          @Part("userId") RequestBody userId,
                                          @Part("password") RequestBody password,
                                          @Part("businessId") RequestBody businessId,
                                          @Part("groupId") RequestBody groupId);

    /**
     * The appointmentId argument is sent as the part named mappingId.
     */
    @Multipart
    @POST("addoAppointments/upload_id")
    Call<ResponseBody> uploadIdCard(@Part MultipartBody.Part file,
                                    @Part("userId") RequestBody userId,
                                    @Part("password") RequestBody password,
                                    @Part("businessId") RequestBody businessId,
                                    @Part("mappingId") RequestBody appointmentId,
                                    @Part("id_card_date") RequestBody date
    );

    /**
     * Same path as addContact with a different key set. The server gets whichever rating keys are
     * non-null, since null ones are omitted.
     */
    @GET("addoContacts/add")
    Call<JsonElement> addContactCheckin(@Query("userId") String userId,
                                        @Query("password") String password,
                                        @Query("businessId") String businessId,
                                        @Query("contactName") String contactName,
                                        @Query("gender") String gender,
                                        @Query("email") String email,
                                        @Query("dob") String dob,
                                        @Query("married") String married,
                                        @Query("anniversary") String anniversary,
                                        @Query("mobileNo") String mobileNo,
                                        @Query("rating") String rating,
                                        @Query("comments") String comments,
                                        @Query("reasonForVisit") String reasonForVisit,
                                        @Query("staffCourtesy") String staffCourtesy,
                                        @Query("staffResponse") String staffResponse,
                                        @Query("welcomeApproach") String welcomeApproach,
                                        @Query("culturalPerform") String culturalPerform,
                                        @Query("qualityFood") String qualityFood,
                                        @Query("publicCleanliness") String publicCleanliness,
                                        @Query("serviceSpeed") String serviceSpeed,
                                        @Query("comments_1") String comments_1
    );

    /**
     * source and sourceValue pick what the order is tied to; qty and itemId describe a single
     * line.
     */
    @GET("addoOrders/{action}")
    Call<JsonElement> addoOrderAction(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("source") String source,
            @Query("sourceValue") String sourceValue,
            @Query("qty") String qty,
            @Query("itemId") String itemId
    );

    /**
     * Expects a JSON array that decodes into a list of ContactDetailInner; a non-array body fails
     * conversion.
     */
    @GET("getContactHistory/checkin")
    Call<List<ContactDetailInner>> contactHistoryCheckinApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo
    );

    /**
     * Same shape and decoding as the check-in history call; only the path segment differs.
     */
    @GET("getContactHistory/feedback")
    Call<List<ContactDetailInner>> contactHistoryFeedbackApi(
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("mobileNo") String mobileNo
    );

    /**
     * Attaches an image to one feedbackId as a multipart POST, returning a raw body that must be
     * closed.
     */
    @Multipart
    @POST("addoFeedBackSelfie")
    Call<ResponseBody> uploadFeedbackImage(@Part MultipartBody.Part file,
                                           @Part("userId") RequestBody userId,
                                           @Part("password") RequestBody password,
                                           @Part("businessId") RequestBody businessId,
                                           @Part("feedbackId") RequestBody feedbackId
    );

    /**
     * Same multipart layout as the feedback image upload, keyed by eventId.
     */
    @Multipart
    @POST("addoEvents/upload_img")
    Call<ResponseBody> uploadEventImage(@Part MultipartBody.Part file,
                                        @Part("userId") RequestBody userId,
                                        @Part("password") RequestBody password,
                                        @Part("businessId") RequestBody businessId,
                                        @Part("eventId") RequestBody eventId
    );

    /**
     * Credentials-only read, decoded into EventCheckinAggregatorModel.
     */
    @GET("addoEvents/aggregators")
    Call<EventCheckinAggregatorModel> eventsAggregatorApi(@Query("userId") String userId,
                                                          @Query("password") String password,
                                                          @Query("businessId") String businessId
    );

    /**
     * Single templated route for event actions. paid, sp and taxes are strings, and the shoutlo
     * and fb keys are sent as they stand when non-null.
     */
    @GET("addoEvents/{action}")
    Call<JsonElement> eventsApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("title") String title,
            @Query("start_date") String start_date,
            @Query("end_date") String end_date,
            @Query("status") String status,
            @Query("eventType") String eventType,
            @Query("eventId") String eventId,
            @Query("shoutlo") String shoutlo,
            @Query("fb") String fb,
            @Query("description") String description,
            @Query("contactNumber") String contactNumber,
            @Query("paid") String paid,
            @Query("sp") String sp,
            @Query("taxes") String taxes
    );

    /**
     * Uses the same path template as eventsApi but decodes into EventCheckinModel; the caller must
     * pass an action whose reply has that shape.
     */
    @GET("addoEvents/{action}")
    Call<EventCheckinModel> eventsCheckinApi(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("eventId") String eventId,
            @Query("mobile") String mobile,
            @Query("name") String name,
            @Query("pax") String pax,
            @Query("source") String source,
            @Query("payment_mode") String payment_mode
    );

    /**
     * featureId with featureValue selects and sets one setting; snooze_time is omitted when null.
     */
    @GET("addoAdminAccess/{action}")
    Call<JsonElement> addoAdminAccess(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("featureId") String featureId,
            @Query("featureValue") String featureValue,
            @Query("snooze_time") String snooze_time
    );

    /**
     * Multipart POST to the same update path that addoAdminAccess reaches by GET with action
     * "update". This form also carries an unnamed file part.
     */
    @Multipart
    @POST("addoAdminAccess/update")
    Call<ResponseBody> uploadAdminBannerImage(@Part MultipartBody.Part file,
                                              @Part("userId") RequestBody userId,
                                              @Part("password") RequestBody password,
                                              @Part("businessId") RequestBody businessId,
                                              @Part("featureId") RequestBody featureId,
                                              @Part("featureValue") RequestBody featureValue
    );

    /**
     * Paged by the page string per rider; decodes into RiderOrderResponse like getPastOrderApi.
     */
    @GET
    Call<RiderOrderResponse> getMissedOrderApi(
            @Url String url,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("riderId") String riderId,
            @Query("page") String page
    );

    /**
     * Same model as the missed-order call but takes no page argument.
     */
    @GET
    Call<RiderOrderResponse> getPastOrderApi(
            @Url String url,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("riderId") String riderId
    );

    /**
     * orderId goes out as taskId, followed by uenFlag.
     */
    @GET
    Call<OrderDetailResponse> getOrderDetailsApi(
            @Url String url,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("taskId") String orderId,
            @Query("uenFlag") String uenFlag
    );

    /**
     * Returns only a count model for one riderId.
     */
    @GET
    Call<MissedOrderCntResponse> getMissedOrderCnt(@Url String url,
                                                   @Query("userId") String userId,
                                                   @Query("password") String password,
                                                   @Query("businessId") String businessId,
                                                   @Query("riderId") String riderId);

    /**
     * Each device setting is sent as a string key; the caller decides how each state is written.
     */
    @GET
    Call<BaseResponse> getRiderRequestLogsApi(@Url String url,
                                              @Query("userId") String userId,
                                              @Query("password") String password,
                                              @Query("businessId") String businessId,
                                              @Query("gpsPer") String gpsPer,
                                              @Query("locationAllow") String locationAllow,
                                              @Query("gps") String gps,
                                              @Query("displayApp") String displayApp,
                                              @Query("batteryOpt") String batteryOpt,
                                              @Query("notification") String notification);


    /**
     * First of two overloads with this name. Java picks it when four arguments are given, and the
     * reply decodes into OfferLoyality.
     */
    @GET
    Call<OfferLoyality> loyalityoffersApi(@Url String url,
                                          @Query("userId") String userId,
                                          @Query("password") String password,
                                          @Query("businessId") String businessId
    );

    /**
     * Twelve-argument overload that shares the name but returns AvailOfferLoyality. The url
     * argument decides which endpoint is called, since both overloads take it.
     */
    @GET
    Call<AvailOfferLoyality> loyalityoffersApi(@Url String url,
                                               @Query("userId") String userId,
                                               @Query("password") String password,
                                               @Query("businessId") String businessId,
                                               @Query("offerId") String offerId,
                                               @Query("customerName") String customerName,
                                               @Query("mobileNo") String mobileNo,
                                               @Query("email") String email,
                                               @Query("gender") String gender,
                                               @Query("dob") String dob,
                                               @Query("married") String married,
                                               @Query("anniversary") String anniversary
    );

    /**
     * Same keys and order as actionAddoMenuItem; only the result model, AddoMenuItemResponse,
     * differs.
     */
    @GET("addoMenuItems/{action}")
    Call<AddoMenuItemResponse> newAddoMenuItems(
            @Path("action") String action,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("businessId") String businessId,
            @Query("created_at") String created_at,
            @Query("mrp") String mrp,
            @Query("sp") String sp,
            @Query("tax") String tax,
            @Query("description") String description,
            @Query("itemName") String itemName,
            @Query("sectionId") String sectionId,
            @Query("itemId") String itemId,
            @Query("vegNonvegBoth") String vegNonvegBoth,
            @Query("mode") String mode,
            @Query("templateId") String templateId
    );

    /**
     * Form-encoded POST, so the four fields go in the body, not the URL, and a null field is
     * skipped. The capitalized Java argument names do not affect the wire keys.
     */
    @FormUrlEncoded
    @POST
    Call<JsonElement> tridealVoucherList(@Url String url,
                                         @Field("couponCode") String CouponCode,
                                         @Field("orderId") String OrderId,
                                         @Field("noOfRecordsShow") String NoOfRecords,
                                         @Field("mid") String mid);

    /**
     * Login fields are sent in the form body under usrName, usrPasswd and TDApiKey.
     */
    @FormUrlEncoded
    @POST
    Call<JsonElement> tridealMerchantLogin(@Url String url,
                                           @Field("usrName") String name,
                                           @Field("usrPasswd") String pass,
                                           @Field("TDApiKey") String tdApiKey);

    /**
     * The cdmIds argument fills the one cdmId field, so several ids must already be combined into
     * that string.
     */
    @FormUrlEncoded
    @POST
    Call<JsonElement> setCouponToUsed(@Url String url,
                                      @Field("cdmId") String cdmIds);

    @GET()
    Call<BaseResponse> getCheckCustUpdateRequiredApi(@Url String url,@Query("userId") String userId,
                                                  @Query("password") String password,
                                                  @Query("businessId") String businessId,
                                                  @Query("taskId") String taskId
    );
}
