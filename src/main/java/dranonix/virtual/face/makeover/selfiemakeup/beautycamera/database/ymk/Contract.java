package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk;

/** Table columns of the app's database. */
public final class Contract {
    private Contract() {
    }

    /** The QuaviRio metadata table: one JSON entry per item, found by its tid or guid. */
    public static final class QuaviRioColumns {
        public static final String TID = "Tid";
        public static final String GUID = "Guid";
        public static final String JSON_STRING = "JsonString";
        public static final String IS_NEW = "IsNew";
        public static final String[] ALL_COLUMNS = {TID, GUID, JSON_STRING, IS_NEW};

        private QuaviRioColumns() {
        }
    }
}
