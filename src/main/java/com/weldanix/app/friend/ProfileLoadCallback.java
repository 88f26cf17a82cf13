/*
 * Parses a profile response for OtherHomepageActivity and writes the results into its fields and
 * views: address text, phone number, labels, photo URLs, relation state and the follow button's
 * text and background. refreshPhotos true rebuilds the photo adapter and calls showUserInfo. With
 * false, the existing photo adapter only gets a new click listener, while the labels and follow
 * button are still updated. Any exception stops processing partway, and the updates already made
 * stay.
 */
package com.weldanix.app.friend;

import android.text.TextUtils;

import com.weldanix.app.R;
import com.weldanix.app.mine.photo.PhotoRecyclerAdapter;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserParser;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileLoadCallback extends net.tsz.afinal.http.AjaxCallBack {
    final OtherHomepageActivity activity;
    private final boolean refreshPhotos;

    ProfileLoadCallback(OtherHomepageActivity activity, boolean refreshPhotos) {
        this.activity = activity;
        this.refreshPhotos = refreshPhotos;
    }

    @Override
    public final void onSuccess(Object o) {
        String message = (String) o;
        // Dismissed first, so the waiting dialog closes even for empty or malformed bodies.
        DialogUtils.dismissWaiting();

        // An empty body returns quietly, without a toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            final String status = jsonObject.getString("resultCode");
            if (status.equals("1")) {
                // "result" is read as a string and parsed again as its own object;
                // UserParser.parseUser gets the outer object.
                JSONObject result = new JSONObject(jsonObject.getString("result"));

                // Optional key; when it is absent, popupText keeps its earlier value.
                if (result.has("baiduAddr")) {
                    activity.popupText = result.getString("baiduAddr");
                }

                User tempUser = UserParser.parseUser(jsonObject);
                activity.targetUserId = tempUser.getPhoneno();

                String photos = tempUser.getPhotos();
                activity.targetName = result.getString("labelsFromViewer");
                activity.labelText = tempUser.getTotalLabels();
                activity.photos = UserParser.parsePhotos(photos);
                // With no photos, the adapter and its click listener are left as they were.
                if (activity.photos.size() > 0) {
                    List<String> pUrls = new ArrayList<>();
                    for (UserPhoto p : activity.photos) {
                        String purl = p.getUrl();
                        pUrls.add(purl);
                    }

                    // With refreshPhotos false this relies on labelAdapter being set by an earlier
                    // load; if it is null, the assignment below throws and the catch at the end
                    // stops processing.
                    if (refreshPhotos) {
                        activity.labelAdapter = new PhotoRecyclerAdapter(activity,
                                pUrls, tempUser.getSex());
                        activity.labelRecycler.setAdapter(activity.labelAdapter);
                    }

                    activity.labelAdapter.listener = new PhotoClickListener(this);
                }

                //display labels
                UserParser.showLabels(activity, tempUser, activity.flowLayout);

                // A non-numeric relation throws NumberFormatException, which the general catch
                // handles.
                activity.attentionState = Integer.valueOf(result.getString("relation"));

                // Only relation 1 shows "取消关注"; any other value shows "添加关注" with a background
                // chosen by sex, the man drawable for 1 and the woman drawable otherwise.
                if (activity.attentionState == 1) {
                    activity.attentionText.setText("取消关注");
                    activity.attentionText.setBackgroundResource(R.drawable.selector_gray_bg);
                } else {
                    activity.attentionText.setText("添加关注");
                    if (tempUser.getSex() == 1) {
                        activity.attentionText.setBackgroundResource(R.drawable.man_focus_btn_select);
                    } else {
                        activity.attentionText.setBackgroundResource(R.drawable.woman_focus_btn_select);
                    }
                }
                if (refreshPhotos) {
                    OtherHomepageActivity.showUserInfo(activity, tempUser);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        // Unlike FollowCallback, super.onFailure is not called here.
        DialogUtils.dismissWaiting();
        ToastUtils.show("加载失败，请检查网络！");
    }
}
