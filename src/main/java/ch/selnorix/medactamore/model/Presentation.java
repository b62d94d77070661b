/*
 * Stored presentation within a session and an event, ordered by ord (the JSON key "order"). Its
 * speakers are found through RelationshipUtility rows rather than a column on this table.
 */
package ch.selnorix.medactamore.model;

import ch.selnorix.medactamore.core.Utility;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

public class Presentation extends SugarRecord {

    @Expose
    public String presentationId;

    @Expose
    public String sessionId;

    public String eventId;

    @Expose
    public String title;

    @Expose
    public String timeInterval;

    @Expose
    public Date date;

    @Expose
    public String detail;

    @Expose
    public String contactFormUrl;

    @Expose
    @SerializedName("order")
    public int ord;

    public Presentation() {
        super();
    }

    public List<Speaker> getSpeakers() {

        // Speaker ids are the right side of PRESENTATION_TO_SPEAKER rows whose left side is this
        // presentation. They fill an IN clause whose placeholder list matches their count, and the
        // results are sorted by the person column.
        String[] rightRelationsId = RelationshipUtility.getRightRelationIDs(presentationId, RelationshipUtility.PRESENTATION_TO_SPEAKER);

        String query = Utility.createSQLQueryPlaceholders(rightRelationsId.length);

        return Speaker.find(Speaker.class, "speaker_Id IN (" + query + ") ORDER BY person", rightRelationsId);
    }
}
