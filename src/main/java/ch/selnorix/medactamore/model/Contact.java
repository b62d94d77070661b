/*
 * Contact record stored through Sugar ORM, with Gson-exposed identity fields, and email and phone
 * held as comma-separated strings.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.util.Arrays;
import java.util.List;

public class Contact extends SugarRecord {

    @Expose
    public String contactID;

    @Expose
    public String name;

    @Expose
    public String surname;

    @Expose
    public String company;

    @Expose
    public String type;

    public String email;

    public String phone;


    public Contact() {
        super();
    }

    /**
     * Trims only the ends of the whole string, not each item: "1, 2" gives "1" and " 2". phone
     * must not be null.
     */
    public List<String> getPhoneList() {
        return Arrays.asList(phone.trim().split(","));
    }

    public List<String> getEmailList() {
        return Arrays.asList(email.trim().split(","));
    }

}
