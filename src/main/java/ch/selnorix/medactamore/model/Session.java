/*
 * Stored session within a macro area and an event, keyed by sessionId. It also acts as a parent
 * row in an expandable RecyclerView list, whose child rows are the session's presentations.
 */
package ch.selnorix.medactamore.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;
import java.util.List;

public class Session extends SugarRecord implements ParentListItem {

    @Expose
    public String sessionId;

    public String eventId;

    @Expose
    public String title;

    @Expose
    public String timeInterval;

    @Expose
    @SerializedName("abstract")
    public String abstractDetail;

    @Expose
    public String macroAreaId;

    @Expose
    public Date date;

    @Expose
    public String moderator;

    @Expose
    @SerializedName("order")
    public int ord;

    @Ignore
    private List<Presentation> mPresentationList;

    public Session() {
        super();
    }

    public List<Presentation> getPresentations() {
        if (mPresentationList == null) {
            // The ORDER BY is appended inside the where clause that find passes on, so the
            // presentations come back sorted by ord; the result is fetched once and kept.
            mPresentationList = Presentation.find(Presentation.class, "session_Id = ? ORDER BY ord", sessionId);
        }
        return mPresentationList;
    }

    @Override
    public List<?> getChildItemList() {
        // The expandable list reads its children from here, so they are the same cached,
        // ord-sorted presentations.
        return getPresentations();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every session starts collapsed.
        return false;
    }
}
