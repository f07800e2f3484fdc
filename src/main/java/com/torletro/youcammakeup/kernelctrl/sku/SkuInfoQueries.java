/*
 * Reads SKU rows and their item rows from a SQLite database and turns them into SkuInfo objects,
 * guid lists or validity flags. Query methods first call ResourceReleaser.checkWorkerThread, then
 * either build a WHERE string from the small clause builders below or call SkuDao and SkuItemDao
 * directly. The clause builders return null for "no filter", and joinWithAnd and joinWithOr drop
 * those nulls. For each matching SKU row the item rows are loaded in a separate query, and
 * buildSkuInfo merges the two into metadata, items and details. Most failures leave through
 * ThrowableWrapper.wrap, while the "Safely" queries return an empty list instead.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import a7.MediaUtils;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.pf.ymk.model.ItemSubType;

import dr.Preconditions2;

import app.sku.SkuQuery;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemRow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kr.CollectionUtils;
import kr.ThrowableWrapper;

import pq.ResourceReleaser;

public final class SkuInfoQueries {

    /*
    Build SkuInfo for every SKU row that matches the provided item subtypes.
     */
    @WorkerThread
    public static Collection<SkuInfo> loadSkuInfosByTypes(SQLiteDatabase db, String sourceType, String language, ItemSubType... types) {
        ResourceReleaser.checkWorkerThread();
        List<SkuInfo> rst = new ArrayList<>();
        // Rows are loaded with includeDeleted false and filtered in memory by matchesTypes, and
        // each match costs one more item query. Unlike most methods below, a failure here is not
        // passed through ThrowableWrapper.
        for (SkuRow swRow : SkuDao.queryRows(db, sourceType, false, language)) {
            if (swRow.matchesTypes(types)) {
                rst.add(buildSkuInfo(swRow, SkuItemDao.queryItems(db, swRow.getSkuGuid(), false, language)));
            }
        }
        return rst;
    }

    @WorkerThread
    public static List<String> queryGuids(SQLiteDatabase db, @NonNull SkuQuery query, @NonNull String language) {
        ResourceReleaser.checkWorkerThread();
        try {
            // The WHERE string comes from the SkuQuery fields through buildQuery and is handed to
            // SkuDao unchanged.
            String where = buildQuery(query, language);
            return SkuDao.queryGuidsWhere(db, where, null);
        } catch (Throwable e) {
            // Every failure, checked or not, leaves as the value returned by
            // ThrowableWrapper.wrap. That value must be unchecked, since the method declares no
            // throws.
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static SkuInfo getValidSkuInfo(SQLiteDatabase db, @NonNull String itemGuid, @NonNull Collection<String> favoriteGuids, @NonNull String language) {
        ResourceReleaser.checkWorkerThread();
        try {
            // The owning SKU is loaded with includeDeleted true, so a deleted SKU is still found.
            // It is then rejected unless its guid is in favoriteGuids, so favorites stay usable
            // after deletion. The IllegalArgumentException is wrapped by the catch like any other
            // failure.
            String skuGuid = SkuItemDao.queryItemGuid(db, itemGuid, language);
            SkuInfo skuInfo = getSkuInfo(db, skuGuid, language, true);
            if (skuInfo.isDeleted() && !favoriteGuids.contains(skuInfo.getGuid())) {
                throw new IllegalArgumentException("Provide item guid sku is deleted!");
            }
            return skuInfo;
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static SkuInfo getSkuInfo(SQLiteDatabase db, @NonNull String skuGuid, @NonNull String language, boolean includeDeleted) {
        ResourceReleaser.checkWorkerThread();
        try {
            // The SKU row and its items share the includeDeleted flag, and a failure at get() for
            // a missing row is wrapped below.
            return buildSkuInfo(SkuDao.queryRow(db, skuGuid, includeDeleted, language).get(), SkuItemDao.queryItems(db, skuGuid, includeDeleted, language));
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static List<SkuInfo> loadSkuInfoList(SQLiteDatabase db, @NonNull SkuQuery query, @NonNull String language) {
        ResourceReleaser.checkWorkerThread();
        try {
            List<SkuInfo> rst = new ArrayList<>();
            String where = buildQuery(query, language);
            List<SkuRow> skuRows = SkuDao.queryRowsWhere(db, where, null, null);
            for (SkuRow skuRow : skuRows) {
                // Items follow query.includeDeletedItems, which is separate from
                // query.includeDeleted. query.includeDeleted governs the SKU rows through
                // buildSkuGuidOrActiveClause.
                Iterable<SkuItemRow> itemRows = SkuItemDao.queryItems(db, skuRow.getSkuGuid(), query.includeDeletedItems, language);
                rst.add(buildSkuInfo(skuRow, itemRows));
            }
            return rst;
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static List<SkuInfo> getSortedSkuInfos(SQLiteDatabase db, @NonNull Collection<String> skuGuids, @NonNull String sourceType, @NonNull String language, boolean includeDeleted) {
        ResourceReleaser.checkWorkerThread();
        try {
            // The filter is the guid list, vendor or sourceVendor equal to sourceType, the
            // language, and not-deleted unless includeDeleted. An empty input drops its clause.
            String where = joinWithAnd(
                    buildSkuGuidClause(skuGuids),
                    buildVendorClause(sourceType),
                    buildLanguageClause(language),
                    buildNotDeletedClause(includeDeleted)
            );
            List<SkuInfo> infos = new ArrayList<>();
            for (SkuRow row : SkuDao.queryRowsWhere(db, where, null, null)) {
                Iterable<SkuItemRow> itemRows = SkuItemDao.queryItems(db, row.getSkuGuid(), includeDeleted, language);
                infos.add(buildSkuInfo(row, itemRows));
            }
            // The result follows the order of skuGuids, not database order. For example, skuGuids
            // [b, a] with rows a and b gives [b, a]. Guava's explicit ordering throws if skuGuids
            // holds duplicates or if a returned guid is missing from it.
            return Ordering.explicit(Lists.newArrayList(skuGuids))
                    .onResultOf(SkuInfoQueries::getSkuGuidForSorting)
                    .sortedCopy(infos);
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static List<SkuInfo> getSkuInfosSortedByGuids(SQLiteDatabase db, @NonNull Collection<String> infoGuids, @NonNull String language, boolean includeDeleted) {
        ResourceReleaser.checkWorkerThread();
        try {
            // Same steps as getSortedSkuInfos, except that no vendor clause is added.
            String where = joinWithAnd(
                    buildSkuGuidClause(infoGuids),
                    buildLanguageClause(language),
                    buildNotDeletedClause(includeDeleted)
            );
            List<SkuInfo> infos = new ArrayList<>();
            for (SkuRow row : SkuDao.queryRowsWhere(db, where, null, null)) {
                Iterable<SkuItemRow> itemRows = SkuItemDao.queryItems(db, row.getSkuGuid(), includeDeleted, language);
                infos.add(buildSkuInfo(row, itemRows));
            }
            // getSkuGuidForFiltering returns the same key as getSkuGuidForSorting, so the same
            // ordering rules apply.
            return Ordering.explicit(Lists.newArrayList(infoGuids))
                    .onResultOf(SkuInfoQueries::getSkuGuidForFiltering)
                    .sortedCopy(infos);
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static List<SkuRow> querySkuRows(SQLiteDatabase db, @NonNull SkuQuery query, @NonNull String language) {
        ResourceReleaser.checkWorkerThread();
        try {
            return SkuDao.queryRowsWhere(db, buildQuery(query, language), null, null);
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    @WorkerThread
    public static boolean hasSkus(SQLiteDatabase db, Collection<String> skuGuids, boolean includeDeleted) {
        ResourceReleaser.checkWorkerThread();
        return SkuDao.hasSkuGuids(db, skuGuids, includeDeleted);
    }

    @WorkerThread
    public static boolean hasSku(SQLiteDatabase db, String skuGuid, boolean includeDeleted) {
        ResourceReleaser.checkWorkerThread();
        return SkuDao.hasSku(db, skuGuid, includeDeleted);
    }

    public static String toModeString(SupportedMode mode) {
        // LIVE_ONLY maps to "2", EDIT_ONLY to "1" and every other mode to "3".
        // buildSupportModeClause compares the supportMode column against these strings.
        switch (Preconditions2.checkNotNull(mode)) {
            case LIVE_ONLY:
                return String.valueOf(2);
            case EDIT_ONLY:
                return String.valueOf(1);
            default:
                return String.valueOf(3);
        }
    }

    public static Boolean checkSkuState(SQLiteDatabase db, String skuGuid) throws Exception {
        // Both checks always run, because each is stored in its own variable before they are
        // combined. Exceptions are not wrapped here and reach the caller, such as
        // callInTransaction in isSkuStateValidTransactional.
        boolean ageRst = SkuDao.isSkuStateValid(db, skuGuid);
        boolean itemsRst = SkuItemDao.isItemStateValid(db, skuGuid);
        return ageRst && itemsRst;
    }

    public static Boolean checkDatabaseState(SQLiteDatabase db) throws Exception {
        boolean ageRst = SkuDao.isDatabaseStateValid(db);
        boolean itemsRst = SkuItemDao.isItemDatabaseValid(db);
        return ageRst && itemsRst;
    }

    @WorkerThread
    public static boolean checkSkusReady(SQLiteDatabase db, Iterable<String> guids) {
        ResourceReleaser.checkWorkerThread();
        // &= on booleans does not short-circuit, so itemsReady is called even when the SKU check
        // has already failed.
        boolean acc = SkuDao.areSkusReady(db, guids);
        acc &= SkuItemDao.itemsReady(db, guids);
        return acc;
    }

    public static SkuInfo buildSkuInfo(
            @NonNull SkuRow skuRow,
            @NonNull Iterable<SkuItemRow> itemRows) {
        // itemRows is iterated twice, once here and once in buildSkuInfoItems, so it must be
        // re-iterable, as a collection is, rather than a one-shot iterable.
        SkuMetadata meta = buildSkuMetadata(skuRow, itemRows);
        SkuInfo.SkuInfoItems items = buildSkuInfoItems(skuRow, itemRows);
        SkuInfo.SkuInfoDetails details = getDetails(skuRow);
        // The version comes from the SKU row, not from its items.
        return new SkuInfo(meta, items, details, skuRow.getVersion());
    }

    public static SkuMetadata buildSkuMetadata(
            @NonNull SkuRow skuRow,
            @NonNull Iterable<SkuItemRow> itemRows) {
        SkuMetadata.SkuMetadataBuilder metaBuilder = SkuMetadata.builder(skuRow.getSkuGuid());
        copyDetailFields(metaBuilder, skuRow);
        copyMetadataEntries(metaBuilder, itemRows);
        return metaBuilder.build();
    }

    @NonNull
    public static SkuInfo.SkuInfoDetails getDetails(@NonNull SkuRow skuRow) {
        return skuRow.getDetails();
    }

    @WorkerThread
    public static boolean checkSkusDeleted(SQLiteDatabase db, Iterable<String> guids) {
        ResourceReleaser.checkWorkerThread();
        boolean acc = SkuDao.areSkusDeleted(db, guids);
        acc &= SkuItemDao.itemsDeleted(db, guids);
        return acc;
    }

    public static String buildSubtypeClause(@NonNull SkuQuery query) {
        // With no subtypes there is no subtype filter at all: the clause is null and joinWithAnd
        // drops it.
        if (CollectionUtils.isEmpty(query.subtypes)) {
            return null;
        }
        // The set merges feature subtypes shared by several ItemSubType values. Null names become
        // empty strings before formatting.
        Collection<String> subtypes = new HashSet<>();
        for (ItemSubType subType : query.subtypes) {
            subtypes.addAll(Collections2.transform(subType.getFeatureSubtypes(), SkuInfoQueries::nullToEmpty));
        }
        return "featureSubtype" + MediaUtils.formatList(subtypes);
    }

    public static String buildFeatureTypeClause(@NonNull SkuQuery query) {
        if (TextUtils.isEmpty(query.featureType)) {
            return null;
        }
        return "featureType = " + MediaUtils.formatValue(Collections.singleton(query.featureType));
    }

    public static String buildNotDeletedClause(boolean includeDeleted) {
        // A null return lets joinWithAnd drop the clause, so deleted rows are matched too.
        return includeDeleted ? null : "isDeleted = 0";
    }

    public static String buildLanguageClause(@NonNull String language) {
        // An empty language removes language filtering rather than matching rows with an empty
        // language.
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return "language = " + MediaUtils.formatValue(Collections.singleton(language));
    }

    public static String buildQuery(@NonNull SkuQuery query, @NonNull String language) {
        // Null clauses are skipped. With anySource and includeDeleted set and every other filter
        // empty, the result is an empty string.
        return joinWithAnd(
                buildFeatureTypeClause(query),
                buildSubtypeClause(query),
                buildLanguageClause(language),
                buildSupportModeClause(query),
                buildSourceTypeClause(query),
                buildSkuGuidOrActiveClause(query)
        );
    }

    public static String buildSkuGuidClause(Collection<String> skuGuids) {
        if (CollectionUtils.isEmpty(skuGuids)) {
            return null;
        }
        return "skuGuid" + MediaUtils.formatList(skuGuids);
    }

    public static String buildSourceTypeClause(@NonNull SkuQuery query) {
        // Unless anySource is set, only rows whose sourceType is DOWNLOAD match.
        if (query.anySource) {
            return null;
        }
        return "sourceType = " + MediaUtils.formatValue(Collections.singleton("DOWNLOAD"));
    }

    public static String buildSupportModeClause(@NonNull SkuQuery query) {
        if (CollectionUtils.isEmpty(query.supportModes)) {
            return null;
        }
        // Collections2.transform gives a lazy view, so each mode goes through toModeString when
        // formatList reads it.
        Collection<String> modeValues = Collections2.transform(query.supportModes, SkuInfoQueries::toModeString);
        return "supportMode" + MediaUtils.formatList(modeValues);
    }

    public static String buildVendorClause(String sourceType) {
        if (TextUtils.isEmpty(sourceType)) {
            return null;
        }
        String vendorClause = "vendor = " + MediaUtils.formatValue(Collections.singleton(sourceType));
        String sourceVendorClause =  "sourceVendor = " + MediaUtils.formatValue(Collections.singleton(sourceType));
        // The parentheses keep the OR together when the result is joined with AND. Without them,
        // SQL evaluates AND before OR and a different set of rows would match.
        return "( " + joinWithOr(vendorClause, sourceVendorClause) + " )";
    }

    // Without includeDeleted, the listed guids are matched even when deleted, other rows only when not deleted.
    public static String buildSkuGuidOrActiveClause(@NonNull SkuQuery query) {
        // With guids [a] and includeDeleted false, the result is "( skuGuid… OR isDeleted = 0 )".
        // With no guids it becomes "( isDeleted = 0 )". With includeDeleted true and no guids it
        // is null.
        String ageClause = buildSkuGuidClause(query.guids);
        if (!query.includeDeleted) {
            return "( " + joinWithOr(ageClause, buildNotDeletedClause(false)) + " )";
        }
        return ageClause;
    }

    public static SkuMetadata.SkuMetadataEntry toMetadataEntry(SkuItemRow row) {
        return SkuMetadata.entry(row.getGuid())
                .setName(row.getName())
                .setThumbnail(row.getThumbnail())
                .setDescription(row.getDescription())
                .setSize(row.getSize())
                .setLink(row.getLink())
                .build();
    }

    @NonNull
    public static SkuInfo.SkuInfoItems buildSkuInfoItems(
            @NonNull SkuRow skuRow,
            @NonNull Iterable<SkuItemRow> itemRows) {
        SkuInfo.SkuInfoParent parent = skuRow.getHeader();
        // The map is keyed by item guid, so a repeated guid keeps the last row. HashMap keeps no
        // iteration order.
        Map<String, SkuInfo.SkuInfoItem> map = new HashMap<>();
        for (SkuItemRow itemRow : itemRows) {
            SkuInfo.SkuInfoItem item = new SkuInfo.SkuInfoItem();
            item.author = itemRow.getAuthor();
            item.version = itemRow.getVersion();
            item.code = itemRow.getCode();
            item.icon = itemRow.getIcon();
            item.color = itemRow.getColor();
            item.flag = itemRow.getFlag();
            item.status = itemRow.getStatus();
            item.level = itemRow.getLevel();
            item.extra = itemRow.getExtra();
            item.order = itemRow.getOrder();
            item.tag = itemRow.getTag();
            map.put(itemRow.getGuid(), item);
        }
        return new SkuInfo.SkuInfoItems(parent, map);
    }

    @WorkerThread
    public static boolean isSkuStateValidTransactional(SQLiteDatabase db, String skuGuid) {
        ResourceReleaser.checkWorkerThread();
        // checkSkuState runs inside MediaUtils.callInTransaction, so both state reads happen in
        // one transaction. The Boolean result is unboxed on return.
        return MediaUtils.callInTransaction(db, () -> SkuInfoQueries.checkSkuState(db, skuGuid));
    }

    @WorkerThread
    public static boolean isDatabaseStateValidTransactional(SQLiteDatabase db) {
        ResourceReleaser.checkWorkerThread();
        return MediaUtils.callInTransaction(db, () -> SkuInfoQueries.checkDatabaseState(db));
    }

    public static void copyDetailFields(@NonNull SkuMetadata.SkuMetadataBuilder builder, @NonNull SkuRow skuRow) {
        builder.setGuid(skuRow.getGuid())
                .setName(skuRow.getName())
                .setVendor(skuRow.getVendor())
                .setSourceType(skuRow.getSourceType())
                .setDescription(skuRow.getDescription())
                .setStartDate(skuRow.getStartDate())
                .setEndDate(skuRow.getEndDate())
                .setStatus(skuRow.getStatus())
                .setPrice(skuRow.getPrice())
                .setCurrency(skuRow.getCurrency())
                .setImageUrl(skuRow.getImageUrl())
                .setThumbnailUrl(skuRow.getThumbnailUrl())
                .setIcon(skuRow.getIcon())
                .setLocale(skuRow.getLocale())
                .setLanguage(skuRow.getLanguage())
                .setFlag(skuRow.getFlag())
                .setCategory(skuRow.getCategory())
                .setCountry(skuRow.getCountry())
                .setPriority(skuRow.getPriority())
                .setColorPickerInfo(skuRow.getColorPickerInfo());
        builder.setFeatureType(skuRow.getFeatureType()).setSubType(skuRow.getSubType()).setSupportMode(skuRow.getSupportMode());
    }

    public static void copyMetadataEntries(@NonNull SkuMetadata.SkuMetadataBuilder builder, @NonNull Iterable<SkuItemRow> itemRows) {
        // Entries keep the order of itemRows and also keep duplicate guids, unlike the map built
        // in buildSkuInfoItems.
        List<SkuMetadata.SkuMetadataEntry> entries = new ArrayList<>();
        for (SkuItemRow itemRow : itemRows) {
            entries.add(toMetadataEntry(itemRow));
        }
        builder.setEntries(entries);
    }

    @WorkerThread
    public static List<String> queryGuidsSafely(SQLiteDatabase db, String sourceType) {
        ResourceReleaser.checkWorkerThread();
        try {
            // Any failure is swallowed into an empty list, so a caller cannot tell an error from
            // having no matching SKUs.
            return SkuDao.queryGuidList(db, sourceType);
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    @WorkerThread
    public static Collection<String> queryAllGuidsSafely(SQLiteDatabase db) {
        ResourceReleaser.checkWorkerThread();
        try {
            return SkuDao.queryAllGuids(db);
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getSkuGuidForFiltering(SkuInfo info) {
        return Preconditions2.checkNotNull(info).getGuid();
    }

    public static String getSkuGuidForSorting(SkuInfo info) {
        return Preconditions2.checkNotNull(info).getGuid();
    }

    public static String joinWithOr(String... exprs) {
        // skipNulls drops null clauses. For example, joinWithOr(null, "isDeleted = 0") gives just
        // "isDeleted = 0", and all-null input gives an empty string.
        return Joiner.on(" OR ").skipNulls().join(exprs);
    }

    public static String joinWithAnd(String... exprs) {
        return Joiner.on(" AND ").skipNulls().join(exprs);
    }
}
