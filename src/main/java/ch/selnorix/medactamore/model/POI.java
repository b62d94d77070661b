/*
 * Stored point of interest for an event, with coordinates, contact fields, map and banner images,
 * and a parentPoiId. Event treats an empty parentPoiId as a top-level entry.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class POI extends SugarRecord {

    @Expose
    public String poiId;

    @Expose
    public String parentPoiId;

    @Expose
    public String type;

    @Expose
    public String title;

    @Expose
    public String detail;

    @Expose
    public String email;

    @Expose
    public String phone;

    @Expose
    public String mapIconUrl;

    @Expose
    public String mapIconImage;

    @Expose
    public String bannerImageUrl;

    @Expose
    public double latitude;

    @Expose
    public double longitude;

    /**
     * Filled from the JSON key "order".
     */
    @Expose
    @SerializedName("order")
    public int poi_order;

    public String eventId;

    public POI() {
        super();
    }

}
