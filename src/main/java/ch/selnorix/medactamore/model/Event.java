/*
 * Event record stored through Sugar ORM, with accessors for the records that belong to it, all
 * matched on eventId. Most list accessors query once and keep the result in an @Ignore field that
 * is not stored, so later calls on the same instance return that list even if the table has
 * changed since. getMacroAreasGroupedByDate, getEventParentPOIs, getChildrenPOIs and getSpeakers
 * run a fresh query on every call. isEnabled compares the current time with the event's viewing
 * window.
 */
package ch.selnorix.medactamore.model;

import ch.selnorix.medactamore.core.Utility;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;
import java.util.List;

public class Event extends SugarRecord {

    @Expose
    public String eventId;

    @Expose
    public Date startDate;

    @Expose
    public Date endDate;

    @Expose
    public String dateInterval;

    @Expose
    public String mainIcon;

    @Expose
    public String mainImage;

    @Expose
    public String listIconOn;

    @Expose
    public String listIconOff;

    @Expose
    public Date enableViewDate;

    @Expose
    public Date archiveDate;

    @Expose
    public String title;

    @Expose
    public String typeLabel;

    @Expose
    public String type;

    @Ignore
    private List<MacroArea> mMacroAreaList;

    @Ignore
    private List<Session> mSessionList;

    @Ignore
    private List<Presentation> mPresentationList;

    @Ignore
    private List<MainSection> mMainSectionList;

    @Ignore
    private List<MenuSection> mMenuSectionList;

    @Ignore
    private List<POI> mPOIList;

    @Ignore
    private List<TravelAccomodation> mTravelAccomodationList;


    public Event() {
        super();
    }

    public List<MacroArea> getMacroAreas() {
        if (mMacroAreaList == null) {
            // Uses find's full form, passing the where clause, its arguments, no grouping, the
            // order "date asc" and no limit.
            mMacroAreaList = find(MacroArea.class, "event_Id = ?", new String[]{eventId}, null, "date asc", null);
        }
        return mMacroAreaList;
    }

    /**
     * Shares the cache with getMacroAreas, which sorts by date too.
     */
    public List<MacroArea> getMacroAreasOrderedByDate() {
        if (mMacroAreaList == null) {
            mMacroAreaList = find(MacroArea.class, "event_Id = ?", new String[]{eventId}, null, "date asc", null);
        }
        return mMacroAreaList;
    }

    //exclude duplicate dates
    public List<MacroArea> getMacroAreasGroupedByDate() {
        // pure_Date holds the day string that MacroArea.setPureDate writes, so macro areas that
        // fall on the same calendar day collapse into one row.
        return MacroArea.findWithQuery(MacroArea.class, "Select * from  Macro_Area where event_Id = ? GROUP BY pure_Date ORDER BY date asc", eventId);
    }

    public List<Session> getSessions() {
        if (mSessionList == null) {
            // No order is given, so the sessions come back in whatever order the database returns
            // them.
            mSessionList = find(Session.class, "event_Id = ?", eventId);
        }
        return mSessionList;
    }

    public List<Presentation> getPresentations() {
        if (mPresentationList == null) {
            mPresentationList = find(Presentation.class, "event_Id = ?", eventId);
        }
        return mPresentationList;
    }

    public List<MainSection> getMainSections() {
        if (mMainSectionList == null) {
            // Sorted by the ord column, which Gson fills from the JSON key "order".
            mMainSectionList = MainSection.findWithQuery(MainSection.class, "SELECT * FROM Main_Section WHERE event_Id = ? ORDER BY ORD ASC", eventId);
        }
        return mMainSectionList;
    }

    public List<MenuSection> getMenuSections() {
        if (mMenuSectionList == null) {
            mMenuSectionList = MenuSection.findWithQuery(MenuSection.class, "SELECT * FROM Menu_Section WHERE event_Id = ? ORDER BY ORD ASC", eventId);
        }
        return mMenuSectionList;
    }

    public List<POI> getPOIs() {
        if (mPOIList == null) {
            mPOIList = find(POI.class, "event_Id = ?", eventId);
        }
        return mPOIList;
    }

    public List<POI> getEventParentPOIs() {
        List<POI> poiList = null;

        // Counts this event's POIs that have a non-empty parent id. Only when at least one such
        // child exists does the method return the top-level POIs (empty parent id); with no
        // children it returns null, not an empty list. For example, three POIs with one child
        // gives the two parentless ones, while three parentless POIs gives null.
        long poiCount = POI.count(POI.class, "event_Id = ? AND parent_Poi_Id != ?", new String[]{eventId, ""});

        if (poiCount > 0) {
            poiList = POI.find(POI.class, "event_Id = ? AND parent_Poi_Id = ?", eventId, "");
        }

        return poiList;
    }

    /**
     * Returns the POIs under the given parent; this one is not cached.
     */
    public List<POI> getChildrenPOIs(String parentPOIID) {
        return POI.find(POI.class, "event_Id = ? AND parent_Poi_Id = ?", eventId, parentPOIID);
    }

    public List<TravelAccomodation> getTravelAccomodations() {
        if (mTravelAccomodationList == null) {
            mTravelAccomodationList = find(TravelAccomodation.class, "event_Id = ?", eventId);
        }
        return mTravelAccomodationList;
    }

    public boolean isEnabled() {
        // True only strictly between enableViewDate and archiveDate; both dates must be non-null.
        return (((new Date()).getTime() > enableViewDate.getTime()) && ((new Date()).getTime() < archiveDate.getTime()));
    }

    public List<Speaker> getSpeakers() {
        // Speakers are the left side of SPEAKER_TO_EVENT relation rows whose right side is this
        // event. The resulting ids fill an IN clause with one Utility-built placeholder list of
        // matching length, sorted by the person column.
        String[] leftRelationsId = Utility.convertListStringToArray(RelationshipUtility.getLeftRelationIDs(eventId, RelationshipUtility.SPEAKER_TO_EVENT));

        String query = Utility.createSQLQueryPlaceholders(leftRelationsId.length);

        return Speaker.find(Speaker.class, "speaker_Id IN (" + query + ") ORDER BY person", leftRelationsId);
    }

}
