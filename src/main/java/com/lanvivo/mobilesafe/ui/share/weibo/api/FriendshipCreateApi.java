package com.lanvivo.mobilesafe.ui.share.weibo.api;

/**
 * <p>---FriendshipCreateApi---</p>
 * <p>关注某用户</p>
 */
public final class FriendshipCreateApi extends AbstractApi {

	/**
	 * <p>FriendshipCreateApi 的构造函数</p>
	 * 
	 * @param oAuthV2
	 * 		认证信息
	 */
	public FriendshipCreateApi(com.sina.weibo.sdk.a.a_2 oAuthV2) {

		super(oAuthV2);
	}
	
	/**
	 * <p>public void createFriendship(String screenName, com.sina.weibo.sdk.net.c ret)  关注某用户</p>
	 * 
	 * @param String
	 * 		screenName 微博昵称
	 * @param com.sina.weibo.sdk.net.c
	 * 		ret 返回结果的回调
	 */
	public final void createFriendship(String screenName, com.sina.weibo.sdk.net.c ret) {
	
		String url = "https://api.weibo.com/2/friendships/create.json";
		
		com.sina.weibo.sdk.net.d params = new com.sina.weibo.sdk.net.d();
		params.a("uid");
		params.a("screen_name", screenName);

		// Always sent as POST. The result arrives through ret, and nothing arrives at all when
		// executeRequest rejects its arguments.
		this.executeRequest(url, params, "POST", ret);
	}
}
