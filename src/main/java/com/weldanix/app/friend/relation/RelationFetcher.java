/*
 * Requests one page of follow relations of a given type and hands the reply to a
 * RelationResponseHandler, which stores the records and reports through a RelationCallback. The
 * fetcher is a lazily created singleton. Each fetch rebuilds the shared ApiClient's parameters
 * from its common set plus identity and paging values. The handler drives onStart and then
 * onLoaded or onFailed.
 */
package com.weldanix.app.friend.relation;

import android.content.Context;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;

/**
 * 获取好友关注关系
 */
public class RelationFetcher {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance to another thread.
	 */
	private static volatile RelationFetcher instance;

	public interface RelationCallback {

		void onStart();

		/**
		 * Receives the raw response text and the number of Focus records that were passed to
		 * saveAll.
		 */
		void onLoaded(String json, int size);

		void onFailed();
	}

	private RelationFetcher() {

	}

	/**
	 * Checks once without the lock for the usual case, then again inside it so two threads racing
	 * on first use create only one instance.
	 */
	public static RelationFetcher getInstance() {
		if (instance == null) {
			synchronized (RelationFetcher.class) {
				if (instance == null) {
					instance = new RelationFetcher();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取好友关注关系
	 */
	public final RelationFetcher fetchRelations(Context context, final int type, int pageNum, int pageSize, final RelationCallback callback) {
		// The result arrives later through the callback; returning this only allows chaining.
		ApiClient client = ApiClient.getInstance();
		String uuid = AppConstants.getUuid();
		String regId = AppConstants.getRegId();
		String typeValue = String.valueOf(type);
		String pageNumValue = String.valueOf(pageNum);
		String pageSizeValue = String.valueOf(pageSize);
		// The handler keeps the requested type so every returned record can be tagged with it.
		RelationResponseHandler handler = new RelationResponseHandler(this, type, context, callback);
		// Parameters are rebuilt on each call from ApiClient.commonParams, replacing the set the
		// client held before.
		client.httpparams = new net.tsz.afinal.http.AjaxParams(ApiClient.commonParams);
		client.httpparams.put("uuid", uuid);
		client.httpparams.put("regid", regId);
		client.httpparams.put("type", typeValue);
		client.httpparams.put("pageNum", pageNumValue);
		client.httpparams.put("pageSize", pageSizeValue);
		client.getRequest("/app/relation.app", client.httpparams, handler);
		return this;
	}
}
