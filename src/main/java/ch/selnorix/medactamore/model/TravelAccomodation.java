/*
 * Sugar ORM record for one travel or accommodation entry of an event, with its exposed fields
 * filled from JSON.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class TravelAccomodation extends SugarRecord {

    @Expose
    public String actionType;
    @Expose
    public String actionTargetSpecificId;
    @Expose
    public String actionTarget;
    @Expose
    public String title;
    /**
     * The JSON key "order" is stored in the column ord.
     */
    @Expose
    @SerializedName("order")
    public int ord;

    public String eventId;

}
