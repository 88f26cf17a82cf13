/*
 * Fetches one page of relations of a given type from NetService for the current user and parses
 * the JSON into Focus objects. Each object is tagged with the requested type, saved through
 * FocusDao, and the count is reported to an optional callback. The single shared instance holds no
 * state, so returning this only allows chained calls.
 */
package com.weldanix.app.friend.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpGetRelation {
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile HttpGetRelation instance ;
	
	private HttpGetRelation(){
		
	}
	
	public static HttpGetRelation getInstance(){
		if(instance == null){
			synchronized (HttpGetRelation.class) {
				if(instance == null){
					instance = new HttpGetRelation();
				}
			}
		}
		return instance;
	}
	
	public HttpGetRelation getHttpGetRelation(final Context context,final int type,int pageNum,int pageSize,final callBack callBack){
		// Type, page number and page size are sent as decimal strings; for example, type 2, page 1
		// and size 20 become "2", "1" and "20".
		NetService.getIns().getRelation(AppConstants.getUuid(),AppConstants.getRegId(),type + "", pageNum + "", pageSize + "", new AjaxCallBack<String>() {

			
			@Override
			public void onSuccess(String t) {
				JsonRet<List<Focus>> focusRet = GsonHolder.getGson().fromJson(t, new TypeToken<JsonRet<List<Focus>>>(){}.getType());
				List<Focus> list = focusRet.result;
				// When data is null, onFailure is called instead of onSuccess.
				if(list!=null){
					for(Focus tem: list){
						// Rows from the server are stamped with the requested type, which is the
						// column that getFocusByType and addListUpdate filter on.
						tem.setType(type);
					}
					FocusDao dao = new FocusDao(context);
					dao.addList(list);
					int size = list.size();
					if(callBack!=null){
						// size is the number of rows saved from this page; an empty but non-null
						// list still reports success with 0.
						callBack.onSuccess(t, size);
					}
				}else if(callBack!=null){
					callBack.onFailure();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(callBack!=null){
					callBack.onFailure();
				}
			}
			
			@Override
			public void onStart() {
				if(callBack!=null){
					callBack.onStart();
				}
			}
		});
		return this;
	}
	
	public interface  callBack{
		void onSuccess(String json,int size);
		void onFailure();
		void onStart();
	}
}
