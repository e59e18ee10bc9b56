/*
 * Maps one Weibo status JSON object onto a Status with public fields. It builds nested Geo, User
 * and Visible objects inline and parses the retweeted status by calling itself. The String
 * overload only turns text into a JSONObject and passes it on; a JSON syntax error is printed and
 * yields null. Absent keys never throw: strings fall back to empty strings, and numbers and flags
 * fall back to the default given at each read.
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>---Status---</p>
 * <p>微博信息内容</p>
 */
public final class Status {

	/**
	 * 微博创建时间
	 */
	public String createdAt;
	/**
	 * 微博ID
	 */
	public String id;
	/**
	 * 微博MID
	 */
	public String mid;
	/**
	 * 字符串型的微博ID
	 */
	public String idstr;
	/**
	 * 微博信息内容
	 */
	public String text;
	/**
	 * 微博来源
	 */
	public String source;
	/**
	 * 是否已收藏，true：是，false：否
	 */
	public boolean favorited;
	/**
	 * 是否被截断，true：是，false：否
	 */
	public boolean truncated;
	/**
	 * 回复ID
	 */
	public String inReplyToStatusId;
	/**
	 * 回复人UID
	 */
	public String inReplyToUserId;
	/**
	 * 回复人昵称
	 */
	public String inReplyToScreenName;
	/**
	 * 缩略图片地址（小图）
	 */
	public String thumbnailPic;
	/**
	 * 中等尺寸图片地址（中图）
	 */
	public String bmiddlePic;
	/**
	 * 原始图片地址（原图）
	 */
	public String originalPic;
	/**
	 * 地理信息字段
	 */
	public Geo geo;
	/**
	 * 微博作者的用户信息字段
	 */
	public User user;
	/**
	 * 被转发的原微博信息字段
	 */
	public Status retweetedStatus;
	/**
	 * 转发数
	 */
	public int repostsCount;
	/**
	 * 评论数
	 */
	public int commentsCount;
	/**
	 * 表态数
	 */
	public int attitudesCount;
	/**
	 * mlevel 字段，缺省为 -1
	 */
	public int mlevel;
	/**
	 * 微博的可见性及指定可见分组信息
	 */
	public Visible visible;
	/**
	 * 微博配图的缩略图地址，无配图时为 null
	 */
	public ArrayList<String> picUrls;
	
