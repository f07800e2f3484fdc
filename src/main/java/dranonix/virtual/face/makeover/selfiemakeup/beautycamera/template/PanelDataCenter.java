/*
 * Data of the template panels; a PanelPager builds the JSON object that a page's data is put in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import org.json.JSONObject;

public final class PanelDataCenter {
    private PanelDataCenter() {
    }

    public static final class PanelPager {
        public JSONObject createJson() {
            return new JSONObject();
        }
    }
}
