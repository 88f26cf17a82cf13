/*
 * Fills a chat history row's avatar and nickname from a newly loaded Focus list. The JSON is
 * parsed with NicknameFocusListToken and saved through the adapter's friendManager, and then the
 * entry for this callback's username is displayed.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.weight.ToastUtils;

import java.util.List;

final class NicknameLoadCallback implements ViewRequest.ResultListener {
	private final String username;
	final ChatHistoryAdapter owner;

	NicknameLoadCallback(ChatHistoryAdapter chatHistoryAdapter,
			String str) {
		owner = chatHistoryAdapter;
		username = str;
	}

	public void onSuccess(String result, View... v) {
		JsonRet<List<Focus>> jsonRet = GsonHolder.getGson().fromJson(result,
				new NicknameFocusListToken(
						this).getType());
		List<Focus> localList = jsonRet.result;
		// An empty result list leaves both views and the stored list unchanged.
		if (!localList.isEmpty()) {
			owner.friendManager.saveFocusList(localList);
			// The request must pass the avatar ImageView first and the nickname TextView second.
			ImageView headImage = (ImageView) v[0];
			TextView nickView = (TextView) v[1];
			if (owner.friendManager.getFocus(this.username) != null) {
				ImageLoader.getInstance()
						.displayImage(owner.friendManager
										.getFocus(this.username)
										.getHeadImage(),
								headImage, ImageLoaderHelper
										.buildOptions());
				nickView.setText(owner.friendManager
								.getFocus(this.username)
								.getNickname());
			} else {
				// When the username has no entry, the first list item is shown instead and kept in
				// the adapter's lastFocus. For example, with a list [A, B] that lacks the
				// username, A's image and nickname appear.
				owner.lastFocus = localList
						.get(0);
				if (this.owner.lastFocus != null) {
					ImageLoader.getInstance().displayImage(
							owner.lastFocus.getHeadImage(),
							headImage,
							ImageLoaderHelper.buildOptions());
					nickView.setText(owner.lastFocus
									.getNickname());
				}
			}
		}
	}

	public void onError(String errmsg) {
		ToastUtils.show(new StringBuilder(String.valueOf(errmsg))
				.toString());
	}
}
