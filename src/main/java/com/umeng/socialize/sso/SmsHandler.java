/*
 * Turns the SMS entry of a share panel into a launch of the device's messaging app, carrying the
 * entity's text and an optional image. The click listener built in createNewPlatform stores the
 * application context and the entity, then calls handleOnClick. That method checks the SIM when
 * configured, and either shows a toast or calls shareSms. shareSms picks the text and image, waits
 * for a URL image on a background task, then calls postShareSMS. postShareSMS builds an Intent
 * suited to the device, starts it and fires the listener callbacks. The authorization-related
 * overrides are empty.
 */
package com.umeng.socialize.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.UMAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.LoadingDialog;
import com.umeng.socialize.utils.SocializeUtils;

public final class SmsHandler extends
		UMSsoHandler {

	/**
	 * Assigned only by the click listener; shareSms and postShareSMS dereference it, so a click
	 * must come before either runs.
	 */
	SocializeEntity mEntity;
	@Override
	public final void authorize(Activity activity,SocializeListeners.UMAuthListener listener) {
	}

	@Override
	public final boolean isClientInstalled() {
		// Reported as installed unconditionally, so SMS is never hidden for lack of a client.
		return true;
	}

	@Override
	public final boolean shareTo() {
		return false;
	}

	@Override
	protected final void sendReport(boolean isSuccess) {
	}

	@Override
	public final int getRequstCode() {
		return SHARE_MEDIA.SMS.getReqCode();
	}

	@Override
	public final void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}


	/**
	 * 点击事件回调
	 */
	protected final void handleOnClick(Context context, CustomPlatform customPlatform, SocializeEntity entity, SocializeListeners.SnsPostListener snsPostListener) {
		mSocializeConfig.registerListener(snsPostListener);
		// The string form of index 0 is parsed as a boolean meaning a SIM is present, and index 1,
		// if present, replaces the toast text. A null result skips the check and goes straight to
		// sharing.
		Object[] ret = SocializeUtils.readSIMCard(mContext);
		boolean shouldCheck = SocializeConfig.getSocializeConfig().isCheckSIM();
		if(ret != null && !Boolean.parseBoolean(ret[0].toString()) && shouldCheck){
			String msg = "抱歉,您的手机没有SIM卡~";
			if(ret.length >= 2 && ret[1]!=null){
				msg = new String(ret[1].toString());
			}
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}else{
			// Passes both the click's context and the stored application context, which shareSms
			// uses for the actual launch.
			shareSms(context,mContext,snsPostListener);
		}

	}






	@SuppressLint("NewApi")
	final void postShareSMS(Context context,String imagePath,String shareContent,final SocializeListeners.SnsPostListener snsPostListener){
		mEntity.setShareType(ShareType.NORMAL);

		boolean isDefaultApp = DeviceConfig.isAppInstalled("com.android.mms", context);

		// A null uri leads to text-only intents in every branch below.
		Uri uri = SocializeUtils.insertImage(context, imagePath);

		Intent intent = null;

		if (isDefaultApp) { // 默认消息
			if (uri != null) {// 多媒体可以发送
				intent = new Intent(Intent.ACTION_SEND);
				if (isDefaultApp) {
					try {
						// The explicit component is set only if this class loads; on
						// ClassNotFoundException the intent keeps no component and the system
						// resolves it.
						Class.forName("com.android.mms.ui.ComposeMessageActivity");
						intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("image/*");
				// Recorded so that the next shareSms call deletes this image before starting a new
				// share.
				SocializeUtils.deleteUris.add(uri); // 记录待删除的图片缓存
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
			}
		} else {// 系统判断默认消息app
			// API 19 is where Telephony.Sms.getDefaultSmsPackage exists; a null package leaves the
			// intent unbound.
			if (Build.VERSION.SDK_INT >= 19) {
				String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
				intent = new Intent(Intent.ACTION_SEND);
				if (uri == null) {
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				} else {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				}
				if (defaultSmsPackage != null) {
					intent.setPackage(defaultSmsPackage);
				}
			} else {
				// The smsto: intent is kept only when there is no image; with an image it is
				// replaced by an ACTION_SEND intent.
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				if (uri != null) {// 多媒体可以发送
					intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType("image/*");
					SocializeUtils.deleteUris.add(uri); // 记录待删除的图片缓存
				}
			}
		}
		// Added to every intent, including those that already carry EXTRA_TEXT.
		intent.putExtra("sms_body", shareContent);
		// Required because the context passed in is the application context from the click
		// listener, and a non-activity context cannot start an activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With a listener, a failed launch is reported through its onComplete with a non-200
			// code; without one, a toast appears only if toasts are enabled.
			if(snsPostListener != null){
				snsPostListener.onComplete(SHARE_MEDIA.SMS, 10086, mEntity);
			}else{
				if(mSocializeConfig.isShowToast()){
					Toast.makeText(context, "抱歉,您的设备中没有短信程序...", Toast.LENGTH_SHORT).show();
				}
			}
			e.printStackTrace();
		}finally{
			// Runs whether or not the launch failed, so every listener registered in handleOnClick
			// also receives code 200.
			mSocializeConfig.fireAllListenersOnStart(SocializeListeners.SnsPostListener.class);
			mSocializeConfig.fireAllListenersOnComplete(SocializeListeners.SnsPostListener.class,SHARE_MEDIA.SMS, 200, mEntity);
		}
		SocializeUtils.sendAnalytic(context, mEntity.mDescriptor, shareContent, mEntity.getMedia(), "sms");
	}

	private  void shareSms(Context context,Context mContext,final SocializeListeners.SnsPostListener snsPostListener){
		// Clears the images recorded by the previous postShareSMS call.
		SocializeUtils.deleteUriImage(mContext, SocializeUtils.deleteUris); // delete image
		String shareContent = null;

		UMImage image = null;
		//判断是否是摇一摇分享
		if(mEntity.getShareType() == ShareType.SHAKE){
			// For a shake share, the share message text is the default, and an SmsShareContent
			// media replaces both the text and the image.
			shareContent = mEntity.getShareMsg().mText;
			UMediaObject media = mEntity.getMedia(SHARE_MEDIA.SMS);
			if(media instanceof SmsShareContent){
				image = ((SmsShareContent) media).getShareImage();
				shareContent = ((SmsShareContent) media).getShareContent();
			}else if(media instanceof UMImage){
				image = (UMImage) media;
			}
		}else{
			UMediaObject media = mEntity.getMedia(SHARE_MEDIA.SMS);
			if(media instanceof SmsShareContent){
				shareContent =  ((SmsShareContent) media).getShareContent();
				image = ((SmsShareContent) media).getShareImage();
			}else{
				// The text comes from the entity, and an image is used only when the media is a
				// plain UMImage.
				shareContent =  mEntity.getShareContent();
				if(media instanceof UMImage){
					image = (UMImage) media;
				}
			}
		}
		
		// A URL image must be fetched before launching, so sharing continues in onPostExecute;
		// otherwise it proceeds at once.
		if(image != null && image.isUrlMedia() && !TextUtils.isEmpty(image.toUrl())){
				final String url = image.toUrl();
				final String tmpShareContent = shareContent;
				UMAsyncTask<String> task = new UMAsyncTask<String>() {
					// Created when the task is constructed, from the application context.
					final ProgressDialog mProgressDialog = LoadingDialog.createProgressDialog(mContext, null, "加载图片中,请稍候...", true);
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						SocializeUtils.safeShowDialog(mProgressDialog);
					}
					@Override
					protected String doInBackground() {
						// The return value is ignored; the file is found afterwards through
						// BitmapUtils.getFileName(url), after a fixed three-second pause.
						BitmapUtils.getBitmapFromFile(url);
						try {
							Thread.sleep(3*1000);
						} catch (Exception e) {
						}
						return null;
					}
	
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						SocializeUtils.safeCloseDialog(mProgressDialog);
						postShareSMS(mContext,BitmapUtils.getFileName(url) , tmpShareContent, snsPostListener);
					}
				};

				task.execute();
		}else{
			if(image != null){
				postShareSMS(mContext, image.getImageCachePath(), shareContent, snsPostListener);
			}else{
				// With no image, an empty path is passed to postShareSMS.
				postShareSMS(mContext, "", shareContent, snsPostListener);
			}
		}
	}

	@Override
	protected final CustomPlatform createNewPlatform() {
		mCustomPlatform = new CustomPlatform("sms", "", -1);
		mCustomPlatform.mShowWord = "短信";
		mCustomPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void onClick(Context context, SocializeEntity entity,
					SocializeListeners.SnsPostListener snsPostListener) {

				// The application context is kept, which is why postShareSMS adds
				// FLAG_ACTIVITY_NEW_TASK.
				mContext = context.getApplicationContext();
				mEntity = entity;
				handleOnClick(context,mCustomPlatform,entity, snsPostListener);
			}
		};
		return mCustomPlatform;
	}

	/**
	 * The three-argument variant is empty; clicks go through the four-argument handleOnClick
	 * above.
	 */
	@Override
	protected final void handleOnClick(CustomPlatform customPlatform,
			SocializeEntity entity, SocializeListeners.SnsPostListener snsPostListener) {
		//do nothing
	}
}
