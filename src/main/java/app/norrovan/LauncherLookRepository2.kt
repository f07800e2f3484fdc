/*
 * Builds the network tasks behind the launcher look list: batched makeup-metadata and look-GUID
 * queries, plus three fetches whose results getLauncherLooks merges. Those three fetches are
 * placed launcher looks, makeup collections and the look tree. Each fetch builder comes from
 * Factory, and a matching flatten helper turns each response into its item list.
 * buildLauncherLookResponse then interleaves placed looks, collections and free looks into one
 * ordered template list. The shared taskManager is passed only to the metadata and promotion
 * builders.
 */
package app.norrovan

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager
import com.google.common.collect.Lists
import com.pf.common.utility.CacheStrategies

import metadata.MakeupMetadataResponse

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.LauncherLookContent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.LauncherLookResponse
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.LauncherLookTemplate
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.shop.ShopItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory

import shop.ShopTheLookType

import responses.LookTreeResponse
import app.network.response.MakeupItemsResponse
import app.network.response.ShopItemsResponse
import app.network.response.StoreItemsResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource

object LauncherLookRepository2 {
    @JvmField
    val taskManager = NetworkTaskManager.instance.taskManager

    // 每 30 筆一批取得 Makeup 品項的 metadata
    fun fetchMakeupItemMetadata(guids: List<String>): Single<List<MakeupItemMetadata>> {
        // Lists.partition splits the GUIDs into consecutive views of at most 30. For example, 65
        // GUIDs give batches of 30, 30 and 5. Each batch gets its own metadata request, and the
        // items of every response are flattened into one list. An empty input produces no batches.
        return Observable.fromIterable(Lists.partition(guids, 30))
            .concatMapSingle(::createMakeupMetadataTask)
            .concatMap(::flattenMakeupMetadata)
            .toList()
    }

    // 每 30 筆一批查詢，取出每筆結果第一個子項目的 GUID
    fun fetchLookGuids(guids: List<String>): Single<List<String>> {
        // Uses the same batching as fetchMakeupItemMetadata. Each returned store item becomes the
        // GUID of its first sub-item, so the output has one GUID per store item, not one per input
        // GUID.
        return Observable.fromIterable(Lists.partition(guids, 30))
            .concatMapSingle(::createPartitionTask)
            .concatMap(::flattenLookResponse)
            .map(::getFirstSubItemGuid)
            .toList()
    }

    private fun createPartitionTask(partition: List<String>): SingleSource<StoreItemsResponse> {
        return Factory
            .GetPartitionBuilder(partition)
            .build()
    }

    // 展開回應
    private fun flattenLookResponse(resp: StoreItemsResponse): ObservableSource<StoreItemsResponse.StoreItem> {
        return Observable.fromIterable(resp.results)
    }

    // 取得第一個主題 GUID
    private fun getFirstSubItemGuid(item: StoreItemsResponse.StoreItem): String {
        // Only the first sub-item counts. A store item with an empty subItems list throws
        // IndexOutOfBoundsException here.
        return item.payload.subItems[0].guid
    }

    // 第三層: 取得 LookTree
    fun getLookTreeTask(): Single<List<LookTreeResponse.LookTreeItem>> {
        // Requests the tree for every look type and keeps only the children of its first top-level
        // node. These children become the free-look candidates in buildLauncherLookResponse.
        return Factory
            .GetLookTreeBuilder(LookCategoryUnit.LookTreeType.ALL).build()
            .flatMapObservable(::flattenLookTree)
            .take(5L)
            .toList()
    }

    // 展開
    private fun flattenLookTree(lookTree: LookTreeResponse): ObservableSource<LookTreeResponse.LookTreeItem> {
        // Assumes the first node is a LookTreeNode. A different node type throws
        // ClassCastException, and an empty nodes list throws IndexOutOfBoundsException.
        val firstLevel = lookTree.nodes[0] as LookTreeResponse.LookTreeNode
        return Observable.fromIterable(firstLevel.children)
    }

    // 第二層: 取得產品族
    fun getMakeupCollectionTask(): Single<List<ShopItem>> {
        // Fetches collection-type shop items for the MakeupCollectionV2 key.
        // buildLauncherLookResponse uses at most the first four of them as hot collections.
        return Factory
            .GetShopTheLookTaskBuilder(ShopTheLookType.COLLECTION, "MakeupCollectionV2", true, true).build()
            .flatMapObservable(::flattenMakeupCollection)
            .take(4L)
            .toList()
    }

    // 展開產品族
    private fun flattenMakeupCollection(shopItems: ShopItemsResponse): ObservableSource<ShopItem> {
        return Observable.fromIterable(shopItems.shopItems)
    }

    // 第一層: 取得置入的 Look
    fun getInplaceLookTask(): Single<List<ShopItem>> {
        // This is the only fetch here that sets an explicit cache strategy, REFRESH_WHEN_EXPIRED.
        return Factory
            .GetShopTheLookTaskBuilder(ShopTheLookType.LAUNCHER, true)
            .setCacheStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
            .build()
            .flatMapObservable(::flattenInplaceLook)
            .take(2L)
            .toList()
    }

