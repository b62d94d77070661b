package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.ServiceOperation.OnServiceOperationListener;
import ch.selnorix.medactamore.model.Contact;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.EventUI;
import ch.selnorix.medactamore.model.Favourite;
import ch.selnorix.medactamore.model.ItemUtility;
import ch.selnorix.medactamore.model.MacroArea;
import ch.selnorix.medactamore.model.MainSection;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.model.MenuSection;
import ch.selnorix.medactamore.model.News;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.model.POIReserved;
import ch.selnorix.medactamore.model.POIReservedContact;
import ch.selnorix.medactamore.model.Participant;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.RelationshipUtility;
import ch.selnorix.medactamore.model.Session;
import ch.selnorix.medactamore.model.Speaker;
import ch.selnorix.medactamore.model.Transfer;
import ch.selnorix.medactamore.model.TravelAccomodation;
import ch.selnorix.medactamore.ui.MainActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Service manage data management in the app.
 * It's a singleton class and is 1st class citizen in the app.
 * Contains methods to download and store data. All the application data should be read from here
 * and never directly from the store.
 *
 */
public class Service {
    private static final String TAG = "Service";

    /*----------------------
    Attributes
     ----------------------*/
    /**
     * Singleton instance for Service class.
     */
    private static Service mServiceInstance = null;

    private Storage mStorage;
    private Networking mNetworking;
    private Context mContext;
    /**
     * This is read by downloadFilesWithList after each file. It is set by downloadAllData and
     * manageInvalidSessionError and cleared by manageAppContentDownload.
     */
    private boolean mStopDownloadQueues; // This attribute is setter is used to stop download of next queue when we are running multiple queues to download data.
    /*This attribute is used to manage general content download when the app need the content and is appropriate to download them*/
    private boolean mDownloadQueueInProgress;
    /**
     * This is true while downloadAllData runs, which blocks a second run and makes
     * canDownloadAllData return false.
     */
    private boolean mDownloadingApplicationData;

    /*----------------------
    Initialization
     ----------------------*/

    /**
     * Init method for this class.
     *
     * Internally create a Singleton instance of this class and init Network and Storage Layers.
     *
     * @param ctx Application context
     */
    public static void init(Context ctx) {
        // Only the first call creates the instance, and later calls ignore their context. Storage
        // is initialized before Networking is created.
        if (mServiceInstance == null) {
            mServiceInstance = new Service();
            mServiceInstance.mContext = ctx;
            mServiceInstance.mStorage = new Storage();
            mServiceInstance.mStorage.initializeStorage(ctx);
            mServiceInstance.mNetworking = new Networking(ctx);
        }
    }

    /**
     * Singleton getter to retrieve a Service instance from all the application.
     *
     * @return Singleton instance of this class.
     */
    public static Service getInstance() {
        // This returns null until init has been called.
        return mServiceInstance;
    }

    /*----------------------
     Public Methods
      ----------------------*/
    public void downloadPoi(final String eventID, OnServiceOperationListener onServiceOperationListener){
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        /*Retrieve previous hash or set it as empty*/

        String authToken = App.getSharedPreferences().getString("authToken", "guest");

        final String oldHash = App.getSharedPreferences().getString("poihash", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileOS", "Android");
        requestParams.put("authToken", authToken);
        requestParams.put("eventID", eventID);


        // An empty stored hash means nothing has been downloaded yet, or the user preferences were
        // reset. Without a hash the request carries no "hash" parameter, so the server returns a
        // response whose hash will differ and the tables get rewritten.
        if (!oldHash.isEmpty()) {
            requestParams.put("hash", oldHash);

        }

        /*Start the get of data from the web service*/
        mNetworking.httpGETWithNetworkOperationWithHash(Networking.NETWORK_OPERATION_POIS, requestParams, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object data, final String message, final String newHash, final boolean isAuthError) {

         if (success){
            //Service LOG
             Log.d("SERVICE", "success: " + success);
             Log.d("SERVICE", "hash: " + newHash);
             Log.d("SERVICE", "data: " + data);
             Log.d("SERVICE", "message: " + message);

             // The "poilast" timestamp is recorded on every successful response, even when the
             // hash is unchanged and no data is written.
             SharedPreferences.Editor editor = App.getSharedPreferences().edit();
             editor.putLong("poilast", new Date().getTime());
             editor.apply();
             // The database is rewritten only when the server hash differs from the stored one,
             // ignoring case. The new hash is stored before the background parse runs, and the
             // same editor that already applied "poilast" is applied a second time.
             if (!newHash.equalsIgnoreCase(oldHash)) {
                 // This is a new call we need to write down new data in the database.
                 editor.putString("poihash", newHash);
                 editor.apply();
                 /* Async task to process data on background and to save them in the datastore*/
                 new AsyncTask<Void, Void, Void>() {

                     @Override
                     protected Void doInBackground(Void... params) {
                         // Parsing runs only for a non-auth-error success whose payload is exactly
                         // a JSONArray; the class is compared directly, so subclasses do not pass.
                         // Any other payload writes nothing and leaves the stored tables as they
                         // were, even though the new hash was already saved.
                         if (!isAuthError && success && data != null && data.getClass() == JSONArray.class) {
                             Gson gson = Utility.getGsonObject();
                             List<POIReserved> poisList = new ArrayList<>();
                             List<POIReservedContact> poisContactsList = new ArrayList<>();
                             JSONArray jsonPOIsArray = (JSONArray) data;
                             // Iterate on all POI items from the JSON
                             for (int i = 0; i < jsonPOIsArray.length(); i++) {
                                 JSONObject jsonPOI = jsonPOIsArray.optJSONObject(i);

                                 POIReserved poi = gson.fromJson(jsonPOI.toString(), POIReserved.class);
                                 try {
                                     // If "contacts", "email" or "phone" is missing, the
                                     // JSONException ends contact parsing for this POI. Contacts
                                     // added before the failure are kept, and the POI itself is
                                     // still added below.
                                     for (int x = 0; x < jsonPOI.getJSONArray("contacts").length(); x++) {
                                         JSONObject object = jsonPOI.getJSONArray("contacts").getJSONObject(x);
                                         POIReservedContact c = new POIReservedContact();
                                         c.title = object.getString("title");
                                         List<String> items = new ArrayList<>();
                                         for (int x1 = 0; x1 < object.getJSONArray("email").length(); x1++) {
                                             items.add(object.getJSONArray("email").getString(x1));
                                         }
                                         // Emails are flattened into one comma-separated string,
                                         // e.g. ["a@x", "b@x"] becomes "a@x,b@x". An empty array
                                         // gives "".
                                         c.email = items.size()>0 ? TextUtils.join(",",items) : "";
                                         items = new ArrayList<>();
                                         for (int x1 = 0; x1 < object.getJSONArray("phone").length(); x1++) {
                                             items.add(object.getJSONArray("phone").getString(x1));
                                         }
                                         c.phone = items.size()>0 ? TextUtils.join(",",items) : "";
                                         // Contacts are tied to their POI only through poiId,
                                         // because the contact rows are stored in a separate
                                         // table.
                                         c.poiId = poi.poiId;
                                         poisContactsList.add(c);
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                                 poisList.add(poi);
                             }

                             // Both tables are replaced entirely by this response, so an empty
                             // array clears all reserved POIs and their contacts. The deletes must
                             // come before the saves.
                             POIReserved.deleteAll(POIReserved.class);
                             POIReservedContact.deleteAll(POIReservedContact.class);

                             SugarRecord.saveInTx(poisList);
                             SugarRecord.saveInTx(poisContactsList);
                         }
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void aVoid) {
                         // onPostExecute runs on the main thread after the background write has
                         // finished, so the listener sees the new data. An auth error is handled
                         // only after the listener has been notified.
                         serviceOperation.didCompleteServiceOperation(success, message, null);
                         // check for session errors
                         if (isAuthError) {
                             manageInvalidSessionError();
                         }
                     }
                 }.execute();
             } else {
                 // The data of the hash are the same in the database and on the web. Everything is good!
                 serviceOperation.didCompleteServiceOperation(success, message, null);

                 // check for session errors
                 if (isAuthError) {
                     manageInvalidSessionError();
                 }
             }
         }
                else{
             /*The service operation get some errors*/
             serviceOperation.didCompleteServiceOperation(success, message, null);

             // check for session errors
             if (isAuthError) {
                 manageInvalidSessionError();
             }
         }
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                /*Nothing to do*/

            }
        });



    }


    /**
     * Participants follow the same hash and replace-all scheme as downloadPoi, under the keys
     * "participanthash" and "participantlast".
     */
    public void downloadParticipants(final String eventID, OnServiceOperationListener onServiceOperationListener){
       final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        String authToken = App.getSharedPreferences().getString("authToken", "guest");
        final String oldHash = App.getSharedPreferences().getString("participanthash", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileOS", "Android");
        requestParams.put("authToken", authToken);
        requestParams.put("eventID", eventID);

        /*Add hash if in the shared pref is different to "", otherwise skip this step*/
        if (!oldHash.isEmpty()) {
            requestParams.put("hash", oldHash);

        }

        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_PARTICIPANTS, requestParams, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object data, final String message, final String newHash, final boolean isAuthError) {

                if (success){
                    //Service LOG
                    Log.d("SERVICE", "success: " + success);
                    Log.d("SERVICE", "hash: " + newHash);
                    Log.d("SERVICE", "data: " + data);
                    Log.d("SERVICE", "message: " + message);
                    Log.d("SERVICE", "oldHash: " + oldHash);
                    SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                    editor.putLong("participantlast", new Date().getTime());
                    editor.apply();
                    if (!newHash.equalsIgnoreCase(oldHash)) {
                        Log.d("SERVICE", "Different hash, write new data");
                        // This is a new call we need to write down new data in the database.
                        editor.putString("participanthash", newHash);
                        editor.apply();

                        /* Async task to process data on background and to save them in the datastore*/
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                if (!isAuthError && success && data != null && data.getClass() == JSONArray.class) {
                                    Gson gson = Utility.getGsonObject();
                                    List<Participant> participantList = new ArrayList<>();

                                    SimpleDateFormat format = Utility.getISO8601DateFormatter();
                                    JSONArray jsonParticipantArray = (JSONArray) data;
                                    // Iterate on all participants from the JSON
                                    for (int i = 0; i < jsonParticipantArray.length(); i++) {
                                        final JSONObject jsonParticipant = jsonParticipantArray.optJSONObject(i);
                                        final Participant participant = gson.fromJson(jsonParticipant.toString(), Participant.class);
                                        // Both dates start as null so that a parse failure below
                                        // never leaves values that Gson may have set from the
                                        // JSON.
                                        participant.checkIn = null;
                                        participant.checkOut = null;

                                        /*Create the person parent list*/
                                        String parentIds = "";
                                        try {
                                            List<String> items = new ArrayList<>();
                                            for (int x = 0; x < jsonParticipant.getJSONArray("participantParentIds").length(); x++) {
                                                items.add(jsonParticipant.getJSONArray("participantParentIds").getString(x));
                                            }
                                            // Parent IDs are stored as one comma-separated string,
                                            // e.g. ["12", "40"] becomes "12,40". A missing array
                                            // leaves "" after the logged exception.
                                            parentIds = items.size() > 0 ? TextUtils.join(",", items) : "";
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        participant.participantParentIds = parentIds;
                                        Log.d("DAV", "Service: " + participant.participantParentIds);
                                        try {
                                            Date dateCheckIn = format.parse(participant.checkInDate);
                                            Date dateCheckOut = format.parse(participant.checkOutDate);

                                            // Both dates are assigned only after both parses
                                            // succeed. If either string fails to parse, checkIn
                                            // and checkOut both stay null.
                                            participant.checkIn = dateCheckIn;
                                            participant.checkOut = dateCheckOut;

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        participantList.add(participant);
                                    }
                                    //Deleting old version of data
                                    Participant.deleteAll(Participant.class);
                                    SugarRecord.saveInTx(participantList);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                serviceOperation.didCompleteServiceOperation(success, message, null);
                                // check for session errors
                                if (isAuthError) {
                                    manageInvalidSessionError();
                                }
                            }
                        }.execute();
                    } else {
                        // The data of the hash are the same in the database and on the web. Everything is good!
                        Log.d("SERVICE", "Same hash, use old data");
                        serviceOperation.didCompleteServiceOperation(success, message, null);

                        // check for session errors
                        if (isAuthError) {
                            manageInvalidSessionError();
                        }
                    }
                }
                else{
                    /*The service operation get some errors*/
                    serviceOperation.didCompleteServiceOperation(success, message, null);

                    // check for session errors
                    if (isAuthError) {
                        manageInvalidSessionError();
                    }
                }
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                /*Nothing to do*/

            }
        });


    }

