package quavirio;

import android.content.ContentValues;

import org.json.JSONObject;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.Contract;

/** One QuaviRio metadata entry: its JSON as the server sent it, found by its tid or guid. */
public class QuaviRioMetadata {
    private final JSONObject json;
    private final boolean isNew;

    public QuaviRioMetadata(JSONObject json, boolean isNew) {
        this.json = json;
        this.isNew = isNew;
    }

    public long getTid() {
        return json.optLong("tid", -1L);
    }

    public String getGuid() {
        return json.optString("guid", null);
    }

    public boolean isNew() {
        return isNew;
    }

    /** The row to insert: both keys, the JSON and the new flag. */
    public ContentValues toContentValues() {
        ContentValues values = toUpdateContentValues();
        values.put(Contract.QuaviRioColumns.TID, getTid());
        values.put(Contract.QuaviRioColumns.GUID, getGuid());
        return values;
    }

    /** The columns an update changes: the JSON and the new flag. */
    public ContentValues toUpdateContentValues() {
        ContentValues values = new ContentValues();
        values.put(Contract.QuaviRioColumns.JSON_STRING, json.toString());
        values.put(Contract.QuaviRioColumns.IS_NEW, isNew ? 1 : 0);
        return values;
    }

    @Override
    public String toString() {
        return "QuaviRioMetadata{tid=" + getTid() + ", guid=" + getGuid() + ", isNew=" + isNew + "}";
    }
}
