package ycl.socket.msg;

import com.pf.common.gson.Gsonlizable;

import java.util.ArrayList;

/**
 * What the host of a live session (the shopping stream's presenter) sends the live camera: the
 * makeups it wears, in JSON (the camera's "extra_history_sku_list").
 */
public final class HostMessage {
    private HostMessage() {
    }

    /** The host's makeups and the SKU type it shows now (that one the camera applies by itself). */
    @Gsonlizable
    public static class Info {
        public ArrayList<Makeup> makeups;
        public String currentType;
    }

    /** One makeup of the host: its SKU type, SKU, item, pattern and palette guids. */
    @Gsonlizable
    public static class Makeup {
        public String type;
        public String skuGuid;
        public String skuItemGuid;
        public String patternGuid;
        public String paletteGuid;
    }
}
