/*
 * Holds the shared string and int constants: preference keys, JSON parameter names, navigation
 * action types and targets, date patterns, HTTP header values, asset bundle names and analytics
 * labels. Several groups repeat the same literal under different names (ACTION_* and GCM_ACTION_*,
 * POI_TYPE_* and K_POI_TYPE_*, bundle names and navigation targets), so a value from one group
 * compares equal to its twin in the other. Networking reads the last-update and auth-token keys
 * and the header values to build the headers of every request. MessagingBridge reads the action
 * keys and clears the terms flag.
 */
package ch.selnorix.medactamore.core;

import java.util.TimeZone;

/**
 * Global constant variables
 */

public class GlobalConstants {

    // SHARED PREFERENCES
    public static final String K_SP_NAME = "selnorix_more_shared_preferences";
    /**
     * Each K_SP_ value is a key inside the shared preferences store, and the reader fixes the
     * stored type: lastUpdate is read with getLong and authToken with getString. Storing another
     * type under the same key makes that read throw ClassCastException.
     */
    public static final String K_SP_PERSON = "person";
    /**
     * Networking sends the stored value as the authToken header and falls back to
     * K_HTTP_HEADER_GUEST_SESSION when the key is absent.
     */
    public static final String K_SP_AUTH_TOKEN = "authToken";
    public static final String K_SP_USER_TYPE = "userType";
    public static final String K_SP_USER_ROLES = "userRoles";
    public static final String K_SP_APP_CURRENT_VERSION = "appCurrentVersion";
    /**
     * MessagingBridge.acceptTerms writes false here once the page reports the terms as accepted.
     */
    public static final String K_SP_NEED_TO_ACCEPT_TOS = "needToAcceptTos";
    public static final String K_SP_NEED_TO_UPDATE_PROFILE = "needToUpdateProfile";
    /**
     * Networking reads this as epoch milliseconds with a default of -1. Only a value above 0 is
     * formatted into the lastUpdate header, so 0, a negative value or a missing key all send
     * DATE_DEFAULT_VALUE instead.
     */
    public static final String K_SP_LAST_UPDATE = "lastUpdate";
    public static final String K_SP_COUNTRY_CODE = "countryCode";
    public static final String K_SP_ID = "id";
    public static final String K_SP_GCM_TOKEN = "gcmToken";
    public static final String K_SP_GCM_TOKEN_SENT_TO_SERVER = "gcmTokenSentToServer";
    public static final String K_SP_WEB_SERVICE_NEWS = "newsWebServiceUrl";

    // providers
    public static final String PROVIDER_AUTHORITY = "ch.selnorix.medactamore.fileprovider";

    // GOOGLE ANALYTICS
    public static final String K_GA_URL_KEY_MATCH = "gaSelnorixMore";

    public static final String K_ROOT_PATH_FILES = "/";

    // KEYS
    public static final String K_WS_REQUEST_POST_DATA = "data";
    /**
     * Paired HASH and LAST keys, one pair for each data set: POIs, participants, transfers and
     * contacts.
     */
    public static final String POI_LAST = "poilast";
    public static final String POI_HASH = "poihash";
    public static final String PARTICIPANT_HASH = "participanthash";
    public static final String PARTICIPANT_LAST = "participantlast";
    public static final String TRANSFER_HASH = "transferhash";
    public static final String TRANSFER_LAST = "transferlast";
    public static final String CONTACT_HASH = "contacthash";
    public static final String CONTACT_LAST = "contactlast";
    public static final String RECYCLER_VIEW_SCROLL_STATE = "recyclerViewScrollState";
    public static final String SPEAKER_ID = "SPEAKER_ID";


    // DATE FORMAT
    public static final String DATE_WEB_SERVICE_TIME_ZONE = "GMT";
    /**
     * This is a SimpleDateFormat pattern. The quoted 'Z' is literal text, not a zone field, so the
     * formatter must use a UTC zone; otherwise local wall-clock time is printed with a Z suffix.
     * Example output: 2001-01-01T12:00:00Z.
     */
    public static final String DATE_ISO8601_DATE_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * This is the same layout with three-digit milliseconds, e.g. 2001-01-01T12:00:00.000Z. Text
     * without the .SSS part does not parse with this pattern, and text with it does not match the
     * pattern above.
     */
    public static final String DATE_ISO8601_DATE_FORMATTER_MILLI = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Etc/UTC has a zero offset, like the GMT id above, so a formatter set to either zone prints
     * the same wall-clock time for these patterns.
     */
    public static final TimeZone timeZone = TimeZone.getTimeZone("Etc/UTC");

