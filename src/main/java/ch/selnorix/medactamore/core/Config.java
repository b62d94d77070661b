/*
 * Holds the fixed settings of the network layer: the active backend environment, the request
 * timeout, the data refresh interval, the service type labels, and a base URL and API version path
 * for each environment. The webService enum joins these constants into each endpoint URL according
 * to SERVICE_ENVIRONMENT. The one exception is News, whose URL is read from the app's shared
 * preferences.
 */
package ch.selnorix.medactamore.core;

public class Config {

    public static final int SERVICE_ENVIRONMENT_STAGING = 0;
    public static final int SERVICE_ENVIRONMENT_TEST = 1;
    public static final int SERVICE_ENVIRONMENT_PRODUCTION = 2;

    /**
     * This value selects the branch taken in webService.getUrl; as set to production, every URL
     * except News is built from BASE_URL_PRODUCTION and WS_VERSION_PRODUCTION.
     */
    public static final int SERVICE_ENVIRONMENT = SERVICE_ENVIRONMENT_PRODUCTION;

    /// Web Services API End Points definition

    // Network request timeout
    public static final int GENERIC_TIMEOUT_REQUEST_IN_SECONDS = 60;

    // Data update interval
    public static final int DATA_UPDATE_INTERVAL_IN_HOURS = 24;

    // Web Services types
    public static final String OTHER_TYPE = "OTHER";
    public static final String EAT_AND_DRINK_TYPE = "EAT_AND_DRINK";
    public static final String SCIENTIFIC_TYPE = "SCIENTIFIC";

    // Base URLs
    public static final String BASE_URL_STAGING = "http://cms.example/clients/app/json.08032016/";
    public static final String BASE_URL_TEST = "http://staging.portal.example/api/";
    /**
     * Resolved once, when Config is initialized: the system property value if one is set,
     * otherwise the built-in default. getUrl appends the version path with no separator, so the
     * value needs its trailing slash.
     */
    public static final String BASE_URL_PRODUCTION = System.getProperty("medactamore.baseUrl", "https://portal.example/api/");


    // Web Services versions
    public static final String WS_VERSION_STAGING = "";
    public static final String WS_VERSION_TEST = "v6/apps/more/";
    public static final String WS_VERSION_PRODUCTION = "v6/apps/more/";

    /**
     * Each constant carries two endpoint names: the first is appended in test and production, the
     * second in staging.
     */
    public enum webService {

        Login("login", "login.json"),
        Main("main", "main.json"),
        /**
         * News gets empty endpoint names because getUrl never reads them for News.
         */
        News("", ""),
        DeviceToken("device_token", "device_token"),
        FileInfoRequest("file_info_request", "file_info_request"),
        Participants("participant", "participant"),
        Pois("poi", "poi"),
        Contacts("contact", "contact"),
        Transfer("transfer", "transfer");

        private String mSelnorixEndPoint;
        private String mStagingEndPoint;

        webService(String selnorixEndPoint, String stagingEndPoint) {
            mSelnorixEndPoint = selnorixEndPoint;
            mStagingEndPoint = stagingEndPoint;
        }

        /**
         * Example in production: Pois yields BASE_URL_PRODUCTION + "v6/apps/more/" + "poi". Main
         * gives the same result as any other non-News constant.
         */
        public String getUrl() {
            if (this.equals(Main)) {

                switch (SERVICE_ENVIRONMENT) {
                    case SERVICE_ENVIRONMENT_STAGING:
                        return BASE_URL_STAGING + mStagingEndPoint;
                    case SERVICE_ENVIRONMENT_TEST:
                        return BASE_URL_TEST + WS_VERSION_TEST + mSelnorixEndPoint;
                    case SERVICE_ENVIRONMENT_PRODUCTION:
                    // Any SERVICE_ENVIRONMENT value not matched above falls through to the
                    // production URL.
                    default:
                        return BASE_URL_PRODUCTION + WS_VERSION_PRODUCTION + mSelnorixEndPoint;
                }

            } else if (this.equals(News)) {
                // Returns an empty string when "newsWebServiceUrl" has never been stored.
                // App.onCreate must have run first, otherwise getSharedPreferences() is still
                // null.
                return App.getSharedPreferences().getString("newsWebServiceUrl", "");
            } else {
                switch (SERVICE_ENVIRONMENT) {
                    case SERVICE_ENVIRONMENT_STAGING:
                        return BASE_URL_STAGING + mStagingEndPoint;
                    case SERVICE_ENVIRONMENT_TEST:
                        return BASE_URL_TEST + WS_VERSION_TEST + mSelnorixEndPoint;
                    case SERVICE_ENVIRONMENT_PRODUCTION:
                    default:
                        return BASE_URL_PRODUCTION + WS_VERSION_PRODUCTION + mSelnorixEndPoint;
                }
            }
        }
    }
}
