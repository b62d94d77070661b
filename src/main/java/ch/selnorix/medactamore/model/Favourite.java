/*
 * Stored favourite marker with a unique favouriteId, plus type constants for speakers and
 * presentations.
 */
package ch.selnorix.medactamore.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class Favourite extends SugarRecord {

    public static final int FAVOURITE_TYPE_SPEAKER = 0;
    public static final int FAVOURITE_TYPE_PRESENTATION = 1;

    @Unique
    public String favouriteId;

    public int type;

    public Favourite() {

    }
}
