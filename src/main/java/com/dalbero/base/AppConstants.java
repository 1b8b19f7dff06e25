/*
 * Holds the app's shared constants as static fields: status and payment codes, server base URLs
 * and relative path segments, bundle and feedback keys, section target codes, module and request
 * ids, and phone validation regexes. Every field is a constant except UA, a mutable static built
 * once when the class initializes. Several groups reuse the same small values, so a code only has
 * meaning together with the group it was read from.
 */
package com.dalbero.base;

public class AppConstants {


    //Error and success codes
    public static final String SUCCESS = "1";
    /**
     * ERROR and PENDING share "0", SUCCESS and DELIVERY share "1", and OUT_FOR_DELIVERY and
     * SELF_PICKUP share "2", so comparing a status string against these only works when the caller
     * already knows which set the value belongs to.
     */
    public static final String ERROR = "0";
    public static final String PENDING = "0";
    public static final String DELIVERY = "1";
    public static final String OUT_FOR_DELIVERY = "2";
    public static final String DELIVERED = "3";
    public static final String SELF_PICKUP = "2";
    /**
     * Ends with a slash so an identifier can be appended directly to form the full address.
     */
    public static final String CUSTOM_INVOICE_URL = "https://app.example/addo/invoice/";



    /**
     * Integer codes 1 to 3 for call directions; the same numbers reappear as table shapes and
     * actions below, so values are not interchangeable across groups.
     */
    public static final int OUTGOING = 1;
    public static final int INCOMING = 2;
    public static final int MISSED = 3;

    // BASE URL's
    public static final String BASE_URL = "https://www.app.example/";
    public static final String BASE_URL_NEW = BASE_URL+"rider/";
    /**
     * A separate host from BASE_URL; UEN_RIDER_PATH is a path segment kept apart and not joined to
     * it here, so callers combine the two themselves.
     */
    public static final String BASE_URL_RIDER_DOMAIN = "https://api.app.example/";
    public static final String UEN_RIDER_PATH = "uen_rider/";
    public static final String BASE_URL_V1 = BASE_URL+"ueapi/";
    public static final String BASE_URL_V2 = BASE_URL+"addoapi/";
    public static final String BASE_URL_V3 = BASE_URL+"loyalty/";
    public static final String BASE_URL_V4 = BASE_URL+"addoapi/riderAllocation/";
    public static final String BASE_URL_V5 = BASE_URL+"attendance/";
    public static final String BASE_IMAGE_URL = "http://www.app.example/images/addo/";
    public static final String BASE_IMAGE_URL_NEW = "http://www.app.example/images/";
    public static final String BASE_BANNER_IMAGE_URL = BASE_IMAGE_URL + "cover/";
    public static final String BASE_ID_CARD_IMAGE_URL = "https://www.app.example/images/addo/id_cards/";


    public static final String BASE_EVENTS_URL = "https://www.app.example/addo/events/";
    /**
     * Relative segments ending in a slash, shaped to sit between a base URL and a file name.
     */
    public static final String EVENTS_IMAGE_URL = "events/";

    public static final String LOGO_IMAGE_URL = "logos/";
    /**
     * Keys for values passed between screens; sender and receiver must use the same constant,
     * since a mismatched key reads back as absent.
     */
    public static final String BUNDLE_KEY_QR_CODE = "qr_code";
    public static final String BUNDLE_KEY_TOKEN_NUMBER = "token_number";
    public static final String TOKEN_MODEL_2_KEY = "token_model_2";

    public static final String PAX_VALUE_KEY = "pax_value";


    /**
     * Literal version values rather than ones read at runtime; UA below embeds APP_VERSION_NAME,
     * so editing it also changes the user agent string.
     */
    public static final String APP_VERSION_NAME = "1.6.1";
    public static final int APP_VERSION_CODE = 73;

    public static final String APP_PACKAGE_NAME = "com.dalbero.rider";

    public static final String UEN_PHONE_NUMBER = "5550100000";
    public static final String SMS_ID = "MM-";