    // HTTP HEADERS
    public static final String K_HTTP_HEADER_API_KEY = "YOUR_API_KEY";
    /**
     * Networking sends this verbatim as the mobileOS header on each request.
     */
    public static final String K_HTTP_HEADER_MOBILE_OS = "Android";
    /**
     * Used as the authToken header value when no token is stored, so requests made before any
     * login still carry that header.
     */
    public static final String K_HTTP_HEADER_GUEST_SESSION = "guest";

    // GCM general
    public static final String NOTIFICATIONS_CHANNEL_ID = "general_channel";

    // DOWNLOAD
    public static final String DATE_DEFAULT_VALUE = "2001-01-01T12:00:00Z";

    // ASSETS BUNDLE
    public static final String BUNDLE_PRODUCTS = "products";
    /**
     * Several bundle names (welcome, links, products, contacts, aboutus) hold the same literal as
     * the matching K_NAVIGATION_ACTION_TARGET_ constant.
     */
    public static final String BUNDLE_LINKS = "links";
    public static final String BUNDLE_CONTACTS = "contacts";
    public static final String BUNDLE_GUIDE = "guide";
    public static final String BUNDLE_WELCOME = "welcome";
    public static final String BUNDLE_ASSETS = "assets";
    public static final String BUNDLE_WELCOME_LOGGED = "welcome_logged";
    public static final String BUNDLE_ABOUT_US = "aboutus";
    public static final String BUNDLE_XONNE_PACK = "xonne_internal_pack";

    // FIREBASE
    public static final String FIREBASE_EVENT_ITEM_SCREEN_NAME = "item_screen_name";
    public static final String FIREBASE_USER_PROPERTY_USER_ID = "user_key";
    public static final String FIREBASE_USER_PROPERTY_USER_TYPE = "user_type";
    public static final String FIREBASE_USER_PROPERTY_COUNTRY_CODE = "country_code";


    // ACTION
    public static final String ACTION_TYPE = "actionType";
    /**
     * MessagingBridge.showAppSection reads these keys from its JSON parameters. A missing key
     * becomes an empty string rather than an error.
     */
    public static final String ACTION_TARGET = "actionTarget";
    public static final String ACTION_TARGET_SPECIFIC_ID = "actionTargetSpecificId";

    /**
     * These hold exactly the same strings as ACTION_TYPE, ACTION_TARGET and
     * ACTION_TARGET_SPECIFIC_ID, so the two groups are interchangeable as keys.
     */
    public static final String GCM_ACTION_TYPE = "actionType";
    public static final String GCM_ACTION_TARGET = "actionTarget";
    public static final String GCM_ACTION_SPECIFIC_ID = "actionTargetSpecificId";
    public static final String GCM_MESSAGE = "message";


    // CONTEXT ITEM ID GROUP TYPE
    public static final int K_CONTEXT_ITEM_TYPE_EDUCATIONAL = 0;
    /**
     * Group type ids run from 0 to 3 without gaps. A new type needs a value not already taken, or
     * it will be indistinguishable from an existing group.
     */
    public static final int K_CONTEXT_ITEM_TYPE_HIGHLIGHTED = 1;
    public static final int K_CONTEXT_ITEM_TYPE_OFFLINE = 2;
    public static final int K_CONTEXT_ITEM_TYPE_POSTERS = 3;


    // NAVIGATION
    public static final String K_NAVIGATION_ACTION_TYPE_WEB_VIEW_BUNDLE = "WEBVIEW_BUNDLE";
    public static final String K_NAVIGATION_ACTION_TYPE_WEB_VIEW_EXTERNAL = "WEBVIEW_EXTERNAL";
    public static final String K_NAVIGATION_ACTION_TYPE_INTERNAL_VIEW = "INTERNAL_VIEW";
    public static final String K_NAVIGATION_ACTION_TYPE_HTML_STRING = "WEBVIEW_WITH_HTML";
    /**
     * MessagingBridge.openInternalFile picks PDF when the type parameter is exactly "PDF" and
     * VIDEO for any other type.
     */
    public static final String K_NAVIGATION_ACTION_TYPE_PDF = "PDF";
    public static final String K_NAVIGATION_ACTION_TYPE_VIDEO = "VIDEO";

    public static final String K_NAVIGATION_ACTION_TARGET_WELCOME = "welcome";
    public static final String K_NAVIGATION_ACTION_TARGET_LINKS = "links";
    public static final String K_NAVIGATION_ACTION_TARGET_PRODUCTS = "products";
    public static final String K_NAVIGATION_ACTION_TARGET_CONTACTS = "contacts";
    public static final String K_NAVIGATION_ACTION_TARGET_CONTACT = "contact";

