/*
 * Turns server user JSON into User objects and builds label views from a user's scores. getUser
 * unpacks the nested result object and maps self-label numbers to names from
 * AppConstants.allLabels. It also picks the head image from the photo list parsed by getPhotoList.
 * getMostLabels ranks comma-separated label scores and shows the top three as buttons styled by
 * getCustomLabelButton.
 */
package com.weldanix.app.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.LabelButton;
import com.weldanix.app.weight.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTools {

	public static String[] labelValues = null;

	public static User getUser(JSONObject json) {

		StringBuffer labelBuffer = new StringBuffer();
		Gson gson = new Gson();
		User user = null;

		try {
			// The result, uerInfo and userLabel values are JSON text held in strings, so each is
			// parsed again. A missing key throws JSONException, which is caught below, and the
			// method returns null or a partly filled user.
			JSONObject json1 = new JSONObject(json.getString("result"));

			user = gson.fromJson(json1.getString("uerInfo"), User.class);
			JSONObject labelJson = new JSONObject(json1.getString("userLabel"));
			String userId = labelJson.getString("userid");
			String selfLabel = labelJson.getString("selflabel");
			String totallabels = labelJson.getString("totallabels");
			if (!TextUtils.isEmpty(selfLabel) && !selfLabel.equals("null")) {
				// Self labels are 1-based numbers, so "2,5" becomes allLabels[1] + "," +
				// allLabels[4] + ",", keeping a trailing comma. A literal "null" string is treated
				// like an empty one.
				String[] labelArray1 = selfLabel.split(",");
				for (int i = 0; i < labelArray1.length; i++) {
					int key = Integer.valueOf(labelArray1[i]);
					String temp = AppConstants.allLabels[key - 1];
					labelBuffer.append(temp + ",");
				}
				user.setSelflabelNumber(selfLabel);
				user.setSelflabelValues(labelBuffer.toString());

			}
			user.setTotalLabels(totallabels);
			user.setUserid(userId);

			String userImage = json1.getString("userImage");
			user.setPhotos(userImage);
			ArrayList<UserPhoto> photoList = getPhotoList(userImage);
			LogUtils.error("photoList size = " + photoList.size());

			if (photoList.size() > 0) {
				// The first photo with ishead 1 becomes the head image. If no photo has it, the
				// value parsed from uerInfo stays.
				for (UserPhoto entity : photoList) {
					if (entity.getIshead() == 1) {
						user.setHeadimgurl(entity.getUrl());
						break;
					}
				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;

	}

	public static ArrayList<UserPhoto> getPhotoList(String userImage) {

		ArrayList<UserPhoto> photoList = new ArrayList<UserPhoto>();
		// Empty input, a JSON null and a parse error all give an empty list, never null.
		try {
			if (!TextUtils.isEmpty(userImage)) {
				Gson gson = new Gson();
				photoList = gson.fromJson(userImage,
						new TypeToken<List<UserPhoto>>() {
						}.getType());
				if (photoList == null) {
					photoList = new ArrayList<UserPhoto>();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoList;
	}

	public static void getMostLabels(Context context, User user,
			FlowLayout mLabelFlowlayout) {

		// This needs at least three comma-separated integer scores. With fewer, the index lookups
		// below throw.
		String[] totalArray = user.getTotalLabels().split(",");
		int length = totalArray.length;
		Integer[] inter = new Integer[length];
		// 取出所有的分值
		for (int i = 0; i < length; i++) {
			inter[i] = new Integer(totalArray[i]);
		}
		int[] index = new int[inter.length];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
		// An exchange sort puts the scores in ascending order while index keeps each score's
		// original position, so the last three entries of index are the top three positions. For
		// example, "5,9,2,7" ends with index [2,0,3,1], giving max 1, middle 3 and min 0.
		for (int i = 0; i < inter.length; i++) {
			for (int j = i; j < inter.length; j++) {
				if (inter[i] > inter[j]) {
					int temp = inter[i];
					inter[i] = inter[j];
					inter[j] = temp;
					int tempindex = index[i];
					index[i] = index[j];
					index[j] = tempindex;
				}
			}
		}
		Integer max = index[index.length - 1];
		Integer middle = index[index.length - 2];
		Integer min = index[index.length - 3];

		String maxLabel = "";
		String middleLabel = "";
		String minLabel = "";
		Integer maxNum = 0;
		Integer middleNum = 0;
		Integer minNum = 0;

		maxNum = Integer.valueOf(totalArray[max]);
		middleNum = Integer.valueOf(totalArray[middle]);
		minNum = Integer.valueOf(totalArray[min]);

		// Position 0 shows no label and also suppresses every lower-ranked one. In the example min
		// is 0, so only the labels at positions 1 and 3 appear, each as name, space, score.
		if (max != 0) {
			maxLabel = AppConstants.allLabels[max];
			if (middle != 0) {

				middleLabel = AppConstants.allLabels[middle];
				if (min != 0) {

					minLabel = AppConstants.allLabels[min];
				}
			}
		}
		mLabelFlowlayout.removeAllViews();
		if (!TextUtils.isEmpty(maxLabel)) {
			LabelButton btn = getCustomLabelButton(context, maxLabel
					+ " " + maxNum, user.getSex());

			mLabelFlowlayout.addView(btn);
		}

		if (!TextUtils.isEmpty(middleLabel)) {
			LabelButton btn = getCustomLabelButton(context, middleLabel
					+ " " + middleNum, user.getSex());
			mLabelFlowlayout.addView(btn);
		}

		if (!TextUtils.isEmpty(minLabel)) {
			LabelButton btn = getCustomLabelButton(context, minLabel
					+ " " + minNum, user.getSex());
			mLabelFlowlayout.addView(btn);
		}

	}

	public static LabelButton getCustomLabelButton(Context context,
			String content, int sex) {
		LabelButton btn = new LabelButton(context);
		btn.setText(content);
		btn.setTextSize(12);

		// Sex values 1 and 2 pick the two label backgrounds with the same text color. Any other
		// value keeps the button's default look.
		if (sex == 1) {
			btn.setTextColor(context.getResources().getColor(
					R.color.title_bar_color));
			btn.setBackgroundResource(R.drawable.boy_label);
		} else if (sex == 2) {

			btn.setTextColor(context.getResources().getColor(
					R.color.title_bar_color));
			btn.setBackgroundResource(R.drawable.girl_label);
		}
		return btn;
	}
}
