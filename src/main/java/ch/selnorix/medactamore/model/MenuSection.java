/*
 * Stored menu entry linked to an event by eventId, which Event.getMenuSections reads in ord order;
 * each entry carries an action triple, on and off icons and a title.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class MenuSection extends SugarRecord {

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
     * Any non-zero enabled value counts as enabled, and 0 counts as disabled.
     */
    public boolean isEnabled(){
        return (!(enabled == 0));
    }

    public MenuSection() {

    }
}
