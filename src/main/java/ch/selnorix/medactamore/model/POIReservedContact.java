/*
 * Contact attached to a reserved POI through poiId, with email and phone held as comma-separated
 * strings.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.util.Arrays;
import java.util.List;

public class POIReservedContact extends SugarRecord {

    public String poiId;

    @Expose
    public String title;

    @Expose
    public String email;

    @Expose
    public String phone;

    public POIReservedContact() {
        super();
    }

    /**
     * Items are not trimmed: "a, b" gives "a" and " b". phone must not be null.
     */
    public List<String> getPhoneList() {
        return Arrays.asList(phone.split(","));
    }

    public List<String> getEmailList() {
        return Arrays.asList(email.split(","));
    }

}
