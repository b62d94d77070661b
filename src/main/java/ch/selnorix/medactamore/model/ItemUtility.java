/*
 * Stored flag for an item, keyed by a unique itemId; News uses it to record read state, and type
 * separates news entries from favourites entries.
 */
package ch.selnorix.medactamore.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class ItemUtility extends SugarRecord {

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_FAVOURITES = 1;

    public static final int VALUE_FALSE = 0;
    public static final int VALUE_TRUE = 1;

    @Unique
    public String itemId;

    public int type;

    public boolean value;

    public ItemUtility() {
        super();
    }
}