    // API names
    public static final String ADDO_TEAM_URL = "addoTeam/";
    /**
     * API names are relative path segments with a trailing slash, meant to be appended after one
     * of the base URLs above.
     */
    public static final String ADDO_ONLINE_ORDERS_URL = "addoOnlineOrder/";
    public static final String ADDO_ORDERS_URL = "addoOrders/";
    public static final String ADDO_EXPENSE_URL = "addoExpenses/";
    public static final String ADDO_SUBSCRIPTION_URL = "addoSubscriptions/";
    // expense types
    public static final int EXPENSE_ONE_TIME = 1;
    public static final int EXPENSE_RECURRING = 2;

    /**
     * Not final, so it can be reassigned at runtime. It is built once when the class loads, e.g.
     * "rider-android-1.6.1-" followed by the system http.agent property; if that property is
     * unset, string concatenation inserts the text "null".
     */
    public static String UA = "rider-android-" + APP_VERSION_NAME + "-" + System.getProperty("http.agent");
    public static final String HITEN_PHONE_NUMBER = "5550100001";
    public static final String SUNIL_PHONE_NUMBER = "5550100002";

    public static final String CLARITY_ID = "YOUR_CLARITY_PROJECT_ID";
    /**
     * Anchored match: an optional "+91" with an optional dash or space after it, an optional
     * leading 0, an optional "91", then a 7, 8 or 9 followed by exactly nine digits. For example
     * "+91 9000000000" and "09000000000" match, while "6000000000" fails on its first digit.
     */
    public static final String REGEX_INDIAN_NUMBER = "^(\\+91[\\-\\s]?)?[0]?(91)?[789]\\d{9}$";
    /**
     * Stricter form with no prefix allowed: exactly ten digits, the first being 7, 8 or 9.
     */
    public static final String REGEX_PHONE_NUMBER = "^[789]\\d{9}$";

    /**
     * These use a different host from BASE_URL and are complete addresses, not segments.
     */
    public static final String TRIDEAL_MERCHANT_LOGIN_URL = "http://www.deals.example/merchant/validatelogin/";

    public static final String TRIDEAL_REDEEM_COUPON_URL = "http://www.deals.example/merchant/setCouponToUsedApi/";
    public static final String TRIDEAL_VOUCHER_LIST_URL = "http://www.deals.example/merchant/getlistvouchersapi/";
    public static final String CHECK_IN_LIST_MODEL = "checkin_list_model";


    /**
     * Short string codes naming app sections; all thirty values are distinct, so any of them can
     * serve as a lookup key without collision.
     */
    public static final String TARGET_PROFILE = "pr";
    public static final String TARGET_MENU_MANAGEMENT = "mm";
    public static final String TARGET_NOTIFICATIONS = "nt";
    public static final String TARGET_EVENTS = "eve";
    public static final String TARGET_OFFERS = "ofr";
    public static final String TARGET_TABLE_MANAGEMENT = "tb";
    public static final String TARGET_RESERVATIONS = "rs";
    public static final String TARGET_CHECK_IN_2 = "ci2";
    public static final String TARGET_PHONEBOOK = "pb";
    public static final String TARGET_CAMPAIGN = "cmp";
    public static final String TARGET_CUSTOMERS = "cust";
    public static final String TARGET_DASHBOARD = "db";
    public static final String TARGET_FEEDBACK = "fd";
    public static final String TARGET_ADMIN_ACCESS = "ad_acc";
    public static final String TARGET_INVOICE = "invc";
    public static final String TARGET_TRIDEAL_REDEEM = "tr_rd";
    public static final String TARGET_SUBSCRIPTION_MANAGEMENT = "subs_mgt";
    public static final String TARGET_TOKEN_MANAGEMENT = "tkn_mgt";
    public static final String TARGET_APPOINTMENTS = "apnt";
    public static final String TARGET_EXPENSE_MANAGEMENT = "exp_mgt";
    public static final String TARGET_KITCHEN_ORDERS = "kit_ord";
    public static final String TARGET_REST_RESERVATION = "reserv";
    public static final String TARGET_CLUB_CHECK_IN = "cb_ckin";
    public static final String TARGET_NATIVE_FOOD_ORDERING = "native_food_ordering";
    public static final String TARGET_DELIVERY = "delivery";
    public static final String TARGET_HOUR_MANAGEMENT = "hour_management";
    public static final String TARGET_ATTENDANCE = "attendance";
    public static final String TARGET_LOYALITY = "loyality";
    public static final String TARGET_ADD_GUEST = "ag";
    public static final String TARGET_FOOD_ORDERING = "fo";


