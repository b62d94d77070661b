/*
 * Stored participant with fields from JSON. The check-in and check-out values arrive as strings,
 * while the unexposed checkIn and checkOut fields hold Date values, and participantParentIds holds
 * a comma-separated list of parent ids.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Participant extends SugarRecord{

    @Expose
    public String participantId;

    @Expose
    public String participantParentId;

    @Expose
    public String name;

    @Expose
    public String surname;

    @Expose
    public String status;

    @Expose
    public String type;

    @Expose
    public String branch;

    @Expose
    public String keywords;

    @Expose
    public String mail;

    @Expose
    public String phone;

    @Expose
    public String hotel;

    @Expose
    public String checkInDate;

    @Expose
    public String checkOutDate;

    public Date checkIn;

    public Date checkOut;

    public String participantParentIds;

    public Participant() {
        super();
    }

    /**
     * participantParentIds must not be null; an empty string yields a one-item list holding "",
     * and "a,b" yields "a" and "b".
     */
    public List<String> getParticipantParentIds(){
        return Arrays.asList(participantParentIds.split(","));
    }

}
