/*
 * Posts a Weibo status through executeRequest inherited from AbstractApi, always by POST. update
 * targets statuses/update.json with the status text, and upload targets statuses/upload.json with
 * the text and a bitmap named "pic".
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

import android.graphics.Bitmap;

/**
 * <p>---WeiboPoster---</p>
 * <p>发布微博（文字，或文字加图片）</p>
 */
public final class WeiboPoster extends AbstractApi {

	public WeiboPoster(com.sina.weibo.sdk.a.a_2 oAuthV2) {

		super(oAuthV2);
	}

	/**
	 * <p>发布一条文字微博，结果经 ret 返回</p>
	 */
	public final void update(String status, com.sina.weibo.sdk.net.c ret) {

		com.sina.weibo.sdk.net.d params = new com.sina.weibo.sdk.net.d();
		params.a("status", status);
		this.executeRequest("https://api.weibo.com/2/statuses/update.json", params, "POST", ret);
	}

	/**
	 * <p>发布一条带图片的微博，结果经 ret 返回</p>
	 */
	public final void upload(String status, Bitmap pic, com.sina.weibo.sdk.net.c ret) {

		com.sina.weibo.sdk.net.d params = new com.sina.weibo.sdk.net.d();
		params.a("status", status);
		params.a("pic", pic);
		this.executeRequest("https://api.weibo.com/2/statuses/upload.json", params, "POST", ret);
	}
}
