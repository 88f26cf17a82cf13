/*
 * Parses the JSON text of a relation reply into Focus records, tags each with the requested type,
 * saves them through FocusDao and then reports to the RelationCallback. Every callback call is
 * guarded, so a null callback only skips reporting. A missing result list and a transport failure
 * both end in onFailed.
 */
package com.weldanix.app.friend.relation;

import android.content.Context;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.focus.FocusDao;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * 获取好友关注关系返回处理
 */
final class RelationResponseHandler extends net.tsz.afinal.http.AjaxCallBack {

	@Override
	public final void onStart() {
		if (callback != null) {

			callback.onStart();
		}
	}

	@Override
	public final void onSuccess(Object t) {

		String json = (String) t;

		// FocusListToken supplies the full generic type so that Gson builds Focus objects inside
		// the list, not untyped maps.
		JsonRet<List<Focus>> result = GsonHolder.getGson().fromJson(json, new FocusListToken(this).getType());
		List<Focus> focusList = result.result;

		// With no result list the method stops: nothing is saved, and onFailed is called.
		if (null == focusList) {
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		// For example, records fetched with type 2 are all stored with type 2, whatever the server
		// sent.
		for (Focus f : focusList) {
			f.setType(type);
		}
		// Saving comes before onLoaded, and an empty list still reaches onLoaded with size 0.
		new FocusDao(context).saveAll(focusList);

		if (callback != null) {
			callback.onLoaded(json, focusList.size());
		}

	}

	@Override
	public final void onFailure(Throwable throwable, int code, String message) {

		// The code and message are not forwarded; the callback only learns that the request
		// failed.
		if (callback != null) {

			callback.onFailed();
		}
	}

	final RelationFetcher fetcher;
	private final int type;
	/**
	 * Used here only to open a FocusDao after a successful parse.
	 */
	private final Context context;
	private final RelationFetcher.RelationCallback callback;

	RelationResponseHandler(RelationFetcher fetcher, int type, Context context, RelationFetcher.RelationCallback callback) {
		super();
		this.fetcher = fetcher;
		this.type = type;
		this.context = context;
		this.callback = callback;
	}

}
