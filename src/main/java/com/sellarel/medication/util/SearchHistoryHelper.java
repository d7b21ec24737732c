/*
 * Keeps a per-account list of recently searched medicine names in the cache store, under one type
 * and subtype. loadSearchHistory reads the last matching cache row and turns its stored string
 * list into SearchMedicineItem objects. saveSearchHistory puts the new name first, drops
 * case-insensitive duplicates, keeps at most ten names and writes them back, reusing the last
 * existing row's id when there is one.
 */
package com.sellarel.medication.util;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索历史缓存
 *
 */
public final class SearchHistoryHelper {

    // 缓存类型
    private static final String CACHE_TYPE = "medication_search";
    // 小类型
    private static final String CACHE_SUB_TYPE = "medication_search_recent";

    public static List<SearchMedicineItem> loadSearchHistory(Account activeAccount) {
        List<CacheData> cacheDatas = CacheStore.queryCacheByValue(activeAccount.getId(),
                CACHE_TYPE, CACHE_SUB_TYPE, null);
        // Returns null, not an empty list, when the account has no history row; a row holding no
        // names gives an empty list, so callers must handle both cases.
        if (CollectionUtils.isEmpty(cacheDatas)) {
            return null;
        }
        // The last row in the query result is treated as the current history.
        CacheData cache = cacheDatas.get(cacheDatas.size() - 1);
        // Unchecked cast: the row is expected to hold the List<String> written by
        // saveSearchHistory.
        List<String> medications = (List<String>) CacheData.convert(cache);

        List<SearchMedicineItem> searchHistory = new ArrayList<>(10);
        if (!CollectionUtils.isEmpty(medications)) {
            for (String medicationName : medications) {
                SearchMedicineItem searchHistoryItem = new SearchMedicineItem();
                searchHistoryItem.setName(medicationName);
                searchHistory.add(searchHistoryItem);
            }
        }
        return searchHistory;
    }

    /**
     * 保存搜索历史
     *
     * @param activeAccount 当前活动的用户
     * @param searchHistory 缓存的搜索历史
     * @param itemName      新添加的药品名称
     */
    public static void saveSearchHistory(Account activeAccount,
            List<SearchMedicineItem> searchHistory, String itemName) {
        CacheData cache = new CacheData();
        cache.setSyncId(activeAccount.getId());
        cache.setType(CACHE_TYPE);
        cache.setSubType(CACHE_SUB_TYPE);
        // value1 stays null to match the null value used in both queries.
        cache.setValue1(null);

        List<String> medications = buildHistoryList(searchHistory, itemName);
        cache.save(medications);

        List<CacheData> cacheDatas = CacheStore.queryCacheByValue(activeAccount.getId(),
                CACHE_TYPE, CACHE_SUB_TYPE, null);
        // When a row already exists, its id is copied so that row is saved over; otherwise the
        // cache is saved without an id.
        if (!CollectionUtils.isEmpty(cacheDatas)) {
            cache.setId(cacheDatas.get(cacheDatas.size() - 1).getId());
        }
        CacheStore.saveCacheData(cache);
    }

    /**
     * 创建一个历史记录的缓存列表
     *
     * @param searchHistory 原有的搜索历史列表
     * @param itemName      新添加的药品名称
     */
    private static List<String> buildHistoryList(List<SearchMedicineItem> searchHistory,
            String itemName) {
        LinkedList<String> medications = new LinkedList<>();
        if (!CollectionUtils.isEmpty(searchHistory)) {
            for (SearchMedicineItem searchHistoryItem : searchHistory) {
                // Names equal to itemName, ignoring case, are skipped, so searching an existing
                // name moves it to the front. getName must not return null.
                if (!searchHistoryItem.getName().equalsIgnoreCase(itemName)) {
                    medications.add(searchHistoryItem.getName());
                    // Stops after nine old names; with itemName added first, the list holds at
                    // most ten. Example: ten old names with no match keep the first nine, plus the
                    // new one.
                    if (medications.size() == 9) {
                        break;
                    }
                }
            }
        }
        medications.addFirst(itemName);
        return medications;
    }
}
