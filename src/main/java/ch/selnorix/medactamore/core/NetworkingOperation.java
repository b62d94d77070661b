/*
 * Turns loopj HTTP callbacks into a single completion call on an OnNetworkingOperationListener. A
 * caller asks for a JSON or file response handler and passes it to the HTTP client. Each callback
 * first runs processResponse, which reads the body and status code into the instance fields. It
 * then sends those fields to the listener. The fields are shared by every handler the instance
 * creates, so the values a listener receives are whatever the last processed response left in
 * them.
 */
package ch.selnorix.medactamore.core;

import android.content.Context;

import ch.selnorix.medactamore.R;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that manages and processes network request responses
 */
public class NetworkingOperation {

    /**
     * A response with this HTTP status marks the session invalid, whatever its JSON body says.
     */
    public static final int NETWORK_STATUS_CODE_SESSION_INVALID = 401;
    /**
     * A JSON "code" equal to this value is the only code that counts as success.
     */
    private static final int OPERATION_OK                       = 0;

    /**
     * Keys read from the server's JSON envelope; a body with "hash" is parsed by a separate, more
     * lenient branch.
     */
    private static final String JSON_CODE     = "code";
    private static final String JSON_MESSAGE  = "message";
    private static final String JSON_DATA     = "data";
    private static final String JSON_HASH     = "hash";
    public static final String JSON_MEANSOFTRANSPORTS  = "meansOfTransports";

    private int _code;
    private String _message;

    /**
     * Written by processResponse and read right after by the callbacks; _success only feeds the
     * generic-message fallback and is not passed on to the listener.
     */
    private boolean _success;
    private boolean _invalidSession;
    private Object _data;
    private String _hash;

    private OnNetworkingOperationListener _listener;
    private Context _context;

    /**
     * Holds the handler built most recently, so each getter replaces the one before it.
     */
    private AsyncHttpResponseHandler _responseHandler;


    /**
     * Constructor for the class. Stores the listener notified when the network operation completes
     * and the context used to resolve error messages
     */
    public NetworkingOperation(OnNetworkingOperationListener listener, Context context) {
        _listener = listener;
        _context = context;
    }

