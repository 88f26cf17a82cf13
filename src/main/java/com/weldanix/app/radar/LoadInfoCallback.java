/*
 * Handles the radar scan response. onStart disables the fragment's scroll view, and both onSuccess
 * and onFailure enable it again. On success, the scan state is reset; a user flagged isJianZhi
 * just has the dots cleared. For other users, the same JSON is parsed twice, once as an Info list
 * and once as a Focus list. Focus entries are saved through FocusDao. When resultCode is 1, each
 * Info gets a distance, new entries go into infoDao and the user list is refreshed.
 */
package com.weldanix.app.radar;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.focus.FocusDao;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

final class LoadInfoCallback extends net.tsz.afinal.http.AjaxCallBack {

    LoadInfoCallback(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onSuccess(Object result) {
        String involvedResult = (String) result;
        RadarFragment.resetScanState(fragment);
        fragment.scrollView.setEnabled(true);
        if (UserManager.getInstance().getUser2().isJianZhi()) {
            fragment.clearDots();
        } else {
            // The TypeToken subclass keeps the generic type at runtime, so Gson builds a typed
            // List of Info objects and not generic maps.
            Type infoListType = new InfoListType(this).getType();
            JsonRet<List<Info>> infoJsonRet = GsonHolder.getGson().fromJson(involvedResult, infoListType);

            Type focusListType = new FocusListType(this).getType();
            // Gson skips JSON keys a class does not declare, so the same payload can fill both the
            // Info and Focus lists.
            JsonRet<List<Focus>> focusJsonRet = GsonHolder.getGson().fromJson(involvedResult, focusListType);

            FocusDao focusDao = new FocusDao(fragment.getActivity());
            List<Focus> focusList = focusJsonRet.result;
            if (focusList != null) {
                focusDao.saveAll(focusList);
            }

            if (infoJsonRet.resultCode == 1) {
                List<Info> infoList = infoJsonRet.result;
                if (infoList != null) {
                    for (int i = 0; i < infoList.size(); i++) {
                        Info info = infoList.get(i);
                        // The flag passed to calculateDistance is true exactly when either
                        // coordinate string is null or empty.
                        if (TextUtils.isEmpty(info.getLatitude()) || TextUtils.isEmpty(info.getLongitude())) {
                            info.setDistance(RadarFragment.calculateDistance(info, true));
                        } else {
                            info.setDistance(RadarFragment.calculateDistance(info, false));
                        }
                        // Entries are deduplicated by phone, so a user seen in an earlier scan is
                        // not added to infoDao again.
                        if (!fragment.infoDao.contains(info.getPhone())) {
                            fragment.infoDao.add(info);
                            Log.i("gz", "infoDao.add info.sex:" + info.getSex() + " age:" + info.getAge() + " usertype:" + info.getUserType() + " activetype:" + info.getActivityType() + " nick:" + info.getNickname());
                        }
                    }
                    RadarFragment.logInfoList(infoList, "scanInfoList");
                    fragment.refreshUsers();
                }
                // The seek bar appears whenever resultCode is 1, even if the list is null, and any
                // other code hides it.
                fragment.seekBarLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.seekBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onStart() {
        fragment.scrollView.setEnabled(false);
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        fragment.scrollView.setEnabled(true);
        ToastUtils.show("加载失败，请检查网络！");
    }

}
