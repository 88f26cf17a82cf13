/*
 * Fills the user detail screen from the profile reply. It parses the user and the nested result
 * object, then stores labels, id and photos on the activity. It builds one image view per photo,
 * can set a new pager adapter, and shows the photo count. It sets the follow button from the
 * relation field and then passes the user to showUserDetails. Network failures and parse errors
 * end in a toast, while an empty reply or a result code other than "1" ends silently once the
 * waiting dialog is closed.
 */
package com.weldanix.app.radar;

import android.text.TextUtils;
import android.widget.ImageView;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.radar.adapter.PhotoPagerAdapter;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserParser;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class RadarInfoLoadCallback
        extends net.tsz.afinal.http.AjaxCallBack {

    /**
     * When false, the photo views are rebuilt but the pager keeps whatever adapter it already has.
     */
    private final boolean adapterEnabled;

    final RadarInfoActivity activity;

    RadarInfoLoadCallback(RadarInfoActivity info, boolean flag) {
        super();
        this.activity = info;
        this.adapterEnabled = flag;
    }

    @Override
    public final void onSuccess(Object obj) {
        String s = (String) obj;
        DialogUtils.dismissWaiting();
        LogUtils.error((new StringBuilder("t====")).append(s).toString());
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonobject = new JSONObject(s);
                // Any result code other than "1" falls through to the end of the method with no
                // message.
                if ("1".equals(jsonobject.getString("resultCode"))) {
                    // The "result" field is a JSON string inside the reply, so it is parsed a
                    // second time; the user itself is parsed from the outer object.
                    JSONObject jsonobject1 = new JSONObject(jsonobject.getString("result"));
                    User user = UserParser.parseUser(jsonobject);
                    activity.labelName = jsonobject1.getString("labelsFromViewer");
                    activity.labelId = user.getTotalLabels();
                    activity.userId = user.getPhoneno();
                    String s1 = user.getPhotos();
                    activity.photos = UserParser.parsePhotos(s1);
                    UserParser.showLabels(activity, user, activity.flowLayout);
                    activity.photoViews = new ArrayList<>();
                    // Each view shows the default image until the loader fills in the URL. The
                    // views are added in the same order as photos, so the pager and the photo list
                    // line up.
                    for (int i = 0; i < activity.photos.size(); i++) {
                        ImageView imageview = new ImageView(activity);
                        imageview.setImageResource(R.drawable.image_default_big);
                        ImageLoaderHelper.displayImage(imageview, ((UserPhoto) activity.photos.get(i)).getUrl());
                        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        activity.photoViews.add(imageview);
                    }

                    if (adapterEnabled) {
                        activity.infoDao = new PhotoPagerAdapter(activity, activity.photoViews, activity.photos, AppConstants.mainBackground);
                        activity.viewPager.setAdapter(activity.infoDao);
                    }
                    // Shows the number of photo views as text, e.g. "3" for three photos.
                    activity.phoneNumText.setText((new StringBuilder(String.valueOf(activity.photoViews.size()))).toString());
                    String s2 = jsonobject1.getString("relation");
                    // An empty relation keeps photoIndex at its earlier value. A non-numeric one
                    // throws NumberFormatException, which the general catch below handles.
                    if (!TextUtils.isEmpty(s2))
                        activity.photoIndex = Integer.valueOf(s2);
                    if (activity.photoIndex == 1) {
                        activity.addAttentionButton.setText("取消关注");
                        activity.addAttentionButton.setBackgroundResource(R.drawable.selector_gray_bg);
                    } else {
                        activity.addAttentionButton.setText("添加关注");
                        // Sex 1 selects the male-styled button drawable; any other value gets the
                        // female-styled one.
                        if (user.getSex().intValue() == 1) {
                                activity.addAttentionButton.setBackgroundResource(R.drawable.man_focus_btn_select);
                        } else
                            activity.addAttentionButton.setBackgroundResource(R.drawable.woman_focus_btn_select);

                    }
                    RadarInfoActivity.showUserDetails(activity, user);

                    return;
                }
            } catch (JSONException e) {
                // Parse failures are logged and reported with a message. Partial updates remain.
                e.printStackTrace();
                ToastUtils.show("加载失败");
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastUtils.show("加载失败");
            }
        }
    }

    @Override
    public final void onFailure(Throwable throwable, int i, String s) {
        DialogUtils.dismissWaiting();
        // Every transport failure gets the same message, whatever its code.
        ToastUtils.show("加载失败，请检查网络！");
    }

}