    /**
     * Method for setting the Json response handler used to process a request response expressed as Json format
     */
    public JsonHttpResponseHandler getJSONHttpResponseHandler() {
        // A new handler is built on each call, but all of them write into this instance's shared
        // fields.
        _responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The listener's success flag comes from which callback fired, not from _success,
                // so a 2xx body with a non-zero code still arrives as success with its data.
                processResponse(response, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(true, _data, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure callbacks always pass null data, even when the error body carried a data
                // field.
                processResponse(errorResponse, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(false, null, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // Used when the error body is not a JSON object, so only the status code is
                // available (for example 401 still sets invalidSession).
                processResponse(null, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(false, null, _message, _hash, _invalidSession);
                }
            }

            // Returning false keeps the library's default asynchronous dispatch of callbacks
            // rather than running them on the request thread.
            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }
        };
        return (JsonHttpResponseHandler) _responseHandler;
    }

    /**
     * Builds the same callbacks as getJSONHttpResponseHandler; hash extraction depends only on the
     * body's keys inside processResponse.
     */
    public JsonHttpResponseHandler getJSONHttpResponseHandlerWithHash() {
        _responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                processResponse(response, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(true, _data, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                processResponse(errorResponse, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(false, null, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                processResponse(null, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(false, null, _message, _hash, _invalidSession);
                }
            }

            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }
        };
        return (JsonHttpResponseHandler) _responseHandler;
    }

    /**
     * Method for setting the File response handler used to process a request response expressed as a File
     */
    public FileAsyncHttpResponseHandler getFileAsyncHttpResponseHandler(Context context) {
        // The library downloads the body into a file; there is no JSON to parse, so
        // processResponse sees only the status code.
        _responseHandler = new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                processResponse(null, statusCode);
                if (_listener != null) {
                    _listener.OnNetworkingOperationComplete(false, null, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                processResponse(null, statusCode);
                if (_listener != null) {
                    // The downloaded File itself is passed as the data.
                    _listener.OnNetworkingOperationComplete(true, file, _message, _hash, _invalidSession);
                }
            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Relays download byte counts so the listener can show progress.
                if (_listener != null) {
                    _listener.OnNetworkingOperationProgress(bytesWritten, totalSize);
                }
            }
        };

        return (FileAsyncHttpResponseHandler) _responseHandler;
    }

    /**
     *  Method to process a response contained in a JSONObject
     *  The response is parsed in order to retrieve the following info from the JSON:
     *  { code, message or status, data, hash }
     *  Other operations are:
     *   - Flagging the session as invalid on a 401 status code
     *   - Make a check on result validity (status code, code, request status)
     *   - Set success flag and error message (if any)
     *
     * @param response the Json object containing the info retrieved by the server in response to
     *                 the remote call
     * @param statusCode the status Code of a remote call
     */
    private void processResponse(JSONObject response, int statusCode){
        // Checked first so that the parsing branches below can refuse success on a 401 even when
        // the body's code is 0.
        if (statusCode == NETWORK_STATUS_CODE_SESSION_INVALID) {
            _invalidSession = true;
        }

        if (response != null){
            try {
                // Plain envelope: for example {"code":0,"message":"ok","data":[...]} with status
                // 200 gives _code 0 and success true, while the same body with status 401 gives
                // success false.
                if (response.has(JSON_CODE) && response.has(JSON_MESSAGE) && response.has(JSON_DATA) && !response.has(JSON_HASH)) {
                    _code = response.getInt(JSON_CODE);
                    _message = response.getString(JSON_MESSAGE);
                    _data = response.get(JSON_DATA);
                    // Bodies without a hash report an empty hash rather than the previous one.
                    _hash = "";

                    if (_code == OPERATION_OK && !_invalidSession) {
                        _success = true;
                    }
                    else {
                        _success = false;
                    }
                }
                else if(response.has(JSON_CODE) && response.has("status")){
                    // Status envelope: the whole object becomes the data and "status" is used as
                    // the message.
                    _code = response.getInt(JSON_CODE);
                    _message = response.getString("status");
                    _data = response;
                    _hash = "";

                    if (_code == OPERATION_OK && !_invalidSession) {
                        _success = true;
                    }
                    else {
                        _success = false;
                    }
                }
                else if(response.has(JSON_HASH) && response.has(JSON_DATA) && response.has(JSON_MESSAGE)){
                    _code = response.optInt(JSON_CODE, OPERATION_OK);
                    _message = response.optString(JSON_MESSAGE, "");
                    _data = response.opt(JSON_DATA);
                    _hash = response.optString(JSON_HASH, "");

                    // A meansOfTransports array sent along with the hash is saved in shared
                    // preferences as its JSON text before success is decided.
                    JSONArray array = response.optJSONArray(JSON_MEANSOFTRANSPORTS);
                    if(array != null) {
                        App.getSharedPreferences().edit().putString("meansOfTransports", array.toString()).apply();
                    }

                    if (_code == OPERATION_OK && !_invalidSession) {
                        _success = true;
                    }
                    else {
                        _success = false;
                    }
                }
                else {
                    // Any other shape fails but keeps _code, _message, _data and _hash from
                    // earlier responses.
                    _success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                _success = false;
            }
        }
        else {
            // A null body fails; the message may still hold text from an earlier response.
            _success = false;
        }

        // Fills in the localized generic error when a failure carries no message; this needs the
        // constructor's context to be non-null.
        if (!_success && Utility.isStringEmpty(_message)){
            _message = _context.getString(R.string.error_genericNetworkError);
        }
    }

    //region listener declarations

    /**
     * Interface to create the notification for the complete network operation
     */
    public interface OnNetworkingOperationListener {
        /**
         * success tells which library callback fired; invalidSession is true once any 401 has been
         * processed by this instance.
         */
        public void OnNetworkingOperationComplete(boolean success, Object data, String message, String hash, boolean invalidSession);
        /**
         * Called only by the file handler, with bytes written so far and the expected total.
         */
        public void OnNetworkingOperationProgress(long totalBytes, long totalSize);
    }
    
    //endregion

}
