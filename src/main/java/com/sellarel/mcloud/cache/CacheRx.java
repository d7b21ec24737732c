/*
 * Wraps the synchronous CacheStore calls in RxJava observables that read, save and delete cached
 * rows keyed by sync id, type and an optional sub type. Each method starts from Observable.just(1)
 * and does its work inside map, so the database is not touched until subscription and an exception
 * thrown there reaches the subscriber as onError. String values travel as UTF-8 bytes in both
 * directions. Only saveCacheDataAsync applies RxSchedulers; the others run on whichever thread
 * subscribes unless the caller adds schedulers.
 */
package com.sellarel.mcloud.cache;

import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;

import rx.Observable;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CacheRx {

	public static Observable<String> loadCacheString(final int syncId,
			final String type) {

		return Observable.just(1).map((ignored) -> {
			return readCachedString(syncId, type);
		});
	}

	/**
	 * queryCache passes no sub type, so rows of any sub type match, and only the first row
	 * returned is read. The result is null when no row exists, when its bytes are null, or when
	 * UTF-8 decoding fails.
	 */
	private static String readCachedString(int syncId, String type) {
		final List<CacheData> mCacheData = CacheStore
				.queryCache(syncId, type);

		String json = null;
		if (mCacheData != null && !mCacheData.isEmpty()) {
			byte[] bytes = mCacheData.get(0).getJson();
			if (bytes == null) {
				return null;
			} else {
				try {
					json = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (json == null) {
					json = null;
				}
			}
		}

		return json;
	}
	
	
	public static Observable<Boolean> deleteCache(int syncId, String type) {
		// A null sub type makes CacheStore skip the sub type filter, so every row of this sync id
		// and type is deleted.
		return deleteCacheBySubType(syncId, type, null);
	}

	
	public static Observable<Boolean> deleteCacheBySubType(int syncId, String type,
			String subType) {

		return Observable.just(1).map((ignored) -> {
			return CacheStore.deleteCacheBySubType(syncId, type, subType);
		});

	}
	
	
	
	/**
	 * 异步保存String到缓存 其中 cache_sub_type 默认为 null
	 * 
	 * @param syncId
	 * @param type
	 * @param value
	 */
	public static Observable<Boolean> saveCacheValue(int syncId, String type,
			String value) {
		return saveCacheWithValueString(syncId, type, null, value);
	}

	/**
	 * 异步保存String到缓存 其中 cache_sub_type 为添加的缓存的SubType
	 * 
	 * @param syncId
	 * @param type
	 * @param subType
	 * @param value
	 */
	public static Observable<Boolean> saveCacheWithValueString(int syncId,
			String type, String subType, String value) {

		return Observable.just(1).map((ignored) -> {
			boolean saved = false;
			try {
				// A null value makes getBytes throw inside map, so the observable emits an error
				// instead of false.
				saved = CacheStore.saveCacheWithSubType(syncId,
						type, subType, value.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return saved;
		});
	}

	public static Observable<CacheData> loadCacheData(int syncId, String type) {
		return loadCacheDataBySubType(syncId, type, null);
	}

	public static Observable<CacheData> loadCacheDataBySubType(final int syncId,
			final String type, final String subType) {

		return Observable.just(1).map((ignored) -> {
			return findCacheData(syncId, type, subType);
		});
	}

	/**
	 * 找到实体化好的CacheData
	 * 
	 * @param syncId
	 * @param type
	 * @param subType
	 * @return
	 */
	public static CacheData findCacheData(int syncId, String type, String subType) {
		// A null or empty subType matches any sub type. When several rows match, the first one
		// from the query wins; null means none matched.
		final List<CacheData> mCacheData = CacheStore.queryCacheBySubType(syncId,
				type, subType);

		if (mCacheData != null && !mCacheData.isEmpty()) {

			return mCacheData.get(0);

		}

		return null;
	}

	
	/**
	 * 异步存储 CacheData
	 */
	public static Observable<Boolean> saveCacheDataAsync(final CacheData data) {

		return Observable.just(1).map((ignored) -> {
			return CacheStore.saveCacheData(data);
		}).compose(RxSchedulers.<Boolean>applySchedulers());
	}
	
}
