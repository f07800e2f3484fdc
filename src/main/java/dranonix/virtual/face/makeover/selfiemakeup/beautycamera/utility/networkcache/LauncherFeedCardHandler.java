/*
 * Turns the launcher feed response into an ordered list of launcher card ids. A network response
 * is saved to the feed JSON helper before being mapped, and a cached read maps whatever that
 * helper returns. Both paths go through resolveCardIds. A null response or empty result list
 * yields the fixed default list; otherwise each server card id is mapped in order.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cache.CachePolicy;
import utils.CollectionUtils;

public final class LauncherFeedCardHandler extends CacheStrategies.CacheHandler<List<String>, GetLauncherFeedResponse> {

    public final CacheProviders.LauncherFeedHelper feedProvider = new CacheProviders.LauncherFeedHelper();

    @Override
    public List<String> processNetworkResponse(GetLauncherFeedResponse response) {
        // The response is saved before mapping so that a later getFromCache sees the same
        // response.
        feedProvider.put2(response);
        return resolveCardIds(response);
    }

    @Override
    public CachePolicy cachePolicy() {
        return feedProvider.getCache().getCachePolicy();
    }

    @Override
    public ListenableFuture<List<String>> getFromCache() {
        // A missing cached response maps to the default ids instead of failing.
        return Futures.immediateFuture(resolveCardIds(feedProvider.get()));
    }

    // Used when the feed response has no cards.
    public final String[] defaultCardIds = new String[] {"card_editor_picks", "card_live_brand_schedule",
            "card_live_schedule", "card_target", "card_feature_room", "card_trending"};

    // Maps server card ids to launcher card ids; unknown ids are skipped.
    public static List<String> mapCardIds(Iterable<GetLauncherFeedResponse.ResultListItem> resultList) {
        List<String> cardIds = new ArrayList<>();

        // A null list gives an empty result here, although resolveCardIds already sends null and
        // empty lists to the defaults. If every server id is unknown, the result is empty and no
        // defaults are used.
        if (resultList != null) {
            for (GetLauncherFeedResponse.ResultListItem resultListItem : resultList) {
                if (resultListItem != null && resultListItem.cardId != null) {
                    switch (resultListItem.cardId) {
                        case "editor_choice":
                            cardIds.add("card_editor_picks");
                            break;
                        case "training":
                            cardIds.add("card_live_brand_schedule");
                            break;
                        case "trending":
                            cardIds.add("card_trending");
                            break;
                        case "live_banner_1":
                            cardIds.add("card_live_schedule");
                            break;
                        // card_horoscope is not in the default list, so it appears only when the
                        // server sends daily_horoscope.
                        case "daily_horoscope":
                            cardIds.add("card_horoscope");
                            break;
                        // One server card expands to two launcher cards. For example, trending
                        // followed by action_card becomes card_trending, card_target,
                        // card_feature_room.
                        case "action_card":
                            cardIds.add("card_target");
                            cardIds.add("card_feature_room");
                            break;
                    }
                }
            }
        }

        Log.i("LaunchCard original:" + cardIds);
        return cardIds;
    }

    public final List<String> resolveCardIds(@Nullable GetLauncherFeedResponse response) {
        // Arrays.asList gives a fixed-size list backed by the default array, so callers cannot add
        // to it or remove from it.
        final List<String> defaultMapping = Arrays.asList(defaultCardIds);
        return response == null || CollectionUtils.isEmpty(response.getResultList())
                ? defaultMapping
                : mapCardIds(response.getResultList());
    }
}
