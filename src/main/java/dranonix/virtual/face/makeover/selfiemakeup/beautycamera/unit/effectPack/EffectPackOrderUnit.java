/*
 * Fetches the effect pack order from the server in one blocking request when the returned Single
 * is subscribed. It sorts the reply into a Result: the packs in server order, plus two maps from a
 * pack's guid to that pack's effects and sub-effects. Filtering happens during parsing, so a
 * skipped live pack appears in none of the three.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.effectPack;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import effects.Effect;
import effects.SubEffect;

/**
 * The effect packs that the effects tabs list, in the order the content server gives them (call
 * getEffectPackOrder): each pack with its effects and the sub-effects it lays over them.
 */
public final class EffectPackOrderUnit {
    private EffectPackOrderUnit() {
    }

    /**
     * The packs that apply now: live-only packs only when includeLivePacks holds, and of each pack
     * its first sampleSize effects (a sample of the pack).
     */
    public static io.reactivex.Single<PackOrder.Result> getApplicablePackOrders(int sampleSize, boolean includeLivePacks) {
        // No scheduler is set here, so the request runs on whichever thread subscribes; a missing
        // result object, or a pack or effect without its required field, throws and ends the
        // Single with that error.
        return io.reactivex.Single.fromCallable(() -> {
            final HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getEffectPackOrder");
            YMKNetworkAPI.addHeaders(request);
            final JSONArray list = new JSONObject(request.send()).getJSONObject("result").optJSONArray("packs");
            final List<PackOrder.Pack> packs = new ArrayList<>();
            final Map<String, List<Effect>> effects = new HashMap<>();
            final Map<String, List<SubEffect>> subEffects = new HashMap<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                final JSONObject item = list.getJSONObject(i);
                // A pack counts as live only when its live flag is true; a pack with no flag is
                // treated as not live and is always kept.
                if (item.optBoolean("live") && !includeLivePacks) {
                    continue;
                }
                final PackOrder.Pack pack = new PackOrder.Pack(item.getString("guid"));
                packs.add(pack);
                final List<Effect> packEffects = new ArrayList<>();
                final JSONArray effectList = item.optJSONArray("effects");
                // The sampleSize cap: with sampleSize 3 and a pack of 5 effects, j runs from 0 to
                // 2 and the first three are kept; a sampleSize of 0 or less keeps none.
                for (int j = 0; effectList != null && j < effectList.length() && j < sampleSize; j++) {
                    packEffects.add(new Effect(effectList.getJSONObject(j).getString("type"), effectList.getJSONObject(j).optInt("intensity")));
                }
                // A guid listed twice appears twice in packs, but both maps keep only the later
                // pack's lists.
                effects.put(pack.getGuid(), packEffects);
                final List<SubEffect> packSubEffects = new ArrayList<>();
                final JSONArray subList = item.optJSONArray("subEffects");
                // Sub-effects are not capped by sampleSize; every one listed is kept.
                for (int j = 0; subList != null && j < subList.length(); j++) {
                    packSubEffects.add(new SubEffect(subList.getJSONObject(j).getString("type"), subList.getJSONObject(j).optInt("intensity")));
                }
                subEffects.put(pack.getGuid(), packSubEffects);
            }
            return new PackOrder.Result(packs, effects, subEffects);
        });
    }

    public static final class PackOrder {
        private PackOrder() {
        }

        public static final class Pack {
            private final String guid;

            Pack(String guid) {
                this.guid = guid;
            }

            public String getGuid() {
                return guid;
            }
        }

        /** The packs in order, with the effects and sub-effects of each by its guid. */
        public static final class Result {
            private final List<Pack> packs;
            private final Map<String, List<Effect>> effectsByPack;
            private final Map<String, List<SubEffect>> subEffectsByPack;

            Result(List<Pack> packs, Map<String, List<Effect>> effectsByPack, Map<String, List<SubEffect>> subEffectsByPack) {
                // Only the pack list is wrapped read-only; the two maps are handed out as given.
                this.packs = Collections.unmodifiableList(packs);
                this.effectsByPack = effectsByPack;
                this.subEffectsByPack = subEffectsByPack;
            }

            public List<Pack> getPacks() {
                return packs;
            }

            public Map<String, List<Effect>> getEffectsByPack() {
                return effectsByPack;
            }

            public Map<String, List<SubEffect>> getSubEffectsByPack() {
                return subEffectsByPack;
            }
        }
    }
}