    /**
     * Module ids run consecutively from 1 to 30 with no repeats, so each maps to exactly one
     * module.
     */
    public static final int MODULE_CHECK_IN = 1;
    public static final int MODULE_CALL_LOGS = 2;
    public static final int MODULE_TABLE_ALLOCATION = 3;
    public static final int MODULE_CREATE_CAMPAIGN = 4;
    public static final int MODULE_FEEDBACK = 5;
    public static final int MODULE_MENU_MANAGEMENT = 6;
    public static final int MODULE_TAKE_ORDER = 7;
    public static final int MODULE_USER_INCENTIVES = 8;
    public static final int MODULE_MY_ADDO = 9;
    public static final int MODULE_TABLE_MANAGEMENT = 10;
    public static final int MODULE_EVENTS = 11;
    public static final int MODULE_CUSTOMERS = 12;
    public static final int MODULE_DASHBOARD = 13;
    public static final int MODULE_CHECK_IN_2 = 14;
    public static final int MODULE_PHONEBOOK = 15;
    public static final int MODULE_CLUB_CHECK_IN = 16;
    public static final int MODULE_ADMIN_ACCESS = 17;
    public static final int MODULE_TRIDEAL_REDEMPTION = 18;
    public static final int MODULE_APPOINTMENTS = 19;
    public static final int MODULE_TOEKN_MANAGEMENT = 20;
    public static final int MODULE_SUBSCRIPTION_MANAGEMENT = 21;
    public static final int MODULE_INVOICES = 22;
    public static final int MODULE_EXPENSE_MANAGEMENT = 23;
    public static final int MODULE_KITCHEN_ORDERS = 24;
    public static final int MODULE_REST_RESERVATIONS = 25;
    public static final int MODULE_NATIVE_FOOD_ORDERING = 26;
    public static final int MODULE_DELIVERY = 27;
    public static final int MODULE_HOUR_MANAGEMENT = 28;
    public static final int MODULE_ATTENDANCE = 29;
    public static final int MODULE_LOYALITY = 30;



    // table types
    public static final int TABLE_SQUARE = 1;
    public static final int TABLE_RECTANGLE = 2;
    public static final int TABLE_CIRCLE = 3;
    /**
     * Action codes reuse 1 to 3, the same values as the table shapes just above.
     */
    public static final int ACTION_ALLOCATION = 1;
    public static final int ACTION_ADD_GUEST = 2;
    public static final int ACTION_FEEDBACK = 3;

    /**
     * REMOVE is 0, so an int field left at its default value reads as REMOVE.
     */
    public static final int ADD = 1;
    public static final int UPDATE = 2;
    public static final int REMOVE = 0;


    // result IDs
    public static final int PERMISSION_REQUEST_ID = 100;
    /**
     * Request codes here run from 100 through 112 with no repeats, so one result handler can tell
     * them apart; DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE at 1222 sits outside that range.
     */
    public static final int PAX_REQUEST_ID = 101;
    public static final int EDIT_TABLES_REQUEST_ID = 102;
    public static final int EDIT_OFFER_REQUEST_ID = 103;
    public static final int TABLE_ALLOCATION_REQUEST_ID = 104;
    public static final int TEMPLATE_REQUEST_ID = 105;
    public static final int FEEDBACK_REQUEST_ID = 106;
    public static final int MULTIPLE_TABLE_ALLOCATION_REQUEST_ID = 107;
    public static final int ORDER_INFO_REQUEST_ID = 108;
    public static final int ORDER_FROM_TABLE_REQUEST_ID = 109;
    public static final int KILL_REQUEST_ID = 110;
    public static final int QR_REQUEST = 111;
    public static final int CAMERA_PERMISSION_CODE = 112;
    /**
     * Food-type codes 1 to 3, unrelated to the request codes they follow.
     */
    public static final int VEG = 1;
    public static final int NON_VEG = 2;
    public static final int NONE = 3;

