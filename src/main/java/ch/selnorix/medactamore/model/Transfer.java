/*
 * Transfer record persisted with Sugar ORM, with its exposed fields filled from JSON. Participant
 * names and IDs are held as comma-separated strings and split into lists on demand.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Transfer extends SugarRecord {

    @Expose
    public int transferID;

    @Expose
    public String departure;

    @Expose
    public String arrival;

    @Expose
    public String departureDate;

    @Expose
    public String arrivalDate;

    @Expose
    public String type;

    @Expose
    public String meansOfTransport;

    @Expose
    public String description;


    public String participantsIDs;
    public String participants;
    public Date arrivalDateFormat;
    public Date departureDateFormat;

    /**
     * participants must be non-null here. "a,b" yields [a, b] as a fixed-size list backed by the
     * split array.
     */
    public List<String> getParticipants() {
        return  Arrays.asList(participants.split(","));
    }
    public List<String> getParticipantsIDS() {

        // Unlike getParticipants, a null or empty string gives an empty list instead of a split
        // result.
        if(participantsIDs!= null && participantsIDs.length()>0) {
            return Arrays.asList(participantsIDs.split(","));
        } else {
            return new ArrayList<String>();
        }


    }


}
