/*
 * Stored macro area of an event, ordered by ord, which Gson fills from the JSON key "order". It
 * links to its sessions through macroAreaId and carries pureDate, a day-only string used to group
 * areas by calendar day.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MacroArea extends SugarRecord {

    @Expose
    public String macroAreaId;

    @Expose
    public String type;

    @Expose
    public String title;

    @Expose
    public String description;

    @Expose
    public Date date;

    @Expose
    public String poiId;

    @Expose
    @SerializedName("order")
    public int ord;

    public String eventId;

    public String pureDate;

    @Ignore
    private List<Session> mSessionList;

    public MacroArea() {
        super();
    }

    public List<Session> getSessions() {
        if (mSessionList == null) {
            // find is static, so calling it through Presentation still returns Session rows; the
            // result is cached once per instance.
            mSessionList = Presentation.find(Session.class, "macro_area_Id = ?", macroAreaId);
        }
        return mSessionList;
    }

    /**
     * date must be set first. The format is a zero-padded day/month/four-digit year in the
     * device's default time zone, so two times on the same local day give equal strings.
     */
    public void setPureDate(){
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        this.pureDate = df.format(date);
    }
}
