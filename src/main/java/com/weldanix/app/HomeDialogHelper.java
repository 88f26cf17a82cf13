/*
 * Keeps the home-screen promotion popup data in static fields and builds the popup from it.
 * parseHomeActivity fills the id, image URL and target URL from a server reply, and showHomeDialog
 * later builds the dialog. The dialog is shown only when its image finishes loading in
 * HomeImageLoadListener. That listener sets and clears dialogShowing and records in preferences
 * that the activity id was shown, so an id already shown is skipped.
 */
package com.weldanix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeDialogHelper {
    static String activityId;
    private static String imageUrl;
    static String targetUrl;
    /**
     * showHomeDialog creates this lazily, and HomeImageLoadListener writes to it as well, so it
     * must be set first.
     */
    static SharedPreferences prefs;
    static boolean dialogShowing = false;//是否正在加载弹窗图片

    public static void showHomeDialog(final Activity activity) {
        if (activity == null || dialogShowing) {
            return;
        }
        if (prefs == null) {
            prefs = activity.getSharedPreferences("home_dialog", Activity.MODE_PRIVATE);
        }
        // Before any reply is parsed, activityId is null and the key becomes show_null, but the
        // empty target URL already stops the dialog.
        if (!prefs.getBoolean("show_" + activityId, false) && !TextUtils.isEmpty(targetUrl)) {
            final Dialog homeDialog = new Dialog(activity, R.style.homeDialog);
            final SoftReference<Dialog> dialogRef = new SoftReference<Dialog>(homeDialog);
            homeDialog.setOnDismissListener(null);
            View homeDialogLayout = LayoutInflater.from(activity).inflate(R.layout.home_dialog_layout, null);
            homeDialogLayout.findViewById(R.id.close_btn).setOnClickListener(new DismissClickListener(dialogRef));//点击关闭
            final ImageView image = ((ImageView) homeDialogLayout.findViewById(R.id.image));
            ImageLoader.getInstance().displayImage(
                    imageUrl,
                    image,
                    new HomeImageLoadListener(image, dialogRef));
            image.setOnClickListener(new HomeDialogClickListener(dialogRef, activity));//图片跳转web页
            image.setOnTouchListener(new DialogTouchListener(image));
            homeDialog.setContentView(homeDialogLayout);
            // The dialog is not cancelable, so the back key does not close it; the close button or
            // an image tap dismisses it.
            homeDialog.setCancelable(false);
        }
    }

    public static void parseHomeActivity(final JSONObject object) {
        try {
            // Fields absent from homeActivity fall back to empty strings. When result or
            // homeActivity is missing, or parsing throws, the earlier values stay, because all
            // three are assigned together only after every read succeeds.
            String id = "", image = "", url = "";
            if (object.has("result")) {
                // getString returns the value's JSON text, which is parsed again, so result works
                // both as a nested object and as a JSON string.
                JSONObject result = new JSONObject(object.getString("result"));
                if (result.has("homeActivity")) {
                    JSONObject homeActivity = new JSONObject(result.getString("homeActivity"));
                    if (homeActivity.has("activityid")) {
                        id = homeActivity.getString("activityid");
                    }
                    if (homeActivity.has("image")) {
                        image = homeActivity.getString("image");
                    }
                    if (homeActivity.has("url")) {
                        url = homeActivity.getString("url");
                    }
                    //动态更新值，供showHomeDialog用
                    activityId = id;
                    imageUrl = image;
                    targetUrl = url;
                }
            }
        } catch (Exception e) {

        }
    }

    public static void parseHomeActivityJson(final String str) {
        try {
            parseHomeActivity(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
