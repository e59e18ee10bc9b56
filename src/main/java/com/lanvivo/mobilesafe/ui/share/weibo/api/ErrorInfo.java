/*
 * Turns a Weibo error response string into an ErrorInfo holding the error message, error code and
 * request path, and renders the three as one line through toString.
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>---ErrorInfo---</p>
 * <p>错误信息</p>
 */
public final class ErrorInfo {
	/**
	 * 错误消息
	 */
	public String error;
	/**
	 * 错误代码
	 */
	public String errorCode;
	/**
	 * 请求链接
	 */
	public String request;
	
	/**
	 * <p>public static ErrorInfo parse(String jsonString) 解析JSON串</p>
	 * 
	 * @param String
	 * 		jsonString JSON串
	 * @return ErrorInfo
	 * 		返回ErrorInfo，JSON串为空时返回 null
	 */
	public static ErrorInfo parse(String jsonString) {
		ErrorInfo errInfo = null;
		// Empty or null input returns null. Malformed JSON still returns an ErrorInfo, and all
		// three of its fields stay null, because the JSONObject constructor throws before any
		// field is set.
		if (!TextUtils.isEmpty(jsonString)) {
			errInfo = new ErrorInfo();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				errInfo.error = jsonObject.optString("error");
				errInfo.errorCode = jsonObject.optString("error_code");
				errInfo.request = jsonObject.optString("request");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return errInfo;
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("error: ").append(this.error).append(", ");
		sb.append("error_code: ").append(this.errorCode).append(", ");
		sb.append("request: ").append(this.request);
		return sb.toString();
	}
}
