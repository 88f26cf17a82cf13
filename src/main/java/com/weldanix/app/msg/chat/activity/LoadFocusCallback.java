/*
 * Request listener that fills one member cell with profile data. It parses the JSON reply into a
 * list of Focus entries, adds them all to the adapter's focusCache, and shows the first entry's
 * nickname and avatar in the views passed along. Errors are ignored.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.List;

final class LoadFocusCallback implements ViewRequest.ResultListener {
    final GroupDetailsActivity.GroupMemberAdapter adapter;


    LoadFocusCallback(GroupDetailsActivity.GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    // views[0] shows the nickname, views[1] the avatar
    @Override
    public final void onSuccess(String result, View... views) {
        // FocusListTypeToken supplies the full generic type, so Gson builds Focus objects rather
        // than untyped maps.
        List<Focus> data = (List)((JsonRet)GsonHolder.getGson().fromJson(result, new FocusListTypeToken(this).getType())).result;
        adapter.focusCache.addAll(data);
        if (data.isEmpty()) {
            return;
        }
        Focus f = data.get(0);
        ((TextView)views[0]).setText(f.getNickname());
        ImageLoaderHelper.displayImage((ImageView)views[1], f.getHeadImage());
    }

    @Override
    public final void onError(String result) {
    }

}
