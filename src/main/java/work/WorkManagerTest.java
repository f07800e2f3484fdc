package work;

import android.app.Activity;

import com.google.gson.Gson;
import com.pf.heartbeat.PfWorkManager;

import java.util.ArrayList;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity;

/**
 * The test settings' look at the background pings: each kind of data that a worker reports, with
 * its ping configuration as the remote config gives it.
 */
public final class WorkManagerTest {
    private WorkManagerTest() {
    }

    public static void start(Activity activity) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        Gson gson = new Gson();
        for (PfWorkManager.DataType type : PfWorkManager.DataType.values()) {
            names.add(type.name());
            values.add(gson.toJson(ABTestController.getWorkerPingConfig(type)));
        }
        activity.startActivity(DebugListActivity.newIntent(activity, "Work manager", names, values));
    }
}
