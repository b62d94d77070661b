/*
 * Speaker data stored with Sugar ORM, whose exposed fields Gson maps from JSON. getPresentations
 * resolves the speaker's presentations in two steps. First it reads presentation IDs linked to
 * speakerId through the relationship table. Then it queries Presentation rows with those IDs,
 * ordered by ord and optionally limited to one event.
 */
package ch.selnorix.medactamore.model;

import ch.selnorix.medactamore.core.Utility;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.util.List;

public class Speaker extends SugarRecord {

    @Expose
    public String speakerId;

    @Expose
    public String person;

    @Expose
    public String speakerImageUrl;

    @Expose
    public String countryId;

    @Expose
    public String qualification;

    @Expose
    public String curric;

    @Expose
    public String contactFormUrl;

    @Expose
    public boolean card;

    public List<Presentation> getPresentations(String event_id){

        List<String> presentation_ids = RelationshipUtility.getLeftRelationIDs(
                this.speakerId,  "PRESENTATION_TO_SPEAKER ");
        // The count is taken before event_id is appended, so the IN placeholders cover only
        // relation IDs. The event ID becomes the last bind argument for "event_Id = ?". Example:
        // IDs [p1, p2, p3] plus event E1 give three placeholders and a four-element argument
        // array.
        int numberOfPresentationIds = presentation_ids.size();

        if (!Utility.isStringEmpty(event_id)) {
            presentation_ids.add(event_id);
        }

        String[] presentationRelation = Utility.convertListStringToArray(presentation_ids);

        List<Presentation> presentations;

        // With an empty or null event_id no extra argument was appended, so the query must drop
        // the event condition to keep argument and placeholder counts equal.
        if (!Utility.isStringEmpty(event_id)){

            String placeholders = Utility.createSQLQueryPlaceholders(numberOfPresentationIds);
            presentations = Presentation.find(Presentation.class, "presentation_Id IN (" + placeholders +") AND event_Id = ? ORDER BY ord", presentationRelation);

        }else{

            String placeholders = Utility.createSQLQueryPlaceholders(numberOfPresentationIds);
            presentations = Presentation.find(Presentation.class, "presentation_Id IN (" + placeholders +") ORDER BY ord", presentationRelation);

        }

        return  presentations;

    }

}
