/*
 * Decides on a background thread whether a location falls inside any polygon of the KML raw
 * resources, then reports the answer to a listener on the main thread. The constructor picks the
 * listener from the passed object. doInBackground walks each resource's containers, placemarks and
 * polygon outer boundaries with PolyUtil, and onPostExecute hands the Boolean to
 * completeOperation. The search stops at the first polygon that contains the point; read or parse
 * errors on one resource are printed and the next resource is tried.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPolygon;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AsyncKmlParser extends AsyncTask<Location, Void, Boolean> {

    private static final String TAG = AsyncKmlParser.class.getSimpleName();

    private Context mContext;
    private OnKmlParsingComplete mListener;

    /**
     * Resources are checked in this order; once a polygon in an earlier resource contains the
     * point, later resources are not parsed.
     */
    private int mKmlResources[] = {R.raw.france, R.raw.corsica};

    /*
        ### INTERFACE ###
     */
    public interface OnKmlParsingComplete {

        void completeOperation(Boolean isInside);
    }


    /*
        ### CONSTRUCTOR ###
     */
    public AsyncKmlParser(Object obj, Context context) {

        this.mContext = context;
        try {
            // Anything that is not a WebViewFragment is cast to MainActivity, and a failing cast
            // is rethrown with the object's text. A null obj passes the cast and leaves mListener
            // null, which onPostExecute then skips.
            if(obj instanceof WebViewFragment) {
                this.mListener = (WebViewFragment) obj;
            } else {
                this.mListener = (MainActivity) obj;
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException(obj.toString() + " must implement the interface");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
        ### IMPLEMENTATION ###
     */
    @Override
    protected Boolean doInBackground(Location... params) {

        // Only the first Location passed to execute is used.
        Location userLocation = params[0];

        // Parse KML raw data
        double latUser = userLocation.getLatitude();
        double lonUser = userLocation.getLongitude();
        LatLng latLngUser = new LatLng(latUser, lonUser);

        for(int resourceId : mKmlResources) {
            String resourceName = mContext.getResources().getResourceName(resourceId);
            Log.d(TAG, "Current KML resource name = " + resourceName);

            try {
                // No map is passed; the layer is built here only to read the placemarks of the raw
                // resource.
                KmlLayer layer = new KmlLayer(null, resourceId, mContext);
                if(layer.hasContainers()) {
                    // Only placemarks held directly by top-level containers are visited.
                    for(KmlContainer container : layer.getContainers()) {
                        if(container.hasPlacemarks()) {
                            for(KmlPlacemark placemark : container.getPlacemarks()) {

                                KmlGeometry geometry = placemark.getGeometry();
                                if(geometry instanceof KmlPolygon) {

                                    KmlPolygon polygon = (KmlPolygon) geometry;
                                    // Only the outer ring is tested, so a point inside a polygon's
                                    // hole still counts as inside.
                                    ArrayList<LatLng> latLngPairs = polygon.getOuterBoundaryCoordinates();

                                    if(latLngPairs.size()>0) {
                                        Log.d(TAG, "LatLng pairs list not empty");
                                        // Passing true treats each edge as a geodesic great-circle
                                        // segment rather than a rhumb line.
                                        if(PolyUtil.containsLocation(latLngUser, latLngPairs, true)) {
                                            Log.d(TAG, "User position is inside the '"+resourceName+"' polygon");
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "User position is not inside any of the available polygons");
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(mListener != null)
            mListener.completeOperation(result);
    }
}