    /**
     * Target values do not always follow the constant names: SPEAKER is "speakers", SIGNIN is
     * "login", MAP_DETAIL is "poidetail" and EDUCATIONAL is "edumat". Compare against the
     * constant, not a string guessed from its name.
     */
    public static final String K_NAVIGATION_ACTION_TARGET_SPEAKER = "speakers";
    public static final String K_NAVIGATION_ACTION_TARGET_RESERVED_AREA = "reservedarea";
    public static final String K_NAVIGATION_ACTION_TARGET_EVENT = "event";
    public static final String K_NAVIGATION_ACTION_TARGET_SIGNIN = "login";
    public static final String K_NAVIGATION_ACTION_TARGET_ABOUT_US = "aboutus";
    public static final String K_NAVIGATION_ACTION_TARGET_NEWS = "news";
    public static final String K_NAVIGATION_ACTION_TARGET_MAP_DETAIL = "poidetail";
    public static final String K_NAVIGATION_ACTION_TARGET_WHATSON = "whatson";
    public static final String K_NAVIGATION_ACTION_TARGET_POIS = "pois";
    public static final String K_NAVIGATION_ACTION_TARGET_MAP = "map";
    public static final String K_NAVIGATION_ACTION_TARGET_EDUCATIONAL = "edumat";
    public static final String K_NAVIGATION_ACTION_TARGET_EPOSTER = "eposter";
    public static final String K_NAVIGATION_ACTION_TARGET_PARTICIPANTS = "participants";
    public static final String K_NAVIGATION_ACTION_TARGET_TRANSFER = "transfer";
    public static final String K_NAVIGATION_ACTION_TARGET_TRAVEL_AND_ACCOMODATION = "travelandaccomodation";


    // EDUCATIONAL
    public static final String K_EVENT_TYPE_LEARNING_CENTER = "learningCenter";
    /**
     * Event type strings are camelCase and compared case-sensitively, so "learningcenter" would
     * not equal K_EVENT_TYPE_LEARNING_CENTER.
     */
    public static final String K_EVENT_TYPE_CONGRESS_SELNORIX = "congressSelnorix";
    public static final String K_EVENT_TYPE_CONGRESS_GENERIC = "congressGeneric";
    public static final String K_EVENT_TYPE_VISIT_SELNORIX = "visitSelnorix";
    public static final String K_EVENT_TYPE_REFERENCE_BY = "referenceBy";
    public static final String K_EVENT_TYPE_REFERENCE_TO = "referenceTo";

    /**
     * The PDF and VIDEO material types equal K_NAVIGATION_ACTION_TYPE_PDF and
     * K_NAVIGATION_ACTION_TYPE_VIDEO, so a material type string compares equal to the matching
     * navigation action type.
     */
    public static final String K_MATERIAL_TYPE_PDF = "PDF";
    public static final String K_MATERIAL_TYPE_VIDEO = "VIDEO";
    public static final String K_MATERIAL_TYPE_URL = "URL";

    // webview
    public static final String WEB_VIEW_JAVASCRIPT_INTERFACE = "AndroidJavaScriptInterface";
    public static final String WEB_VIEW_KEY_TOS = "termsOfServiceWebViewUrl";
    public static final String WEB_VIEW_KEY_PRIVACY = "privacyWebViewUrl";
    public static final String WEB_VIEW_KEY_REGISTER = "registerWebViewUrl";
    public static final String WEB_VIEW_KEY_VOTE = "voteWebViewUrl";
    public static final String WEB_VIEW_KEY_FORGOT_PASSWORD = "forgotPasswordWebViewUrl";
    public static final String WEB_VIEW_KEY_UPDATE_PROFILE = "updateProfileWebViewUrl";
    public static final String EXTERNAL_WEB_VIEW_INITIAL_SCREEN_NAME = "webview";

    public static final int WEBVIEW_HEIGHT_DP = 100;

    // POI TYPE
    public static final String POI_TYPE_MAIN_LOCATION = "mainLocation";
    /**
     * POI_TYPE_HOTEL, MAIN_LOCATION and SECONDARY_LOCATION share their literals with the
     * K_POI_TYPE_ constants below, so a check against either name matches the same value.
     */
    public static final String POI_TYPE_SECONDARY_LOCATION = "secondaryLocation";
    public static final String POI_TYPE_HOTEL = "hotel";
    public static final String POI_TYPE_CONGRESS = "congress";
    public static final String POI_TYPE_GENERIC = "generic";

    public static final String DB_ORDER_KEY = "order";
    public static final String DB_ABSTRACT_KEY = "abstract";

