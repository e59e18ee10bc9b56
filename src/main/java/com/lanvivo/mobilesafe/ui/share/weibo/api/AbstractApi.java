package com.lanvivo.mobilesafe.ui.share.weibo.api;

import android.text.TextUtils;

/**
 * <p>---AbstractApi---</p>
 * <p>微博 API 的基类</p>
 */
public abstract class AbstractApi {
	private static final String TAG = AbstractApi.class.getName();
	
	/**
	 * 微博的认证信息
	 */
	protected com.sina.weibo.sdk.a.a_2 accessToken;
	
	/**
	 * <p>AbstractApi 的构造函数</p>
	 * 
	 * @param accessToken
	 * 		认证信息
	 */
	public AbstractApi(com.sina.weibo.sdk.a.a_2 accessToken) {

		// accessToken may be null here. executeRequest checks it again on every call.
		this.accessToken = accessToken;
	}

	/**
	 * <p>发送请求，参数中附加 access_token；参数不全时只记录错误</p>
	 * 
	 * @param url
	 * 		请求地址
	 * @param params
	 * 		参数
	 * @param httpMethod
	 * 		请求方法
	 * @param ret
	 * 		返回结果的回调
	 */
	protected final void executeRequest(String url, com.sina.weibo.sdk.net.d params,
			String httpMethod, com.sina.weibo.sdk.net.c ret) {
		
		// Any missing argument only logs and returns. No request goes out and ret is never called
		// back, so the caller gets no failure signal.
		if (accessToken == null || TextUtils.isEmpty(url) || params == null
				|| TextUtils.isEmpty(httpMethod) || ret == null) {
			com.sina.weibo.sdk.c.a_2.c(TAG, "Argument error!");
			return;
		}
		params.a("access_token", accessToken.c());
		com.sina.weibo.sdk.net.a_2.a(url, params, httpMethod, ret);
	}
}