    // 展開置入的 Look
    private fun flattenInplaceLook(shopItems: ShopItemsResponse): ObservableSource<ShopItem> {
        return Observable.fromIterable(shopItems.shopItems)
    }

    private fun createMakeupMetadataTask(partition: List<String>): SingleSource<MakeupMetadataResponse> {
        return Factory
            .GetMakeupMetadataBuilder(partition, taskManager)
            .build()
    }

    // 展開 Makeup Metadata
    @Suppress("NAME_SHADOWING")
    private fun flattenMakeupMetadata(response: MakeupMetadataResponse): ObservableSource<MakeupItemMetadata> {
        // The wrapped payload is cast to MakeupItemsResponse, and any other type throws
        // ClassCastException. The local deliberately shadows the parameter, which is why the
        // warning is suppressed.
        val response = response.response as MakeupItemsResponse
        return Observable.fromIterable(response.items)
    }

    fun getPromotionLauncherLookTask(): Single<String> {
        // Builds the promotion launcher-look task for the promotionLauncherLooks key and version
        // 1.0, using the shared task manager. getLauncherLooks does not use this task.
        return Factory.createLauncherLookTask(taskManager, "promotionLauncherLooks", "1.0")
    }

    // 合併
    private fun buildLauncherLookResponse(
        inplaceLookList: List<ShopItem>,
        hotMakeupCollectionList: List<ShopItem>,
        freeLookList: List<LookTreeResponse.LookTreeItem>
    ): LauncherLookResponse {

        // Final order: all placed looks, hot collections 0 and 1, free looks 0 and 1, hot
        // collections 2 and 3, then free looks from index 2 up to a limit that depends on the
        // number of placed looks.
        val templateList = ArrayList<LauncherLookTemplate>()

        // 過濾掉已置入的 Look。
        val freeLooks = ArrayList<LookTreeResponse.LookTreeItem>()
        // A tree look is dropped when any placed look has the same GUID. The lookup is a linear
        // search per item, so cost grows with the product of both list sizes.
        freeLookList.forEach {
            if (inplaceLookList.find { item2 -> it.guid == item2.guid } == null) {
                freeLooks.add(it)
            }
        }

        // 放入置入的 Look
        inplaceLookList.forEach {
            templateList.add(LauncherLookTemplate(lookType = "Look", lookGuid = it.guid))
        }

        // 放入兩個熱門
        for (index in 0 until 2) {
            // Each of these loops breaks at the first missing index, so a short list simply
            // contributes fewer entries instead of throwing.
            if (index < hotMakeupCollectionList.size) {
                templateList.add(
                    LauncherLookTemplate(
                        lookType = "MakeupCollection",
                        lookGuid = hotMakeupCollectionList[index].guid
                    )
                )
            } else {
                break
            }
        }

        // 放入兩個 Look
        for (index in 0 until 2) {
            if (index < freeLooks.size) {
                templateList.add(
                    LauncherLookTemplate(
                        lookType = "Look",
                        lookGuid = freeLooks[index].guid
                    )
                )
            } else {
                break
            }
        }

        // 接下來放兩個熱門
        for (index in 2 until 4) {
            if (index < hotMakeupCollectionList.size) {
                templateList.add(
                    LauncherLookTemplate(
                        lookType = "MakeupCollection",
                        lookGuid = hotMakeupCollectionList[index].guid
                    )
                )
            } else {
                break
            }
        }

        // 依置入數量補上剩餘的 Look
        val limit = (4 - inplaceLookList.size) + 2
        // The range is inclusive up to 6 minus the placed count. With 0 placed looks it covers
        // indexes 2..6 (five more), and with 1 it covers 2..5 (four more). With 4 placed looks
        // only index 2 is added, and with 5 or more the range is empty.
        for (index in 2..limit) {
            if (index < freeLooks.size) {
                templateList.add(
                    LauncherLookTemplate(
                        lookType = "Look",
                        lookGuid = freeLooks[index].guid
                    )
                )
            } else {
                break
            }
        }

        val content =
            LauncherLookContent(looks = templateList)
        // The GUID is the fixed string "OK"; the looks are carried only in content.
        return LauncherLookResponse(content = content, guid = "OK")
    }

    fun getLauncherLooks(): Single<LauncherLookResponse> {
        // The lambda receives the three lists in this order: placed looks, collections, then
        // look-tree items. It forwards them unchanged to buildLauncherLookResponse.
        return Single.zip(
            getInplaceLookTask(),
            getMakeupCollectionTask(),
            getLookTreeTask(),
            { inplaceLookList, hotMakeupCollectionList, freeLookList ->
                buildLauncherLookResponse(inplaceLookList, hotMakeupCollectionList, freeLookList)
            })
    }
}