    public static final String TYPE_SURGEON = "surgeon";
    public static final String TYPE_PARTNER = "partner";
    public static final String TYPE_TEAM = "team";

    /**
     * "cluster" exists only in this group, while "congress" and "generic" exist only in the
     * POI_TYPE_ group above.
     */
    public static final String K_POI_TYPE_CLUSTER = "cluster";
    public static final String K_POI_TYPE_HOTEL = "hotel";
    public static final String K_POI_TYPE_MAIN_LOCATION = "mainLocation";
    public static final String K_POI_TYPE_SECONDARY_LOCATION = "secondaryLocation";

    // GA - Bundles
    public static final String K_GA_BUNDLE = "Bundle:";
    /**
     * K_GA_BUNDLE ends in a colon with no space. Joining it directly to a label such as
     * K_GA_BUNDLE_WELCOME gives "Bundle:Welcome".
     */
    public static final String K_GA_BUNDLE_WELCOME = "Welcome";
    public static final String K_GA_BUNDLE_PRODUCTS = "Products";
    public static final String K_GA_BUNDLE_CONTACTS = "Contact Us";
    public static final String K_GA_BUNDLE_ABOUT_US = "About us";
    public static final String K_GA_BUNDLE_GUIDE = "Guide";
    public static final String K_GA_BUNDLE_LINKS = "Links";

    // GA - Categories
    public static final String K_GA_LOGIN = "Login";
    public static final String K_GA_SIGN_IN = "Sign in";
    public static final String K_GA_PROFILE = "Profile";
    public static final String K_GA_SETTINGS = "Settings";
    public static final String K_GA_WHATSON = "Whats on";
    public static final String K_GA_EVENT = "Event detail";
    public static final String K_GA_EVENT_LIST = "Events";
    public static final String K_GA_EDUCATIONAL_MATERIAL_LIST = "Educational materials";
    public static final String K_GA_EDUCATIONAL_MATERIAL_PDF = "Educational material detail PDF";
    public static final String K_GA_EDUCATIONAL_MATERIAL_URL = "Educational material detail URL";
    public static final String K_GA_OTHER_MEDIA = "Other MEDIA";
    public static final String K_GA_EDUCATIONAL_MATERIAL_MEDIA = "Educational material detail MEDIA";
    public static final String K_GA_SPEAKER = "Speaker detail";
    public static final String K_GA_SPEAKERS_LIST = "Speakers";
    public static final String K_GA_MAP = "Map";
    public static final String K_GA_MAP_DETAIL = "Map Detail";
    public static final String K_GA_POI_LIST = "POI list";
    public static final String K_GA_RESERVED_AREA = "Reserved Area";
    public static final String K_GA_SESSIONS_LIST = "Sessions list";
    public static final String K_GA_PRESENTATION = "Presentation";
    public static final String K_GA_PRESENTATION_MEDIA = "Presentation detail MEDIA";
    public static final String K_GA_NEWS_LIST = "News";
    /**
     * This label ends with ": ", so appending a title gives, for example, "News detail: Opening
     * day". K_GA_PARTICIPANTS_DETAIL and K_GA_TRANSFER_DETAIL have the same trailing form.
     */
    public static final String K_GA_NEWS = "News detail: ";
    public static final String K_GA_TAKE_PHOTO = "Take a photo";
    public static final String K_GA_CONTACTS_LIST = "Contact list";
    public static final String K_GA_PARTICIPANTS_LIST = "Participants list";
    public static final String K_GA_PARTICIPANTS_DETAIL = "Participants Detail: ";
    public static final String K_GA_TRANSFER_LIST = "Transfer list";
    public static final String K_GA_TRANSFER_DETAIL = "Transfer Detail: ";
    public static final String K_GA_TRAVEL_ACCOMODATION = "Travel Accomodation";
    public static final String K_GA_FAVOURITES = "Favourites";
    public static final String K_GA_E_POSTERS = "EPosters";
    public static final String K_GA_WEBVIEW = "Webview";

    // GA - custom dimension
    public static final int K_GA_CUSTOM_DIMEN_ID = 1;
    /**
     * The custom dimension indices 1, 2 and 3 must stay distinct; two dimensions sharing an index
     * would report into the same slot.
     */
    public static final int K_GA_CUSTOM_DIMEN_COUNTRY_CODE = 2;
    public static final int K_GA_CUSTOM_DIMEN_USER_TYPE = 3;
    /**
     * This is the string "0", not an int, so it compares equal only to a string value.
     */
    public static final String K_GA_CUSTOM_DIMEN_NOT_LOGGED = "0";
    


}
