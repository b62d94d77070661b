/*
 * Stored point of interest with the same location and contact fields as POI plus a subtitle, but
 * no eventId. Its contacts are separate POIReservedContact rows joined on poiId.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class POIReserved extends SugarRecord {

    @Expose
    public String poiId;

    @Expose
    public String parentPoiId;

    @Expose
    public String type;

    @Expose
    public String title;

    @Expose
    public String subtitle;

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

    @Expose
    @SerializedName("order")
    public int poi_order;

    @Ignore
    public List<POIReservedContact> contacts;

    public POIReserved() {
        super();
    }

    /**
     * Queries contacts by poiId on the first call only. If contacts is already non-null, it is
     * returned as is with no query, so changes to the table afterwards are not seen on this
     * instance.
     */
    public List<POIReservedContact> getContacts() {

        if (contacts == null) {
            contacts = POIReservedContact.find(POIReservedContact.class, "poi_id = ?", poiId);
        }
        return contacts;
    }

}
