/*
 * Handles the response of a ViewRequest that loads the Focus list. The JSON is parsed with the
 * FocusListToken type and stored through the adapter's friendManager. The logged-in user's head
 * image URL is then refreshed from the stored entry keyed by the user's phone number and
 * displayed.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.ToastUtils;

import java.util.List;

final class AvatarLoadCallback implements ViewRequest.ResultListener {
	final ChatAdapter owner;
 
	AvatarLoadCallback(ChatAdapter chatAdapter) {
		owner = chatAdapter;
	}

	@Override
	public void onSuccess(String result, View... v) {
		// The TypeToken subclass keeps the generic type JsonRet<List<Focus>> at runtime, which a
		// plain class literal would lose to erasure.
		JsonRet<List<Focus>> jsonRet = GsonHolder.getGson()
				.fromJson(result, new FocusListToken(this).getType());
		owner.friendManager.saveFocusList(jsonRet.result);
		// The request must pass the target ImageView as its first view argument.
		ImageView headImage = (ImageView)v[0];
		UserCenter.getIns().getUser().setHeadimgurl(
				owner.friendManager
						.getFocus(UserCenter.getIns().getUser()
								.getPhoneno()).getHeadImage());
		ImageLoaderHelper.displayImage(headImage, UserCenter
				.getIns().getUser().getHeadimgurl());
	}

	@Override
	public void onError(String errmsg) {
		// String.valueOf turns a null message into the text "null" instead of throwing.
		ToastUtils.show(new StringBuilder(String.valueOf(errmsg))
				.toString());
	}
}
