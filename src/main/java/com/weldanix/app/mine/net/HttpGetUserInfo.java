/*
 * Fetches the current user's profile when constructed, saves the parsed user through UserCenter
 * and passes the user's photos to a listener as MineUpdatePhotoEntity items. The request starts in
 * the constructor, so setCallBack must be called before the response arrives or no listener is
 * notified.
 */
package com.weldanix.app.mine.net;

import android.content.Context;
import android.util.Log;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.MineUpdatePhotoEntity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserInfo {
	
	private CallBack callBack;
	
	public interface CallBack{
		void onSuccess(ArrayList<MineUpdatePhotoEntity> datas);
	}
	
	public HttpGetUserInfo(Context context) {
		
		// Reloads the shared uuid and regId from preferences so the request below sends the stored
		// values.
		AppConstants.uuid = (String) PrefsUtils.getValue(context, AppConstants.UUID_KEY, AppConstants.uuid);
		AppConstants.regId = (String) PrefsUtils.getValue(context, AppConstants.REG_ID_KEY, AppConstants.regId);
		
		NetService.getIns().getUserInfo(AppConstants.uuid, AppConstants.regId, "", new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.e(" 个人主页  loadData", t);
				try {
					JSONObject json = new JSONObject(t);
					// getString throws JSONException when resultCode is absent, which the catch
					// below handles; any code but "1" skips parsing.
					if (json.getString("resultCode").equals("1")) {
						parseData(json);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs whatever the parse outcome, so the raw response text is cached even when
				// resultCode is not "1" or the JSON fails to parse.
				SettingPrefs.putString("mineInfoData", t);
			}

			@Override
			public void onFailure(Throwable t, int rate, String strMsg) {

			}
		});
	}
	
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}


	private void parseData(JSONObject json) {
		User user = UserTools.getUser(json);
		// Carries the user type over from the currently saved user, so the server response cannot
		// change it.
		user.setUsertype(UserCenter.getIns().getUser().getUsertype());
		UserCenter.getIns().saveUser(user);

		AppConstants.setGender(user.getSex());

		String userImage = user.getPhotos();

		ArrayList<UserPhoto> mPhotoList = new ArrayList<>();
		mPhotoList = UserTools.getPhotoList(userImage);
		if (mPhotoList.size() > 0) {
			getPhotos(mPhotoList);
		}

		// Copies the id and url of each photo; with no photos the listener still receives an empty
		// list.
		ArrayList<MineUpdatePhotoEntity> datas = new ArrayList<>();
		for(int i=0;i<mPhotoList.size();i++){
			MineUpdatePhotoEntity entity = new MineUpdatePhotoEntity();
			entity.setId(mPhotoList.get(i).getId());
			entity.setUrl(mPhotoList.get(i).getUrl());
			
			datas.add(entity);
		}
		
		if(callBack != null){
			callBack.onSuccess(datas);
		}
	}

	private void getLabel(User user) {

	}

	private void getPhotos(ArrayList<UserPhoto> list) {
		List<String> urls = new ArrayList<String>();
		for (UserPhoto userPhoto : list) {
			urls.add(userPhoto.getUrl());
			
		}
	}
}
