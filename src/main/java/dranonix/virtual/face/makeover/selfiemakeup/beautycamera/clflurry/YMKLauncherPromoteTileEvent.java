/*
 * Builds "YMK_Launcher_Promote_Tile" analytics events for a shown or clicked tile. A
 * PromoteTileBuilder records the operation, the app's country code and the tile's id, position and
 * total count. The constructor merges these into the map made from the operation name. Separate
 * static maps keep boolean flags and int values by key, returning false or -1 for keys never set.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import app.helpers.LocaleHelper;
import tiles.Tile;

public class YMKLauncherPromoteTileEvent extends AnalyticsEvent{

    /**
     * Static maps shared by all callers and never cleared here; setting a key again replaces its
     * old value.
     */
    public static final Map<String, Boolean> boolFlags = new HashMap<>();
    public static final Map<String, Integer> intValues = new HashMap<>();

    public static boolean getBoolFlag(String key) {
        Boolean value = boolFlags.get(key);
        // A key that was never set reads as false, the same as one set to false.
        return value == null ? false : value;
    }

    public static int getIntValue(String key) {
        Integer value = intValues.get(key);
        // A key that was never set gives -1, so -1 cannot be told apart from a stored -1.
        return value == null ? -1 : value;
    }

    public static void setBoolFlag(String key, boolean boolFlag) {
        boolFlags.put(key, boolFlag);
    }

    public static void setIntValue(String key, int value) {
        intValues.put(key, value);
    }

    public enum Operation {

        SHOW("show"),
        CLICK("click");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Collects the parameters of a promote tile event before it is sent.
     */
    public static final class PromoteTileBuilder {

        public final Operation operation;
        public Map<String, String> params = new HashMap<>();

        /**
         * operation must not be null, because the event constructor calls getName on it.
         */
        public PromoteTileBuilder(Operation operation) {
            this.operation = operation;
            params.put("app_country", LocaleHelper.getCountryCode());
        }

        /**
         * Calling this again overwrites the earlier tile's id, sequence and total.
         */
        public PromoteTileBuilder withTile(Tile tile) {
            params.put("tile_id", tile.tileId);
            params.put("tile_sequence", String.valueOf(tile.sequence));
            params.put("total_tile", String.valueOf(tile.total));
            return this;
        }

        public static Operation getOperation(PromoteTileBuilder builder) {
            return builder.operation;
        }
    }

    public YMKLauncherPromoteTileEvent(PromoteTileBuilder builder) {
        super("YMK_Launcher_Promote_Tile", "1");
        // Builder entries are added after the operation map, so they replace any entries with the
        // same keys.
        final Map<String, String> params = createOperationParams(PromoteTileBuilder.getOperation(builder).getName());
        params.putAll(builder.params);
        storeParams(params);
    }
}
