/*
 * Plain holder of a Weibo user's profile with no logic and no initializers, so each field is null,
 * 0 or false until assigned. id and idstr are both strings, while province and city are ints
 * beside the free-text location.
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

/**
 * <p>---User---</p>
 * <p>用户信息</p>
 */
public final class User {
	public String id;
	public String idstr;
	public String screenName;
	public String name;
	public int province;
	public int city;
	public String location;
	public String description;
	public String url;
	public String profileImageUrl;
	public String profileUrl;
	public String domain;
	public String weihao;
	public String gender;
	public int followersCount;
	public int friendsCount;
	public int statusesCount;
	public int favouritesCount;
	public String createdAt;
	public boolean following;
	public boolean allowAllActMsg;
	public boolean geoEnabled;
	public boolean verified;
	public int verifiedType;
	public String remark;
	public boolean allowAllComment;
	public String avatarLarge;
	public String avatarHd;
	public String verifiedReason;
	public boolean followMe;
	public int onlineStatus;
	public int biFollowersCount;
	public String lang;
	public String star;
	public String mbtype;
	public String mbrank;
	public String blockWord;
}
