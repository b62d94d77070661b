/*
 * Stored link rows that relate a left id to a right id under a type string. One static helper
 * reads the left ids for a given right id and type, and the other reads the right ids for a given
 * left id and type. Event uses SPEAKER_TO_EVENT with the event on the right, and Presentation uses
 * PRESENTATION_TO_SPEAKER with the presentation on the left.
 */
package ch.selnorix.medactamore.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class RelationshipUtility extends SugarRecord {

    /**
     * The value ends with a space, and queries compare type by exact string, so stored rows must
     * carry that same string.
     */
    @Ignore
    public static final String PRESENTATION_TO_SPEAKER = "PRESENTATION_TO_SPEAKER ";

    @Ignore
    public static final String SPEAKER_TO_EVENT = "SPEAKER_TO_EVENT";

    public String leftRelationId;

    public String rightRelationId;

    public String type;

    public RelationshipUtility() {
        super();
    }


    /**
     * Returns a List that is empty when nothing matches; ids keep the query's order, and
     * duplicates are kept.
     */
    public static List<String> getLeftRelationIDs(String rightRelationId, String relationType) {

        List<RelationshipUtility> utilityList = RelationshipUtility.find(RelationshipUtility.class, "right_Relation_Id = ? AND type = ?", rightRelationId, relationType);

        List<String> array = new ArrayList<>();

        for (RelationshipUtility utility : utilityList) {
            array.add(utility.leftRelationId);
        }

        return array;
    }


    /**
     * Returns an array, which fits the varargs argument of find directly; with no match the array
     * is empty.
     */
    public static String[] getRightRelationIDs(String leftRelationId, String relationType) {

        List<RelationshipUtility> utilityList = RelationshipUtility.find(RelationshipUtility.class, "left_Relation_Id = ? AND type = ?", leftRelationId, relationType);

        List<String> array = new ArrayList<>();

        for (RelationshipUtility utility : utilityList) {
            array.add(utility.rightRelationId);
        }

        return array.toArray(new String[array.size()]);
    }
}
