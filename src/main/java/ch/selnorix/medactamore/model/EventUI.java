/*
 * Stored list entry for an event, carrying its order, enabled flag and eventId from JSON, plus the
 * unexposed fields isParent, isLast and parentId, which default to a top-level, last entry.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.List;

public class EventUI extends SugarRecord {


    @Expose
    @SerializedName("order")
    public int eventOrder;

    public boolean isParent = true;

    public boolean isLast = true;

    public String parentId;

    @Expose
    public boolean enabled;

    @Expose
    public String eventId;


    public EventUI() {

    }

    /**
     * Looks up the Event with the same eventId and returns the first match, or null when none is
     * stored.
     */
    public Event getEventObject(){

        List<Event> list = Event.find(Event.class, "event_Id = ?", eventId);

        if (list.size() > 0) {
            return list.get(0);
        }else {
            return null;
        }
    }
}
