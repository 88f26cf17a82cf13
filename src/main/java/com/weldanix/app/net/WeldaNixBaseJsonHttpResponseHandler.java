package com.weldanix.app.net;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.net.interfaces.WeldaNixJsonInterface;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Results reach subclasses only through onSuccess(JsonRet) and onFailure(JsonRet). Of the
 * header-based overrides, only onFailure acts: a failure without a body reaches onFailure(JsonRet)
 * as an empty result.
 */
public abstract class WeldaNixBaseJsonHttpResponseHandler<RightData, ErrorData>
		extends BaseJsonHttpResponseHandler<Object>
		implements WeldaNixJsonInterface<RightData, ErrorData> {

	@Override
	public void onParamsError(JsonRet<ErrorData> errorRet) {

	}

	@Override
	public void onRequestSuccess(JsonRet<?> jsonRet) {

	}

	@Override
	public void onAuthFaild(JsonRet<ErrorData> errorRet) {

	}

	public void onResponse() {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
		// A failure with a body has already been reported from parseResponse.
		if (rawJsonData == null) {
			postEmptyFailure();
		}
	}

	private void postEmptyFailure() {
		final JsonRet<ErrorData> failureRet = GsonHolder.getGson().fromJson("{}", new TypeToken<JsonRet<ErrorData>>() {
		}.getType());
		postRunnable(new Runnable() {

			@Override
			public void run() {
				onFailure(failureRet);
			}
		});
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

	}

	@Override
	protected Object parseResponse(final String rawJsonData, boolean isFailure) throws Throwable {
		// Runs before parsing, on the thread calling parseResponse, for every response including
		// unparsable ones.
		onResponse();
		JsonObject jsonObj = null;
		try {

			JsonParser jp = new JsonParser();
			jsonObj = jp.parse(rawJsonData).getAsJsonObject();
			// A body that is not a JSON object, or has no resultCode, throws here and lands in the
			// catch.
			Integer jsonRetCode = jsonObj.get("resultCode").getAsInt();
			// Only code 1 counts as success. Any other code, including 0 or negatives, is
			// delivered as a failure.
			if (1 == jsonRetCode) {// 返回正确请求
				// The data type is the one the subclass gives for RightData.
				final JsonRet<RightData> successRet = GsonHolder.getGson().fromJson(rawJsonData, retType(0));
				// The result is handed on through postRunnable, not called directly on this
				// thread.
				postRunnable(new Runnable() {

					@Override
					public void run() {
						onSuccess(successRet);
					}
				});
				return successRet;
			} else {// 返回错误
				final JsonRet<ErrorData> failureRet = GsonHolder.getGson().fromJson(rawJsonData, retType(1));
				postRunnable(new Runnable() {

					@Override
					public void run() {
						onFailure(failureRet);
					}
				});
				return failureRet;
			}
		} catch (Exception e) {
			Log.i("1",rawJsonData);
			e.printStackTrace();
			postEmptyFailure();
		}
		// Reached only after an exception. It holds null if the text was not JSON, otherwise the
		// parsed object, and onFailure receives an empty result.
		return jsonObj;
	}

	/**
	 * JsonRet of the type that the subclass gives for RightData (index 0) or ErrorData (index 1);
	 * a subclass that gives none gets Gson's default maps and lists.
	 */
	private Type retType(int index) {
		Class<?> c = getClass();
		while (c.getSuperclass() != WeldaNixBaseJsonHttpResponseHandler.class) {
			c = c.getSuperclass();
		}
		Type given = c.getGenericSuperclass();
		Type data = given instanceof ParameterizedType ? ((ParameterizedType) given).getActualTypeArguments()[index] : Object.class;
		return TypeToken.getParameterized(JsonRet.class, data).getType();
	}

	public abstract void onSuccess(JsonRet<RightData> result);

	public abstract void onFailure(JsonRet<ErrorData> errorRet);

}