	/**
	 * <p>public static Status parse(String jsonString) 解析JSON串</p>
	 * 
	 * @param String
	 * 		jsonString JSON串
	 * @return Status
	 * 		返回Status
	 */
	public static Status parse(String jsonString) {
		Status status = null;
		try {
			// Only JSONException is caught here. The JSONObject overload itself never throws it,
			// since every read uses an opt method.
			status = parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * <p>public static Status parse(JSONObject jsonObject) 解析JSONObject对象</p>
	 * 
	 * @param JSONObject
	 * 		jsonObject JSONObject对象
	 * @return Status
	 * 		返回Status
	 */
	public static Status parse(JSONObject jsonObject) {
		
		Status status = null;
		// A null object gives null. This is also what ends the recursion through retweeted_status
		// when a status has no retweet.
		if (jsonObject != null) {
			status = new Status();
			status.createdAt = jsonObject.optString("created_at");
			// id is read with optString, which turns a numeric JSON value into its text form.
			status.id = jsonObject.optString("id");
			status.mid = jsonObject.optString("mid");
			status.idstr = jsonObject.optString("idstr");
			status.text = jsonObject.optString("text");
			status.source = jsonObject.optString("source");
			
			// Both flags are false when absent.
			status.favorited = jsonObject.optBoolean("favorited", false);
			status.truncated = jsonObject.optBoolean("truncated", false);
			
			status.inReplyToStatusId = jsonObject.optString("in_reply_to_status_id");
			status.inReplyToUserId = jsonObject.optString("in_reply_to_user_id");
			status.inReplyToScreenName = jsonObject.optString("in_reply_to_screen_name");
			// Picture addresses are empty strings when the status has no image.
			status.thumbnailPic = jsonObject.optString("thumbnail_pic");
			status.bmiddlePic = jsonObject.optString("bmiddle_pic");
			status.originalPic = jsonObject.optString("original_pic");
			
			//地理信息对象
			JSONObject geoObj = jsonObject.optJSONObject("geo");
			// geo stays null, not an empty Geo, when the key is absent or not an object, so
			// readers must null-check it.
			if (geoObj == null) {
				status.geo = null;
			} else {
				// All nine Geo fields are strings, including longitude and latitude, and each is
				// empty when missing.
				status.geo = new Geo();
				status.geo.longitude = geoObj.optString("longitude");
				status.geo.latitude = geoObj.optString("latitude");
				status.geo.city = geoObj.optString("city");
				status.geo.province = geoObj.optString("province");
				status.geo.cityName = geoObj.optString("city_name");
				status.geo.provinceName = geoObj.optString("province_name");
				status.geo.address = geoObj.optString("address");
				status.geo.pinyin = geoObj.optString("pinyin");
				status.geo.more = geoObj.optString("more");
			}
			//用户信息对象
			JSONObject userObj = jsonObject.optJSONObject("user");
			if (userObj == null) {
				status.user = null;
			} else {
				// User fields use explicit defaults. province, city and verifiedType are -1 when
				// absent, allowAllComment is true, counts and onlineStatus are 0, the other flags
				// are false and strings are empty.
				status.user = new User();
				status.user.id = userObj.optString("id", "");
				status.user.idstr = userObj.optString("idstr", "");
				status.user.screenName = userObj.optString("screen_name", "");
				status.user.name = userObj.optString("name", "");
				status.user.province = userObj.optInt("province", -1);
				status.user.city = userObj.optInt("city", -1);
				status.user.location = userObj.optString("location", "");
				status.user.description = userObj.optString("description", "");
				status.user.url = userObj.optString("url", "");
				status.user.profileImageUrl = userObj.optString("profile_image_url", "");
				status.user.profileUrl = userObj.optString("profile_url", "");
				status.user.domain = userObj.optString("domain", "");
				status.user.weihao = userObj.optString("weihao", "");
				status.user.gender = userObj.optString("gender", "");
				status.user.followersCount = userObj.optInt("followers_count", 0);
				status.user.friendsCount = userObj.optInt("friends_count", 0);
				status.user.statusesCount = userObj.optInt("statuses_count", 0);
				status.user.favouritesCount = userObj.optInt("favourites_count", 0);
				status.user.createdAt = userObj.optString("created_at", "");
				status.user.following = userObj.optBoolean("following", false);
				status.user.allowAllActMsg = userObj.optBoolean("allow_all_act_msg", false);
				status.user.geoEnabled = userObj.optBoolean("geo_enabled", false);
				status.user.verified = userObj.optBoolean("verified", false);
				status.user.verifiedType = userObj.optInt("verified_type", -1);
				status.user.remark = userObj.optString("remark", "");
				status.user.allowAllComment = userObj.optBoolean("allow_all_comment", true);
				status.user.avatarLarge = userObj.optString("avatar_large", "");
				status.user.avatarHd = userObj.optString("avatar_hd", "");
				status.user.verifiedReason = userObj.optString("verified_reason", "");
				status.user.followMe = userObj.optBoolean("follow_me", false);
				status.user.onlineStatus = userObj.optInt("online_status", 0);
				status.user.biFollowersCount = userObj.optInt("bi_followers_count", 0);
				status.user.lang = userObj.optString("lang", "");
				status.user.star = userObj.optString("star", "");
				status.user.mbtype = userObj.optString("mbtype", "");
				status.user.mbrank = userObj.optString("mbrank", "");
				status.user.blockWord = userObj.optString("block_word", "");
			}
			//被转发微博
			status.retweetedStatus = parse(jsonObject.optJSONObject("retweeted_status"));
			// The three counts default to 0 when absent, while mlevel alone defaults to -1.
			status.repostsCount = jsonObject.optInt("reposts_count");
			status.commentsCount = jsonObject.optInt("comments_count");
			status.attitudesCount = jsonObject.optInt("attitudes_count");
			status.mlevel = jsonObject.optInt("mlevel", -1);
			
			//微博可见性对象
			JSONObject visibleObj = jsonObject.optJSONObject("visible");
			// visible stays null when absent. Inside it, type and listId default to 0.
			if (visibleObj == null) {
				status.visible = null;
			} else {
				status.visible = new Visible();
				status.visible.type = visibleObj.optInt("type", 0);
				status.visible.listId = visibleObj.optInt("list_id", 0);
			}
			
			JSONArray picUrlsArray = jsonObject.optJSONArray("pic_urls");
			// picUrls stays null, not empty, when pic_urls is absent or has no elements. Entries
			// that are not objects are skipped, so the list can be shorter than the array: for
			// [{"thumbnail_pic":"a"}, 5], len is 2 but picUrls holds only "a". Only each entry's
			// thumbnail_pic is kept.
			if (picUrlsArray != null && picUrlsArray.length() > 0) {
				int len = picUrlsArray.length();
				status.picUrls = new ArrayList<String>(len);
				
				for (int i = 0; i < len; i++) {
					JSONObject iObj = picUrlsArray.optJSONObject(i);
					if (iObj != null) {
						status.picUrls.add(iObj.optString("thumbnail_pic"));
					}
				}
			}
		}
		
		return status;
	}
}