    //Table list modes
    public static final int TABLE_LIST_MODE_ALLOCATION = 1;
    public static final int TABLE_LIST_MODE_UPDATION = 2;
    public static final int TABLE_LIST_MODE_DELETION = 3;

    //Category Ids
    public static final int CAT_WALK_IN = 1;
    public static final int CAT_RESERVATION = 2;
    public static final int CAT_ENQUIRY = 3;

    public static final int UPLOAD_ALLOCATE = 4;
    public static final int UPLOAD_DEALLOCATE = 5;

    /**
     * Timeline entry kinds numbered 1 to 4.
     */
    public static final int TIMELINE_ALLOCATE_TABLE = 1;
    public static final int TIMELINE_ADD_CONTACT = 2;
    public static final int TIMELINE_OFFER = 3;
    public static final int TIMELINE_FEEDBACK = 4;


    /**
     * Each value is the literal key text, e.g. the phone entry is stored under "phn", so renaming
     * a constant is harmless but changing its value changes the key itself.
     */
    public static final String GUEST_FEEDBACK_NAME_KEY = "name";
    public static final String GUEST_FEEDBACK_EMAIL_KEY = "email";
    public static final String GUEST_FEEDBACK_PHOME_KEY = "phn";
    public static final String GUEST_FEEDBACK_DOB_KEY = "dob";
    public static final String GUEST_FEEDBACK_ANNI_KEY = "anni";
    public static final String GUEST_FEEDBACK_GENDER_KEY = "gender";
    public static final String GUEST_FEEDBACK_MARRIED_KEY = "married";
    public static final String GUEST_FEEDBACK_VISIT_KEY = "reasonForVisit";
    public static final String GUEST_FEEDBACK_RATING_KEY = "rating";
    public static final String GUEST_FEEDBACK_COURTSEY_KEY = "staffCourtesy";
    public static final String GUEST_FEEDBACK_APPROACH_KEY = "welcomeApproach";
    public static final String GUEST_FEEDBACK_RESPONSE_KEY = "staffResponse";
    public static final String GUEST_FEEDBACK_CLEAN_KEY = "publicCleanliness";
    public static final String GUEST_FEEDBACK_FOOD_KEY = "qualityFood";
    public static final String GUEST_FEEDBACK_BRAND_KEY = "brands";
    public static final String GUEST_FEEDBACK_SERVICE_SPEED_KEY = "serviceSpeed";
    public static final String GUEST_FEEDBACK_RATE_US_KEY = "rateUs";
    public static final String GUEST_FEEDBACK_PERFORM_KEY = "culturalPerform";

    //payment
    public static final String CASH_PAYMENT = "1";
    /**
     * Payment codes are the strings "1" to "3"; since SUCCESS and IN_KITCHEN also equal "1", a raw
     * value cannot be identified without knowing its field.
     */
    public static final String CARD_PAYMENT = "2";
    public static final String ONLINE_PAYMENT = "3";

    //order status
    public static final String IN_KITCHEN = "1";
    /**
     * Order statuses defined here are "1", "4" and "5"; no constant for "2" or "3" exists in this
     * group.
     */
    public static final String REJECTED_BY_MERCHANT = "4";
    public static final String REJECTED_BY_CUSTOMER = "5";

    //categories
    public static final String CATEGGORY_FOOD = "3";


    public static final String QUEUE_KEY = "queue";
    public static final String DEFAULT_ROUTE_TYPE = "1";

    public static final String TRIDEAL_API_KEY = "YOUR_TRIDEAL_API_KEY";

    /**
     * Distinguishes a head order (1) from a child order (2).
     */
    public static final int TRIDEAL_ORDER_TYPE_HEAD = 1;
    public static final int TRIDEAL_ORDER_TYPE_CHILD = 2;

    /**
     * Same text as BASE_URL but a separate literal, so changing one does not update the other.
     */
    public static final String UENGAGE_HOME_URL = "https://www.app.example/";

    public static final int LOCATION_INTERVAL = 45000;
    public static final int LOCATION_DISTANCE = 20;
    public static final int DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE = 1222;
    public static final int ACTIVE_TOKEN = 3;
    public static final int INACTIVE_TOKEN = 4;
}
