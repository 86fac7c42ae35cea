package unnamed;

import android.content.ContentValues;

/**
 * A row model of a BaseDbManager table.
 */
interface DbModel {
    /**
     * Marks an unset string field; compared by identity, so no real value ever equals it.
     */
    String DEFAULT_STRING = new String("");

    ContentValues toContentValues();

    void fromContentValues(ContentValues values);
}
