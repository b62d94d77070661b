/*
 * Stored news item for an event, with the JSON key "abstract" mapped to abstractDetail. Its read
 * state lives in a separate ItemUtility row keyed by newsId.
 */
package ch.selnorix.medactamore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

public class News extends SugarRecord {

    @Expose
    public String newsId;

    @Expose
    public String title;

    @Expose
    @SerializedName("abstract")
    public String abstractDetail;

    @Expose
    public Date date;

    @Expose
    public String newsDetailUrl;

    @Expose
    public String eventId;

    public News() {
        super();
    }

    public void setNewsAsRead(){
        ItemUtility itemUtility = new ItemUtility();
        itemUtility.itemId = newsId;
        itemUtility.type = ItemUtility.TYPE_NEWS;
        itemUtility.value = true;
        itemUtility.update();
    }

    /**
     * The query filters on itemId only, not on type; a news item with no stored row counts as
     * unread.
     */
    public boolean didReadNews(){
        List<ItemUtility> list = ItemUtility.find(ItemUtility.class, "item_Id = ?", newsId);
        if (list.size() > 0) {
            return list.get(0).value;
        }else {
            return false;
        }
    }
}
