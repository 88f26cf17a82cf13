/*
 * Starts a user search as soon as it is constructed, searching by phone number only:
 * NetService.searchUser gets an empty nickname, page 1 and the logged-in user's regid. On success
 * the CallBack gets the response text together with the views given to the constructor; on failure
 * it gets the error unchanged.
 */
package com.weldanix.app.net;

import android.view.View;

import com.weldanix.app.user.UserCenter;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpSearchUser {
	public HttpSearchUser(String phoneno, final CallBack callBack, final View ...view) {
		NetService.getIns().searchUser(phoneno,"" , 1,
				UserCenter.getIns().getUser().getRegid(), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						callBack.onSuccess(t, view);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						callBack.onFailuer(t, errorNo, strMsg);
					}
				});
		
	}

	public interface OnSuccess {
		public void onSuccess(String t);
	}

	public interface OnFailuer {
		public void onFailuer(Throwable t, int errorNo, String strMsg);
	}
	public interface CallBack {
		public void onSuccess(String t, View ...view);
		public void onFailuer(Throwable t, int errorNo, String strMsg);
	}

}
