package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.HashSet;
import java.util.Set;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Single;

/**
 * The "remind me when service hours begin" reminders of the brand call walls: the consultation
 * server registers this install for a brand's reminder push; the brands with a reminder are kept
 * in the preferences once the server has taken the change.
 */
public final class OneOnOneRemindService {
    private static final String PREFERENCES = "ONE_ON_ONE_REMIND";
    private static final String BRANDS = "BRANDS";

    private OneOnOneRemindService() {
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Set<String> brands() {
        return new HashSet<>(preferences().getStringSet(BRANDS, new HashSet<>()));
    }

    /** Whether a reminder is set for any brand. */
    public static boolean isReminderSet() {
        return !brands().isEmpty();
    }

    /** Whether a reminder is set for the brand. */
    public static boolean isRegistered(String brandId) {
        return brands().contains(brandId);
    }

    /** Sets the brand's reminder; true once the server took it. */
    public static Single<Boolean> register(String brandId) {
        return change("registerReminder", brandId, true);
    }

    /** Cancels the brand's reminder; true once the server took it. */
    public static Single<Boolean> unregister(String brandId) {
        return change("unregisterReminder", brandId, false);
    }

    private static class Answer {
        String status;
    }

    private static Single<Boolean> change(final String call, final String brandId, final boolean on) {
        return Single.fromCallable(() -> {
            HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl(call));
            YMKNetworkAPI.addCommonParams(request);
            request.addParam("brandId", brandId);
            String token = AccountManager.accountToken();
            if (token != null) {
                request.addParam("token", token);
            }
            Answer answer = new Gson().fromJson(request.send(), Answer.class);
            if (answer == null || !"ok".equalsIgnoreCase(answer.status)) {
                return false;
            }
            Set<String> brands = brands();
            if (on) {
                brands.add(brandId);
            } else {
                brands.remove(brandId);
            }
            preferences().edit().putStringSet(BRANDS, brands).apply();
            return true;
        });
    }
}
