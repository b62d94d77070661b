package ch.selnorix.medactamore.core;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Locale;

/**
 * Wraps one shared AsyncHttpClient. Every request first re-adds the default headers, so authToken
 * and lastUpdate are read from preferences at request time.
 */
public class Networking {

    // Tag
    private final static String TAG = Networking.class.getSimpleName();

    // WS main
    public static final int NETWORK_OPERATION_DOWNLOAD_MAIN = 0;
    /**
     * These ids are passed to getWebServiceUrl; an id without a case there gets a null URL.
     */
    public static final int NETWORK_OPERATION_DOWNLOAD_NEWS = 1;
    public static final int NETWORK_OPERATION_LOGIN = 2;
    public static final int NETWORK_OPERATION_DEVICE_TOKEN = 3;
    public static final int NETWORK_OPERATION_FILE_INFO_REQUEST = 4;
    public static final int NETWORK_OPERATION_PARTICIPANTS = 5;
    public static final int NETWORK_OPERATION_POIS = 6;
    public static final int NETWORK_OPERATION_CONTACTS = 7;
    public static final int NETWORK_OPERATION_TRANSFER = 8;

    private Context mContext;
    /**
     * Shared by all requests: headers set on it persist, and stopAllDownloads cancels everything
     * on it, not only file downloads.
     */
    public AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public Networking(Context context) {
        this.mContext = context;
    }

    public void stopAllDownloads() {
        // true lets requests that are already running be interrupted.
        this.asyncHttpClient.cancelAllRequests(true);
    }

    /**
     * Make a request with network operation and call a callback
     *
     * @param networkOperation              Network operation type
     * @param requestParams                 Request params
     * @param onNetworkingOperationListener Callback
     */
    public void httpGETWithNetworkOperation(int networkOperation, RequestParams requestParams, NetworkingOperation.OnNetworkingOperationListener onNetworkingOperationListener) {
        setDefaultHeaderHttp(this.asyncHttpClient);

        String requestURL;
        requestURL = getWebServiceUrl(networkOperation);
        NetworkingOperation networkingOperation = new NetworkingOperation(onNetworkingOperationListener, this.mContext);
        this.asyncHttpClient.get(this.mContext, requestURL, requestParams, networkingOperation.getJSONHttpResponseHandler());
    }

    /**
     * Make a request with network operation with hash and call a callback
     *
     * @param networkOperation              Network operation type
     * @param requestParams                 Request params
     * @param onNetworkingOperationListener Callback
     */
    public void httpGETWithNetworkOperationWithHash(int networkOperation, RequestParams requestParams, NetworkingOperation.OnNetworkingOperationListener onNetworkingOperationListener) {
        setDefaultHeaderHttp(this.asyncHttpClient);

        String requestURL;
        requestURL = getWebServiceUrl(networkOperation);
        NetworkingOperation networkingOperation = new NetworkingOperation(onNetworkingOperationListener, this.mContext);
        // Differs from httpGETWithNetworkOperation only in the response handler used.
        this.asyncHttpClient.get(this.mContext, requestURL, requestParams, networkingOperation.getJSONHttpResponseHandlerWithHash());
    }

    /**
     * Make a request with network operation and call a callback
     *
     * @param networkOperation              Network operation type
     * @param requestParams                 Request params
     * @param onNetworkingOperationListener Callback
     */
    public void httpPOSTWithNetworkOperation(int networkOperation, RequestParams requestParams, NetworkingOperation.OnNetworkingOperationListener onNetworkingOperationListener) {
        setDefaultHeaderHttp(this.asyncHttpClient);

        String requestURL;
        requestURL = getWebServiceUrl(networkOperation);
        NetworkingOperation networkingOperation = new NetworkingOperation(onNetworkingOperationListener, this.mContext);
        this.asyncHttpClient.post(this.mContext, requestURL, requestParams, networkingOperation.getJSONHttpResponseHandler());
    }


