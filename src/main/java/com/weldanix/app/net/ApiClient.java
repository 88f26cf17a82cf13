/*
 * Sends the app's HTTP calls to one server and reports the device's network state. Each endpoint
 * method builds a fresh parameter set from commonParams, adds its own fields and passes it to
 * postRequest or getRequest. Those two join the path to baseUrl and send through the one shared
 * FinalHttp client, with the caller's handler wrapped in a CallbackDelegate. Callers reach the
 * client through the getInstance singleton, and every endpoint call overwrites the shared
 * httpparams field. isNetworkAvailable and getNetworkType only query ConnectivityManager and touch
 * no request state.
 */
package com.weldanix.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldanix.app.App;
import com.weldanix.app.config.Config;
import com.weldanix.app.radar.domain.Info;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public final class ApiClient {

    /**
     * Copied from App.versionName once, when the class is first loaded; it is sent as
     * versionNumber in commonParams and again as appversion by login.
     */
    public static String appVersion = App.versionName;
    
    /**
     * Read once at class load through the application's TelephonyManager, so App.getInstance()
     * must already return a context before ApiClient is first used; imsi below follows the same
     * rule.
     */
    public static String imei = ((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    
    public static String imsi = ((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

    public static String mobileModel = android.os.Build.MODEL;
    
    public static String pendingTag = null;
    
    /**
     * Alternating name/value pairs that start every endpoint's parameter set. It is declared after
     * appVersion, imei, imsi and mobileModel because static initializers run in text order; placed
     * above them it would capture nulls.
     */
    public static final String[] commonParams = { "platform", "android", "imei", imei, "versionNumber", appVersion, "imsi", imsi, "mobileModel", mobileModel };

    private static ApiClient instance;
    
    /**
     * The one client every request goes through; postRequest and getRequest set its header and
     * charset on each call before sending.
     */
    private net.tsz.afinal.FinalHttp httpclient = new net.tsz.afinal.FinalHttp();
    
    /**
     * Replaced with a new set by each endpoint method before sending, so after a call it holds
     * that call's parameters.
     */
    public net.tsz.afinal.http.AjaxParams httpparams = new net.tsz.afinal.http.AjaxParams();

    private final String baseUrl;

    private ApiClient() {
        // Paths are appended with no separator added, so each path starts with "/", e.g.
        // "/app/login.app" gives baseUrl + "/app/login.app".
        baseUrl = Config.server("https://www.service.example/api");
    }

    /**
     * Creates the client on the first call and returns that same instance afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * True only when there is an active network and it reports itself available; with no active
     * network it returns false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }
    
    /**
     * Returns "wifi", "2g", "3g" or "4g", the literal string "null" when no network is active, and
     * "" for any other network type or for a mobile subtype not listed, e.g. NETWORK_TYPE_HSPA.
     */
    public static String getNetworkType(Context context) {
		String netType = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			netType = "null";
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int nSubType = networkInfo.getSubtype();
				if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS 
						|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
						|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
					netType = "2g";
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					netType = "3g";
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
	                netType = "4g";
	            }
			}
		}
		return netType;
	}
    
    /**
     * Wraps a caller's callback and forwards only failure and success, passing error, status and
     * message or the result through unchanged; as a non-static inner class each instance holds its
     * ApiClient.
     */
    final class CallbackDelegate<T> extends net.tsz.afinal.http.AjaxCallBack<T> {

        net.tsz.afinal.http.AjaxCallBack<T> delegate;

        public CallbackDelegate(net.tsz.afinal.http.AjaxCallBack<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onFailure(Throwable error, int statusCode, String msg) {
            this.delegate.onFailure(error, statusCode, msg);
        }

        @Override
        public final void onSuccess(T arg0) {
            this.delegate.onSuccess(arg0);
        }
    }

    /**
     * Sends a POST to baseUrl + path. The params are turned into a request body by paramsToEntity,
     * and when that yields null the POST goes out with no body. The request is handed to
     * sendRequest with the client's own HttpClient and context.
     */
    public final void postRequest(String path, net.tsz.afinal.http.AjaxParams httpparams, net.tsz.afinal.http.AjaxCallBack<String> handler) {
        this.httpclient.addHeader("ContentType", "application/x-www-form-urlencoded");
        this.httpclient.configCharset("utf-8");
        net.tsz.afinal.FinalHttp client = this.httpclient;
        String URL = baseUrl + path;
        CallbackDelegate<String> callback = new CallbackDelegate<String>(handler);
        HttpEntity entity = net.tsz.afinal.FinalHttp.paramsToEntity(httpparams);
        DefaultHttpClient defaultClient = client.httpClient;
        HttpContext httpContext = client.httpContext;
        HttpEntityEnclosingRequestBase request = new HttpPost(URL);
        if (entity != null) {
            request.setEntity(entity);
        }
        client.sendRequest(defaultClient, httpContext, request, callback);
    }

    /**
     * Sends a GET to baseUrl + path with httpparams appended as a query string after "?"; with
     * null params the URL has no "?" at all.
     */
    public final void getRequest(String path, net.tsz.afinal.http.AjaxParams httpparams, net.tsz.afinal.http.AjaxCallBack<String> handler) {
        this.httpclient.addHeader("ContentType", "application/x-www-form-urlencoded");
        this.httpclient.configCharset("utf-8");
        net.tsz.afinal.FinalHttp client = this.httpclient;
        String URL = baseUrl + path;
        CallbackDelegate<String> callback = new CallbackDelegate<String>(handler);
        DefaultHttpClient defaultClient = client.httpClient;
        HttpContext httpContext = client.httpContext;
        if (httpparams != null) {
            URL = URL + "?" + httpparams.getParamString();
        }
        client.sendRequest(defaultClient, httpContext, new HttpGet(URL), callback);
    }
    
    /**
     * Posts the phone number and type on top of commonParams to the sms endpoint.
     */
    public final void sendSms(String phoneno, String type, net.tsz.afinal.http.AjaxCallBack<String> handler) {
        this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
        this.httpparams.put("phoneno", phoneno);
        this.httpparams.put("type", type);
        this.postRequest("/app/sms.app", httpparams, handler);
    }
    
    /**
     * Adds appversion even though commonParams already carries the same value as versionNumber.
     */
    public final void login(String account, String password, String logintype, String clientid, String longitude, String latitude, net.tsz.afinal.http.AjaxCallBack<String> handler) {
        this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
        this.httpparams.put("account", account);
        this.httpparams.put("password", password);
        this.httpparams.put("logintype", logintype);
        this.httpparams.put("clientid", clientid);
        this.httpparams.put("longitude", longitude);
        this.httpparams.put("latitude", latitude);
        this.httpparams.put("appversion", appVersion);
        this.postRequest("/app/login.app", httpparams, handler);
    }
    
    /**
     * Uses GET; viewerRegid is left out of the query when null or empty.
     */
    public final void getViewInfo(String uuid, String regid, String viewerRegid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("regid", regid);
    	if (!TextUtils.isEmpty(viewerRegid)) {
        	this.httpparams.put("viewerRegid", viewerRegid);
        }
    	this.getRequest("/app/viewInfo.app", httpparams, handler);
    }
    
    /**
     * removeFriend below sends the same three fields to the unfriend path.
     */
    public final void addFriend(String uuid, String regid, String touserid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("regid", regid);
    	this.httpparams.put("touserid", touserid);
    	this.postRequest("/app/friend.app", httpparams, handler);
    }
    
    public final void removeFriend(String uuid, String regid, String touserid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("regid", regid);
    	this.httpparams.put("touserid", touserid);
    	this.postRequest("/app/unfriend.app", httpparams, handler);
    }
    
    /**
     * Uses GET, so uuid and imageList travel in the query string.
     */
    public final void uploadToken(String uuid, String imageList, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("imageList", imageList);
        this.getRequest("/app/uploadToken.app", httpparams, handler);
    }
    
    /**
     * The int fields age, sex, provinces and city are sent as decimal strings, e.g. age 25 becomes
     * "25"; userid is added only when non-empty.
     */
    public final void updateInfo(String uuid, String phoneno, String regid, String nickname, int age, 
    		String constellation, int sex, int provinces, int city, String birthday, String intro, 
    		String selflabel, String userid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("phoneno", phoneno);
    	this.httpparams.put("regid", regid);
    	this.httpparams.put("nickname", nickname);
    	this.httpparams.put("age", String.valueOf(age));
    	this.httpparams.put("constellation", constellation);
    	this.httpparams.put("sex", String.valueOf(sex));
    	this.httpparams.put("provinces", String.valueOf(provinces));
    	this.httpparams.put("city", String.valueOf(city));
    	this.httpparams.put("birthday", birthday);
    	this.httpparams.put("intro", intro);
    	this.httpparams.put("selflabel", selflabel);
    	if (!TextUtils.isEmpty(userid)) {
    		this.httpparams.put("userid", userid);
    	}
    	this.postRequest("/app/updateInfo.app", httpparams, handler);
    }
    
    public final void deleteImage(String uuid, String id, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("id", id);
        this.postRequest("/app/deleteImage.app", httpparams, handler);
    }
    
    public final void setHead(String id, String regid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("id", id);
    	this.httpparams.put("regid", regid);
        this.postRequest("/app/setHead.app", httpparams, handler);
    }
    
    /**
     * A null or empty phoneno or nickname is left out, so a search can filter on either, both or
     * neither; indStart goes as a decimal string.
     */
    public final void searchUser(String phoneno, String nickname, int indStart, String regid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	if (!TextUtils.isEmpty(phoneno)) {
        	this.httpparams.put("phoneno", phoneno);
        }
    	if (!TextUtils.isEmpty(nickname)) {
        	this.httpparams.put("nickname", nickname);
        }
    	this.httpparams.put("indStart", String.valueOf(indStart));
    	this.httpparams.put("regid", regid);
    	this.getRequest("/app/searchUser.app", httpparams, handler);
    }
    
    public final void logout(String uuid, String clientid, String regid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("uuid", uuid);
    	this.httpparams.put("clientid", clientid);
    	this.httpparams.put("regid", regid);
        this.postRequest("/app/loginout.app", httpparams, handler);
    }
    
    /**
     * Sends each Info as an indexed pair of fields: with two entries the names are
     * radarList[0].clientid, radarList[0].regid, radarList[1].clientid and radarList[1].regid. An
     * empty list sends only radar.regid and uuid; a null list throws before the request is sent.
     */
    public final void closeParttime(String radarRegid, List<Info> infoList, String uuid, net.tsz.afinal.http.AjaxCallBack<String> handler) {
    	this.httpparams = new net.tsz.afinal.http.AjaxParams(commonParams);
    	this.httpparams.put("radar.regid", radarRegid);
    	for (int i=0; i<infoList.size(); i++) { 
    		this.httpparams.put("radarList[" + i +"].clientid", infoList.get(i).getClientid());
    		this.httpparams.put("radarList[" + i +"].regid", infoList.get(i).getRegid());
    	}
    	this.httpparams.put("uuid", uuid);
    	this.postRequest("/radar/parttimeClose.app", httpparams, handler);
    }
}
