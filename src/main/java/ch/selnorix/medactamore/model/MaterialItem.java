/*
 * Stored material entry with file and link metadata from JSON; the JSON keys type and description
 * fill materialType and itemDescription. eventId, isFolder, contextType, path and level carry no
 * @Expose mark.
 */
package ch.selnorix.medactamore.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class MaterialItem extends SugarRecord {

    @Expose
    public String itemId;

    @Expose
    @SerializedName("type")
    public String materialType;

    @Expose
    public String title;

    @Expose
    @SerializedName("description")
    public String itemDescription;

    @Expose
    public String author;

    @Expose
    public String fileName;

    @Expose
    public String url;

    @Expose
    public String thumbImageUrl;

    @Expose
    public String year;

    @Expose
    public String roles;

    @Expose
    public String keywords;

    @Expose
    public String fileExt;

    @Expose
    public String fileMimeType;

    @Expose
    public long fileSize;

    public String eventId;

    public boolean isFolder;

    public int contextType;

    public String path;

    public int level;

    public MaterialItem() {
        super();
    }

    /**
     * True for a null or empty materialType.
     */
    public boolean isEmptyType(){
        return TextUtils.isEmpty(materialType);
    }

    /**
     * The emptiness test comes first so that a null type does not throw; the match is exact and
     * case-sensitive, so "url" in lower case does not count.
     */
    public boolean isExternalLink(){
       return !isEmptyType() && materialType.equals("URL");
    }

}