    /*Download Transfer*/
    public void downloadTransfer(final String eventID, OnServiceOperationListener onServiceOperationListener){
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        String authToken = App.getSharedPreferences().getString("authToken", "guest");
        final String oldHash = App.getSharedPreferences().getString("transferhash", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileOS", "Android");
        requestParams.put("authToken", authToken);
        requestParams.put("eventID", eventID);

        /*Add hash if in the shared pref is different to "", otherwise skip this step*/
        if (!oldHash.isEmpty()) {
            requestParams.put("hash", oldHash);

        }

        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_TRANSFER, requestParams, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object data, final String message, final String newHash, final boolean isAuthError) {

                if (success){
                    //Service LOG
                    Log.d("SERVICE", "success: " + success);
                    Log.d("SERVICE", "hash: " + newHash);
                    Log.d("SERVICE", "data: " + data);
                    Log.d("SERVICE", "message: " + message);

                    SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                    editor.putLong("transferlast", new Date().getTime());
                    editor.apply();
                    if (!newHash.equalsIgnoreCase(oldHash)) {
                        // This is a new call we need to write down new data in the database.
                        editor.putString("transferhash", newHash);
                        editor.apply();

                        /* Async task to process data on background and to save them in the datastore*/
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                if (!isAuthError && success && data != null && data.getClass() == JSONArray.class) {
                                    Gson gson = Utility.getGsonObject();
                                    List<Transfer> transferList = new ArrayList<>();
                                    JSONArray jsonTransferArray = (JSONArray) data;
                                    // Transfer dates are parsed with the millisecond ISO 8601
                                    // formatter, unlike participant dates, which use the plain
                                    // one.
                                    SimpleDateFormat format = Utility.getISO8601DateFormatterWithMilli();
                                    // Iterate on all transfers from the JSON
                                    for (int i = 0; i < jsonTransferArray.length(); i++) {
                                        JSONObject jsonTransfer = jsonTransferArray.optJSONObject(i);
                                        Transfer transfer = gson.fromJson(jsonTransfer.toString(), Transfer.class);
                                        /*Format the departure and arrival date*/

                                        try {
                                            // departureDateFormat is assigned straight away. If
                                            // only the arrival date fails, the departure date is
                                            // kept and arrivalDateFormat is not set.
                                            transfer.departureDateFormat = format.parse(transfer.departureDate);
                                            transfer.arrivalDateFormat = format.parse(transfer.arrivalDate);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }catch (NullPointerException e){
                                            e.printStackTrace();
                                        }

                                        /*Transfer participants of the current transfer object*/
                                        try {
                                            List<String> items = new ArrayList<>();
                                            for (int x = 0; x < jsonTransfer.getJSONArray("participants").length(); x++) {
                                                items.add(jsonTransfer.getJSONArray("participants").getString(x));
                                            }
                                            // Names and IDs are comma-joined in the same order as
                                            // the JSON arrays. If "participants" is missing,
                                            // "participantsIDs" is skipped too, because both are
                                            // in one try block.
                                            transfer.participants = items.size()>0 ? TextUtils.join(",",items) : "";

                                            /*Transfer ID for each participant*/
                                            items = new ArrayList<>();
                                            for (int x = 0; x < jsonTransfer.getJSONArray("participantsIDs").length(); x++) {
                                                items.add(jsonTransfer.getJSONArray("participantsIDs").getString(x));
                                            }
                                            transfer.participantsIDs = items.size()>0 ? TextUtils.join(",",items) : "";

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        transferList.add(transfer);
                                    }
                                    //Deleting old version of data
                                    Transfer.deleteAll(Transfer.class);
                                    SugarRecord.saveInTx(transferList);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                serviceOperation.didCompleteServiceOperation(success, message, null);
                                // check for session errors
                                if (isAuthError) {
                                    manageInvalidSessionError();
                                }
                            }
                        }.execute();
                    } else {
                        // The data of the hash are the same in the database and on the web. Everything is good!
                        serviceOperation.didCompleteServiceOperation(success, message, null);

                        // check for session errors
                        if (isAuthError) {
                            manageInvalidSessionError();
                        }
                    }
                }
                else{
                    /*The service operation get some errors*/
                    serviceOperation.didCompleteServiceOperation(success, message, null);

                    // check for session errors
                    if (isAuthError) {
                        manageInvalidSessionError();
                    }
                }
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                /*Nothing to do*/

            }
        });


    }


    /**
     * Contacts use the keys "contacthash" and "contactlast" with the same hash scheme.
     */
    public void downloadContacts(final String eventID, OnServiceOperationListener onServiceOperationListener){
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        String authToken = App.getSharedPreferences().getString("authToken", "guest");
        final String oldHash = App.getSharedPreferences().getString("contacthash", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileOS", "Android");
        requestParams.put("authToken", authToken);
        requestParams.put("eventID", eventID);

        /*Add hash if in the shared pref is different to "", otherwise skip this step*/
        if (!oldHash.isEmpty()) {
            requestParams.put("hash", oldHash);

        }
        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_CONTACTS, requestParams, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object data, final String message, final String newHash, final boolean isAuthError) {

                if (success){
                    //Service LOG
                    Log.d("SERVICE", "success: " + success);
                    Log.d("SERVICE", "hash: " + newHash);
                    Log.d("SERVICE", "data: " + data);
                    Log.d("SERVICE", "message: " + message);

                    SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                    editor.putLong("contactlast", new Date().getTime());
                    editor.apply();
                    if (!newHash.equalsIgnoreCase(oldHash)) {
                        // This is a new call we need to write down new data in the database.
                        editor.putString("contacthash", newHash);
                        editor.apply();

                        /* Async task to process data on background and to save them in the datastore*/
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                if (!isAuthError && success && data != null && data.getClass() == JSONArray.class) {
                                    Gson gson = Utility.getGsonObject();
                                    List<Contact> contactsList = new ArrayList<>();

                                    JSONArray jsonContactArray = (JSONArray) data;
                                    // Iterate on all contacts from the JSON
                                    for (int i = 0; i < jsonContactArray.length(); i++) {
                                        JSONObject jsonContatct = jsonContactArray.optJSONObject(i);
                                        Contact contact = gson.fromJson(jsonContatct.toString(), Contact.class);
                                        try {
                                            List<String> items = new ArrayList<>();
                                            for (int x = 0; x < jsonContatct.getJSONArray("phone").length(); x++) {
                                                items.add(jsonContatct.getJSONArray("phone").getString(x));
                                            }
                                            // TextUtils.join on an empty list yields "", so
                                            // contacts without phones get an empty string. A
                                            // missing "phone" array also skips the email parsing.
                                            contact.phone = TextUtils.join(",",items);

                                            items = new ArrayList<>();
                                            for (int x = 0; x < jsonContatct.getJSONArray("email").length(); x++) {
                                                items.add(jsonContatct.getJSONArray("email").getString(x));
                                            }
                                            contact.email = TextUtils.join(",",items);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        contactsList.add(contact);
                                    }
                                    //Deleting old version of data
                                    Contact.deleteAll(Contact.class);
                                    SugarRecord.saveInTx(contactsList);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                serviceOperation.didCompleteServiceOperation(success, message, null);
                                // check for session errors
                                if (isAuthError) {
                                    manageInvalidSessionError();
                                }
                            }
                        }.execute();
                    } else {
                        // The data of the hash are the same in the database and on the web. Everything is good!
                        serviceOperation.didCompleteServiceOperation(success, message, null);

                        // check for session errors
                        if (isAuthError) {
                            manageInvalidSessionError();
                        }
                    }
                }
                else{
                    /*The service operation get some errors*/
                    serviceOperation.didCompleteServiceOperation(success, message, null);

                    // check for session errors
                    if (isAuthError) {
                        manageInvalidSessionError();
                    }
                }
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                /*Nothing to do*/

            }
        });


    }


    /**
     * Download general JSON data. This includes all the entities that are not related to main pages.
     * Like, Events, Speakers, Presentations, etc...
     *
     * @param onServiceOperationListener Result of the operation.
     */
    public void downloadMainJson(OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_DOWNLOAD_MAIN, null, new NetworkingOperation.OnNetworkingOperationListener() {
            /**
             *
             * @param success boolean indication if network operation completed successfully
             * @param completeResult if success is true this contain the result in JSON format.
             *                       In case of failure, parameter is null
             * @param errorDetailMessage Error message on success is null
             * @param newHash hash in client header
             * @param invalidSession true if we get invalid session from server
             */
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object completeResult, final String errorDetailMessage, final String newHash, final boolean invalidSession) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                };

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Only a valid-session success carrying exactly a JSONObject is parsed. In
                        // every other case the stored data is left untouched and the listener is
                        // still notified.
                        if (!invalidSession && success && completeResult.getClass() == JSONObject.class) {
                            Gson gson = Utility.getGsonObject();
                            JSONObject result = (JSONObject) completeResult;

                            try {
                                // Every URL written to this editor is committed only at the end of
                                // the try block. If a JSONException is thrown anywhere in the
                                // response, none of these preference changes are stored.
                                SharedPreferences.Editor editor = App.getSharedPreferences().edit();


                                // App WebServices
                                JSONObject appWebServicesObj = result.getJSONObject("appWebServices");
                                editor.putString("newsWebServiceUrl", appWebServicesObj.getString("newsWebServiceUrl"));

                                JSONObject appBundles = result.getJSONObject("appBundles");
                                Log.d("DAV", "URL: " + appBundles);

                                // App Bundles
                                editor.putString("welcome", appBundles.getString("homeBundleUrl"));
                                editor.putString("welcome_logged", appBundles.getString("homeLoggedBundleUrl"));
                                editor.putString("links", appBundles.getString("linksBundleUrl"));
                                editor.putString("aboutus", appBundles.getString("aboutUsBundleUrl"));
                                editor.putString("contacts", appBundles.getString("conctactsBundleUrl"));
                                editor.putString("guide", appBundles.getString("guideBundleUrl"));
                                editor.putString("products", appBundles.getString("productsBundleUrl"));

                                // App WebViews
                                JSONObject appWebviews = result.getJSONObject("appWebViews");
                                editor.putString("registerWebViewUrl", appWebviews.getString("registerWebViewUrl"));
                                editor.putString("updateProfileWebViewUrl", appWebviews.getString("updateProfileWebViewUrl"));
                                editor.putString("termsOfServiceWebViewUrl", appWebviews.getString("termsOfServiceWebViewUrl"));
                                editor.putString("privacyWebViewUrl", appWebviews.getString("privacyWebViewUrl"));
                                editor.putString("forgotPasswordWebViewUrl", appWebviews.getString("forgotPasswordWebViewUrl"));
                                editor.putString("forgotPasswordWebViewUrl", appWebviews.getString("forgotPasswordWebViewUrl"));


                                // Array declaration for all main entities
                                List<Event> events = new ArrayList<>();
                                List<EventUI> eventsUI = new ArrayList<>();
                                List<MainSection> mainSections = new ArrayList<>();
                                List<Session> sessions = new ArrayList<>();
                                List<Presentation> presentations = new ArrayList<>();
                                List<MacroArea> macroAreas = new ArrayList<>();
                                List<MenuSection> menuSections = new ArrayList<>();
                                List<POI> pois = new ArrayList<>();
                                List<TravelAccomodation> travelAccomodations = new ArrayList<>();
                                List<Speaker> speakers = new ArrayList<>();
                                List<RelationshipUtility> relationshipUtilities = new ArrayList<>();

                                // Processing Speakers
                                JSONArray jsonSpeakerArray = result.getJSONArray("speakers");
                                // Iterate on all speakers from the JSON
                                for (int i = 0; i < jsonSpeakerArray.length(); i++) {
                                    final JSONObject json = jsonSpeakerArray.getJSONObject(i);
                                    final Speaker speaker = gson.fromJson(json.toString(), Speaker.class);
                                    speakers.add(speaker);
                                }

                                // Deleting old version of Main Educational Materials
                                MaterialItem.deleteAll(MaterialItem.class);

                                // Process Events and all Nested Entities
                                JSONArray jsonEventArray = result.getJSONArray("events");
                                // Iterate on all events from the JSON
                                for (int i = 0; i < jsonEventArray.length(); i++) {
                                    final JSONObject jsonEvent = jsonEventArray.getJSONObject(i);
                                    final Event event = gson.fromJson(jsonEvent.toString(), Event.class);

                                    events.add(event);

                                    //Process Main Sections
                                    JSONArray jsonMainSection = jsonEvent.getJSONArray("mainSections");
                                    for (int secSec = 0; secSec < jsonMainSection.length(); secSec++) {
                                        final JSONObject json = jsonMainSection.getJSONObject(secSec);
                                        final MainSection mainSection = gson.fromJson(json.toString(), MainSection.class);
                                        // Nested entities carry no link to their parent in the
                                        // JSON, so the parent event's eventId is copied onto each
                                        // of them here.
                                        mainSection.eventId = event.eventId;
                                        mainSections.add(mainSection);
                                    }

                                    // Process Menu Sections
                                    JSONArray jsonMenuSection = jsonEvent.getJSONArray("menuSections");
                                    for (int secSec = 0; secSec < jsonMenuSection.length(); secSec++) {
                                        final JSONObject json = jsonMenuSection.getJSONObject(secSec);
                                        final MenuSection menuSection = gson.fromJson(json.toString(), MenuSection.class);
                                        menuSection.eventId = event.eventId;
                                        menuSections.add(menuSection);
                                    }

                                    // Process Macro Areas
                                    JSONArray jsonMacroAreas = jsonEvent.getJSONArray("macroAreas");
                                    for (int secMacro = 0; secMacro < jsonMacroAreas.length(); secMacro++) {
                                        final JSONObject json = jsonMacroAreas.getJSONObject(secMacro);
                                        Log.d("DAV", "jsonMacroArea: " + json);
                                        final MacroArea macroArea = gson.fromJson(json.toString(), MacroArea.class);
                                        macroArea.eventId = event.eventId;

                                        macroArea.setPureDate();

                                        macroAreas.add(macroArea);
                                    }

                                    // Process Sessions
                                    JSONArray jsonSessions = jsonEvent.getJSONArray("sessions");
                                    for (int secSess = 0; secSess < jsonSessions.length(); secSess++) {
                                        final JSONObject json = jsonSessions.getJSONObject(secSess);
                                        final Session session = gson.fromJson(json.toString(), Session.class);
                                        session.eventId = event.eventId;
                                        sessions.add(session);
                                    }

                                    // Process Presentations
                                    JSONArray jsonPresentations = jsonEvent.getJSONArray("presentations");
                                    for (int secPre = 0; secPre < jsonPresentations.length(); secPre++) {
                                        final JSONObject json = jsonPresentations.getJSONObject(secPre);
                                        final Presentation presentation = gson.fromJson(json.toString(), Presentation.class);
                                        presentation.eventId = event.eventId;
                                        // One PRESENTATION_TO_SPEAKER row is created per speaker
                                        // ID: left is the presentation, right is the speaker.
                                        JSONArray speakersArray = json.getJSONArray("speakers");
                                        for (int elt = 0; elt < speakersArray.length(); elt++) {
                                            String speakerId = speakersArray.getString(elt);
                                            RelationshipUtility relationshipUtility = new RelationshipUtility();
                                            relationshipUtility.type = "PRESENTATION_TO_SPEAKER ";
                                            relationshipUtility.leftRelationId = presentation.presentationId;
                                            relationshipUtility.rightRelationId = speakerId;
                                            relationshipUtilities.add(relationshipUtility);
                                        }
                                        presentations.add(presentation);
                                    }

                                    // Process POIs
                                    JSONArray jsonPOIs = jsonEvent.getJSONArray("POIs");
                                    for (int secPOI = 0; secPOI < jsonPOIs.length(); secPOI++) {
                                        final JSONObject json = jsonPOIs.getJSONObject(secPOI);
                                        final POI poi = gson.fromJson(json.toString(), POI.class);
                                        poi.eventId = event.eventId;
                                        pois.add(poi);
                                    }

                                    // Process Travel Accomodation Info
                                    JSONArray jsonTravelAccomodations = jsonEvent.getJSONArray("travelAccomodation");
                                    for (int secTA = 0; secTA < jsonTravelAccomodations.length(); secTA++) {
                                        final JSONObject json = jsonTravelAccomodations.getJSONObject(secTA);
                                        final TravelAccomodation travelAccomodation = gson.fromJson(json.toString(), TravelAccomodation.class);
                                        travelAccomodation.eventId = event.eventId;
                                        travelAccomodations.add(travelAccomodation);
                                    }

                                    // Process E-poster items
                                    final JSONObject ePosterItems = jsonEvent.getJSONObject("ePosterItems");
                                    // If array has object process for material items saving
                                    if (ePosterItems.length() > 0) {
                                        processAndSaveMaterialItems(ePosterItems, GlobalConstants.K_CONTEXT_ITEM_TYPE_POSTERS, 0, null, event.eventId);
                                    }

                                    // Process Faculty of this event (Speaker -> Event relationships)
                                    final JSONArray faculties = jsonEvent.getJSONArray("faculties");
                                    for (int iFaculty = 0; iFaculty < faculties.length(); iFaculty++) {
                                        String speakerId = faculties.getString(iFaculty);
                                        RelationshipUtility relationshipUtility = new RelationshipUtility();
                                        // The direction is the opposite of the presentation link:
                                        // left is the speaker, right is the event.
                                        relationshipUtility.type = "SPEAKER_TO_EVENT";
                                        relationshipUtility.leftRelationId = speakerId;
                                        relationshipUtility.rightRelationId = event.eventId;
                                        relationshipUtilities.add(relationshipUtility);

                                    }
                                }

                                // Process Events UI
                                JSONArray jsonEventsUI = result.getJSONArray("eventsUI");
                                for (int i = 0; i < jsonEventsUI.length(); i++) {
                                    final JSONObject jsonEventUI = jsonEventsUI.getJSONObject(i);
                                    EventUI eventUI = gson.fromJson(jsonEventUI.toString(), EventUI.class);
                                    // Children are added to the list before their parent.
                                    // Insertion order does not matter, because getEventsUI
                                    // rebuilds the tree with ordered queries on IS_PARENT and
                                    // PARENT_ID.
                                    JSONArray childMenu = jsonEventUI.getJSONArray("children");
                                    for (int index = 0; index < childMenu.length(); index++) {
                                        // A parent with children is never marked last. A parent
                                        // without children keeps the isLast value from its JSON.
                                        eventUI.isLast = false;
                                        final JSONObject jsonInternEventUI = childMenu.getJSONObject(index);
                                        EventUI eventUIChild = gson.fromJson(jsonInternEventUI.toString(), EventUI.class);
                                        // Children point to the parent through its eventId and are
                                        // flagged isParent = false. The parent's own isParent
                                        // comes from the JSON.
                                        eventUIChild.parentId = eventUI.eventId;
                                        eventUIChild.isParent = false;
                                        // Only the final child is flagged last, e.g. with 3
                                        // children only index 2 gets isLast = true.
                                        if (index == childMenu.length() - 1) {
                                            eventUIChild.isLast = true;
                                        } else {
                                            eventUIChild.isLast = false;
                                        }
                                        eventsUI.add(eventUIChild);
                                    }
                                    eventsUI.add(eventUI);
                                }


                                // Process the generic educational materials Items
                                JSONObject totalObjectMaterials = result.getJSONObject("educationalMaterialItems");

                                // Context types are 0 for general, 1 for highlighted and 2 for
                                // forced offline. These sets have no event, so eventId is "".
                                if (totalObjectMaterials.length() > 0) {
                                    processAndSaveMaterialItems(totalObjectMaterials, GlobalConstants.K_CONTEXT_ITEM_TYPE_EDUCATIONAL, 0, null, "");
                                }


                                // Process highlights Educational Materials Items
                                totalObjectMaterials = result.getJSONObject("educationalMaterialHilightedItems");

                                if (totalObjectMaterials.length() > 0) {
                                    processAndSaveMaterialItems(totalObjectMaterials, GlobalConstants.K_CONTEXT_ITEM_TYPE_HIGHLIGHTED, 0, null, "");
                                }


                                // Process Forced Offline Materials Items
                                totalObjectMaterials = result.getJSONObject("offLineForcedItems");
                                if (totalObjectMaterials.length() > 0) {
                                    processAndSaveMaterialItems(totalObjectMaterials, GlobalConstants.K_CONTEXT_ITEM_TYPE_OFFLINE, 0, null, "");
                                }

                                // First Delete old version of data then write new data
                                Event.deleteAll(Event.class);
                                EventUI.deleteAll(EventUI.class);
                                MainSection.deleteAll(MainSection.class);
                                MenuSection.deleteAll(MenuSection.class);
                                MacroArea.deleteAll(MacroArea.class);
                                Session.deleteAll(Session.class);
                                Presentation.deleteAll(Presentation.class);
                                POI.deleteAll(POI.class);
                                Speaker.deleteAll(Speaker.class);
                                TravelAccomodation.deleteAll(TravelAccomodation.class);
                                RelationshipUtility.deleteAll(RelationshipUtility.class);


                                // SugarORM Save
                                SugarRecord.saveInTx(events);
                                SugarRecord.saveInTx(eventsUI);
                                SugarRecord.saveInTx(mainSections);
                                SugarRecord.saveInTx(menuSections);
                                SugarRecord.saveInTx(macroAreas);
                                SugarRecord.saveInTx(sessions);
                                SugarRecord.saveInTx(presentations);
                                SugarRecord.saveInTx(pois);
                                SugarRecord.saveInTx(speakers);
                                SugarRecord.saveInTx(travelAccomodations);
                                SugarRecord.saveInTx(relationshipUtilities);

                                // The commit is synchronous, which is acceptable because this runs
                                // on the AsyncTask background thread. Bundle and web view URLs
                                // only become visible after the new entity tables have been
                                // written.
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void param) {
                        // The success passed here is the network result. A JSONException during
                        // parsing is only logged, so the listener can receive success true while
                        // the tables keep their old content or were only partly rewritten.
                        serviceOperation.didCompleteServiceOperation(success, errorDetailMessage, null);
                        // check for session errors
                        if (invalidSession) {
                            manageInvalidSessionError();
                        }
                    }
                }.execute();

            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                // NOT REQUIRED
            }
        });


    }


    /**
     * Method to process the EventsUI array.
     *
     * @param eventsUI outcome array of events
     * @return String of an empty JSON array when input is null, empty String otherwise
     */
    private String processEventsAndNormalizeArray(JSONArray eventsUI) {
        if (eventsUI == null) {
            return new JSONArray().toString();
        }
        JSONArray returningArray = new JSONArray();


        return "";
    }


    /**
     * Method to process nested educational material folder structure.
     *
     * @param itemsObject JSON Object with material files under zero-ed folder
     * @param where       0=Main Educational Material, 1=Highlights, 2=Offline Forced, 3=E-poster
     * @param level       Current level of nested folder (calculated for manual DB query)
     * @param path        Current path of our node to complete MaterialItems object
     * @param eventID     event ID for e-poster type
     */
    private void processAndSaveMaterialItems(JSONObject itemsObject, int where, int level, String path, String eventID) {
        // A null path means the root folder, stored as "/".
        if (path == null) {
            path = "/";
        }

        Gson gson = Utility.getGsonObject();


        try {
            // Files save in current folder
            final JSONArray files = itemsObject.getJSONArray("files");
            for (int iFile = 0; iFile < files.length(); iFile++) {
                final JSONObject jsonObj = files.getJSONObject(iFile);
                final MaterialItem materialItem = gson.fromJson(jsonObj.toString(), MaterialItem.class);
                materialItem.path = path;
                materialItem.level = level;
                materialItem.contextType = where;
                materialItem.isFolder = false;
                materialItem.eventId = eventID;
                materialItem.save();
            }


            // Folders processing
            final JSONArray folders = itemsObject.getJSONArray("folders");
            // Process all folders
            for (int iFolders = 0; iFolders < folders.length(); iFolders++) {
                final JSONObject jsonObject = folders.getJSONObject(iFolders);
                MaterialItem materialItem = gson.fromJson(jsonObject.toString(), MaterialItem.class);
                materialItem.path = path;
                materialItem.level = level;
                materialItem.contextType = where;
                materialItem.isFolder = true;
                materialItem.eventId = eventID;
                materialItem.save();
                // A child folder's path is the parent path plus its title, with "//" collapsed to
                // "/": a top-level folder "Docs" under "/" gives "//Docs", stored as "/Docs", and
                // its subfolder "Sub" gives "/Docs/Sub". Items inside a folder are saved at level
                // + 1 with the folder's own full path, while the folder row keeps the parent's
                // path and level. getListMaterialItems finds a folder's contents by that
                // level/path pair, so both values must change together.
                String pathCurrent = (path + "/" + materialItem.title).replace("//", "/");
                // Recursion goes one level per nested folder with no depth limit. Every node uses
                // the same context type and event ID as the root call.
                processAndSaveMaterialItems(jsonObject, where, level + 1, pathCurrent, eventID);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to download news.
     *
     * @param onServiceOperationListener Result of the operation.
     */
    public void downloadNews(OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_DOWNLOAD_NEWS, null, new NetworkingOperation.OnNetworkingOperationListener() {

            /**
             *
             * @param success boolean indication if network operation completed successfully
             * @param completeResult if success is true this contain the result in JSON format.
             *                       In case of failure, parameter is null
             * @param errorDetailMessage Error message on success is null
             * @param newHash hash in client header
             * @param invalidSession true if we get invalid session from server
             */
            @Override
            public void OnNetworkingOperationComplete(final boolean success, final Object completeResult, final String errorDetailMessage, final String newHash, final boolean invalidSession) {

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!invalidSession && success && completeResult.getClass() == JSONObject.class) {
                            Gson gson = Utility.getGsonObject();
                            JSONObject result = (JSONObject) completeResult;

                            try {

                                List<News> newsList = new ArrayList<>();
                                JSONArray jsonNewsArray = result.getJSONArray("news");
                                // Iterate on all news from the JSON
                                for (int i = 0; i < jsonNewsArray.length(); i++) {
                                    final JSONObject json = jsonNewsArray.getJSONObject(i);
                                    final News news = gson.fromJson(json.toString(), News.class);
                                    newsList.add(news);
                                }


                                // First Delete old version of data then write new data

                                News.deleteAll(News.class);

                                // The News table is fully replaced. Parsing and the delete happen
                                // only for a valid JSONObject response.
                                SugarRecord.saveInTx(newsList);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void param) {
                        serviceOperation.didCompleteServiceOperation(success, errorDetailMessage, null);
                        // check for session errors
                        if (invalidSession) {
                            manageInvalidSessionError();
                        }
                    }
                }.execute();


            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                // NOT REQUIRED
            }
        });
    }

    /**
     * Initialize the app content download if it is appropriate to do it.
     */
    public void startAppContentDownloadIfNeeded() {
        // condition checking to start with media download
        if (!mDownloadQueueInProgress) {
            // The content queue starts only when none is running, so repeated calls do not start
            // parallel queues.
            manageAppContentDownload();
        }
    }

    /**
     * Check if application needs to download all the data.
     *
     * @return TRUE if all we have to download all the content, eventually update all the database.
     * FALSE otherwise.
     */
    public boolean canDownloadAllData() {
        long lastUpdateTimestamp = App.getSharedPreferences().getLong("lastUpdate", -1);
        // Rule: we have to refresh all the data if we had never refreshed them in the past or if last refresh date is older than 24h
        boolean needToDownloadData = lastUpdateTimestamp <= 0 || (new Date().getTime() - lastUpdateTimestamp) >= TimeUnit.HOURS.toMillis(Config.DATA_UPDATE_INTERVAL_IN_HOURS);
        // only if no download operation is already in progress
        return !mDownloadingApplicationData && needToDownloadData;
    }

    /**
     * Check if tos status have changed on the user, and so you have to re-register him.
     *
     */
    public void checkTosValidity() {
        SharedPreferences prefs = App.getSharedPreferences();
        boolean needToAcceptTos = prefs.getBoolean("needToAcceptTos", false);
        String authToken = prefs.getString("authToken", "guest");

        // Only a logged-in user, meaning a token other than "guest", is reset to guest mode when
        // the terms still need accepting.
        if (needToAcceptTos && !authToken.equals("guest")) {
            resetUserSharedPreferences();
        }
    }

    /**
     * Download all application content.
     *
     * @param onServiceOperationListener listener to get a callback at the end.
     */
    public void downloadAllData(OnServiceOperationListener onServiceOperationListener) {
        // This guard stops a second full download from starting while one is still running.
        if (mDownloadingApplicationData)
            return; // shouldn't be possible to happen but we want to be sure app not create problems

        // --> Check if Terms of use are accepted
        checkTosValidity();

        // The flag is raised before running queues are stopped, so canDownloadAllData reports
        // false from this point on.
        mDownloadingApplicationData = true;

        // check if there are already queues running to stop them
        if (mDownloadQueueInProgress) {
            mStopDownloadQueues = true;
            mNetworking.stopAllDownloads();
            mDownloadQueueInProgress = false;
        }


        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        // download main json
        downloadMainJson(new OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                // If the main JSON fails, the news download is skipped and the content queue is
                // restarted using whatever data is already stored.
                if (!success) {
                    mDownloadingApplicationData = false;
                    serviceOperation.didCompleteServiceOperation(success, message, null);
                    manageAppContentDownload();
                } else { // download news
                    downloadNews(new OnServiceOperationListener() {
                        @Override
                        public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                            // --> Check for old used ItemUtility to delete them
                            clearUnusedItemUtility();

                            //reset last update timestamps
                            long currentTimestamp = new Date().getTime();
                            // lastUpdate is written even when the news failed, so the next full
                            // refresh waits another 24 hours.
                            App.getSharedPreferences().edit().putLong("lastUpdate", currentTimestamp).commit();

                            // notify listener about the operation results
                            serviceOperation.didCompleteServiceOperation(success, message, null);

                            // The flag is cleared only after the listener has run, so a
                            // downloadAllData called from inside the listener returns immediately.
                            mDownloadingApplicationData = false;
                            // check if there are app contents that could be downloaded
                            manageAppContentDownload();
                        }
                    });
                }
            }
        });
    }

    /**
     * Service operation that make a call to the Authentication Service and if it successful it saves all the data in the SharedPreferences.
     * If the login was successful or not, it's notified to the listener in the callback.
     *
     * @param username                   UserName used for the Authentication API.
     * @param password                   Password used for the Authentication API.
     * @param onServiceOperationListener Listener where to get the callback with the result of the operation.
     */
    public void login(String username, String password, OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);
        // Empty credentials fail at once without a network call, and the listener gets the
        // localized invalid-credentials message.
        if (Utility.isStringEmpty(username) || Utility.isStringEmpty(password)) {
            serviceOperation.didCompleteServiceOperation(false, mContext.getString(R.string.login_userNameOrPasswordInvalid), null);
            return;
        }
        // Convert username and password in Base64
        username = Utility.convertStringToBase64(username);
        password = Utility.convertStringToBase64(password);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("data", jsonObject.toString());

        mNetworking.httpPOSTWithNetworkOperation(Networking.NETWORK_OPERATION_LOGIN, params, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(boolean success, Object result, String message, final String newHash, boolean invalidSession) {
                if (success) {
                    try {
                        JSONObject jsonResultResponse = (JSONObject) result;
                        String authToken = jsonResultResponse.getString("token");
                        String userInfo = jsonResultResponse.getString("person");
                        String userType = jsonResultResponse.getString("userType");
                        String userId = jsonResultResponse.getString("id");
                        String countryCode = jsonResultResponse.getString("country_code");
                        boolean tosAccepted = jsonResultResponse.getBoolean("tos");
                        boolean forceProfileUpdate = jsonResultResponse.getBoolean("forceProfileUpdate");
                        // optString returns "" when "userRoles" is missing, while the getString
                        // and getBoolean fields above throw and turn the login into a failure.
                        String userRoles = jsonResultResponse.optString("userRoles");

                        // Save to Preferences the needed information for a session
                        SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                        // Nothing is committed if any required field is missing, because the
                        // exception is thrown before this block and the method reports a generic
                        // network error instead.
                        editor.putString("person", userInfo);
                        editor.putString("authToken", authToken);
                        editor.putString("userType", userType);
                        editor.putString("id", userId);
                        editor.putString("countryCode", countryCode);
                        // The server flag is stored inverted: "tos" false means the user still has
                        // to accept the terms, which checkTosValidity acts on.
                        editor.putBoolean("needToAcceptTos", !tosAccepted);
                        editor.putBoolean("needToUpdateProfile", forceProfileUpdate);
                        // A lastUpdate of -1 makes canDownloadAllData return true, so the new
                        // user's data is downloaded.
                        editor.putLong("lastUpdate", -1); // reset timestamp to be sure data will be downloaded on app settings changes
                        // Clearing this flag makes the end of manageAppContentDownload send the
                        // GCM token again for the new user.
                        editor.putBoolean("gcmTokenSentToServer", false); // we have to send our current GCM token to server for this user
                        editor.putString("userRoles", userRoles);
                        editor.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        success = false;
                        message = mContext.getString(R.string.error_genericNetworkError);
                    }
                }
                serviceOperation.didCompleteServiceOperation(success, message, null);

            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                // NOT REQUIRED
            }
        });
    }

    /**
     * Method used to create a REST service to send to server a device token.
     *
     * @param gcmToken                   Token that our app now is using.
     * @param onServiceOperationListener Listener where to notify back the result of the operation.
     */
    public void sendDeviceTokenToServer(String gcmToken, final OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceToken", gcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("data", jsonObject.toString());

        mNetworking.httpPOSTWithNetworkOperation(Networking.NETWORK_OPERATION_DEVICE_TOKEN, params, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(boolean success, Object result, String errorDetailMessage, final String newHash, boolean invalidSession) {
                if (success) {
                    // no error on server device token registration
                    SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                    // The flag is set only on success. After a failure it stays false, so the next
                    // content queue run tries again.
                    editor.putBoolean("gcmTokenSentToServer", true);
                    editor.commit();
                }
                serviceOperation.didCompleteServiceOperation(success, errorDetailMessage, null);
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {

            }
        });

    }

    /**
     * Get system file path to a document, downloading it if needed.
     *
     * @param urlPath                    Url that file path is needed.
     * @param context                    Context of the app.
     * @param onServiceOperationListener listener where to return the file path.
     */
    public void getItem(final String urlPath, Context context, OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);
        // check document existence
        if (mStorage.documentExistsInFileSystem(urlPath)) { // document present
            serviceOperation.didCompleteServiceOperation(true, null, mStorage.getDocumentPath(urlPath));
        } else {
            // start download
            final SweetAlertDialog pDialog = Utility.getDefaultLoadingDialog(context, context.getString(R.string.loading_loadingGenericMessage) + "\n");
            // The screen is kept on while the file downloads. The flag is cleared both on
            // completion and on cancel.
            App.setForceKeepScreenOn(true);
            pDialog.setCancelText(context.getString(R.string.button_TapToCancel));
            pDialog.show();

            // Add random param to avoid cached result
            int rand = new Random().nextInt(100);
            RequestParams params = new RequestParams();
            params.put("authToken", App.getSharedPreferences().getString("authToken", "guest"));
            params.put("rand", rand);

            final RequestHandle requestHandle = mNetworking.httpGETFile(urlPath, params, new NetworkingOperation.OnNetworkingOperationListener() {
                @Override
                public void OnNetworkingOperationComplete(boolean success, Object result, String errorDetailMessage, final String newHash, boolean isAuthError) {

                    // check response
                    App.setForceKeepScreenOn(false);
                    pDialog.dismiss();

                    String presentationUrl = null;
                    // check if file was saved in file system correctly
                    if (success && mStorage.saveFileToFileSystem((File) result, Storage.FILE_TYPE_DOCUMENT, Utility.getFileNameFromUrl(urlPath))) {
                        presentationUrl = mStorage.getDocumentPath(urlPath);
                    }
                    serviceOperation.didCompleteServiceOperation(success, errorDetailMessage, presentationUrl);

                    if (isAuthError) {
                        manageInvalidSessionError();
                    }
                }

                @Override
                public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                    // Sizes are first shown in KB and switch to MB above 1024 KB. For example,
                    // totalValue 2,097,152 with currentValue 1,048,576 shows "50%" and "1.00MB /
                    // 2.00MB". The percentage is computed before the unit switch, so it does not
                    // depend on it.
                    float fileSize = ((float) totalValue) / 1024;
                    float currentProgress = ((float) currentValue) / 1024;
                    float percentage = (currentProgress * 100) / fileSize;
                    String sizeExtension = "KB";
                    if (fileSize > 1024) {
                        // show size in MB and progress in percentage MB
                        fileSize = fileSize / 1024;
                        currentProgress = currentProgress / 1024;
                        sizeExtension = "MB";
                    }
                    // build message to show
                    String progressString = String.format("%.2f", currentProgress) + sizeExtension;
                    final String totalString = String.format("%.2f", fileSize) + sizeExtension;
                    String progressPerc = String.format("%.0f", percentage) + "%";
                    String message = mContext.getString(R.string.loading_progress, progressPerc, progressString + " / " + totalString);
                    pDialog.setTitleText(message);
                }
            });

            // Click listener to cancel the network call
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    App.setForceKeepScreenOn(false);
                    // Cancelling reports failure with the operation-cancelled message. The request
                    // handle is cancelled with interruption allowed.
                    requestHandle.cancel(true);
                    pDialog.dismiss();
                    serviceOperation.didCompleteServiceOperation(false, mContext.getString(R.string.alert_operationCanceled), null);
                }
            });
        }
    }

    /**
     * Method to download and save on FS a file from the server.
     *
     * @param fileType                   int associated to representation of file in Storage class
     * @param url                        Unique string representing the file to download.
     * @param fileName                   Name of the file that has to be saved on FS.
     * @param onServiceOperationListener Listener where the Caller Activity is notify about this Service operation.
     */
    public void downloadFile(final int fileType, final String url, final String fileName, OnServiceOperationListener onServiceOperationListener) {
        // download the file
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);
        mNetworking.httpGETFile(url, null, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(boolean success, Object result, String errorDetailMessage, final String newHash, boolean isAuthError) {
                // if file download was successful save it in file system
                if (success) {
                    // The result of the save is not checked. The listener receives the network
                    // success value.
                    mStorage.saveFileToFileSystem((File) result, fileType, fileName);
                }
                serviceOperation.didCompleteServiceOperation(success, errorDetailMessage, null);

                // check for session errors
                if (isAuthError) {
                    manageInvalidSessionError();
                }
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {
                // NOT REQUIRED
            }
        });
    }

    /**
     * Reset all User related preferences to guest mode.
     */
    public void resetUserSharedPreferences() {
        // Delete all favourites of the previous user
        Favourite.deleteAll(Favourite.class);

        SharedPreferences.Editor editor = App.getSharedPreferences().edit();
        // In SharedPreferences, putString with null removes the key, so later getString calls
        // return their defaults, such as "" for the hashes.
        editor.putString("person", null);
        editor.putString("authToken", "guest");
        editor.putBoolean("needToAcceptTos", false);
        editor.putBoolean("needToUpdateProfile", false);
        // A lastUpdate of -1 forces the next canDownloadAllData check to ask for a full refresh.
        editor.putLong("lastUpdate", -1);
        editor.putBoolean("gcmTokenSentToServer", false); // we have to send our current GCM token to server ant user become anonymous
        editor.putString("userRoles", null);
        // With the hashes removed, the next POI, participant, contact and transfer downloads send
        // no hash and rewrite their tables.
        editor.putString("poihash", null);
        editor.putString("participanthash", null);
        editor.putString("contacthash", null);
        editor.putString("transferhash", null);
        editor.commit();
    }

    /*-------------------------
    Private Support Methods
     -------------------------*/

    /**
     * Manages a general case while we are doing some operations and server result spikes back an invalid session
     * error.
     */
    private void manageInvalidSessionError() {
        // STOP all queues
        mStopDownloadQueues = true;
        mDownloadingApplicationData = false;
        mNetworking.stopAllDownloads();

        // remove session preferences
        resetUserSharedPreferences();

        // notification of error
        Activity currentActivity = App.getCurrentActivity();

        // The alert is shown and the app returns home only when the foreground activity is
        // MainActivity. In any other activity the reset happens silently.
        if (currentActivity != null && currentActivity instanceof MainActivity) {
            Utility.getDefaultMessageDialog(currentActivity,
                    currentActivity.findViewById(android.R.id.content),
                    mContext.getString(R.string.error_invalidSession)).show();
            MainActivity activity = (MainActivity) currentActivity;
            activity.returnToHomeAndForceUpdates();
        }
    }

    /**
     * Check if files already exists in file system
     *
     * @param urls     url of files
     * @param fileType type of file: 1=image, 2=document, 3=bundle
     * @return an array with not already downloaded files
     */
    private List<String> checkIfFilesAreAlreadyInFileSystem(List<String> urls, int fileType) {
        // The method removes from a copy so that the loop can iterate the original list while
        // matches are taken out. An unknown fileType leaves every URL in place.
        List<String> filesToDownload = new ArrayList<>();
        filesToDownload.addAll(urls);
        for (String url : urls) {
            switch (fileType) {
                case Storage.FILE_TYPE_DOCUMENT:
                    if (mStorage.documentExistsInFileSystem(url)) {
                        filesToDownload.remove(url);
                    }
                    break;
                case Storage.FILE_TYPE_BUNDLE:
                    if (mStorage.bundleExistsInFileSystem(url, true)) {
                        filesToDownload.remove(url);
                    }
                    break;
                case Storage.FILE_TYPE_IMAGE:
                    if (mStorage.imageExistsInFileSystem(url)) {
                        filesToDownload.remove(url);
                    }
                    break;

            }
        }
        return filesToDownload;
    }

    /**
     * Method to create a list of image to download in the app
     *
     * @return A list of all the images that are needed to be downloaded in app operations.
     */
    private List<String> createImageToDownloadList() {
        List<Event> events = getEvents();
        List<String> urls = new ArrayList<>();
        for (Event event : events) {
            urls.add(event.mainIcon);
            urls.add(event.mainImage);
            urls.add(event.listIconOn);
            urls.add(event.listIconOff);

            // Add Main Section resources to download
            List<MainSection> mainSections = event.getMainSections();
            for (MainSection ms : mainSections) {
                urls.add(ms.icon_on);
                urls.add(ms.icon_off);
            }

            // Add menu resources to download
            List<MenuSection> menuSections = event.getMenuSections();
            for (MenuSection menu : menuSections) {
                urls.add(menu.icon_on);
                urls.add(menu.icon_off);
            }

            // Add POIs resources to download
            List<POI> pois = event.getPOIs();
            for (POI poi : pois) {
                urls.add(poi.mapIconUrl);
            }
        }

        // Add Speakers Resources to download
        List<Speaker> speakers = getSpeakers();
        for (Speaker spe : speakers) {
            urls.add(spe.speakerImageUrl);
        }

        // Only images not yet on disk are returned. The list is built from the stored events, so
        // it must run after the main JSON has been saved.
        return checkIfFilesAreAlreadyInFileSystem(urls, Storage.FILE_TYPE_IMAGE);
    }


    /**
     * Method to create a list of bundle to download in the app
     *
     * @return A list of all the bundles that are needed to be download in app operations.
     */
    private List<String> createBundleToDownloadList() {
        List<String> urls = new ArrayList<>();

        SharedPreferences prefs = App.getSharedPreferences();

        urls.add(prefs.getString("welcome", ""));
        urls.add(prefs.getString("welcome_logged", ""));
        urls.add(prefs.getString("aboutus", ""));
        urls.add(prefs.getString("contacts", ""));
        urls.add(prefs.getString("guide", ""));
        urls.add(prefs.getString("links", ""));
        urls.add(prefs.getString("products", ""));

        // An empty entry comes from a bundle key with no stored URL.
        while (urls.contains("")) {
            urls.remove("");
        }

        return checkIfFilesAreAlreadyInFileSystem(urls, Storage.FILE_TYPE_BUNDLE);
    }

    /**
     * Method to create a list of OfflineForced items to download in the app.
     *
     * @return A list of all the forced offline items that are needed to be download for the app.
     */
    private List<String> createOfflineForceItemToDownloadList() {
        List<MaterialItem> materialItems = getListForcedOfflineMaterials();
        List<String> urls = new ArrayList<>();
        for (MaterialItem materialItem : materialItems) {
            // Forced offline items without a URL are skipped, and type 2 means the files are
            // checked in the document store.
            if (materialItem.url != null && !Utility.isStringEmpty(materialItem.url)) {
                urls.add(materialItem.url);
            }
        }
        return checkIfFilesAreAlreadyInFileSystem(urls, Storage.FILE_TYPE_DOCUMENT);

    }


    /**
     * Method to start the app content download.
     */
    private void manageAppContentDownload() {
        // The stop flag is cleared before a new run, otherwise the first file queue would end
        // after one file.
        mStopDownloadQueues = false;
        // queue structure, launch
        final List<String> imageQueue = createImageToDownloadList();
        mDownloadQueueInProgress = true;
        startFileListToDownload(imageQueue, Storage.FILE_TYPE_IMAGE, new OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                final List<String> mediaQueue = createBundleToDownloadList();
                // start 2nd download queue
                startFileListToDownload(mediaQueue, Storage.FILE_TYPE_BUNDLE, new OnServiceOperationListener() {
                    @Override
                    public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                        List<String> forcedOfflineItem = createOfflineForceItemToDownloadList();

                        startFileListToDownload(forcedOfflineItem, Storage.FILE_TYPE_DOCUMENT, new OnServiceOperationListener() {
                            @Override
                            public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                                // check for device token server registration
                                String gcmToken = App.getSharedPreferences().getString("gcmToken", "");
                                boolean needToSendToken = !App.getSharedPreferences().getBoolean("gcmTokenSentToServer", false) && !Utility.isStringEmpty(gcmToken);

                                if (needToSendToken) {
                                    sendDeviceTokenToServer(gcmToken, new OnServiceOperationListener() {
                                        @Override
                                        public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                                            // The queue is marked finished after the token request
                                            // ends, whether it succeeded or failed.
                                            mDownloadQueueInProgress = false;
                                        }
                                    });
                                } else {
                                    mDownloadQueueInProgress = false;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Start a list of files to download objects with some file type.
     *
     * @param url                        List of URL of the files to download.
     * @param urlType                    Type of the URL list that we are downloading.
     * @param onServiceOperationListener Listener to get a callback when download is ended.
     */
    private void startFileListToDownload(List<String> url, int urlType, OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        // check if the list is empty, so call directly the callback
        if (url == null || url.size() == 0) {
            serviceOperation.didCompleteServiceOperation(true, null, null);
            return;
        }

        // start download with first object
        downloadFilesWithList(url, 0, urlType, new OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                serviceOperation.didCompleteServiceOperation(success, message, null);
            }
        });
    }

    /**
     * Download a list of file through a recursive call.
     *
     * @param files                      List of file to download.
     * @param index                      Index of the file to download.
     * @param urlType                    Type of the urls list.
     * @param onServiceOperationListener Listener to get a callback back.
     */
    private void downloadFilesWithList(final List<String> files, final int index, final int urlType, final OnServiceOperationListener onServiceOperationListener) {
        // index must be within the list, and startFileListToDownload only calls this with a
        // non-empty list starting at 0.
        String url = files.get(index);
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        downloadFile(urlType, url, Utility.getFileNameFromUrl(url), new OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String message, Object completeResult) {
                // check for remaining files to download
                if (index < files.size() - 1 && !mStopDownloadQueues) { // going on with downloads
                    downloadFilesWithList(files, index + 1, urlType, onServiceOperationListener);
                } else { // complete and notify operation complete to listener
                    // The queue always reports success, whatever happened to the individual files.
                    serviceOperation.didCompleteServiceOperation(true, null, null);
                }
            }
        });
    }


    /**
     * Service method to check to know if a file exist in the FileSystem or not.
     *
     * @param fileType  Where the file is located in Store: 1=image, 2=document, 3=bundle.
     * @param fileURL   File identification string.
     * @return Returns true if the file exists otherwise false.
     */
    public boolean fileExistsInFileSystem(int fileType, String fileURL) {
        // Type 1 is image, 2 is document and 3 is bundle. Any other value returns false.
        switch (fileType) {
            case Storage.FILE_TYPE_DOCUMENT:
                return mStorage.documentExistsInFileSystem(fileURL);
            case Storage.FILE_TYPE_BUNDLE:
                return mStorage.bundleExistsInFileSystem(fileURL, true);
            case Storage.FILE_TYPE_IMAGE:
                return mStorage.imageExistsInFileSystem(fileURL);

        }
        return false;
    }

    /**
     * Simple method that return a standard string that can be use as base URL for a Web View.
     * @return A String representing the local base url for a Web View.
     */
    public String getDefaultWebViewBaseUrl() {
        return "file:///" + mStorage.getDirWired() + "xonne_internal_pack/template_inner_html.html";
    }

    /**
     * Method used by service to complete an HTML body document, that has to be shown from app, with the standard header
     * and footer.
     * @param bodyTextFromServer HTML text snippet from the server.
     * @return Returns a HTML String that is completed in the body with input parameter.
     */
    public String getFormattedHtml(String bodyTextFromServer) {
        String response = null;
        try {
            // The template must exist under the wired directory, otherwise the IOException is
            // logged and null is returned.
            FileInputStream fIn = new FileInputStream(mStorage.getDirWired() + "xonne_internal_pack/template_inner_html.html");
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            StringBuilder aBuffer = new StringBuilder();
            String aDataRow;
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer.append(aDataRow);
                // Each line gets a "\n", so the result always ends with a newline.
                aBuffer.append("\n");
            }
            myReader.close();
            response = aBuffer.toString();

            // complete the body string
            response = response.replace("<[--%@---]>", bodyTextFromServer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Method used by Service to get a valid Url referencing a resource for the input bundle type.
     * @param bundleType help to create and work in the right way to refer preferences.
     * @return A valid URL that point to a local zipped bundle resource file.
     */
    public String getBundleUrlWithType(String bundleType) {

        // check if user is logged and if so we have to return logged welcome bundle
        if (isUserLogged() && bundleType.equals("welcome")) {
            bundleType = "welcome_logged";
        }

        String urlServerReference = App.getSharedPreferences().getString(bundleType, null);

        // The downloaded bundle is used only if its URL is stored and the file exists. Otherwise
        // the path is built from the bundle type itself with the flag false.
        if (!Utility.isStringEmpty(urlServerReference) && mStorage.bundleExistsInFileSystem(urlServerReference, true)) {
            return mStorage.getBundlePath(urlServerReference, true);
        } else {
            return mStorage.getBundlePath(bundleType, false);
        }
    }

    /**
     * Get a decoded image from the images directory.
     *
     * @param imageName Filename with extension.
     * @return The decoded Bitmap, or null if the file does not exist.
     */
    public Bitmap getBitmapWithFileName(String imageName) {
        final File file = new File(mStorage.getDirImages(), imageName);
        // A missing file returns null without trying to decode it.
        if (!file.exists()) // first check if the file already exists
            return null;
        // set the options for decoding the file
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel and drops alpha, e.g. 1000×1000 takes about 2 MB instead
        // of 4 MB with ARGB_8888. Dithering softens the reduced colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /*-------------------------
        Data Retrieve Methods
     -------------------------*/


    public List<Presentation> getPresentations() {
        return Presentation.listAll(Presentation.class);
    }

    /**
     * Method to clear unused items after download events
     */
    private void clearUnusedItemUtility() {
        // Rows with value 0 are the ones treated as unused after a full download and are deleted
        // one at a time.
        List<ItemUtility> unusedImages = ItemUtility.find(ItemUtility.class, "value = 0");

        for (ItemUtility item : unusedImages) {
            item.delete();
        }
    }



    /**
     * Getter to retrieve a list of Event Object from the store.
     *
     * @return A list of Event object saved in the store.
     */
    public List<Event> getEvents() {
        // Events are returned newest start date first.
        return Event.listAll(Event.class, "start_Date desc");
    }

    /**
     * Get List of Event UI item (EventUI Folders and EventUI sub items)
     *
     * @return List of Event UI elements returned in order tree-ed. Each parent item is followed by its children.
     */
    public List<EventUI> getEventsUI() {
        List<EventUI> eventUIList = new ArrayList<>();
        // The list is built with one query for parents plus one per parent for its children,
        // giving parent, children, next parent, and so on, each ordered by EVENT_ORDER.
        List<EventUI> result = EventUI.findWithQuery(EventUI.class, "SELECT * FROM EVENT_UI WHERE IS_PARENT = 1 ORDER BY EVENT_ORDER ASC");
        for (int elt = 0; elt < result.size(); elt++) {
            EventUI parent = result.get(elt);
            eventUIList.add(parent);
            List<EventUI> children = EventUI.findWithQuery(EventUI.class, "SELECT * FROM EVENT_UI WHERE IS_PARENT = 0 AND PARENT_ID = ? ORDER BY EVENT_ORDER ASC", parent.eventId);
            for (int iz = 0; iz < children.size(); iz++) {
                eventUIList.add(children.get(iz));
            }
        }
        return eventUIList;
    }

    /**
     * Getter to retrieve a list of News Object from the store.
     *
     * @return A list of News object saved in the store.
     */
    public List<News> getNews() {
        return News.listAll(News.class);
    }

    /**
     * Returns List of Speakers in the Store.
     *
     * @return A list of Speaker object saved in the store.
     */
    public List<Speaker> getSpeakers() {
        return Speaker.findWithQuery(Speaker.class, "SELECT * FROM Speaker ORDER BY person");
    }


    public List<TravelAccomodation> getTravelAccomodationFromEventId(String eventID){
        return TravelAccomodation.findWithQuery(TravelAccomodation.class, "Select * from Travel_Accomodation where event_Id = ? order by ord asc", eventID);
    }

    /**
     * Simple method to get a speaker given his speaker ID.
     *
     * @param speakerId Unique String ID to identify a speak in the store.
     * @return Speaker instance if it is in store, or null.
     */
    public Speaker getSpeakerById(String speakerId) {
        List<Speaker> find = Speaker.find(Speaker.class, "speaker_Id = ?", speakerId);
        if (find.size() > 0) {
            return find.get(0);
        }
        return null;
    }


    /**
     * Simple method to get a presentation given its presentation ID.
     *
     * @param presentationId Unique String ID to identify a presentation in the store
     * @return Presentation instance if it is in store, or null.
     */
    public Presentation getPresentationById(String presentationId) {
        List<Presentation> find = Presentation.find(Presentation.class, "presentation_Id = ?", presentationId);
        if (find.size() > 0) {
            return find.get(0);
        }
        return null;
    }


    /**
     * Add a favourite to Favourite table.
     *
     * @param type       type of item to add to Favourite
     * @param favouriteId ID of the item to add to Favourite.
     */
    public void addToFavourite(int type, String favouriteId) {
        Favourite favourite = new Favourite();
        favourite.type = type;
        favourite.favouriteId =favouriteId;
        favourite.update();
    }

    /**
     * Remove a Favourite from Favourite table.
     *
     * @param itemId ID of the favourite item.
     */
    public void removeFromFavourite(String itemId) {
        Favourite.deleteAll(Favourite.class, "favourite_Id = ?", itemId);
    }


    /**
     * Get a List of all Presentations inserted in the Favourite list.
     *
     * @return A List of Presentation items that are in the favourite list.
     */
    public List<Presentation> getFavouritePresentations() {
        //First you get all elements into favourites based by type
        List<Favourite> favourites = Favourite.find(Favourite.class, "type = ?", String.valueOf(Favourite.FAVOURITE_TYPE_PRESENTATION));

        //you get the elements database id to retrieve them on next step and convert them in array
        List<String> itemIdList = new ArrayList<>();
        for (Favourite f : favourites) {
            itemIdList.add(f.favouriteId);
        }
        String[] arrays = itemIdList.toArray(new String[itemIdList.size()]);

        //then you build the special query to concat more element into one
        String query = Utility.createSQLQueryPlaceholders(arrays.length);
        // IDs are passed as bound arguments, and the results are ordered by date, not by when they
        // were marked as favourite.
        return Presentation.find(Presentation.class, "presentation_Id IN (" + query + ") ORDER BY date", arrays);
    }

    /**
     * Get an array of all Speakers saved into Favourite.
     *
     * @return Array list of Favourite Speakers, or empty if they don't exist
     */
    public List<Speaker> getFavouriteSpeakers() {
        //First you get all elements into favourites based by type
        List<Favourite> favourites = Favourite.find(Favourite.class, "type = ?", String.valueOf(Favourite.FAVOURITE_TYPE_SPEAKER));

        //you get the elements database id to retrieve them on next step and convert them in array
        List<String> itemIdList = new ArrayList<>();
        for (Favourite f : favourites) {
            itemIdList.add(f.favouriteId);
        }
        String[] arrays = itemIdList.toArray(new String[itemIdList.size()]);

        //then you build the special query to concat more element into one
        String query = Utility.createSQLQueryPlaceholders(arrays.length);
        return Speaker.find(Speaker.class, "speaker_Id IN (" + query + ") ORDER BY person", arrays);
    }

    /**
     * Method used to check for existence of a Favourite based on its ID.
     *
     * @param favouriteID item ID (NOT TABLE ID) to check for.
     * @return TRUE if is in favourite list, FALSE if it is not included in it.
     */
    public boolean isFavourite(String favouriteID) {
        // Matching is on the item ID only, regardless of favourite type.
        List<Favourite> itemList = Favourite.find(Favourite.class, "favourite_Id = ?", favouriteID);
        return itemList.size() > 0;
    }

    /*------------------------------
    Simple Data Retrieving Methods
    ------------------------------*/

    public boolean macroAreaExistsForEvent(String eventId) {
        List<MacroArea> macroAreas = MacroArea.find(MacroArea.class, "event_Id = ?", eventId);
        return macroAreas.size() > 0;
    }

    /**
     * Get an event Object with his eventID passed as param.
     *
     * @param eventID event unique identifier code.
     */
    public Event getEventById(String eventID) {
        // A null ID returns null without querying.
        if (eventID == null) {
            return null;
        }
        List<Event> events = Event.find(Event.class, "event_Id = ?", eventID);
        if (events.size() > 0) {
            return events.get(0);
        } else {
            return null;
        }
    }

    /**
     * Check for existence of an event item
     *
     * @param eventID eventID of the event to check for
     */
    public boolean eventExistsById(String eventID) {
        // A null ID is false without a query.
        return eventID != null && Event.count(Event.class, "event_Id = ?", new String[]{eventID}) > 0;
    }


    public MacroArea getMacroAreaById(String macroAreaId) {
        List<MacroArea> macroArea = MacroArea.find(MacroArea.class, "macro_Area_Id = ?", macroAreaId);
        if (macroArea.size() > 0) {
            return macroArea.get(0);
        }
        return null;
    }

    public int getMacroAreaRowImageByType(String type) {
        // type must not be null, because a Java switch on a null String throws
        // NullPointerException. Unknown types get the generic icon.
        switch (type) {
            case "EAT_AND_DRINK":
                Log.d("SERVICE", "EAT_AND_DRINK");
                return R.drawable.ico_welcome_cocktails_program_on;
            case "SCIENTIFIC":
                Log.d("SERVICE", "SCIENTIFIC");
                return R.drawable.ico_scientific_program_on;
            default:
                return R.drawable.ico_other_program_on;

        }
    }

    public int getMacroAreaDetailImageByType(String key) {
        switch (key) {
            case "EAT_AND_DRINK":
                Log.d("SERVICE", "EAT_AND_DRINK");
                return R.drawable.welcome_cocktail_placeholder;
            case "OTHER":
                Log.d("SERVICE", "SCIENTIFIC");
                return R.drawable.other_placeholder;
            default:
                // 0 means no image, so callers must check for it before using it as a resource.
                return 0;
        }
    }

    public POI getPOIById(String poiID) {
        List<POI> poi = POI.find(POI.class, "poi_Id = ?", poiID);
        if (poi.size() > 0) {
            return poi.get(0);
        }
        return null;
    }

    public POIReserved getPOIReservedById(String ID) {
        // NamingHelper maps the field name to its column name, so the query follows Sugar's naming
        // of the poiId field.
        List<POIReserved> poi = Select.from(POIReserved.class).
                where(Condition.prop(NamingHelper.toSQLNameDefault("poiId")).eq(ID)).list();
        if (poi.size() > 0) {
            return poi.get(0);
        }else
            return null;
    }

    public List<POIReserved> getPOISReserved(){
        return Select.from(POIReserved.class).
                orderBy(NamingHelper.toSQLNameDefault("title")).list();
    }


    /*Participants methods*/
    public List<Participant> getParticipants(){
        // Participants are ordered by surname.
        return Select.from(Participant.class).
                orderBy(NamingHelper.toSQLNameDefault("surname")).list();
    }

    public Participant getParticipantByID(String ID){
        List<Participant> participant = Select.from(Participant.class).
                where(Condition.prop(NamingHelper.toSQLNameDefault("participantId")).eq(ID)).list();

        if (participant.size() > 0) {
            return participant.get(0);
        }else
            return null;
    }

    /*Transfer method*/
    public List<Transfer> getTransfer(){
        // Transfers are ordered by the raw departure date string.
        return Select.from(Transfer.class).
                orderBy(NamingHelper.toSQLNameDefault("departureDate")).list();
    }

    public Transfer getTransferByID(int ID){
        List<Transfer> transfer = Select.from(Transfer.class).
                where(Condition.prop(NamingHelper.toSQLNameDefault("transferID")).eq(ID)).list();

        if (transfer.size() > 0){
            return transfer.get(0);
        }else
            return null;
    }

    public List<Transfer> getTransferWithParticipantID(String ID){
        // participantsIDs holds the IDs joined by commas.
        return Transfer.findWithQuery(Transfer.class, "SELECT * FROM TRANSFER WHERE ',' || " +
                NamingHelper.toSQLNameDefault("participantsIDs") + " || ',' LIKE ?", "%," + ID + ",%");
    }


   /* CONTACTS*/
    public List<Contact> getContacts() {
        return Contact.findWithQuery(Contact.class,"SELECT * FROM Contact");
    }

    /**
     * @return True if a user is logged on false otherwise
     */
    public boolean isUserLogged() {
        String token = App.getSharedPreferences().getString("authToken", "guest");
        return !token.equals("guest");
    }


    /**
     * @param parentLevel level of the items to list
     * @param parentPath  path of the watched folder
     * @param contextType context type of the items
     * @return A list of MaterialItems contained in the watched folder
     */
    public List<MaterialItem> getListMaterialItems(int parentLevel, String parentPath, int contextType) {
        // Level and context type are concatenated as integers, and the path is bound. With equal
        // titles, files (is_Folder 0) come before folders.
        return MaterialItem.findWithQuery(MaterialItem.class, "SELECT * FROM MATERIAL_ITEM " +
                "WHERE LEVEL = " + parentLevel + " AND " +
                "PATH = ? AND " +
                "CONTEXT_TYPE = " + contextType + " " +
                "ORDER BY title COLLATE NOCASE ASC, is_Folder ASC", String.valueOf(parentPath));
    }


    /**
     * @param parentLevel level of the items to list
     * @param parentPath  path of the watched folder
     * @param eventID     event the items belong to
     * @param contextType context type of the items
     * @return A list of MaterialItems contained in the watched folder
     */
    public List<MaterialItem> getListMaterialItems(int parentLevel, String parentPath, String eventID, int contextType) {
        // This is the same listing restricted to one event, as used for e-poster items.
        return MaterialItem.findWithQuery(MaterialItem.class, "SELECT * FROM MATERIAL_ITEM " +
                "WHERE LEVEL = " + parentLevel + " AND " +
                "PATH = ? AND " +
                "EVENT_ID = ? AND " +
                "CONTEXT_TYPE = " + contextType + " " +
                "ORDER BY title COLLATE NOCASE ASC, is_Folder ASC", String.valueOf(parentPath), String.valueOf(eventID));
    }

    /**
     * @return List of all MaterialItems flagged as Forces Offline
     */
    public List<MaterialItem> getListForcedOfflineMaterials() {
        // Only files in forced offline context 2 are returned, never folders.
        return MaterialItem.findWithQuery(MaterialItem.class,
                "SELECT * FROM MATERIAL_ITEM WHERE CONTEXT_TYPE = 2 AND is_Folder = 0");
    }

    /**
     * @return List of all MaterialItems that are not forced offline
     */
    public List<MaterialItem> getListMaterialItems() {
        // Non-forced files are returned, largest first.
        return MaterialItem.findWithQuery(MaterialItem.class,
                "SELECT * FROM MATERIAL_ITEM WHERE CONTEXT_TYPE != 2 AND is_Folder = 0 ORDER BY file_Size DESC");
    }


    /**
     * @param urlFile file name with extension
     * @return The MaterialItem object correspondent to filename passed
     */
    public MaterialItem getMaterialItem(String urlFile) {
        // This is a substring match, e.g. "a.pdf" becomes "%a.pdf%". A % or _ in the input acts as
        // an SQL wildcard, and the first matching row wins.
        String s = String.format("%s%s%s", "%", urlFile, "%");
        List<MaterialItem> materialItems = MaterialItem.findWithQuery(MaterialItem.class, "SELECT * FROM MATERIAL_ITEM WHERE url LIKE ?", s);

        if (materialItems == null || materialItems.size() == 0) {
            return null;
        } else {
            return materialItems.get(0);
        }
    }


    /**
     * @param filter filter text to find in database in presentation
     * @return The Presentation item with url passed
     */
    public Presentation getPresentation(String filter) {
        // The first presentation whose contact form URL contains the filter is returned.
        String s = String.format("%s%s%s", "%", filter, "%");
        List<Presentation> presentations = Presentation.findWithQuery(Presentation.class, "SELECT * FROM PRESENTATION WHERE contact_Form_Url LIKE ?", s);

        if (presentations == null || presentations.size() == 0) {
            return null;
        } else {
            return presentations.get(0);
        }
    }

    /**
     * Filter for search method
     *
     * @param filter     text to find in material items
     * @param depthLevel minimum level of the items
     * @return list of items find with filter
     */
    public List<MaterialItem> getListMaterialItems(String filter, int depthLevel) {
        String s = String.format("%s%s%s", "%", filter, "%");
        Log.d(TAG, "Query filter for Educational Material = " + s);
        // GROUP BY item_id collapses an item stored under several contexts into a single row. Only
        // files at depthLevel or deeper are searched.
        return MaterialItem.findWithQuery(MaterialItem.class, "SELECT * FROM MATERIAL_ITEM " +
                "WHERE is_Folder = 0 AND " +
                "LEVEL >= " + depthLevel + " AND " +
                "(AUTHOR LIKE ? OR " +
                "KEYWORDS LIKE ? OR " +
                "TITLE LIKE ? OR " +
                "ITEM_DESCRIPTION LIKE ?) " +
                "GROUP BY item_id", s, s, s, s);
    }

    /**
     * Filter for search method
     *
     * @param filter text to find in news
     * @return list of items find with filter
     */
    public List<News> getNewsItems(String filter) {
        String s = String.format("%s%s%s", "%", filter, "%");
        Log.d(TAG, "Query filter for News = " + s);
        return News.findWithQuery(News.class,
                "SELECT * FROM NEWS " +
                        "WHERE ABSTRACT_DETAIL LIKE ?", s);
    }

    /**
     * Filter for search method
     *
     * @param filter text to find in faculty
     * @return list of items find with filter
     */
    public List<Speaker> getSpeakerItems(String filter) {
        String s = String.format("%s%s%s", "%", filter, "%");
        Log.d(TAG, "Query filter for Faculty (Speakers) = " + s);
        return Speaker.findWithQuery(Speaker.class,
                "SELECT * FROM SPEAKER " +
                        "WHERE PERSON LIKE ?", s);
    }


    /**
     * @param sessionId Session database id
     * @return Session Object correspondent to passed DB id or null if not exists
     */
    public Session getSessionById(String sessionId) {
        List<Session> sessions = Session.findWithQuery(Session.class, "SELECT * FROM SESSION WHERE SESSION_ID = ?", String.valueOf(sessionId));
        if (sessions.size() == 0) {
            return null;
        } else {
            return sessions.get(0);
        }
    }


    /**
     * Request to be notified when a particular file is changed or replaced on the server.
     *
     * @param itemId                     ID of the item
     * @param fileTitle                  Title of the file
     * @param filename                   Filename on the server
     * @param onServiceOperationListener Object that the caller want to be notified of the result of this operation
     */
    public void fileInfoRequest(String itemId, String fileTitle, String filename, OnServiceOperationListener onServiceOperationListener) {
        final ServiceOperation serviceOperation = new ServiceOperation(onServiceOperationListener);

        RequestParams requestParams = new RequestParams();
        requestParams.put("itemId", itemId);
        requestParams.put("title", fileTitle);
        requestParams.put("fileName", filename);

        mNetworking.httpGETWithNetworkOperation(Networking.NETWORK_OPERATION_FILE_INFO_REQUEST, requestParams, new NetworkingOperation.OnNetworkingOperationListener() {
            @Override
            public void OnNetworkingOperationComplete(boolean success, Object result, String errorDetailMessage, final String newHash, boolean isAuthError) {

                try {
                    JSONObject jsonObject = (JSONObject) result;
                    // Success requires both a successful request and a JSON "code" of 200. A null
                    // or non-JSON result, or a missing code, also ends up as failure through the
                    // catch. The raw result is passed on either way.
                    if (success && jsonObject.getInt("code") == 200) {

                    } else {
                        success = false;
                    }
                } catch (Exception e) {
                    success = false;
                }
                serviceOperation.didCompleteServiceOperation(success, null, result);
            }

            @Override
            public void OnNetworkingOperationProgress(long currentValue, long totalValue) {

            }
        });
    }

    /**
     * Simple method to stop running downloads
     */
    public void stopDownloads() {
        // Only network requests are cancelled. mStopDownloadQueues is not changed here.
        this.mNetworking.stopAllDownloads();
    }


    public boolean documentExists(String wrapperId) {
        return mStorage.documentExistsInFileSystem(wrapperId);
    }
}
