/*
 * Stored section entry linked to an event by eventId, which Event.getMainSections reads in ord
 * order. Each entry carries an action type, a target and a specific id, plus on and off icons and
 * a title.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class MainSection extends SugarRecord {

    @Expose
    @SerializedName("order")
    public int ord;

    @Expose
    public int enabled;

    @Expose
    public String actionType;

    @Expose
    public String actionTarget;

    @Expose
    public String actionTargetSpecificId;

    @Expose
    public String icon_off;

    @Expose
    public String icon_on;

    @Expose
    public String title;

    public String eventId;


    /**
     * enabled arrives as an int, and any non-zero value counts as enabled.
     */
    public boolean isEnabled(){
        return (!(enabled == 0));
    }

    public MainSection() {
        super();
    }

}
