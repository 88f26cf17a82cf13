/*
 * Singleton client that sends one form request per server endpoint through FinalHttp and hands the
 * String response to the caller's AjaxCallBack. Every endpoint method first replaces the shared
 * params field with a new AjaxParams seeded from sRequiredParams, so platform, device identifiers,
 * app version and model go with every request. It then adds its own fields and calls post or get
 * with a path that is appended to serverUrl. Both senders set the same header and charset on the
 * one FinalHttp instance and wrap the callback in AjaxCallBackProxy. Two connectivity helpers
 * answer from the device without contacting the server.
 */
package com.weldanix.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.weldanix.app.App;
import com.weldanix.app.config.Config;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.radar.domain.Info;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NetService {
	/**
	 * 网络请求的基础类
	 */
	private static NetService instance;
	/**
	 * Base address from Config.server, fixed once in the constructor; each request URL is this
	 * plus an API path such as "/app/login.app", and every path passed in starts with "/".
	 */
	private final String serverUrl;

	/**
	 * One FinalHttp serves every request; post and get apply the header and charset to it again
	 * before each send.
	 */
	private FinalHttp http;
	/**
	 * Holds only the fields of the most recent request: each endpoint method assigns a new
	 * AjaxParams here before filling it, so nothing carries over from an earlier call.
	 */
	private AjaxParams params;
	// 用于判断当前软件是什么版本
	/**
	 * 版本号
	 * 
	 */
	public static String version = App.version;
	/**
	 * 手机唯一的识别号
	 */
	public static String imei = ((TelephonyManager) App.getIns().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

	/**
	 * 手机IMSI
	 */
	public static String imsi = ((TelephonyManager) App.getIns().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	/**
	 * 手机型号
	 */
	public static String mobilemodel = Build.MODEL;
	/**
	 * 所有请求的基本参数
	 */
	static final String[] sRequiredParams = { "platform", "android", "imei", imei, "versionNumber", version, "imsi", imsi, "mobileModel", mobilemodel };

	public static String testServerIP = null;

	/**
	 * Private, so instances come only from getIns; the FinalHttp and the base URL are set up once
	 * here and reused by all requests.
	 */
	private NetService() {
		http = new FinalHttp();
		params = new AjaxParams();
		
		serverUrl = Config.server("https://www.app-server.example/info");
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call, so
	 * all callers share one FinalHttp and one params field.
	 */
	public static NetService getIns() {
		if (null == instance) {
			instance = new NetService();
		}
		return instance;
	}
	/**
	 * False when there is no active network; otherwise the active network's own isAvailable
	 * result.
	 */
	public boolean isNetWork(){
		ConnectivityManager manager = (ConnectivityManager)App.getIns().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if(networkinfo!=null){
			return networkinfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Labels the active network from its type and subtype codes, checked in the order below. No
	 * active network gives the text "null" rather than a null reference; type 1 gives "wifi"; type
	 * 0 is split by subtype; any other type, or a type-0 subtype in none of the lists, leaves the
	 * empty string. Example: type 0 with subtype 13 returns "4g", while type 0 with subtype 7
	 * returns "".
	 */
	public static String getCurrentNetType(Context context) {
		String type = "";
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info == null) {
            type = "null";
        } else if(info.getType() == 1) {
            type = "wifi";
        } else if(info.getType() == 0) {
            int subType = info.getSubtype();
            // Subtypes 4, 1 and 2 fall through to the else branch and give "2g"; every other
            // subtype goes on to the next test.
            if(subType != 4 && subType != 1 && subType != 2) {
                // Subtypes 3, 8, 6, 5 and 12 give "3g"; of the subtypes that remain, only 13 is
                // labelled, as "4g".
                if(subType != 3 && subType != 8 && subType != 6 && subType != 5 && subType != 12) {
                    if(subType == 13) {
                        type = "4g";
                    }
                } else {
                    type = "3g";
                }
            } else {
                type = "2g";
            }
        }

        return type;
    }

	/**
	 * Wraps the caller's callback and forwards only onFailure and onSuccess to it; other
	 * AjaxCallBack hooks keep AjaxCallBack's own behaviour and never reach the wrapped callback.
	 * Being an inner class, each instance keeps a reference to the NetService.
	 */
	class AjaxCallBackProxy<T> extends AjaxCallBack<T> {
		AjaxCallBack<T> proxy;

		/**
		 * 接收一个真正使用的AjaxCallBack
		 * @param proxy
		 */
		public AjaxCallBackProxy(AjaxCallBack<T> proxy) {
			this.proxy = proxy;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			proxy.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(T t) {
			proxy.onSuccess(t);
		}
	}

	/**
	 * Sends params as a POST to serverUrl + apiName; the header and charset are applied to the
	 * shared FinalHttp first, so they hold for this request whatever was set before.
	 */
	private void post(String apiName, AjaxParams params, AjaxCallBack<String> callBack) {
		http.addHeader("ContentType", "application/x-www-form-urlencoded");
		http.configCharset("utf-8");
		http.post(serverUrl + apiName, params, new AjaxCallBackProxy<String>(callBack));
	}

	/**
	 * Same steps as post, but issues a GET with the same params, header and charset.
	 */
	private void get(String apiName, AjaxParams params, AjaxCallBack<String> callBack) {
		http.addHeader("ContentType", "application/x-www-form-urlencoded");
		http.configCharset("utf-8");
		http.get(serverUrl + apiName, params, new AjaxCallBackProxy<String>(callBack));
		
	}

	/** ** 以下接口请求发送 ****** */

	// **通过验证码找回或注册用户
	public void getCode(String phoneno, String type, AjaxCallBack<String> callback) {
		// sRequiredParams alternates keys and values (platform, imei, versionNumber, imsi,
		// mobileModel), so this seeds five pairs; assigning a new object drops whatever the
		// previous request left in params. Every method below opens the same way.
		params = new AjaxParams(sRequiredParams);
		params.put("phoneno", phoneno);
		params.put("type", type);
		post("/app/sms.app", params, callback);
	}

	/**
	 * 用户注册
	 * @param account
	 * @param password
	 * @param accounttype 注册类型(0-手机号注册,1-QQ注册,2-微信)
	 * @param code
	 * @param type
	 * @param callback
	 */
	public void userRegister(String account, String password, String accounttype, String code, String type, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("account", account);
		params.put("password", password);
		params.put("accounttype", accounttype);
		params.put("code", code);
		params.put("type", type);
		post("/app/regist.app", params, callback);
	}

	/**
	 * 用户登陆
	 * @param account 登陆的账号
	 * @param password 密码
	 * @param logintype 登陆类型(0-手机号登陆,1-QQ登陆,2-微信登陆)
	 * @param clientid 当前的客户号
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param callback
	 */
	public void userLogin(String account, String password, String logintype, String clientid, String longitude, String latitude, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("account", account);
		params.put("password", password);
		params.put("logintype", logintype);
		params.put("clientid", clientid);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// The version already goes out as versionNumber from the base pairs; login sends it a
		// second time under the key appversion.
		params.put("appversion", version);
		post("/app/login.app", params, callback);
	}

	// **用户是否已经注册
	public void checkRegister(String account, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		// Only the account is added, and unlike registration this check is sent as a GET.
		params.put("account", account);
		get("/app/checkRegist.app", params, callback);
	}

	// **重置密码
	/**
	 * 
	 * @param account
	 * @param password 新密码
	 * @param code 验证码
	 * @param type 验证码的用途
	 * @param callback
	 */
	public void resetPwd(String account, String password, String code, String type, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("account", account);
		params.put("password", password);
		params.put("code", code);
		params.put("type", type);
		post("/app/resetPwd.app", params, callback);
	}

	// **查看当前登录用户信息
	/**
	 * 
	 * @param uuid
	 * @param regid 当前登陆用户regid
	 * @param viewerRegid 被关注的用户regid
	 * @param callback
	 */
	public void getUserInfo(String uuid, String regid, String viewerRegid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		// viewerRegid is optional: null or empty leaves the key out entirely, so the server then
		// sees only uuid and regid beyond the base pairs.
		if (!TextUtils.isEmpty(viewerRegid))
			params.put("viewerRegid", viewerRegid);
		get("/app/viewInfo.app", params, callback);
	}

	// **关注用户
	public void addAttention(String uuid, String regid, String touserid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		params.put("touserid", touserid);
		post("/app/friend.app", params, callback);
	}

	// **取消关注
	public void cancelAttention(String uuid, String regid, String touserid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		params.put("touserid", touserid);
		// Identical fields to addAttention; only the path differs.
		post("/app/unfriend.app", params, callback);
	}

	// **获取七牛token
	/**
	 * 获取七牛token，需要上传的图片信息
	 * @param uuid 用户的唯一标识号
	 * @param imageListId 上传的图片的名称
	 * @param callback
	 */
	public void uploadToken(String uuid, String imageListId, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		// The image id argument is sent under the key imageList.
		params.put("imageList", imageListId);
		get("/app/uploadToken.app", params, callback);
		
	}

	// **查看关系信息
	public void getRelation(String uuid, String regid, String type, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		params.put("type", type);
		get("/app/relation.app", params, callback);
	}

	public void getRelation(String uuid, String regid, String type, String pageNum, String pageSize, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		params.put("type", type);
		// Appending "" leaves a String unchanged, except that a null pageNum or pageSize is sent
		// as the text "null".
		params.put("pageNum", pageNum + "");// 分页起始
		params.put("pageSize", pageSize + "");// 分页最大数量
		get("/app/relation.app", params, callback);
	}

	// **编辑用户信息
	/**
	 * 更新用户信息
	 * @param uuid
	 * @param phoneno 用户手机号
	 * @param regid 用户的id
	 * @param nickname 昵称
	 * @param age 年龄
	 * @param constellation 星座
	 * @param sex
	 * @param provinces 省份
	 * @param city 所在城市
	 * @param birthday 生日
	 * @param intro 介绍
	 * @param selflabel 自定义标签
	 * @param userid
	 * @param callback
	 */
	public void updateUserInfo(String uuid, String phoneno, String regid, String nickname, int age, String constellation, int sex, int provinces, int city, String birthday, String intro, String selflabel, String userid,
			AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("phoneno", phoneno);
		params.put("regid", regid);
		params.put("nickname", nickname);
		// Numeric fields go out as decimal text, e.g. age 25 becomes "25"; string fields are put
		// as given.
		params.put("age", age + "");
		params.put("constellation", constellation);
		params.put("sex", sex + "");
		params.put("provinces", provinces + "");
		params.put("city", city + "");
		params.put("birthday", birthday);
		params.put("intro", intro);
		params.put("selflabel", selflabel);
		// userid is optional and left out when null or empty.
		if (!TextUtils.isEmpty(userid))
			params.put("userid", userid);
		post("/app/updateInfo.app", params, callback);
	}

	// **删除图片信息
	public void deletePhoneByImageId(String uuid, String imageId, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("id", imageId);
		post("/app/deleteImage.app", params, callback);
	}

	// **设置头像信息
	/**
	 * 
	 * @param imageId
	 * @param regid
	 * @param callback
	 */
	public void setHeadImage(String imageId, String regid, AjaxCallBack<String> callback) {
			params = new AjaxParams(sRequiredParams);
			params.put("id", imageId);
			params.put("regid", regid);
			post("/app/setHead.app", params, callback);

	}

	// **开始扫描
	/**
	 * 雷达扫描
	 * @param userType 用户的类型，0当前雷达，1兼职雷达
	 * @param regid 用户唯一标识
	 * @param uuid
	 * @param sex 选择的性别
	 * @param age 选择的年龄
	 * @param activityType 选择的活动类型
	 * @param callback
	 */
	public void getScanInfo(String userType, String regid, String uuid, int sex, int age, int activityType, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);

		// Which fields are sent depends on userType: "0" sends only the current location, "2"
		// sends identity, filters and location, "1" sends identity without location; any other
		// value adds nothing in this chain.
		if ("0".equals(userType)) {
			// Location comes from the fields on App at call time, not from the method's arguments.
			params.put("latitude", App.getIns().latitude + "");
			params.put("longitude", App.getIns().longitude + "");
			params.put("userType", userType);
			Log.e("1", App.getIns().latitude + "" + "  =  " + App.getIns().longitude);
		} else if ("2".equals(userType)) {// 开启活动
			// sex, age and activityType are used only in this branch; the other branches ignore
			// them.
			params.put("regid", regid);
			params.put("clientid", AppConstants.getClientId());
			params.put("sex", sex + "");
			params.put("age", age + "");
			params.put("latitude", App.getIns().latitude + "");
			params.put("longitude", App.getIns().longitude + "");
			params.put("activityType", activityType + "");
			params.put("uuid", uuid);
			params.put("userType", userType);
			Log.e("1", App.getIns().latitude + "" + "  =  " + App.getIns().longitude);
		} else if ("1".equals(userType)) {// 开启兼职
			params.put("regid", regid);
			params.put("clientid", AppConstants.getClientId());
			params.put("uuid", uuid);
			params.put("userType", userType);
		}
		// Put again outside the branches, so userType goes out for every value, including ones
		// that match no branch.
		params.put("userType", userType);
		Log.i("gz", "startRadar params:" + params.getParamString());
		post("/radar/scan.app", params, callback);

	}

	// **请提出您的宝贵意见（好的评价，好的建议都是对我们）
	public void getSuggestion(String regid, String proposal, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("suggestion", proposal);
		post("/app/suggestion.app", params, callback);

	}

	// **搜索用户信息
	/**
	 * 根据用户phoneno或者nickname搜索已经注册用户
	 * @param phoneno 用户手机号，phoneno,nickname二选一
	 * @param nickname 用户姓名
	 * @param indStart 请求的页码
	 * @param regId 当前用户唯一标识号
	 * @param callback
	 */
	public void searchUser(String phoneno, String nickname, int indStart, String regId, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		// phoneno and nickname are each sent only when non-empty; both can go together, and if
		// both are empty the request carries just indStart and regid.
		if (!TextUtils.isEmpty(phoneno)) {
			params.put("phoneno", phoneno);
		}
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		// indStart is the page number, sent as decimal text.
		params.put("indStart", indStart + "");
		params.put("regid", regId);
		get("/app/searchUser.app", params, callback);
	}

	// **用户登出
	public void loginOut(String uuid, String clientid, String regid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("clientid", clientid);
		params.put("regid", regid);
		post("/app/loginout.app", params, callback);
	}

	// **添加标签
	/**
	 * 
	 * @param uuid
	 * @param regid 当前用户唯一标识
	 * @param toregid 被关注用户的regid
	 * @param content 标签的内容
	 * @param callback
	 */
	public void addUserLabel(String uuid, String regid, String toregid, String content, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("regid", regid);
		params.put("toregid", toregid);
		// label is sent only when content is non-empty; otherwise the request still goes out
		// without it.
		if (!TextUtils.isEmpty(content))
			params.put("label", content);
		post("/app/addUserLabel.app", params, callback);
	}

	// **给一个人打招呼，发推送
	/**
	 * 
	 * @param regid 除当前用户之外的一个用户的唯一标识号
	 * @param nickName 除当前用户之外的一个用户的昵称
	 * @param uuid
	 * @param callback
	 */
	public void pushMsg(String regid, String nickName, String uuid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("nickname", nickName);
		params.put("uuid", uuid);
		post("/radar/likeme.app", params, callback);

	}

	// **根据电话号码查询用户信息
	/**
	 * 
	 * @param uuid
	 * @param phoneno 被查询的用户的amount
	 * @param viewerRegid 当前用户regid
	 * @param callback
	 */
	public void viewInfoByPhoneno(String uuid, String phoneno, String viewerRegid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		params.put("phoneno", phoneno);
		// Unlike getUserInfo, viewerRegid is always put here, even when empty.
		params.put("viewerRegid", viewerRegid);
		get("/app/viewInfoByPhoneno.app", params, callback);
	}

	// **根据经纬度获取地址信息

	/**
	 * 根据经纬度获取地址信息
	 * @param uuid
	 * @param location 经纬度（范例:0,0）
	 * @param callback
	 */
	public void getAddress(String uuid, String location, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("uuid", uuid);
		// The location text is sent under the key "phone".
		params.put("phone", location);
		get("/radar/getAddress.app", params, callback);
	}

	// **统计兼职收益
	/**
	 * 统计兼职收益
	 * @param regid
	 * @param callback
	 */
	public void countmoney(String regid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		get("/app/countmoney.app", params, callback);
	}

	// **获取推广信息
	/**
	 * 获取推广信息
	 * @param phone
	 * @param systype 系统类型，0为ios系统，1为android系统
	 * @param appversion APP的版本号
	 * @param callback
	 */
	public void promotion(String phone, int systype, String appversion, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("phone", phone);
		params.put("systype", systype + "");
		params.put("appversion", appversion);
		get("/app/promotion.app", params, callback);
	}

	// **免费兼职申请
	public void parttimefree(String fid, String regid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("fid", fid);
		params.put("regid", regid);
		post("/app/parttimefree.app", params, callback);
	}

	// **搭讪转化率
	/**
	 * 搭讪转化率
	 * @param regid
	 * @param toregid 被关注的用户的regid
	 * @param callback
	 *
	 */
	public void converrate(String regid, String toregid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("toregid", toregid);
		post("/app/converrate.app", params, callback);
	}

	// **搭讪十次以上获取电话号码
	/**
	 * 搭讪十次以上获取电话号码
	 * @param regid
	 * @param toregid 被关注的用户regid
	 * @param callback
	 */
	public void fusionnumber(String regid, String toregid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("toregid", toregid);
		post("/app/fusionnumber.app", params, callback);
	}

	// **在线时长
	public void onlinetime(String regid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		post("/app/onlinetime.app", params, callback);
	}

	// **离线消息
	/**
	 * 离线消息
	 * @param regid
	 * @param content 离线消息内容
	 * @param callback
	 */
	public void sendOfflineMsg(String regid, String content, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("content", content);
		post("/app/sendOfflineMsg.app", params, callback);

	}

	// **关闭兼职4代
	/**
	 * 关闭兼职4代，
	 * @param regid 当前用户regid
	 * @param radarList 雷达扫描到的用户信息集合，列表
	 * @param uuid
	 * @param callback
	 */
	public void parttimeClose(String regid, List<Info> radarList, String uuid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		// The user's id goes under the dotted key radar.regid.
		params.put("radar.regid", regid);
		if (null != radarList) {
			// Each scanned entry becomes two indexed keys; with two entries the request carries
			// radarList[0].clientid, radarList[0].regid, radarList[1].clientid and
			// radarList[1].regid. A null list adds none, and so does an empty one.
			for (int index = 0; index < radarList.size(); index++) {
				params.put("radarList[" + index + "].clientid", radarList.get(index).getClientid());
				params.put("radarList[" + index + "].regid", radarList.get(index).getRegid());
			}
		}

		params.put("uuid", uuid);
		post("/radar/parttimeClose.app", params, callback);

	}

	// **关闭真实雷达的连接
	public void customClose(String regid, String clientId, String locationX, String locationY, String parttimeClientid, String uuid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("radar.regid", regid);
		params.put("radar.clientid", clientId);
		// locationX is sent as radar.latitude and locationY as radar.longitude.
		params.put("radar.latitude", locationX);
		params.put("radar.longitude", locationY);
		params.put("parttime.clientid", parttimeClientid);
		params.put("uuid", uuid);
		post("/radar/customClose.app", params, callback);
	}

	// **检查App 版本，是否需要升级
	/**
	 * 检查App 版本，是否需要升级
	 * @param callback
	 */
	public void updateVersion(AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		// The system type is fixed at "1", the value the promotion doc gives for Android.
		params.put("systype", "1");
		get("/app/getAppVersion.app", params, callback);
	}

	// **搭讪十次以上获取电话号码
	/**
	 * 搭讪十次以上获取电话号码
	 * @param regid
	 * @param toregid 被关注用户regid
	 * @param callback
	 */
	public void tenUumber(String regid, String toregid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("toregid", toregid);
		// Builds the same request as fusionnumber: identical fields and the same path.
		post("/app/fusionnumber.app", params, callback);
	}

	// **（和 converrate 一样）
	public void percent(String regid, String toregid, AjaxCallBack<String> callback) {
		params = new AjaxParams(sRequiredParams);
		params.put("regid", regid);
		params.put("toregid", toregid);
		// Builds the same request as converrate: identical fields and the same path.
		post("/app/converrate.app", params, callback);
	}

}
