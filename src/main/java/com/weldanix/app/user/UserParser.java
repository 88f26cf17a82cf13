/*
 * Turns a server response into a User and shows a user's highest-scoring labels as buttons.
 * parseUser reads the nested "result" object and maps its user-info field with Gson. It turns the
 * comma-separated selflabel numbers into names from AppConstants.allLabels and uses the first
 * photo flagged ishead == 1 as the head image. showLabels ranks the comma-separated totalLabels
 * scores and adds up to three LabelButton views, styled by sex.
 */
package com.weldanix.app.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.LabelButton;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserParser 
{
	/**
	 * 用户基本信息的解析
	 * */
	public static User parseUser(JSONObject jsonObject)
	{
		StringBuffer sbLabel = new StringBuffer();
		
		Gson gson = new Gson();
		// Stays null if parsing fails before Gson runs; a JSON error after that point returns a
		// partly filled User.
		User user =  null;
		try 
		{
			JSONObject jsonResult = new JSONObject(jsonObject.getString("result"));
			
			user = gson.fromJson(jsonResult.getString("uerInfo"),User.class);
			JSONObject jsonLabel = new JSONObject(jsonResult.getString("userLabel"));
			
			String userid = jsonLabel.getString("userid");
			String selflabel = jsonLabel.getString("selflabel");
			String totallabels = jsonLabel.getString("totallabels");
			
			// The literal text "null" and an empty string both leave the label fields unset.
			if(!TextUtils.isEmpty(selflabel) && !selflabel.equals("null"))
			{
				String[] labels = selflabel.split(",");
				int intLabel = 0;
				String nickName = "";
				for (int i = 0; i < labels.length; i++) 
				{
					intLabel = Integer.valueOf(labels[i]);
					// Label numbers are 1-based here: number 3 reads allLabels[2]. Each name gets
					// a trailing comma.
					nickName = AppConstants.allLabels[intLabel -1];
					sbLabel.append(nickName + ",");
				}	
				user.setSelflabelNumber(selflabel);
				user.setSelflabelValues(sbLabel.toString());
			}
			user.setTotalLabels(totallabels);
			user.setUserid(userid);
			
			String photos = jsonResult.getString("userImage");
			user.setPhotos(photos);
			
			ArrayList<UserPhoto> photoList  = parsePhotos(photos);
			// Gson returns null for JSON null, so the list is replaced with an empty one before
			// size() is called.
			if(photoList == null)
			{
				photoList = new ArrayList<UserPhoto>();
			}
			LogUtils.debug("photoList size = "+photoList.size() );

			if(photoList.size() >0)
			{
				for(UserPhoto userphoto :photoList)
				{
					if(userphoto.getIshead() == 1)
					{
						user.setHeadimgurl(userphoto.getUrl());
						break;
					}
				}
			}
		} 
		catch (JsonSyntaxException e) 
		{
			e.printStackTrace();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * 个人相册的解析
	 * */
	public static ArrayList<UserPhoto> parsePhotos(String photos)
	{
		ArrayList<UserPhoto> photoList = new ArrayList<UserPhoto>();
		
		try {
			if(!TextUtils.isEmpty(photos))
			{
				Gson gson =  new Gson();
				Type listType = new UserPhotoListType().getType();
				// An unparseable string is caught below, which returns the empty list created
				// above.
				photoList = (ArrayList<UserPhoto>) gson.fromJson(photos,listType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoList;
	}
	
	public static String[] labelNames;
	
	
	/**
	 * 选择排名前3个的标签
	 * */
	public static void showLabels(final Context context,
			final User user, FlowLayout myLables) {
		// Needs at least three comma-separated integer scores, because the marks[length - 3]
		// lookup follows.
		String[] values = user.getTotalLabels().split(",");
		int length = values.length;
		Integer[] mScores = new Integer[length];
		for (int i = 0; i < length; i++) {
			mScores[i] = new Integer(values[i]);
		}

		int[] marks = new int[length];
		for (int i = 0; i < length; i++) {
			marks[i] = i;
		}

		// Sorts the scores ascending and swaps marks in step, so marks ends up holding the
		// original indexes in score order. Example: scores 5,9,2,7 give marks 2,0,3,1, so
		// label1=1, label2=3 and label3=0.
		for (int i = 0; i < length - 1; i++) {
			for (int j = i; j < length; j++) {
				if (mScores[i] > mScores[j]) {
					int tt = mScores[i];
					mScores[i] = mScores[j];
					mScores[j] = tt;
					int xx = marks[i];
					marks[i] = marks[j];
					marks[j] = xx;
				}
			}
		}
		Integer label1 = marks[length - 1];
		Integer label2 = marks[length - 2];
		Integer label3 = marks[length - 3];

		String lable1Desc = "";
		String lable2Desc = "";
		String lable3Desc = "";

		// Scores are read back from values by original index, not taken from the sorted array.
		Integer score1 = Integer.valueOf(values[label1]);
		Integer score2 = Integer.valueOf(values[label2]);
		Integer score3 = Integer.valueOf(values[label3]);

		// Index 0 means no label, and the tests are nested, so a zero at one rank hides that rank
		// and all lower ones. In the example above only two labels show. The index is used
		// directly here, without subtracting one.
		if (label1 != 0) {
			lable1Desc = AppConstants.allLabels[label1];
			if (label2 != 0) {
				lable2Desc = AppConstants.allLabels[label2];
				if (label3 != 0) {
					lable3Desc = AppConstants.allLabels[label3];
				}
			}
		}
		
		// Removing the old views first makes repeated calls replace the labels instead of adding
		// to them.
		myLables.removeAllViews();

		if (!TextUtils.isEmpty(lable1Desc)) {
			myLables.addView(createLabelView(context, lable1Desc + " "
					+ score1, user.getSex()));
		}
		if (!TextUtils.isEmpty(lable2Desc)) {
			myLables.addView(createLabelView(context, lable2Desc + " "
					+ score2, user.getSex()));
		}
		if (!TextUtils.isEmpty(lable3Desc)) {
			myLables.addView(createLabelView(context, lable3Desc + " "
					+ score3, user.getSex()));
		}
	}
	
	/**
	 * @description 创建标签
	 * */
	private static LabelButton createLabelView(Context mContext, String content,
			int sex) {
		LabelButton tv = new LabelButton(mContext);
		tv.setText(content);
		tv.setTextSize(12f);
		// Sex 1 and 2 get their own backgrounds; any other value keeps LabelButton's default look.
		if (sex == 1) {
			tv.setTextColor(mContext.getResources()
					.getColor(R.color.title_bar_color));
			tv.setBackgroundResource(R.drawable.boy_label);
		} else if (sex == 2) {
			tv.setTextColor(mContext.getResources()
					.getColor(R.color.title_bar_color));
			tv.setBackgroundResource(R.drawable.girl_label);
		}
		return tv;
	}
}
