package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tutorials of the makeup features: the tutorial id for each feature's key. The content server
 * lists them at {@code <server>/service/V2/getTutorials} as {@code {"tutorials":[{"key":...,"id":...}]}};
 * a tutorial's page is {@code <server>/tutorial/<id>}.
 */
public final class TutorialHelper {
    private static final Map<String, String> tutorials = new ConcurrentHashMap<>();

    private TutorialHelper() {
    }

    /** The key under which the tutorial of a beauty mode (feature) is kept: the mode's name. */
    public static String getKey(com.pf.ymk.model.BeautyMode mode) {
        return mode.name();
    }

    /** The id of the tutorial of a beauty mode; "" while none is loaded for it. */
    public static String getTutorialId(com.pf.ymk.model.BeautyMode mode) {
        final String id = tutorials.get(getKey(mode));
        return id == null ? "" : id;
    }

    /** Forgets the loaded tutorials. */
    public static void clearMap() {
        tutorials.clear();
    }

    /** Reads the tutorial list from the content server (on the network threads). */
    public static xt.a_2 loadTutorials() {
        return xt.a_2.D(() -> {
            com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl() + "/service/V2/getTutorials");
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addHeaders(request);
            org.json.JSONArray list = new org.json.JSONObject(request.send()).optJSONArray("tutorials");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONObject item = list.getJSONObject(i);
                tutorials.put(item.getString("key"), item.getString("id"));
            }
        }).R(io.reactivex.schedulers.Schedulers.io());
    }

    public static boolean hasTutorial(String key) {
        return key != null && tutorials.containsKey(key);
    }

    /** Shows the key's tutorial page; a key without one shows nothing. */
    public static void open(android.app.Activity activity, String key) {
        String id = key == null ? null : tutorials.get(key);
        if (activity == null || id == null) {
            return;
        }
        android.net.Uri page = android.net.Uri.parse(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl() + "/tutorial/" + id);
        try {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, page));
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.w("TutorialHelper", "no viewer for " + page, e);
        }
    }
}