    /**
     * Make a request for a download of a file
     *
     * @param requestURL                    Request
     * @param requestParams                 Params
     * @param onNetworkingOperationListener Callback
     */
    public RequestHandle httpGETFile(String requestURL, RequestParams requestParams, NetworkingOperation.OnNetworkingOperationListener onNetworkingOperationListener) {
        setDefaultHeaderHttp(this.asyncHttpClient);

        NetworkingOperation networkingOperation = new NetworkingOperation(onNetworkingOperationListener, this.mContext);
        // Unlike the other methods, this request is not tied to mContext. Its handle is returned
        // so a single download can be cancelled.
        RequestHandle requestHandle = this.asyncHttpClient.get(requestURL, requestParams, networkingOperation.getFileAsyncHttpResponseHandler(mContext));
        Log.e(TAG, "URL = " + requestURL);
        return requestHandle;
    }

    /**
     * Set default header on every request
     *
     * @param client client that receives the headers
     */
    private void setDefaultHeaderHttp(AsyncHttpClient client) {

        // GET LAST UPDATE OR USE DEFAULT
        long lastUpdateTimeLong = App.getSharedPreferences().getLong(GlobalConstants.K_SP_LAST_UPDATE, -1);
        // With no stored time, or a value of 0 or less, DATE_DEFAULT_VALUE is sent, e.g. -1 gives
        // 2001-01-01T12:00:00Z.
        String lastUpdate = lastUpdateTimeLong > 0 ? Utility.convertDateToStringISO8601Formatted(new Date(lastUpdateTimeLong)) : GlobalConstants.DATE_DEFAULT_VALUE;

        // With no token stored, the literal "guest" is sent as authToken.
        String authToken = App.getSharedPreferences().getString(GlobalConstants.K_SP_AUTH_TOKEN, GlobalConstants.K_HTTP_HEADER_GUEST_SESSION);
        // Locale.toString gives forms like en_US, with an underscore, not a language tag like
        // en-US.
        String language = Locale.getDefault().toString();
        String appVersion = Utility.getAppVersionDescription();

        // The client keeps headers by name, so repeating these calls before each request replaces
        // the values instead of adding duplicates.
        client.addHeader("apiKey", GlobalConstants.K_HTTP_HEADER_API_KEY);
        client.addHeader("lang", language);
        client.addHeader("version", appVersion);
        client.addHeader("authToken", authToken);
        client.addHeader("mobileOS", GlobalConstants.K_HTTP_HEADER_MOBILE_OS);
        client.addHeader("lastUpdate", lastUpdate);
        // 60000 ms = 60 s, applied to the client used by all later requests.
        client.setTimeout(60000);
    }

    /**
     * Get the web service url for a network operation
     *
     * @param networkOperation network operation type
     * @return the url, or null for an unknown operation
     */
    private String getWebServiceUrl(int networkOperation) {
        // An unknown id returns null, and that null is then used as the request URL.
        switch (networkOperation) {
            case NETWORK_OPERATION_DOWNLOAD_MAIN:
                return Config.webService.Main.getUrl();
            case NETWORK_OPERATION_DOWNLOAD_NEWS:
                return Config.webService.News.getUrl();
            case NETWORK_OPERATION_LOGIN:
                return Config.webService.Login.getUrl();
            case NETWORK_OPERATION_DEVICE_TOKEN:
                return Config.webService.DeviceToken.getUrl();
            case NETWORK_OPERATION_FILE_INFO_REQUEST:
                return Config.webService.FileInfoRequest.getUrl();
            case NETWORK_OPERATION_CONTACTS:
                return Config.webService.Contacts.getUrl();
            case NETWORK_OPERATION_PARTICIPANTS:
                return Config.webService.Participants.getUrl();
            case NETWORK_OPERATION_POIS:
                return Config.webService.Pois.getUrl();
            case NETWORK_OPERATION_TRANSFER:
                return Config.webService.Transfer.getUrl();
            default:
                return null;
        }
    }
}
